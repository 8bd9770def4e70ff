/*
 * Opens a text file in an EditText for viewing or editing and writes it back, either to local
 * storage or, for cloud files, to a local cache copy whose path is then handed to an upload task.
 * The intent action picks the mode. The two local actions use the path in "PATH_TEXT", while the
 * two cloud actions build a cache path and create the matching service helper. The modified flag
 * is set by typing or by the Edit button and cleared by saveFile, and it decides whether leaving
 * asks to save. After a new cloud file is created, the activity switches to the edit action, so
 * later saves update that file instead of creating another.
 */
package com.obralix.filemanager.viewer.texteditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.activities.base.BaseActivity;
import com.obralix.filemanager.controller.files.FileSaver;
import com.obralix.filemanager.utils.FileHelper;
import com.obralix.filemanager.utils.FileNameHelper;
import com.obralix.filemanager.utils.MediaScanner;
import com.obralix.filemanager.utils.OperationResult;
import com.obralix.filemanager.models.CloudActionMessageObject;
import com.obralix.filemanager.observer.ObserverService;
import com.utility.LogUtil;
import com.utility.PreferenceUtils;
import com.utility.ToastHelper;

import java.io.File;

/**
 * Responsible for displaying and editing a text file on local device and cloud storage
 */
public class TextEditorActivity extends BaseActivity {

    View rootView;
    EditText editText;
    MenuItem editItem;
    MenuItem saveItem;

    /**
     * Holds one of four action strings, compared as literals throughout. onCloudSaveResult changes
     * it from the new-cloud action to the edit-cloud action.
     */
    String action;

    /**
     * These default to empty strings so the local actions never leave them null. The cloud
     * branches overwrite them from extras, which are null when absent.
     */
    String cloudType = "";
    String cloudFileName = "";
    String cloudPathId = "";
    String cloudParentPathId = "";

    String filePath;
    /**
     * True once text changes or Edit is pressed. saveFile returns early while it is false.
     */
    boolean modified = false;


    // Helpers
    GoogleDriveEditor googleDriveEditor;
    DropboxEditor dropboxEditor;
    OneDriveEditor oneDriveEditor;
    BoxEditor boxEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        rootView = findViewById(R.id.root_view);
        editText = findViewById(R.id.text_editor_content);

        Intent intent = getIntent();
        action = intent.getAction();
        // An intent with no action is treated as editing an existing local file.
        if (action == null) action = "ACTION_EDIT_LOCAL_FILE";

        if ("ACTION_NEW_LOCAL_FILE".equals(action) || "ACTION_EDIT_LOCAL_FILE".equals(action)) {
            // Local editor
            filePath = getIntent().getStringExtra("PATH_TEXT");

        } else if ("ACTION_NEW_CLOUD_FILE".equals(action)) {
            // New file from cloud storage
            cloudType = intent.getStringExtra("CLOUD_TYPE");
            cloudFileName = intent.getStringExtra("CLOUD_FILE_NAME");
            cloudParentPathId = intent.getStringExtra("CLOUD_PARENT_PATH_ID");
            // A new cloud file is first written at the service's cache folder plus "/" plus the
            // name, such as <cache folder>/notes.txt. It is moved to an ID-based path once the
            // service returns an ID.
            filePath = FileHelper.getCloudCacheFolder(this, cloudType) + "/" + cloudFileName;

            createCloudEditor();

        } else if ("ACTION_EDIT_CLOUD_FILE".equals(action)) {
            // Existing file from cloud storage
            cloudType = intent.getStringExtra("CLOUD_TYPE");
            cloudPathId = intent.getStringExtra("CLOUD_PATH_ID");
            cloudFileName = intent.getStringExtra("CLOUD_FILE_NAME");

            filePath = intent.getStringExtra("PATH_TEXT");
            // A caller-supplied local copy is used when present. Otherwise the cache path is
            // derived from service type, file ID and name, the same way onCloudSaveResult derives
            // it.
            if (TextUtils.isEmpty(filePath)) {
                filePath = FileHelper.getCloudCacheFilePath(this, cloudType, cloudPathId, cloudFileName);
            }

            createCloudEditor();
        }

        String title = FileNameHelper.getFileName(filePath);
        setSupportActionBar(findViewById(R.id.tool_bar));
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // With no path (an unrecognised action or a missing extra), nothing is loaded and no
        // watcher is attached, so only the Edit button can set modified.
        if (filePath != null) {
            ObserverService.ignorePath(this, filePath);
            OperationResult result = FileSaver.readText(this, filePath);
            if (result.isSuccess()) {
                // setText runs before the watcher is added, so loading the file does not mark it
                // modified.
                editText.setText(result.getMessage());
            } else {
                // On a failed read the editor stays empty and the message is shown instead.
                Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!modified) {
                        modified = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }


    /**
     * Create cloud editor with corresponding type
     */
    public void createCloudEditor() {
        // cloudType must not be null here, because switching on a null String throws
        // NullPointerException. An unknown type creates no helper, while the save methods read the
        // matching helper's client.
        switch (cloudType) {
            case "GOOGLE_DRIVE":
                googleDriveEditor = new GoogleDriveEditor(this);
                break;
            case "DROPBOX":
                dropboxEditor = new DropboxEditor(this);
                break;
            case "ONE_DRIVE":
                oneDriveEditor = new OneDriveEditor(this);
                break;
            case "BOX":
                boxEditor = new BoxEditor(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.info("onBackPressed");
        // The flag is written before the branch, so it is set whether the activity closes now or
        // after the dialog.
        PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        if (modified) {
            // With unsaved changes, back opens the save dialog instead of closing.
            showSaveDialog(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Show dialog to confirm saving changes
     *
     * @param exitWhenCancel If true - exit activity when user chooses Cancel. Else - do nothing
     */
    private void showSaveDialog(final boolean exitWhenCancel) {
        // Every caller here passes true. OK hands finish to saveFile as its callback, so a cloud
        // file closes only once its upload reports success, while a local file closes right after
        // the write attempt.
        LogUtil.info("showAlertSaveFileInExit");
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_text_editor_save)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitWhenCancel) {
                            FileHelper.setKeyboardVisible(TextEditorActivity.this, false);
                            finish();
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveFile(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_editor, menu);
        editItem = menu.findItem(R.id.text_editor_edit);
        saveItem = menu.findItem(R.id.text_editor_save);

        // New files open editable with Save showing, and existing files open read-only with Edit
        // showing. This runs after onCreate, so the editor's starting mode is set here.
        if ("ACTION_NEW_LOCAL_FILE".equals(action) || "ACTION_NEW_CLOUD_FILE".equals(action)) {
            LogUtil.info(action);
            editItem.setVisible(false);
            saveItem.setVisible(true);
            enableEditor();
        } else {
            LogUtil.info(action);
            editItem.setVisible(true);
            saveItem.setVisible(false);
            disableEditor();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (modified) {
                    showSaveDialog(true);
                } else {
                    PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
                    FileHelper.setKeyboardVisible(this, false);
                    finish();
                }
                break;
            case R.id.text_editor_edit:
                // Marking modified here lets Save write even if no text is typed, since saveFile
                // skips when modified is false.
                modified = true;
                enableEditor();
                editItem.setVisible(false);
                saveItem.setVisible(true);
                break;
            case R.id.text_editor_save:
                saveFile(null);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void enableEditor() {
        LogUtil.info("enableEditor");
        // Restores focus and long-press so text can be typed and selected, then opens the
        // keyboard. disableEditor clears the same three flags.
        editText.setFocusableInTouchMode(true);
        editText.setLongClickable(true);
        editText.setFocusable(true);
        editText.requestFocus();
        FileHelper.setKeyboardVisible(this, true);
    }

    private void disableEditor() {
        LogUtil.info("disableEditor");
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setLongClickable(false);
    }

    /**
     * Save file for different situations
     *
     * @param callback Run this if saving successfully
     */
    private void saveFile(Runnable callback) {
        LogUtil.info("save");

        // Returns without running the callback, so the dialog's finish only happens when there was
        // something to save.
        if (!modified) return;

        ObserverService.ignorePath(this, filePath);
        FileHelper.setKeyboardVisible(this, false);
        // Text is trimmed before writing, so "  hello \n" is stored as "hello". For cloud files
        // this write fills the cache copy whose path is then passed to the upload task.
        OperationResult result = FileSaver.writeText(this, filePath, editText.getText().toString().trim());
        // This is cleared before the result is known. For cloud saves, onCloudSaveResult and
        // onCloudEditResult set it back to true when a failed result reaches them.
        modified = false;

        if ("ACTION_NEW_LOCAL_FILE".equals(action)
                || "ACTION_EDIT_LOCAL_FILE".equals(action)) {
            ToastHelper.showToast(this, result.getMessage());
            // The callback runs after the toast whatever the result. RESULT_OK and the media scan
            // follow only on success.
            if (callback != null) callback.run();
            if (result.isSuccess()) {
                setResult(RESULT_OK);
                MediaScanner.scanFile(this, filePath);
            }

        } else {
            // Any action other than the two local ones is routed here, including after
            // onCloudSaveResult has changed action to edit.
            saveCloudFile(callback);
        }
    }

    /**
     * Save file for different situations and different cloud types
     *
     * @param callback Run this if saving successfully
     */
    private void saveCloudFile(Runnable callback) {
        // Dispatches on action and then on cloudType. A combination with no matching case uploads
        // nothing and leaves modified false.
        if ("ACTION_NEW_CLOUD_FILE".equals(action)) {
            // Save result of new cloud file
            switch (cloudType) {
                // Create new Google Drive file
                case "GOOGLE_DRIVE":
                    saveNewGoogleDriveFile(callback);
                    break;

                // Create new Dropbox file
                case "DROPBOX":
                    saveNewDropboxFile(callback);
                    break;

                // Create new OneDrive file
                case "ONE_DRIVE":
                    saveNewOneDriveFile(callback);
                    break;

                case "BOX":
                    saveNewBoxFile(callback);
                    break;
            }

        } else if ("ACTION_EDIT_CLOUD_FILE".equals(action)) {
            // Save result of edited cloud file
            switch (cloudType) {
                // Save edited Google Drive file
                case "GOOGLE_DRIVE":
                    saveEditedGoogleDriveFile(callback);
                    break;

                // Save edited Dropbox file
                case "DROPBOX":
                    saveEditedDropboxFile(callback);
                    break;

                // Save edited OneDrive file
                case "ONE_DRIVE":
                    saveEditedOneDriveFile(callback);
                    break;

                case "BOX":
                    saveEditedBoxFile(callback);
                    break;
            }
        }
    }

    /**
     * Create new Google Drive file
     */
    private void saveNewGoogleDriveFile(final Runnable callback) {
        // onPostExecute forwards the raw result to onResult, and only a success reaches
        // onCloudSaveResult. A failure is therefore not flagged as modified again. The arguments
        // are name, parent folder ID and local file path.
        new GoogleDriveEditor.CreateFileTask(this, googleDriveEditor.client) {
            @Override
            protected void onPostExecute(Object cloudActionMessageObject) {
                onResult((CloudActionMessageObject) cloudActionMessageObject);
            }

            @Override
            protected void onResult(CloudActionMessageObject cloudActionMessageObject) {
                super.onResult(cloudActionMessageObject);
                if (cloudActionMessageObject.isSuccess()) {
                    onCloudSaveResult(cloudActionMessageObject, callback);
                }
            }
        }.execute(cloudFileName, cloudParentPathId, filePath);
    }

    /**
     * Save edited Google Drive file
     */
    private void saveEditedGoogleDriveFile(final Runnable callback) {
        // Every result, success or failure, goes to onCloudEditResult. The arguments are name,
        // file ID and local path.
        new GoogleDriveEditor.UpdateFileTask(this, googleDriveEditor.client) {
            @Override
            protected void onPostExecute(Object cloudActionMessageObject) {
                onResult((CloudActionMessageObject) cloudActionMessageObject);
            }

            @Override
            protected void onResult(CloudActionMessageObject cloudActionMessageObject) {
                super.onResult(cloudActionMessageObject);
                onCloudEditResult(cloudActionMessageObject, callback);
            }
        }.execute(cloudFileName, cloudPathId, filePath);
    }

    /**
     * Create new Dropbox file
     */
    private void saveNewDropboxFile(final Runnable callback) {
        // Same flow as the Google Drive create task, using the Dropbox client.
        new DropboxEditor.CreateFileTask(this, dropboxEditor.client) {
            @Override
            protected void onPostExecute(Object cloudActionMessageObject) {
                onResult((CloudActionMessageObject) cloudActionMessageObject);
            }

            @Override
            protected void onResult(CloudActionMessageObject cloudActionMessageObject) {
                super.onResult(cloudActionMessageObject);
                if (cloudActionMessageObject.isSuccess()) {
                    onCloudSaveResult(cloudActionMessageObject, callback);
                }
            }
        }.execute(cloudFileName, cloudParentPathId, filePath);
    }

    /**
     * Save edited Dropbox file
     */
    private void saveEditedDropboxFile(final Runnable callback) {
        // Runs DropboxEditor.CreateFileTask with name, parent ID and local path, and passes every
        // result to onCloudEditResult.
        new DropboxEditor.CreateFileTask(this, dropboxEditor.client) {
            @Override
            protected void onPostExecute(Object cloudActionMessageObject) {
                onResult((CloudActionMessageObject) cloudActionMessageObject);
            }

            @Override
            protected void onResult(CloudActionMessageObject cloudActionMessageObject) {
                super.onResult(cloudActionMessageObject);
                onCloudEditResult(cloudActionMessageObject, callback);
            }
        }.execute(cloudFileName, cloudParentPathId, filePath);
    }

    /**
     * Create new OneDrive file
     */
    private void saveNewOneDriveFile(final Runnable callback) {
        // OneDrive tasks take their arguments in the constructor and report through a listener.
        // onCompleted forwards the result to onCloudSaveResult, which still checks isSuccess.
        OneDriveEditor.CreateFileTask task = new OneDriveEditor.CreateFileTask(this, oneDriveEditor.client, cloudFileName, cloudParentPathId, filePath);
        task.setListener(new OneDriveEditor.TaskListener() {
            @Override
            public void onCompleted(CloudActionMessageObject cloudActionMessageObject) {
                onCloudSaveResult(cloudActionMessageObject, callback);
            }

            @Override
            public void onFailed(CloudActionMessageObject cloudActionMessageObject) {

            }
        });
        task.start();
    }

    /**
     * Save edited OneDrive file
     */
    private void saveEditedOneDriveFile(final Runnable callback) {
        // Works like the OneDrive create task, but passes the file ID and sends the result to
        // onCloudEditResult.
        OneDriveEditor.UpdateFileTask task = new OneDriveEditor.UpdateFileTask(this, oneDriveEditor.client, cloudFileName, cloudPathId, filePath);
        task.setListener(new OneDriveEditor.TaskListener() {
            @Override
            public void onCompleted(CloudActionMessageObject cloudActionMessageObject) {
                onCloudEditResult(cloudActionMessageObject, callback);
            }

            @Override
            public void onFailed(CloudActionMessageObject cloudActionMessageObject) {

            }
        });
        task.start();
    }

    /**
     * Create new Box file
     */
    private void saveNewBoxFile(final Runnable callback) {
        // Same flow as the Google Drive create task, using the Box client.
        new BoxEditor.CreateFileTask(this, boxEditor.client) {
            @Override
            protected void onPostExecute(Object cloudActionMessageObject) {
                onResult((CloudActionMessageObject) cloudActionMessageObject);
            }

            @Override
            protected void onResult(CloudActionMessageObject cloudActionMessageObject) {
                super.onResult(cloudActionMessageObject);
                if (cloudActionMessageObject.isSuccess()) {
                    onCloudSaveResult(cloudActionMessageObject, callback);
                }
            }
        }.execute(cloudFileName, cloudParentPathId, filePath);
    }

    /**
     * Save edited Box file
     */
    private void saveEditedBoxFile(final Runnable callback) {
        // Same flow as the Google Drive update task, using the Box client.
        new BoxEditor.UpdateFileTask(this, boxEditor.client) {
            @Override
            protected void onPostExecute(Object cloudActionMessageObject) {
                onResult((CloudActionMessageObject) cloudActionMessageObject);
            }

            @Override
            protected void onResult(CloudActionMessageObject cloudActionMessageObject) {
                super.onResult(cloudActionMessageObject);
                onCloudEditResult(cloudActionMessageObject, callback);
            }
        }.execute(cloudFileName, cloudPathId, filePath);
    }

    /**
     * Handle result and update UI after saving a new cloud file
     *
     * @param cloudActionMessageObject Result of saving
     * @param callback                 Run this if saving successfully
     */
    private void onCloudSaveResult(CloudActionMessageObject cloudActionMessageObject, Runnable callback) {
        // A failure marks the text as modified again, so back or home will ask to save once more.
        if (!cloudActionMessageObject.isSuccess()) {
            modified = true;
        } else {
            LogUtil.info("File ID: " + cloudActionMessageObject.getId());
            setResult(RESULT_OK);

            // The ID must be stored before newPath is built, because the cache path is derived
            // from type, ID and name. Switching action to edit makes the next save update this
            // file instead of creating a new one.
            cloudPathId = cloudActionMessageObject.getId();
            action = "ACTION_EDIT_CLOUD_FILE";
            String newPath = FileHelper.getCloudCacheFilePath(this, cloudType, cloudPathId, cloudFileName);
            moveFile(new File(filePath), newPath);
            // filePath takes the new path whether or not the rename succeeded.
            filePath = newPath;
            if (callback != null) callback.run();
        }
    }

    /**
     * Handle result and update UI after editing a cloud file
     *
     * @param cloudActionMessageObject Result of saving
     * @param callback                 Run this if saving successfully
     */
    private void onCloudEditResult(CloudActionMessageObject cloudActionMessageObject, Runnable callback) {
        if (!cloudActionMessageObject.isSuccess()) {
            modified = true;
        } else {
            setResult(RESULT_OK);
            // callback is null for the Save menu item and is finish for the dialog's OK.
            if (callback != null) callback.run();
        }
    }


    /**
     * Move file to new path
     *
     * @param source  Source file path
     * @param newPath Path to move
     * @return true if move successfully
     */
    private boolean moveFile(File source, String newPath) {
        File destination = new File(newPath);
        LogUtil.info("Must move" +
                "\nfrom:" + source.getPath() +
                "\nto:" + destination.getPath());
        // File.renameTo reports failure by returning false rather than throwing.
        boolean result = source.renameTo(destination);
        LogUtil.info("Result : " + result);
        return result;
    }
}
