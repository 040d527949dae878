/*
 * Runs speech recognition through a bound service in the same application package. initialize
 * binds the service, and once it connects, initASR is called and its outcome sets the state and
 * reaches the caller's IInitialCallback. Record, stop and cancel requests are posted through
 * UIRunner and forwarded to the service, whose events come back through offlineCallback and go on
 * to the current IFrameASRCallback. The state field is assigned directly, so registered observers
 * are not notified.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.libs.android.utils.UIRunner;
import com.solvotra.robotframe.asroffline.IASRService;
import com.solvotra.robotframe.asroffline.IOfflineASRCallback;
import com.solvotra.robotframe.asroffline.IOfflineASRInitialCallback;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.asr.ASRError;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRHotWordUploadCallback;

import java.util.List;

public class OfflineAsrEngine extends AbstractAsrEngine {
    private IASRService asrService;
    private IInitialCallback initialCallback;
    private IFrameASRCallback asrCallback;

    /**
     * initialCallback is used without a null check, so initialize must be given a non-null
     * callback before the service reports.
     */
    private IOfflineASRInitialCallback initialListener = new IOfflineASRInitialCallback() {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(String message) {
            state = FunctionState.ERROR;
            initialCallback.onError(message);
        }

        @Override
        public void onSuccess() {
            state = FunctionState.IDLE;
            initialCallback.onSuccess();
        }
    };
    private IOfflineASRCallback offlineCallback = new IOfflineASRCallback() {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(int error, String message) {
            // An error returns the state to IDLE, whereas a failed initialization sets ERROR.
            state = FunctionState.IDLE;
            if (asrCallback != null) {
                asrCallback.onError(new ASRError(error, message));
            }
        }

        @Override
        public void onResults(List<String> results) {
            state = FunctionState.IDLE;
            if (asrCallback != null) {
                asrCallback.onResults(results);
            }
        }

        @Override
        public void onVolumeChange(int volume) {
            if (asrCallback != null) {
                asrCallback.onVolumeChange(volume);
            }
        }

        @Override
        public void onStartRecord() {
            // RUNNING is set only when the service reports that recording started, not in
            // startRecord; it stays RUNNING through onEndofRecord until a result or an error.
            state = FunctionState.RUNNING;
            if (asrCallback != null) {
                asrCallback.onStartRecord();
            }
        }

        @Override
        public void onEndofRecord() {
            if (asrCallback != null) {
                asrCallback.onEndofRecord();
            }
        }
    };

    public OfflineAsrEngine(Context context) {
        super(context);
    }

    private void bindAsrService() {
        Logger.d("ASROfflineEngine", "[ASR] cur: " + Thread.currentThread().getId()
                + " main: " + context.getMainLooper().getThread().getId());
        Intent intent = new Intent();
        intent.setAction("com.solvotra.robotframe.intent.action.START_ASR_OFFLINE_SERVICE");
        // Limiting the action intent to this app's package lets bindService resolve it, since
        // bindService rejects intents that name neither a package nor a component.
        intent.setPackage(context.getPackageName());
        Logger.d("ASROfflineEngine", "[ASR] bindService with packageName: " + context.getPackageName());
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // serviceConnection.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void stopListening() {
        UIRunner.run(new Runnable() {
            @Override
            public void run() {
                state = FunctionState.IDLE;
                try {
                    // Every service call assumes asrService is set, meaning the connection has
                    // completed after initialize.
                    asrService.stopRecord();
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initialize(IInitialCallback callback) {
        initialCallback = callback;
        bindAsrService();
    }

    @Override
    public void startRecord(final IFrameASRCallback callback) {
        new UIRunner(context);
        UIRunner.run(new Runnable() {
            @Override
            public void run() {
                // The callback is stored before the remote startRecord, so events from the service
                // are routed to it.
                asrCallback = callback;
                try {
                    asrService.startRecord(offlineCallback, false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateHotWords(List<String> hotWords, IFrameASRHotWordUploadCallback callback) {
        // 离线功能未提供接口
        callback.onError();
    }

    @Override
    public void cancelRecord() {
        UIRunner.run(new Runnable() {
            @Override
            public void run() {
                // The state becomes IDLE before the remote cancel, whether or not that call
                // succeeds.
                state = FunctionState.IDLE;
                try {
                    asrService.cancelRecord();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public FunctionState getState() {
        return state;
    }

    /**
     * ASR 服务绑定连接。
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder for calls to the service; initialization then completes
            // asynchronously through initialListener.
            asrService = IASRService.Stub.asInterface(service);
            try {
                asrService.initASR(initialListener);
            } catch (RemoteException e) {
                e.printStackTrace();
                initialCallback.onError(e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("ASROfflineEngine", "[ASR] onServiceDisconnected with component name: " + name);
            // asrService keeps its old reference, and the loss is reported through the initial
            // callback even when initialization had already succeeded.
            initialCallback.onError("onServiceDisconnected with component name: " + name);
        }
    };
}
