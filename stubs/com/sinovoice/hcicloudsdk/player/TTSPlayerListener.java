/*
 * Stand-in for the Sinovoice HCI SDK's TTSPlayerListener (com.sinovoice.hcicloudsdk.player), which
 * no registry serves.
 */
package com.sinovoice.hcicloudsdk.player;

public interface TTSPlayerListener {
    /** A call the player could not carry out, with its error code. */
    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode);

    /** The text from offset start to offset end is being played. */
    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int start, int end);

    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event);
}
