/*
 * Callback pair; MoreAppsRequester calls exactly one of the two per request, tagged with
 * RequestType.MORE_REQUEST.
 */
package com.obralix.filemanager.network;

/**
 * Hears, on the main thread, how a request ended.
 */
public interface FileOperationListener {
    void onResponse(RequestType requestType, String response);

    void onFailure(RequestType requestType, String message);
}
