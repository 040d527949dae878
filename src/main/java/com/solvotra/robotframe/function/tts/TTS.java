/*
 * Scenario-side speech API: each call goes to the FrameFunctionManager singleton tagged with the
 * scenario's app key, and speak adapts the public ITTSCallback into the internal
 * IFrameTTSCallback.
 */
package com.solvotra.robotframe.function.tts;

import android.content.Context;

import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.function.tts.IFrameTTSCallback;
import com.solvotra.robotframe.scenario.IScenario;

/**
 * Speech output as a scenario sees it; the scenario's app key (which may be null) is the session tag.
 */
public class TTS {
    private final IScenario scenario;

    public TTS(Context context, IScenario scenario) {
        this.scenario = scenario;
    }

    /**
     * Read on every call rather than cached, so the key is taken as it is at call time; a null
     * scenario gives a null tag.
     */
    private String tag() {
        return scenario == null ? null : scenario.getScenarioAppKey();
    }

    public void speak(String text, final ITTSCallback callback) {
        // A null callback is passed on as null rather than wrapped; otherwise each event is
        // forwarded one to one, with onStart keeping the spoken text.
        FrameFunctionManager.getInstance().speak(tag(), text, callback == null ? null : new IFrameTTSCallback() {
            @Override
            public void onCompleted() {
                callback.onCompleted();
            }

            @Override
            public void onError(String errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onStart(String content) {
                callback.onStart(content);
            }

            @Override
            public void onPaused() {
                callback.onPaused();
            }

            @Override
            public void onResumed() {
                callback.onResumed();
            }
        });
    }

    public void stop() {
        FrameFunctionManager.getInstance().stopTTS(tag());
    }
}
