package com.raltazo.intell.ld.btrbt.robot.answer.func;

import com.raltazo.intell.ld.btrbt.robot.answer.base.IAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;

/**
 * Accepts no answer: execSync always returns false and the lifecycle methods do nothing.
 */
public class SystemAnswerFunc implements IAnswerFunc<RobotAnswer> {
    @Override
    public void init() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean execSync(RobotAnswer robotAnswer) {
        return false;
    }
}
