/*
 * Marker interface with no methods of its own; it is the type of view attached to the presenter,
 * as a BaseView.
 */
package com.obralix.filemanager.activities.storage;

import com.obralix.filemanager.activities.base.BaseView;

public interface StorageRequestCallback extends BaseView {
}
