/*
 * One step of an answer: set up once, run synchronously, then reset or stop.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.base;

public interface IAnswerFunc<T> {

    String TAG = "IAnswerFunc";

    void init();

    boolean execSync(T data);

    void reset();

    void stop();
}
