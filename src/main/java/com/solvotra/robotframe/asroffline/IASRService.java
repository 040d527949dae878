package com.solvotra.robotframe.asroffline;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Offline speech recognition service, bound in the app's own process. Hand-written in the shape
 * the aidl tool gives; calls stay in process, so the binder is the service object itself.
 */
public interface IASRService extends IInterface {
    void initASR(IOfflineASRInitialCallback callback) throws RemoteException;

    void startRecord(IOfflineASRCallback callback, boolean prompt) throws RemoteException;

    void stopRecord() throws RemoteException;

    int getState() throws RemoteException;

    void cancelRecord() throws RemoteException;

    abstract class Stub extends Binder implements IASRService {
        private static final String DESCRIPTOR = "com.solvotra.robotframe.asroffline.IASRService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process; null for any other binder. */
        public static IASRService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IASRService ? (IASRService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
