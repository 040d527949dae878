/*
 * Exposes ASROfflineRemoteEngine to other processes as a bound service. onBind returns an
 * IASRService stub whose methods delegate one-to-one to a single engine, and clients call initASR
 * before the others. The prompt argument of startRecord is ignored. Delayed starts run on the
 * Looper of the thread that created this service.
 */
package com.solvotra.robotframe.internal.function.asr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.asroffline.IASRService;
import com.solvotra.robotframe.asroffline.IOfflineASRCallback;
import com.solvotra.robotframe.asroffline.IOfflineASRInitialCallback;

public class ASROfflineService extends Service {
    /**
     * Built in a field initializer, before the service's context is attached. The engine only
     * stores the Context until initASR uses it.
     */
    private ASROfflineRemoteEngine engine = new ASROfflineRemoteEngine(this);

    private final IASRService.Stub binder = new IASRService.Stub() {

        @Override
        public void initASR(IOfflineASRInitialCallback callback) {
            engine.initASR(callback);
        }

        @Override
        public void startRecord(IOfflineASRCallback callback, boolean prompt) {
            // Compares thread ids to show whether this binder call runs on the main thread.
            Logger.d("ASR", "[ASR] cur: " + Thread.currentThread().getId() + " main: " + getMainLooper().getThread().getId());
            engine.startRecord(callback);
        }

        @Override
        public void stopRecord() {
            engine.stopRecord();
        }

        @Override
        public int getState() {
            return engine.getState();
        }

        @Override
        public void cancelRecord() {
            engine.cancelRecord();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
