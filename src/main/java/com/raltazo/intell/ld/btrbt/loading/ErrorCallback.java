/*
 * LoadSir callback whose view is inflated from the layout_error layout resource.
 */
package com.raltazo.intell.ld.btrbt.loading;

import com.raltazo.intell.ld.btrbt.R;
import com.kingja.loadsir.callback.Callback;

public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }
}
