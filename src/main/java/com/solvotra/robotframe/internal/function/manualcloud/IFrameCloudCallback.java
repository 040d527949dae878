/*
 * Receives the outcome of a cloud request: a final result string, or generated multimodal
 * AssembleData lists for output.
 */
package com.solvotra.robotframe.internal.function.manualcloud;

import com.solvotra.robotframe.multimodal.AssembleData;

import java.util.List;

public interface IFrameCloudCallback {
    void onCompleted(String result);

    /**
     * 输出多模态数据
     * */
    void onGenAssembleOutput(List<AssembleData> assemblyDataList);
}
