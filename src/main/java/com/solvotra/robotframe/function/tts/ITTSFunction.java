/*
 * Contract for the speech output function: initialised through IInitialCallback, it speaks text
 * reporting via IFrameTTSCallback, can pause, resume or stop, and takes a FrameTTSConfig.
 */
package com.solvotra.robotframe.function.tts;

import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.internal.function.tts.FrameTTSConfig;
import com.solvotra.robotframe.internal.function.tts.IFrameTTSCallback;

public interface ITTSFunction extends IFunction {
    void initTTS(IInitialCallback callback);

    void speak(String text, IFrameTTSCallback callback);

    void pause();

    void resume();

    void stop();

    void config(FrameTTSConfig config);
}
