/*
 * Stand-in for the Sinovoice HCI SDK's TtsSynthResult (com.sinovoice.hcicloudsdk.common.tts),
 * which no registry serves: one piece of synthesised text with its PCM.
 */
package com.sinovoice.hcicloudsdk.common.tts;

public class TtsSynthResult {
    private final String currentSynthText;
    private final byte[] voiceData;
    private final boolean hasMoreData;

    public TtsSynthResult(String currentSynthText, byte[] voiceData, boolean hasMoreData) {
        this.currentSynthText = currentSynthText;
        this.voiceData = voiceData;
        this.hasMoreData = hasMoreData;
    }

    public String getCurrentSynthText() {
        return currentSynthText;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }
}
