/*
 * Receives a cloud answer as plain text or as assembled output data.
 */
package com.solvotra.robotframe.function.cloud;

import com.solvotra.robotframe.multimodal.AssembleData;

import java.util.List;

public interface ICloudCallback {
    void onCompleted(String text);

    void onGenAssembleOutput(List<AssembleData> data);
}
