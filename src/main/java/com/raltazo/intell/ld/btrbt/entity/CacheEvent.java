package com.raltazo.intell.ld.btrbt.entity;

/**
 * 读取缓存数据
 */

public class CacheEvent {
}
