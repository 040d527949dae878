// Stand-in for com.brabevio.encryptlib.EncryptManager of the maker's licence library encryptlib (not
// served by a registry), with the members that unnamed.AuthManager, KeyFetchThread and
// KeyResponseCallback use. It stands in for a licence server, so it ALWAYS REFUSES: the key-pair
// request, the server check and the block-chain check each end in EncryptListener.onError, on the main
// looper; nothing here ever reports success, whatever key, id, date or cached setting it is given.
// Error codes (the handler's): 7 key request failed, 8 answer refused or unusable, 9 no network.
package com.brabevio.encryptlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brabevio.encryptlib.listener.EncryptListener;
import com.google.gson.Gson;

import java.io.IOException;

import unnamed.KeyFetchThread;
import unnamed.ResponseCallback;

public class EncryptManager {

    public static final String TAG = "EncryptManager";

    private static final int ERROR_REFUSED = 8;

    private static EncryptManager instance;

    public final Context context;
    public final Gson gson = new Gson();
    /** Turns an error code (msg.what) into the listener's onError, on the main looper. */
    public final Handler handler;

    // The key pair for the server check (set from the cache or the key request).
    public String decryptModulus;
    public String decryptPrivatekey;
    public String encryptModulus;
    public String encryptPublickey;

    private volatile EncryptListener listener;

    private EncryptManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                EncryptListener l = listener;
                if (l != null) {
                    l.onError(msg.what);
                }
            }
        };
    }

    public static synchronized EncryptManager getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptManager(context);
        }
        return instance;
    }

    public void setEncryptListener(EncryptListener listener) {
        this.listener = listener;
    }

    /** Checks uid and apiKey with the licence server: fetches the key pair, then the check proper. */
    public void checkServer(String uid, String apiKey) {
        new KeyFetchThread(this, apiKey, uid).start();
    }

    /** The block-chain licence check: refused. */
    public void checkBlockChain() {
        handler.obtainMessage(ERROR_REFUSED).sendToTarget();
    }

    /** The server check of token and appKey with the key pair: refused. */
    public void handleCheckServer(String token, String appKey) {
        handler.obtainMessage(ERROR_REFUSED).sendToTarget();
    }

    /** Asks the licence server for the key pair of appKey on deviceId: it hands out none. */
    public void requestPrivateKeyAndModulus(String appKey, String deviceId, ResponseCallback callback)
            throws IOException {
        callback.onError();
    }
}
