/*
 * Response of ApiService.getQrcode, holding the ott string, a ttl number and an app download URL.
 * Each field is read and written through a plain getter and setter pair.
 */
package com.raltazo.intell.ld.btrbt.entity;

public class QrCode {

    private String ott;
    private int ttl;
    private String app_download_url;

    public String getOtt() {
        return ott;
    }

    public void setOtt(String ott) {
        this.ott = ott;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }
}
