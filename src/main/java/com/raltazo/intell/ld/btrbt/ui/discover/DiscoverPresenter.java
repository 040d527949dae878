/*
 * Presenter for the discover screen; its constructor hands the view to BasePresenter, which holds
 * it for later calls.
 */
package com.raltazo.intell.ld.btrbt.ui.discover;

import com.raltazo.intell.commonlib.uikit.BasePresenter;

public class DiscoverPresenter extends BasePresenter<DiscoverContact.View> implements DiscoverContact.Presenter {


    public DiscoverPresenter(DiscoverContact.View uiView) {
        super(uiView);
    }



    @Override
    public void getCategory() {
    }


}
