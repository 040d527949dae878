package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/sign/policy: the form fields of an OSS-style upload. host is the full URL the
 * file is posted to; dir + filename make the object key.
 */
public class UploadPolicy extends TResponse {

    private String dir;
    private String filename;
    private String host;
    private String policy;
    private String accessid;
    private String callback;
    private String signature;

    public String getDir() {
        return dir;
    }

    public String getFilename() {
        return filename;
    }

    public String getHost() {
        return host;
    }

    public String getPolicy() {
        return policy;
    }

    public String getAccessid() {
        return accessid;
    }

    public String getCallback() {
        return callback;
    }

    public String getSignature() {
        return signature;
    }
}
