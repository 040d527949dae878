package com.solvotra.libs.android.connectivity;

/**
 * Result of a provisioning attempt. 109 connected, 102 bad or refused configuration,
 * 106 unknown host, 107 port in use.
 */
public interface ConnectionStatusCallback {
    void onConnectionCompleted(int code);
}
