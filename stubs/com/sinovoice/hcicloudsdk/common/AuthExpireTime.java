/*
 * Stand-in for the Sinovoice HCI SDK's AuthExpireTime (com.sinovoice.hcicloudsdk.common), which no
 * registry serves. Only HciCloudSys.hciGetAuthExpireTime could fill it, and that stand-in always
 * refuses, so the time stays 0 (long expired). Nothing else can set it.
 */
package com.sinovoice.hcicloudsdk.common;

public class AuthExpireTime {
    private long expireTime;

    public AuthExpireTime() {
    }

    /** Seconds since 1970 at which the licence runs out. */
    public long getExpireTime() {
        return expireTime;
    }
}
