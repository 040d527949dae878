/*
 * Stand-in for the iFlytek MSC SDK's InitListener (com.iflytek.cloud), which no registry serves.
 * Only the member that unnamed/CloudAsrEngine implements.
 */
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 means the recognizer is ready; any other value is an error code. */
    void onInit(int code);
}
