/*
 * LoadSir callback whose view is inflated from the layout_empty layout resource.
 */
package com.raltazo.intell.ld.btrbt.loading;

import com.raltazo.intell.ld.btrbt.R;
import com.kingja.loadsir.callback.Callback;

public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty;
    }
}
