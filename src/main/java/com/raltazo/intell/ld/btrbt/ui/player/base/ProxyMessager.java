/*
 * Sends commands to a bound service by wrapping the service binder in a Messenger. sendTarget puts
 * the code in what, the payload under CUSTOM_KEY and the client's own Messenger in replyTo, so the
 * service can answer. A send that fails with RemoteException has its stack trace printed and is
 * dropped.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.Serializable;

public class ProxyMessager {
    private Messenger mService;
    private Messenger mClientMessager;
    public static final String CUSTOM_KEY = "CUSTOM_KEY";


    public ProxyMessager(IBinder service, Messenger clientMessenger) {
        mService = new Messenger(service);
        mClientMessager = clientMessenger;

    }

    public void sendTarget(int what, Serializable payload) {
        Message message = Message.obtain();
        message.what = what;
        message.replyTo = mClientMessager;
        Bundle bundle = new Bundle();
        bundle.putSerializable(CUSTOM_KEY, payload);
        message.setData(bundle);
        try {
            mService.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
