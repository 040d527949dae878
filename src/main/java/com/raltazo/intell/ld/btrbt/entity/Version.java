package com.raltazo.intell.ld.btrbt.entity;

/**
 * Response of ApiService.checkVersion (GET r/ota/releases): the newest release of the app, and the
 * address of its APK when that release is newer than the running version (url is null otherwise).
 */
public class Version {

    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
