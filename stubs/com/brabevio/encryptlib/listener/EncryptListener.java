// Stand-in for com.brabevio.encryptlib.listener.EncryptListener of the maker's licence library
// encryptlib (not served by a registry): what the licence checks report to unnamed.AuthManager. The
// stand-in EncryptManager only ever calls onError.
package com.brabevio.encryptlib.listener;

public interface EncryptListener {

    void onCheckBlockChainSuccess();

    void onCheckServerSuccess();

    void onError(int errorCode);
}
