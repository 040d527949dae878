/*
 * Subclasses the support NestedScrollView without changing any behaviour; each constructor passes
 * its arguments straight to the matching super constructor.
 */
package com.raltazo.intell.commonlib.common.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The support library's NestedScrollView, usable from layouts under this name.
 */
public class CompatNestedScrollView extends NestedScrollView {

    public CompatNestedScrollView(Context context) {
        super(context);
    }

    /**
     * Inflating from XML calls this two-argument form.
     */
    public CompatNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
