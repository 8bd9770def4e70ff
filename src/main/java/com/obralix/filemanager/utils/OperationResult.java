/*
 * Immutable pair of a success flag and a message: both fields are final and set only in the
 * constructor, so a result never changes once built.
 */
package com.obralix.filemanager.utils;

/**
 * The outcome of a file operation and its message: the text read, or what the user is told.
 */
public class OperationResult {
    private final boolean success;
    private final String message;

    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
