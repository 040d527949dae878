package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of the multipart upload to the host an UploadPolicy names: the stored object's key and size.
 */
public class UploadState extends TResponse {

    private String key;
    private long size;

    public String getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }
}
