/*
 * Plays text-to-speech PCM audio through a Java Sound SourceDataLine. init reads the format name
 * from the TTS player, builds the audio format, line and read buffer, and only then calls the
 * parent init. play opens and starts the line, write pushes bytes and updates progress, and stop
 * stops and closes it. The line is created in init, so init must come before play, write or stop.
 */
package unnamed;

import com.sinovoice.hcicloudsdk.common.utils.CloudLog;
import com.sinovoice.hcicloudsdk.player.CommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public final class PcmAudioPlayer extends CommonPlayer {

    private final String TAG = this.getClass().getSimpleName();
    private SourceDataLine sourceDataLine;
    private AudioFormat audioFormat;
    private int sampleRate;
    private int bitsPerSample;


    /**
     * Unknown format names keep the defaults of 8000 Hz and 16 bit. Returns 0 in every case.
     */
    private int setFormat(String format) {
        sampleRate = 8000;
        bitsPerSample = 16;
        if ("pcm8k8bit".equalsIgnoreCase(format)) {
            sampleRate = 8000;
            bitsPerSample = 8;
        } else if ("pcm8k16bit".equalsIgnoreCase(format)) {
            sampleRate = 8000;
            bitsPerSample = 16;
        } else if ("pcm16k8bit".equalsIgnoreCase(format)) {
            sampleRate = 16000;
            bitsPerSample = 8;
        } else if ("pcm16k16bit".equalsIgnoreCase(format)) {
            sampleRate = 16000;
            bitsPerSample = 16;
        } else if ("pcm11k8bit".equalsIgnoreCase(format)) {
            sampleRate = 11000;
            bitsPerSample = 8;
        } else if ("pcm11k16bit".equalsIgnoreCase(format)) {
            sampleRate = 11000;
            bitsPerSample = 16;
        }

        try {
            // Mono, signed, little-endian, with a frame of one sample and a frame rate equal to
            // the sample rate.
            audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sampleRate, bitsPerSample, 1, bitsPerSample / 8, sampleRate, false);
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
            // If the line cannot be obtained, the exception is printed, the read buffer is not set
            // up and the line field keeps its earlier value.
            sourceDataLine = (SourceDataLine) AudioSystem.getLine(info);

            // Half a second of audio. For example, at 16000 Hz, 16 bit: 2 bytes × 16000 / 2 = 16000 bytes.
            int size = (int) (audioFormat.getFrameSize() * audioFormat.getFrameRate() / 2);
            initReadBuffer(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected final void a() {
    }

    @Override
    public final void init(TTSCommonPlayer ttsPlayer) {
        String format = ttsPlayer.getAudioFormat();
        setFormat(format);
        // The format and buffer are set before the parent init runs.
        super.init(ttsPlayer);
    }

    @Override
    public final void play() {
        CloudLog.i(TAG, "receive threading start");
        try {
            sourceDataLine.open(audioFormat);
            sourceDataLine.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void stop() {
        sourceDataLine.stop();
        sourceDataLine.close();
    }

    @Override
    public final int write(byte[] data, int offset, int length) {
        sourceDataLine.write(data, offset, length);
        // Progress is updated after each chunk is handed to the line; the method returns 0
        // whatever was written.
        calaProgress();

        return 0;
    }
}
