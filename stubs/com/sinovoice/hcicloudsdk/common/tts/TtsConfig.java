/*
 * Stand-in for the Sinovoice HCI SDK's TtsConfig (com.sinovoice.hcicloudsdk.common.tts), which no
 * registry serves: the parameters of one synthesis. HciCloudTts reads "capKey", "speed" and
 * "pitch" (0..9, 5 by default), "soundEffect" ("base" or "robot") and "audioFormat" ("pcm16k16bit"
 * by default).
 */
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.InitParam;

public class TtsConfig extends InitParam {
}
