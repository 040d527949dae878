/*
 * Turns a Face-domain answer into a face-change notification to dialog observers, with the
 * answer's intent as the face name; it keeps no state, so init, reset and stop do nothing.
 */
package com.raltazo.intell.ld.btrbt.robot.answer.func;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.robot.answer.base.IAnswerFunc;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;

/**
 * 智能体表情消息
 */
public class ExpressionAnswerFunc implements IAnswerFunc<RobotAnswer> {
    private static final String TAG = "ExpressionAnswerFunc";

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
        // Returns true only for the Face domain; any other domain is ignored and yields false.
        boolean result = false;
        if (robotAnswer.domain.equals("Face")) {
            result = true;
            String face = robotAnswer.intent;
            LogTool.d(TAG, "face:" + face);
            RobotDialogStatusDispatcher.notifyAll(IRobotDialogStatusObserver.RobotDialogStatus.RDS_FACE_CHANGE, face);
        }

        return result;
    }
}
