/*
 * Stand-in for the Sinovoice HCI SDK's Session (com.sinovoice.hcicloudsdk.common), which no
 * registry serves: a synthesis session, opened and closed through HciCloudTts.
 */
package com.sinovoice.hcicloudsdk.common;

import java.util.concurrent.atomic.AtomicInteger;

public class Session {
    private static final AtomicInteger lastId = new AtomicInteger();
    private final int sessionId = lastId.incrementAndGet();

    public Session() {
    }

    public int getSessionId() {
        return sessionId;
    }
}
