package com.solvotra.robotframe.scenario;

import com.solvotra.robotframe.function.cloud.ICloudCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.motorfunction.IFrameMotorFunctionCallback;
import com.solvotra.robotframe.internal.function.tts.IFrameTTSCallback;

/**
 * 主场景接口<br>
 * <br>
 *
 */
public interface IMainScenario extends IScenario {
    /**
     * 接收ASR模块传来的消息
     */
    IFrameASRCallback getMainScenarioAsrCallback();

    /**
     * 接收TTS模块传来的消息
     */
    IFrameTTSCallback getMainScenarioTtsCallback();

    /**
     * 接收运动模块反馈的消息
     */
    IFrameMotorFunctionCallback getMainScenarioMotorCallback();

    /**
     * 接收云端的消息
     */
    void setCloudCallback(ICloudCallback cloudCallback);
}
