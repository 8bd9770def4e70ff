/*
 * Immutable result of a cloud upload, set wholly through the constructor and read through getters.
 * The constructor checks nothing, so id and message hold whatever the caller passes, null
 * included.
 */
package com.obralix.filemanager.models;

/**
 * The outcome of a cloud upload: whether it worked, the file's id and a message for the user.
 */
public class CloudActionMessageObject {
    private final boolean success;
    private final String id;
    private final String message;

    public CloudActionMessageObject(boolean success, String id, String message) {
        this.success = success;
        this.id = id;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
