package com.raltazo.intell.commonlib.uikit;

/**
 * Base of the presenters: keeps the view that their results go to.
 */
public class BasePresenter<V extends BaseUiView> {

    protected V mUiView;

    public BasePresenter(V uiView) {
        mUiView = uiView;
    }
}
