/*
 * Base for in-process wake-up callbacks: asBinder returns null, so subclasses supply only
 * onWakeUp.
 */
package com.solvotra.robotframe.internal.function.wakeup;

import android.os.IBinder;

import com.solvotra.robotframe.wakeup.IWakeUpCallback;

public abstract class ILocalWakeUpCallback implements IWakeUpCallback {
    @Override
    public IBinder asBinder() {
        return null;
    }
}
