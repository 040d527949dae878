/*
 * Album details nested in an answer object: identity, text descriptions, a cover icon set, cast
 * and crew name arrays and a count.
 */
package com.raltazo.intell.ld.btrbt.robot.data.model.answer;

import com.raltazo.intell.ld.btrbt.robot.data.model.IRobotBase;

/**
 * Implements IRobotBase, so like the other answer models it is Serializable and can travel inside
 * a RobotAnswerObject.
 */
public class RobotAnswerAlbum implements IRobotBase {
    /**
     * 专辑id
     */
    public int id;
    /**
     * 专辑名称
     */
    public String name;
    /**
     * 专辑描述
     */
    public String description;
    /**
     * 专辑类型
     */
    public String type;
    /**
     * 专辑所属类别
     */
    public String category;
    /**
     * 发行年份
     */
    public String years;
    /**
     * 专辑图标
     */
    public RobotAnswerObjIcon cover;
    /**
     * 演员
     */
    public String[] stars;
    /**
     * 导演
     */
    public String[] directors;
    /**
     * 专辑数量
     */
    public int total_count;
    /**
     * 序列值
     */
    public int sequence;
}
