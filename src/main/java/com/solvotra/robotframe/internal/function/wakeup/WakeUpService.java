/*
 * Bound service that owns one WakeUpEngine and exposes it through an IWakeUpService binder. The
 * binder passes init, initUseResource, start and stop straight to the engine. The remote callback
 * given to start is the one the engine reports wake words to. The engine exists from onCreate
 * until onDestroy stops it.
 */
package com.solvotra.robotframe.internal.function.wakeup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.solvotra.robotframe.wakeup.IWakeUpCallback;
import com.solvotra.robotframe.wakeup.IWakeUpService;

public class WakeUpService extends Service {
    private WakeUpEngine engine;

    // Built once the service's context is attached.
    @Override
    public void onCreate() {
        super.onCreate();
        engine = new WakeUpEngine(this);
    }

    // Wake-up does not outlive the service.
    @Override
    public void onDestroy() {
        engine.stop();
        super.onDestroy();
    }

    private final IWakeUpService.Stub binder = new IWakeUpService.Stub() {
        @Override
        public void init() throws RemoteException {
            engine.init();
        }

        @Override
        public void initUseResource(String userResource) throws RemoteException {
            engine.init(userResource);
        }

        @Override
        public void start(IWakeUpCallback callback) throws RemoteException {
            engine.start(callback);
        }

        @Override
        public void stop() throws RemoteException {
            engine.stop();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder instance is returned for every bind.
        return binder;
    }
}
