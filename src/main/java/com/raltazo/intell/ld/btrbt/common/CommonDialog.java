package com.raltazo.intell.ld.btrbt.common;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;

/**
 * Shows a view in a dialog of its own.
 */
public class CommonDialog {

    /**
     * Shows the view in a dialog placed at the given gravity of the screen; a tap outside closes it.
     *
     * @return the dialog, already showing
     */
    public static AlertDialog showDialog(Activity activity, View view, int gravity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return dialog;
    }
}
