package com.raltazo.intell.ld.btrbt.entity;

import java.io.Serializable;

/**
 * One music category of the Discover screen: name is the server's category key, desc the label
 * shown, icon a drawable resource id. Serializable because it travels to AlbumActivity as an extra.
 */
public class Category implements Serializable {

    private final String name;
    private final String desc;
    public int icon;

    public Category(String name, String desc, int icon) {
        this.name = name;
        this.desc = desc;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
