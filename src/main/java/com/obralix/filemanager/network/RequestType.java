/*
 * Tags which request a FileOperationListener callback is answering.
 */
package com.obralix.filemanager.network;

public enum RequestType {
    CLEAN_REQUEST,
    MORE_REQUEST
}
