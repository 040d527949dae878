/*
 * Fans dialog status changes out to registered observers held in a static map keyed by hashCode.
 * notifyAll posts delivery to the application's main looper, so observers run there even when it
 * is called from another thread. A broadcast path carries the status name and a serialized
 * parameter list under an action prefixed with the current process name. The receiver turns these
 * back into the enum and an array and calls the same observers.
 */
package com.raltazo.intell.ld.btrbt.robot.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.ld.btrbt.utils.ProcessUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class RobotDialogStatusDispatcher {
    private static final String TAG = "RobotDialogStatusDispatcher";

    /**
     * A ConcurrentHashMap lets the delivery loops iterate while another thread registers or
     * unregisters an observer.
     */
    private static ConcurrentMap<Integer, IRobotDialogStatusObserver> sStatusObserverMap;
    /**
     * Holds the hash of the last registered observer, so registering the same observer twice in a
     * row is skipped.
     */
    private static int sLastHashCode;
    private static final String ACTION_ROBOT_STATUS_CHANGE = ProcessUtil.getCurProcessName(ContextFinder.getApplication()) + ".ACTION_ROBOT_STATUS_CHANGE";
    private static final String EXTRA_STATUS_VALUE = "EXTRA_STATUS_VALUE";
    private static final String EXTRA_STATUS_PARAMS_LIST = "EXTRA_STATUS_PARAMS_LIST";

    private static boolean sInited;

    static {
        sStatusObserverMap = new ConcurrentHashMap<>();
    }

    public static void register(IRobotDialogStatusObserver observer) {
        if (observer != null && observer.hashCode() != sLastHashCode) {
            sLastHashCode = observer.hashCode();
            sStatusObserverMap.put(sLastHashCode, observer);
        }
    }

    public static void unregister(IRobotDialogStatusObserver observer) {
        if (observer != null) {
            if (observer.hashCode() == sLastHashCode) {
                // Cleared so that the same observer can be registered again later.
                sLastHashCode = 0;
            }
            sStatusObserverMap.remove(observer.hashCode());
        }
    }

    public static void notifyAll(final IRobotDialogStatusObserver.RobotDialogStatus status, final Object... objs) {
        Handler handler = new Handler(ContextFinder.getApplication().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Observers are called in the map's iteration order, not in registration order.
                for (IRobotDialogStatusObserver observer : sStatusObserverMap.values()) {
                    observer.onStatusChange(status, objs);
                }
            }
        });
    }

    private static void initBroadcast() {
        if (!sInited) {
            Context context = ContextFinder.getApplication();
            IntentFilter filter = new IntentFilter(ACTION_ROBOT_STATUS_CHANGE);
            try {
                // If registration throws, the receiver is unregistered and registered once more.
                // sInited keeps later calls from repeating this.
                context.registerReceiver(mReceiver, filter);
            } catch (Exception e) {
                context.unregisterReceiver(mReceiver);
                context.registerReceiver(mReceiver, filter);
            }
            sInited = true;
        }
    }

    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra(EXTRA_STATUS_VALUE)) {
                    String statusStr = intent.getStringExtra(EXTRA_STATUS_VALUE);
                    Object[] objs = parseToObjects(intent, EXTRA_STATUS_PARAMS_LIST);
                    // valueOf throws for an unknown name, and the catch below drops that broadcast
                    // without calling any observer.
                    IRobotDialogStatusObserver.RobotDialogStatus status = IRobotDialogStatusObserver.RobotDialogStatus.valueOf(statusStr);
                    for (IRobotDialogStatusObserver observer : sStatusObserverMap.values()) {
                        observer.onStatusChange(status, objs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static Object[] parseToObjects(Intent intent, String extraKey) {
        Object[] objs = null;
        try {
            // A missing extra yields null, and the exception that follows leaves objs null, so
            // observers then get a null params array.
            List<Object> paramList = (List<Object>) intent.getSerializableExtra(extraKey);
            objs = paramList.toArray(new Object[paramList.size()]);
        } catch (Exception e) {

        }
        return objs;
    }

    private static Intent buildIntent4ObjectList(Intent intent, String extraKey, Object... objs) {
        // With null objs no extra is put, which parseToObjects turns back into null. An empty
        // array gives an empty list and then an empty array.
        if (objs != null) {
            ArrayList<Object> objList = new ArrayList<>();
            for (Object obj : objs) {
                objList.add(obj);
            }
            intent.putExtra(extraKey, objList);
        }
        return intent;
    }

    private static void sendBroadcast(IRobotDialogStatusObserver.RobotDialogStatus status, Object... objs) {
        Intent intent = buildIntent4ObjectList(new Intent(ACTION_ROBOT_STATUS_CHANGE), EXTRA_STATUS_PARAMS_LIST, objs);
        // The enum travels by name() and is rebuilt with valueOf in the receiver.
        intent.putExtra(EXTRA_STATUS_VALUE, status.name());
        ContextFinder.getApplication().sendBroadcast(intent);
    }
}
