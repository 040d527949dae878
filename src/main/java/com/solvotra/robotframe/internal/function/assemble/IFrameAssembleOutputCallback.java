package com.solvotra.robotframe.internal.function.assemble;

/**
 * Carried by AssembleOutputEvent and passed to the assemble function's start call together with
 * the data.
 */
public interface IFrameAssembleOutputCallback {
    /**
     * 开始渲染事件。需要回调的可以在此接口中进行相应的控制开发，例如：开启口型控制
     */
    void onStart();

    /**
     * 停止渲染事件。需要回调的可以在此接口中对一些状态进行更改或者关闭一些操作，例如：关闭口型控制
     */
    void onStop();
}
