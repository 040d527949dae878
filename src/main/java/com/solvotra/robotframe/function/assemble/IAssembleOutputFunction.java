/*
 * Contract for the assembled-output player: init reports through IInitialCallback, start takes the
 * AssembleData list, a callback and an isNormalEnd flag, and stop ends playback.
 */
package com.solvotra.robotframe.function.assemble;

import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.internal.function.assemble.IFrameAssembleOutputCallback;
import com.solvotra.robotframe.multimodal.AssembleData;

import java.util.List;

/**
 * Function type 200100: plays assembled output (voice, action, expression) itself.
 */
public interface IAssembleOutputFunction extends IFunction {
    void init(IInitialCallback callback);

    void start(List<AssembleData> data, IFrameAssembleOutputCallback callback, boolean isNormalEnd);

    void stop();
}
