package com.solvotra.robotframe.internal.function.motorfunction;

/**
 * PseudoMotorFunction reports onStarted, onStoped, onPaused, onResumed and onInterrupted, but
 * never onCompleted or onError.
 */
public interface IFrameMotorFunctionCallback {

    /**
     * 运动任务被打断
     * */
    void onInterrupted();

    /**
     * 动作出错
     * @param errorCode 错误码
     * */
    void onError(int errorCode);

    /**
     * 动作开始执行
     * */
    void onStarted();

    /**
     * 动作执行结束
     * */
    void onCompleted();

    /**
     * 动作暂停
     * */
    void onPaused();

    /**
     * 动作恢复
     * */
    void onResumed();

    /**
     * 动作停止
     * */
    void onStoped();
}
