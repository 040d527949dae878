/*
 * Stand-in for the Sinovoice HCI SDK's Android TTSPlayer (com.sinovoice.hcicloudsdk.android.tts.player),
 * which no registry serves. It is a TTSCommonPlayer (see there) whose sound device is the SDK's
 * unnamed/PcmAudioPlayer.
 */
package com.sinovoice.hcicloudsdk.android.tts.player;

import com.sinovoice.hcicloudsdk.player.CommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

import unnamed.PcmAudioPlayer;

public class TTSPlayer extends TTSCommonPlayer {

    public TTSPlayer() {
    }

    @Override
    protected CommonPlayer newOutput() {
        return new PcmAudioPlayer();
    }
}
