/*
 * Uploads a local file to a cloud folder kept under the app's files directory, either as a new
 * file under a parent id or as new content for an existing id. The static upload method does the
 * work and builds the result message, and showResult toasts it. UploadTask and its two subclasses
 * run upload off the main thread and report back on it; the per-service subclasses only choose the
 * folder name.
 */
package com.obralix.filemanager.viewer.texteditor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.cloud.LocalCloudClient;
import com.obralix.filemanager.models.CloudActionMessageObject;
import com.utility.ToastHelper;

import java.io.File;
import java.io.IOException;

/**
 * What the four cloud editors share: the service's client and the tasks that upload the text
 * editor's cache file to it.
 */
public class CloudEditor {
    public LocalCloudClient client;

    CloudEditor(Activity activity, String cloudType) {
        // Each service gets its own folder, e.g. cloudType "BOX" gives <filesDir>/cloud/BOX.
        client = new LocalCloudClient(new File(activity.getFilesDir(), "cloud/" + cloudType));
    }

    /**
     * @param id the parent's id when create is true, else the file's id
     */
    static CloudActionMessageObject upload(Context context, LocalCloudClient client, String name, String id,
                                           String localPath, boolean create) {
        // Create returns the id of the new file, while update keeps the id it was given. Only
        // IOException is turned into a failed result with a null id; any other exception reaches
        // the caller.
        try {
            String fileId = id;
            if (create) {
                fileId = client.create(id, name, new File(localPath));
            } else {
                client.update(id, new File(localPath));
            }
            return new CloudActionMessageObject(true, fileId, context.getString(R.string.msg_cloud_saved));
        } catch (IOException e) {
            return new CloudActionMessageObject(false, null, context.getString(R.string.msg_cloud_not_saved));
        }
    }

    /**
     * Only the message is toasted, so success and failure look the same apart from their text.
     */
    static void showResult(Context context, CloudActionMessageObject result) {
        ToastHelper.showToast(context, result.getMessage());
    }

    /**
     * Executed with (file name, parent id or file id, local path); its result is a
     * CloudActionMessageObject.
     */
    abstract static class UploadTask extends AsyncTask<String, Void, Object> {
        /**
         * Fixed at construction, so one task always uploads with the same client and mode.
         */
        private final Activity activity;
        private final LocalCloudClient client;
        private final boolean create;

        UploadTask(Activity activity, LocalCloudClient client, boolean create) {
            this.activity = activity;
            this.client = client;
            this.create = create;
        }

        /**
         * Runs on AsyncTask's worker thread and needs at least three params in the order name, id,
         * local path; fewer throws ArrayIndexOutOfBoundsException.
         */
        @Override
        protected Object doInBackground(String... params) {
            return upload(activity, client, params[0], params[1], params[2], create);
        }

        /**
         * Runs on the main thread. The cast holds because doInBackground only ever returns
         * upload's CloudActionMessageObject.
         */
        @Override
        protected void onPostExecute(Object result) {
            onResult((CloudActionMessageObject) result);
        }

        /**
         * Subclasses can override this to act on the result; by default it only toasts the
         * message.
         */
        protected void onResult(CloudActionMessageObject result) {
            showResult(activity, result);
        }
    }

    /**
     * Passes true, so the id param is read as the parent's id.
     */
    public static class CreateFileTask extends UploadTask {
        public CreateFileTask(Activity activity, LocalCloudClient client) {
            super(activity, client, true);
        }
    }

    /**
     * Passes false, so the id param is the existing file's id and the result keeps it.
     */
    public static class UpdateFileTask extends UploadTask {
        public UpdateFileTask(Activity activity, LocalCloudClient client) {
            super(activity, client, false);
        }
    }
}
