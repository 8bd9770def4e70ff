package com.obralix.filemanager.activities.base;

/**
 * What a presenter talks to.
 */
public interface BaseView {
}
