/*
 * Stand-in for the Sinovoice HCI SDK's TtsInitParam (com.sinovoice.hcicloudsdk.common.tts), which
 * no registry serves: the parameters that start a TTS player ("initCapKeys", "dataPath", ...).
 */
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.InitParam;

public class TtsInitParam extends InitParam {
}
