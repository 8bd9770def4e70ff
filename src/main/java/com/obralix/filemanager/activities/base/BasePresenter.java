/*
 * Base for presenters: it holds the view given at construction or by attachView. detachView nulls
 * it, so subclass code must check view before reporting to it.
 */
package com.obralix.filemanager.activities.base;

/**
 * Holds the view that a presenter reports to while the screen is attached.
 */
public class BasePresenter<V extends BaseView> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
