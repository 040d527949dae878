package com.solvotra.robotframe.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Voice wake-up service, bound in the app's own process. Hand-written in the shape the aidl tool
 * gives; calls stay in process, so the binder is the service object itself.
 */
public interface IWakeUpService extends IInterface {
    void init() throws RemoteException;

    void initUseResource(String resource) throws RemoteException;

    void start(IWakeUpCallback callback) throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IWakeUpService {
        private static final String DESCRIPTOR = "com.solvotra.robotframe.wakeup.IWakeUpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process; null for any other binder. */
        public static IWakeUpService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWakeUpService ? (IWakeUpService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
