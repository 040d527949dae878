/*
 * Set of cover image strings at several sizes and shapes, used as an album's cover.
 */
package com.raltazo.intell.ld.btrbt.robot.data.model.answer;

import com.raltazo.intell.ld.btrbt.robot.data.model.IRobotBase;

public class RobotAnswerObjIcon implements IRobotBase {
    public String tiny;
    public String small;
    /**
     * 正方形的logo
     */
    public String medium;
    public String large;
    public String landscape;
    public String portrait;
    public String square;
}
