/*
 * Plain field holder: guid, reset_device flag, nickname and error text.
 */
package com.raltazo.intell.ld.btrbt.entity;

public class CustomData {
    public String guid;
    public boolean reset_device;
    public String nickname;
    public String error;
}
