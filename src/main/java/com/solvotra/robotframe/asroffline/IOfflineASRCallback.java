/*
 * Binder-style listener for one offline recognition run: record start, volume, end of recording,
 * an error code with message, and result strings.
 */
package com.solvotra.robotframe.asroffline;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IOfflineASRCallback extends IInterface {
    void onStartRecord() throws RemoteException;

    void onVolumeChange(int volume) throws RemoteException;

    void onEndofRecord() throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    void onResults(List<String> results) throws RemoteException;
}
