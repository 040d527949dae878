package com.raltazo.intell.ld.btrbt.entity;

/**
 * ui添加监听
 */

public class AttachEvent {
}
