/*
 * Callback through which the wake-up service reports the keyword it heard. Stub attaches itself
 * under its descriptor, so queryLocalInterface on its binder in this process yields the same
 * object.
 */
package com.solvotra.robotframe.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWakeUpCallback extends IInterface {
    void onWakeUp(String keyWord) throws RemoteException;

    abstract class Stub extends Binder implements IWakeUpCallback {
        private static final String DESCRIPTOR = "com.solvotra.robotframe.wakeup.IWakeUpCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
