/*
 * Contract for observers of dialog stage changes: each change carries a status from the enum plus
 * optional parameters, such as the recognized text sent with RDS_DEBUG_LOG.
 */
package com.raltazo.intell.ld.btrbt.robot.main;

public interface IRobotDialogStatusObserver {
    enum RobotDialogStatus {
        RDS_NONE,
        RDS_READY_FOR_LISTEN,
        RDS_DETECT_USER_SPEAK,
        RDS_ASR_RECOGNIZING,
        RDS_NLP_RECOGNIZING,
        RDS_RALTAZO_RECOGNIZING,
        RDS_RECOGNIZED_END,
        RDS_ANSWERING,
        RDS_ANSWERING_MUSIC,
        RDS_ANSWER_END,
        RDS_FACE_CHANGE,
        RDS_DEBUG_LOG
    }
    void onStatusChange(RobotDialogStatus s, Object... params);
}
