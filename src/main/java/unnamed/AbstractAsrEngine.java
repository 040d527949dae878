package unnamed;

import android.content.Context;

import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRHotWordUploadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for recognition engines. Subclasses keep state and notify observers themselves.
 */
public abstract class AbstractAsrEngine {
    protected Context context;
    protected FunctionState state;
    protected List<WeakReference<IFunctionStateObserver>> observers;

    public AbstractAsrEngine(Context context) {
        this.context = context;
        // Every engine starts as UNREADY until initialize reports back.
        this.state = FunctionState.UNREADY;
        this.observers = new ArrayList<>();
    }

    public abstract void stopListening();

    /**
     * Add state observer for this function. After setting up, the observer can receive the function state changed event
     * according the lifecycle of this function. Used with {@link IFunctionStateObserver}
     *
     * @param stateObserver Function state observer
     */
    public void addStateObserver(IFunctionStateObserver stateObserver) {
        // Held weakly, so the caller must keep its own reference or the observer stops getting
        // events.
        WeakReference<IFunctionStateObserver> observerRef = new WeakReference<IFunctionStateObserver>(stateObserver);
        this.observers.add(observerRef);
    }

    protected abstract void initialize(IInitialCallback callback);

    public abstract void startRecord(IFrameASRCallback callback);

    public abstract void updateHotWords(List<String> hotWords, IFrameASRHotWordUploadCallback callback);

    public abstract void cancelRecord();

    public abstract FunctionState getState();
}
