/*
 * Stand-in for the Baidu speech SDK's EventManagerMessagePool (com.baidu.speech), which no registry
 * serves. Events offered in an EventManager's name reach that manager's listeners on the main
 * looper, in the order offered. The audio is copied when offered, so the sender may reuse its
 * buffer. An event offered for no manager, or for one that EventManagerFactory did not make, is
 * dropped.
 */
package com.baidu.speech;

import android.util.Log;

import host.HostMicrophone;

import java.util.Arrays;

import org.json.JSONObject;

public final class EventManagerMessagePool {

    private EventManagerMessagePool() {
    }

    public static void offer(EventManager owner, String name) {
        offer(owner, name, (String) null, null, 0, 0);
    }

    public static void offer(EventManager owner, String name, JSONObject params, byte[] data, int offset, int length) {
        offer(owner, name, params == null ? null : params.toString(), data, offset, length);
    }

    public static void offer(EventManager owner, final String name, String params, byte[] data, int offset, int length) {
        if (!(owner instanceof EventManagerFactory.Manager)) {
            Log.w("EventManagerMessagePool", "no owner for " + name + ", dropped");
            return;
        }
        final EventManagerFactory.Manager manager = (EventManagerFactory.Manager) owner;
        final String json = params == null ? "{}" : params;
        byte[] copy = null;
        if (data != null) {
            int from = Math.max(0, Math.min(offset, data.length));
            copy = Arrays.copyOfRange(data, from, Math.max(from, Math.min(offset + length, data.length)));
        }
        final byte[] audio = copy;
        HostMicrophone.post(() -> manager.deliver(name, json, audio, 0, audio == null ? 0 : audio.length));
    }
}
