package unnamed;

import android.util.ArrayMap;

import com.solvotra.libs.android.network.utils.Preconditions;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.notification.Receiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ReceiverRegistry {
    public static final String TAG = ReceiverRegistry.class.getSimpleName();

    /**
     * Maps a notification type to its receivers. Every read and write synchronizes on this map.
     */
    final ArrayMap<String, List<Receiver>> receiversByKey = new ArrayMap<>(16);

    /**
     * Get all Receiver which can handle the notification type
     *
     * @param type Which notification type you want to query
     */
    public List<Receiver> getReceivers(String type) {
        synchronized (receiversByKey) {
            final List<Receiver> listeners = receiversByKey.get(type);

            final List<Receiver> ret;

            if (listeners != null && listeners.size() > 0) {
                ret = new ArrayList<Receiver>(listeners);
            } else {
                ret = new ArrayList<Receiver>();
            }

            return ret;
        }
    }

    /**
     * Remove the receiver from the registry
     */
    public void unregister(Receiver receiver) {
        // Goes through every key in the receiver's filter. A key with no list or an empty list
        // is skipped. Emptied lists stay in the map.
        boolean remove = Preconditions.checkNotNull(receiver, false);
        if (remove)
            synchronized (receiversByKey) {
                for (String key : receiver.filter.actions) {
                    final List<Receiver> listeners = receiversByKey.get(key);
                    if (listeners == null || listeners.size() == 0) {
                        Logger.w(TAG, "Removing unregistered receiver");
                        continue;
                    }

                    if (listeners.contains(receiver)) {
                        Logger.v(TAG, "Remove " + receiver + " from " + key);
                        listeners.remove(receiver);
                    } else {
                        Logger.w(TAG, "Removing unregistered receiver");
                        continue;
                    }
                }
        } else {
            Logger.w(TAG, "You are removing the null receiver");
        }
    }

    /**
     * Register the receiver for specific notification type
     *
     * @param keys     The notification types this receiver is registered for
     * @param receiver Which {@link Receiver} you want to register
     */
    public void register(Set<String> keys, Receiver receiver) {
        // Lists are created on first use of a key. A receiver already present by equals is
        // skipped, so each list holds it at most once.
        synchronized (receiversByKey) {
            for (String key : keys) {
                List<Receiver> listeners = receiversByKey.get(key);

                if (listeners == null) {
                    Logger.v(TAG, "Creating new receiver list for " + key);
                    listeners = new ArrayList<>();
                    receiversByKey.put(key, listeners);
                }

                if (!listeners.contains(receiver))
                    listeners.add(receiver);
                else
                    Logger.w(TAG, "Skip duplicated receiver");
            }
        }
    }


}
