/*
 * Uses the "ONE_DRIVE" folder and CloudEditor's shared upload, but runs each upload on a plain
 * thread instead of an AsyncTask. The task takes all of its arguments at construction, and the
 * listener is attached afterwards. start uploads, then posts to the activity's main thread, where
 * it toasts the message and calls either onCompleted or onFailed depending on the result's success
 * flag.
 */
package com.obralix.filemanager.viewer.texteditor;

import android.app.Activity;

import com.obralix.filemanager.cloud.LocalCloudClient;
import com.obralix.filemanager.models.CloudActionMessageObject;

/**
 * Uploads the text editor's files to OneDrive. Its tasks run on their own thread and report to a
 * TaskListener on the main thread.
 */
public class OneDriveEditor extends CloudEditor {

    public OneDriveEditor(Activity activity) {
        super(activity, "ONE_DRIVE");
    }

    /**
     * Exactly one of the two methods is called per upload, always on the main thread and after the
     * toast.
     */
    public interface TaskListener {
        void onCompleted(CloudActionMessageObject cloudActionMessageObject);

        void onFailed(CloudActionMessageObject cloudActionMessageObject);
    }

    static class Task {
        private final Activity activity;
        private final LocalCloudClient client;
        private final String name;
        private final String id;
        private final String localPath;
        private final boolean create;
        /**
         * Not final and not set by the constructor: setListener has to be called before start,
         * because the result callback dereferences it without a null check.
         */
        private TaskListener listener;

        Task(Activity activity, LocalCloudClient client, String name, String id, String localPath, boolean create) {
            this.activity = activity;
            this.client = client;
            this.name = name;
            this.id = id;
            this.localPath = localPath;
            this.create = create;
        }

        public void setListener(TaskListener listener) {
            this.listener = listener;
        }

        /**
         * Each call starts a new thread and repeats the whole upload, so calling start twice
         * uploads twice.
         */
        public void start() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final CloudActionMessageObject result = upload(activity, client, name, id, localPath, create);
                    // The listener may touch views, so the result is handed back to the main
                    // thread rather than reported from the worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResult(activity, result);
                            if (result.isSuccess()) {
                                listener.onCompleted(result);
                            } else {
                                listener.onFailed(result);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * parentId is the folder the new file goes into, and the result carries the id that create
     * returns.
     */
    public static class CreateFileTask extends Task {
        public CreateFileTask(Activity activity, LocalCloudClient client, String name, String parentId, String localPath) {
            super(activity, client, name, parentId, localPath, true);
        }
    }

    /**
     * id names the file to overwrite, and the result carries that same id.
     */
    public static class UpdateFileTask extends Task {
        public UpdateFileTask(Activity activity, LocalCloudClient client, String name, String id, String localPath) {
            super(activity, client, name, id, localPath, false);
        }
    }
}
