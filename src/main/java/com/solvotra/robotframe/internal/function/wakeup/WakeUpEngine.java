/*
 * Drives a speech-library wake-up EventManager created under the "wp" name. init picks the keyword
 * model path and stores it in params. start keeps the callback and sends "wp.start" with those
 * params as JSON, and stop sends "wp.stop". The listener parses each event's params as JSON and,
 * for "wp.data", hands its word field to the callback.
 */
package com.solvotra.robotframe.internal.function.wakeup;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.solvotra.robotframe.wakeup.IWakeUpCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeUpEngine {
    private Context context;
    /**
     * Only ever holds the kws-file entry, and is turned into JSON afresh on every start.
     */
    private HashMap<String, String> params;
    private String modelPath;
    private EventManager eventManager;
    private IWakeUpCallback wakeUpCallback;

    public WakeUpEngine(Context context) {
        this.context = context;
        // Init
        params = new HashMap<>();
        eventManager = EventManagerFactory.create(this.context, "wp");
        eventManager.registerListener(eventListener);
    }

    private EventListener eventListener = new EventListener() {

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            JSONObject json;
                Log.d("WakeUpEngine", "onEvent: name: " + name + " ,params: " + params +
                    " ,callback: " + wakeUpCallback);
            try {
                // Parsed before the name check, so an event whose params are not valid JSON is
                // logged and ignored whatever its name.
                json = new JSONObject(params);
                if ("wp.data".equals(name)) {
                    final String word = json.getString("word");
                    // Wake words reported before start has set a callback are dropped.
                    if (wakeUpCallback != null) {
                        wakeUpCallback.onWakeUp(word);
                    }
                } else if ("wp.exit".equals(name)) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("WakeUpEngine", "onEvent:" + e);
            } catch (RemoteException e) {
                Log.d("WakeUpEngine", "onEvent:" + e);
                e.printStackTrace();
            }
        }
    };

    private void applyParams() {
        params.put("kws-file", modelPath);
    }

    /**
     * Default model resource(must in assets)
     */
    public void init() {
        modelPath = "assets:///WakeUp.bin";
        applyParams();
    }

    /**
     * Init engine with user resource
     *
     * @param resourcePath 资源文件路径
     */
    public void init(String resourcePath) {
        modelPath = resourcePath;
        applyParams();
    }

    public void start(IWakeUpCallback callback) {
        wakeUpCallback = callback;
        // If neither init was called, kws-file is absent and the engine receives an empty JSON
        // object.
        eventManager.send("wp.start", new JSONObject(params).toString(), null, 0, 0);
    }

    public void stop() {
        eventManager.send("wp.stop", null, null, 0, 0);
    }
}
