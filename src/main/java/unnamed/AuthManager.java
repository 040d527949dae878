/*
 * Runs a two-part authentication through a shared singleton until it succeeds, and records the
 * combined result. requestAuthentication starts an attempt only when none is running and none has
 * succeeded. tryAuthenticate then checks the network and reads the stored credentials: it either
 * hands them to runAuthentication or, when one is empty, re-runs itself one second later through
 * AuthRetryTask. The listener that runAuthentication registers sets a per-check status, and
 * updateAuthState merges the two statuses into authState, which getAuthState reports.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.brabevio.encryptlib.EncryptManager;
import com.brabevio.encryptlib.listener.EncryptListener;
import com.solvotra.libs.android.settings.Settings;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.internal.networkmanager.NetworkStateManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AuthManager
{
    private static final int AUTH_NONE = 0;
    private static final int AUTH_SUCCESS = 1;
    private static final int AUTH_FAILED = 2;

    private static AuthManager instance = null;

    private Context context;

    // 认证服务器和区块链的状态
    private int authServerStatus = AUTH_NONE;
    private int blockChainStatus = AUTH_NONE;
    private int authState = AUTH_NONE;

    /**
     * Set once tryAuthenticate finds a network, and it stays set through the one-second waits
     * while credentials are missing. It is cleared by the first listener callback or when the
     * network is down. requestAuthentication refuses to start while it is true.
     */
    private AtomicBoolean inProgress;

    // 当连网状态处于“已连网”，但 uid 和 key 无效时，用于限制检查时间间隔
    private Timer retryTimer = null;

    private AuthManager(Context ctx)
    {
        this.context = ctx;
        inProgress = new AtomicBoolean(false);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static AuthManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized(AuthManager.class)
            {
                if (instance == null)
                {
                    instance = new AuthManager(context);
                }
            }
        }

        return instance;
    }

    private boolean runAuthentication(final String uid, final String key)
    {
        EncryptManager encryptManager = EncryptManager.getInstance(context);
        // The listener is set before either check starts, so any callback those checks produce
        // finds it in place.
        encryptManager.setEncryptListener(new EncryptListener()
        {
            @Override
            public void onCheckBlockChainSuccess()
            {
                inProgress.set(false);
                blockChainStatus = AUTH_SUCCESS;
                updateAuthState();
            }

            @Override
            public void onCheckServerSuccess()
            {
                inProgress.set(false);
                authServerStatus = AUTH_SUCCESS;
                updateAuthState();
            }

            @Override
            public void onError(int errorCode)
            {
                inProgress.set(false);
                Logger.v("authentication error code: " + errorCode);
                // Any error marks both checks failed at once, so updateAuthState resolves to
                // AUTH_FAILED even if one check had already succeeded.
                authServerStatus = AUTH_FAILED;
                blockChainStatus = AUTH_FAILED;
                updateAuthState();
            }
        });

        // 2、启动验证（两个API）
        encryptManager.checkServer(uid, key);
        encryptManager.checkBlockChain();

        return true;
    }

    /**
     * Runs on the Timer's own thread and re-enters the synchronized tryAuthenticate, so it cannot
     * overlap a caller's attempt.
     */
    class AuthRetryTask extends TimerTask
    {
        private AuthRetryTask()
        {
        }

        @Override
        public void run()
        {
            Logger.d("==== timeout: next attempt");
            tryAuthenticate();
        }
    }

    private synchronized boolean tryAuthenticate()
    {
        // This also covers the call coming from AuthRetryTask itself: a Timer cancelled from
        // inside its running task lets that task finish and runs nothing further.
        if (retryTimer != null)
        {
            retryTimer.cancel();
            retryTimer = null;
        }

        if (!NetworkStateManager.getInstance().isNetworkConnected())
        {
            inProgress.set(false);
            return false;
        }

        inProgress.set(true);

        final String uid = Settings.get("userid", "");
        final String key = Settings.get("turing_apikey", "");
        Logger.d("==== UID: " + uid + ", APIKEY: " + (TextUtils.isEmpty(key) ? "" : "******"));

        // With either value empty, no check starts. A fresh Timer re-runs this method after 1000
        // ms, so the settings are polled once a second while the network stays up.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(key))
        {
            TimerTask nextAttemptTask = new AuthRetryTask();
            retryTimer = new Timer();

            Logger.d("==== now schedule next attempt");
            retryTimer.schedule(nextAttemptTask, 1000);
        }
        else
        {
            runAuthentication(uid, key);
        }

        // True both when checks were started and when only a retry was scheduled.
        return true;
    }

    /**
     * Example: the server check has succeeded (1) and the chain check has not reported yet (0).
     * Neither branch matches, and authState keeps its earlier value.
     */
    private void updateAuthState()
    {
        // 1、修改认证状态
        if (authServerStatus == AUTH_SUCCESS && blockChainStatus == AUTH_SUCCESS)
        {
            // 2、启动成功
            Logger.d("authentication: SSSSSSSSS");
            authState = AUTH_SUCCESS;
        }
        else if (authServerStatus == AUTH_FAILED || blockChainStatus == AUTH_FAILED)
        {
            // 2、启动失败
            Logger.d("authentication: FFFFFFFFFF");
            authState = AUTH_FAILED;
        }

        Logger.d("authentication: UUUUUUUUUUUU");
    }

    // 调用认证服务，由调用者发起
    public boolean requestAuthentication()
    {
        boolean ret = false;

        // 正在认证或已认证成功时不再发起
        if (!inProgress.get() && authState != AUTH_SUCCESS)
        {
            // 1、检查网络连接状态

            ret = tryAuthenticate();
        }
        else
        {
            Logger.v("authenticating or authenticated, nothing to do");
        }

        return ret;
    }

    public int getAuthState()
    {
        return authState;
    }
}
