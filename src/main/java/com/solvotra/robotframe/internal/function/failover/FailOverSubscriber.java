/*
 * Speaks failover messages through the TTS function that FrameFunctionManager holds under type
 * 100100. The constructor looks up that function once and adds an internal monitor for the same
 * type to the list returned by getFunctionMonitors. When onFunctionReplaced is called on the
 * monitor, it repeats the lookup into the shared ttsFunction field, so later events use the
 * replacement. onEvent acts only on type 100601.
 */
package com.solvotra.robotframe.internal.function.failover;

import android.text.TextUtils;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.robotframe.function.tts.ITTSFunction;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.function.IInternalFunctionMonitor;

import java.util.ArrayList;
import java.util.List;

public class FailOverSubscriber extends Subscriber {
    private List<IInternalFunctionMonitor> monitors = new ArrayList<>();

    private ITTSFunction ttsFunction;

    /**
     * Watches type 100100, the same type the constructor looks up, and keeps ttsFunction current.
     */
    private IInternalFunctionMonitor monitor = new IInternalFunctionMonitor() {
        @Override
        public int getMonitorFunctionType() {
            return 100100;
        }

        @Override
        public void onFunctionReplaced() {
            FrameFunctionManager functionManager = FrameFunctionManager.getInstance();
            ttsFunction = (ITTSFunction) functionManager.getFunction(100100);
        }
    };

    public FailOverSubscriber() {
        monitors.add(monitor);
        FrameFunctionManager functionManager = FrameFunctionManager.getInstance();
        ttsFunction = (ITTSFunction) functionManager.getFunction(100100);
    }

    /**
     * Returns the live list, which holds only the TTS monitor, rather than a copy.
     */
    public List<IInternalFunctionMonitor> getFunctionMonitors() {
        return monitors;
    }

    /**
     * Returns 0 for every event, whether it was handled or ignored.
     */
    @Override
    public int onEvent(Event event) {
        switch (event.eventType) {
            case 100601:
                handleFailOverEvent(event);
                break;
        }

        return 0;
    }

    /**
     * A 100601 event that is not a FailOverEvent is ignored, and so is one whose speakContent is
     * null or empty.
     */
    private void handleFailOverEvent(Event event) {
        if (event instanceof FailOverEvent) {
            FailOverEvent failOverEvent = (FailOverEvent) event;
            if (!TextUtils.isEmpty(failOverEvent.speakContent)) {
                ttsFunction.speak(failOverEvent.speakContent, null);
            }
        }

    }

    @Override
    protected String myDescriptor() {
        return FailOverEvent.DES;
    }
}
