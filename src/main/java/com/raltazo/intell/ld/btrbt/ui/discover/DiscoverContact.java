/*
 * Pairs the discover screen's callbacks for category loading with a presenter method that starts
 * that loading.
 */
package com.raltazo.intell.ld.btrbt.ui.discover;

import com.raltazo.intell.commonlib.uikit.BaseUiView;
import com.raltazo.robot.bzcomponent.entity.BaseCategory;

public interface DiscoverContact {
    interface View extends BaseUiView{
        void onCategorySuccess(BaseCategory result);
        void onCategoryFail();
    }
    interface Presenter{
        void getCategory();
    }
}
