/*
 * Carries one public, mutable field; nothing in the class checks or fills it.
 */
package com.obralix.filemanager.models.api;

/**
 * The cleaner request's answer: the package whose store page opens.
 */
public class CleanerObject {
    public String cleaner;
}
