package com.raltazo.intell.ld.btrbt.robot.data.model;

import java.io.Serializable;

/**
 * 所有从server请求下来的通用model
 */
public interface IRobotBase extends Serializable {
}
