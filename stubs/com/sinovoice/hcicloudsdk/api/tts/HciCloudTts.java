/*
 * Stand-in for the Sinovoice HCI SDK's HciCloudTts (com.sinovoice.hcicloudsdk.api.tts), which no
 * registry serves. It has no voice: it "synthesises" mono PCM whose length follows the text, a
 * short tone for each character and a pause for blanks and punctuation. "speed" (0..9) sets the
 * time per character (200 ms at 5), "pitch" (0..9) the tone, "soundEffect" "robot" a square wave,
 * and "audioFormat" the rate and width ("pcm16k16bit" by default; signed, little-endian). The text
 * is handed back piece by piece, cut after punctuation.
 */
package com.sinovoice.hcicloudsdk.api.tts;

import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.tts.ITtsSynthCallback;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsSynthResult;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HciCloudTts {
    private static final int OK = 0;
    private static final int ERR_CONFIG_INVALID = 1;
    private static final int ERR_PARAM_INVALID = 2;
    private static final int ERR_SESSION_INVALID = 5;
    private static final Set<Integer> openSessions = Collections.synchronizedSet(new HashSet<Integer>());

    private HciCloudTts() {
    }

    /** Opens the session; the config's "capKey" must name a TTS capability ("tts.…"). */
    public static int hciTtsSessionStart(String config, Session session) {
        if (session == null) {
            return ERR_PARAM_INVALID;
        }
        String capKey = parse(config).getParam("capKey");
        if (capKey == null || !capKey.startsWith("tts.")) {
            return ERR_CONFIG_INVALID;
        }
        openSessions.add(session.getSessionId());
        return OK;
    }

    /** Hands each piece of text with its PCM to the callback, until it returns false. */
    public static int hciTtsSynth(Session session, String text, String config, ITtsSynthCallback callback) {
        if (session == null || !openSessions.contains(session.getSessionId())) {
            return ERR_SESSION_INVALID;
        }
        if (text == null || text.isEmpty() || callback == null) {
            return ERR_PARAM_INVALID;
        }
        TtsConfig cfg = parse(config);
        String format = cfg.getParam("audioFormat") == null ? "pcm16k16bit" : cfg.getParam("audioFormat");
        int rate = format.contains("16k") ? 16000 : format.contains("11k") ? 11000 : 8000;
        int bytes = format.endsWith("8bit") ? 1 : 2;
        int msPerChar = 2000 / (level(cfg.getParam("speed")) + 5);
        double hertz = 160 + 20 * level(cfg.getParam("pitch"));
        boolean robot = "robot".equals(cfg.getParam("soundEffect"));

        String[] pieces = text.split("(?<=\\p{P})(?=\\P{P})");
        for (int i = 0; i < pieces.length; i++) {
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            for (int c : pieces[i].codePoints().toArray()) {
                if (Character.isWhitespace(c)) {
                    silence(pcm, rate * msPerChar / 4000, bytes);
                } else if (String.valueOf(Character.toChars(c)).matches("\\p{P}")) {
                    silence(pcm, rate * msPerChar / 2000, bytes);
                } else {
                    int samples = rate * msPerChar / 1000;
                    int toneSamples = samples * 3 / 4;
                    for (int s = 0; s < toneSamples; s++) {
                        double wave = Math.sin(2 * Math.PI * hertz * s / rate);
                        if (robot) {
                            wave = Math.signum(wave);
                        }
                        sample(pcm, wave * 0.2, bytes);
                    }
                    silence(pcm, samples - toneSamples, bytes);
                }
            }
            boolean more = i + 1 < pieces.length;
            if (!callback.onSynthFinish(OK, new TtsSynthResult(pieces[i], pcm.toByteArray(), more))
                    || !openSessions.contains(session.getSessionId())) {
                break;
            }
        }
        return OK;
    }

    public static int hciTtsSessionStop(Session session) {
        return session != null && openSessions.remove(session.getSessionId()) ? OK : ERR_SESSION_INVALID;
    }

    private static TtsConfig parse(String config) {
        TtsConfig cfg = new TtsConfig();
        cfg.parseStringConfig(config);
        return cfg;
    }

    /** A 0..9 setting; 5 when unset or out of range. */
    private static int level(String value) {
        try {
            int level = Integer.parseInt(value);
            return level >= 0 && level <= 9 ? level : 5;
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    private static void silence(ByteArrayOutputStream pcm, int samples, int bytes) {
        for (int s = 0; s < samples; s++) {
            sample(pcm, 0, bytes);
        }
    }

    /** value in -1..1, written as one signed sample, little-endian. */
    private static void sample(ByteArrayOutputStream pcm, double value, int bytes) {
        if (bytes == 1) {
            pcm.write((int) Math.round(value * 127));
        } else {
            int v = (int) Math.round(value * 32767);
            pcm.write(v & 0xff);
            pcm.write((v >> 8) & 0xff);
        }
    }
}
