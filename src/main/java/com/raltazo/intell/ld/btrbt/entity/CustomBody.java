/*
 * Plain holder for a subtype, an id and a CustomData payload.
 */
package com.raltazo.intell.ld.btrbt.entity;

public class CustomBody {
    public String subtype;
    public String id;
    public CustomData data;
}
