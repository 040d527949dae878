/*
 * Stand-in for the Sinovoice HCI SDK's ITtsSynthCallback (com.sinovoice.hcicloudsdk.common.tts),
 * which no registry serves.
 */
package com.sinovoice.hcicloudsdk.common.tts;

public interface ITtsSynthCallback {
    /** Called for each piece; returning false stops the synthesis after it. */
    boolean onSynthFinish(int resultCode, TtsSynthResult result);
}
