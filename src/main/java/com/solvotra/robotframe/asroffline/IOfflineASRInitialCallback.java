/*
 * Binder-style result of offline recognizer initialisation: success, or an error message.
 */
package com.solvotra.robotframe.asroffline;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOfflineASRInitialCallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(String error) throws RemoteException;
}
