/*
 * Stand-in for the Sinovoice HCI SDK's CommonPlayer (com.sinovoice.hcicloudsdk.player), which no
 * registry serves: the output half of one utterance, run on its own thread by unnamed/PlayThread.
 * It reads the PCM that the SynthThread writes into the SynthBuffer and hands it to the sound
 * device through the subclass (unnamed/PcmAudioPlayer: play opens, write plays, stop closes the
 * device). Where the host has no sound device, write fails; the utterance then goes on without
 * sound, taking as long as its audio lasts, so progress and the end are still reported.
 */
package com.sinovoice.hcicloudsdk.player;

import com.sinovoice.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;

import unnamed.SynthBuffer;
import unnamed.SynthThread;
import unnamed.SynthTrack;

public abstract class CommonPlayer implements Runnable {
    private static final String TAG = "CommonPlayer";
    /** SynthThread states: done and failed. */
    private static final int SYNTH_DONE = 6;
    private static final int SYNTH_ERROR = 7;

    private TTSCommonPlayer owner;
    SynthThread synth;
    private SynthBuffer buffer;
    private byte[] readBuffer;
    private int bytesPerSecond = 32000;
    private volatile boolean halted;
    private boolean paused;
    private SynthTrack lastTrack;

    /** Subclasses set their read size with initReadBuffer before calling this. */
    public void init(TTSCommonPlayer player) {
        owner = player;
        String format = player.getAudioFormat();
        int rate = format.contains("16k") ? 16000 : format.contains("11k") ? 11000 : 8000;
        bytesPerSecond = rate * (format.endsWith("8bit") ? 1 : 2);
        if (readBuffer == null) {
            initReadBuffer(bytesPerSecond / 10);
        }
    }

    /** The number of bytes read and played at a time. */
    protected void initReadBuffer(int size) {
        readBuffer = new byte[Math.max(2, size)];
    }

    /** Called once the last audio has been written, before stop. */
    protected abstract void a();

    /** Opens the sound device. */
    public abstract void play();

    /** Closes the sound device. */
    public abstract void stop();

    /** Plays the bytes; returns when the device has taken them. */
    public abstract int write(byte[] data, int offset, int length);

    /** Reports which part of the text has been played so far. */
    protected void calaProgress() {
        SynthBuffer b = buffer;
        if (b == null) {
            return;
        }
        ArrayList<SynthTrack> tracks = b.getTracks();
        SynthTrack track;
        synchronized (tracks) {
            track = SynthTrack.findTrack(tracks, b.getReadTotal());
        }
        if (track != null && !track.sameAs(lastTrack)) {
            lastTrack = track;
            owner.progress(this, track.getTextStart(), track.getTextEnd());
        }
    }

    final void attach(SynthThread synth, SynthBuffer buffer) {
        this.synth = synth;
        this.buffer = buffer;
    }

    /** Ends the utterance: the synthesis stops and the thread leaves its loop. */
    final void halt() {
        halted = true;
        synth.cancel();
        buffer.setComplete();
        synchronized (this) {
            notifyAll();
        }
    }

    final synchronized void setPaused(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    @Override
    public void run() {
        boolean device = true;
        boolean begun = false;
        boolean synthEnded = false;
        play();
        try {
            while (awaitResume()) {
                int n = buffer.read(readBuffer, readBuffer.length);
                if (n > 0) {
                    if (!begun) {
                        begun = true;
                        owner.begun(this);
                        if (halted) {
                            break;
                        }
                    }
                    if (device) {
                        try {
                            write(readBuffer, 0, n);
                        } catch (RuntimeException e) {
                            device = false;
                            CloudLog.e(TAG, "no sound device (" + e + "), playing on without sound");
                        }
                    }
                    if (!device) {
                        waitFor(n * 1000L / bytesPerSecond);
                        calaProgress();
                    }
                } else if (n == -1) {
                    int status = synth.getStatus();
                    if (status == SYNTH_DONE || status == SYNTH_ERROR) {
                        // One more read catches what was written just before the synthesis ended.
                        if (synthEnded) {
                            break;
                        }
                        synthEnded = true;
                    } else {
                        waitFor(10);
                    }
                } else {
                    break;
                }
            }
        } catch (InterruptedException e) {
            halted = true;
        }
        buffer.setComplete();
        boolean failed = synth.getStatus() == SYNTH_ERROR;
        if (!halted && !failed) {
            a();
        }
        try {
            stop();
        } catch (RuntimeException e) {
            CloudLog.v(TAG, "no sound device to close");
        }
        owner.ended(this, failed ? synth.getErrorCode() : 0, begun);
    }

    /** Waits while paused; false once halted. */
    private synchronized boolean awaitResume() throws InterruptedException {
        while (paused && !halted) {
            wait();
        }
        return !halted;
    }

    /** Waits as long as the audio lasts; a pause or halt cuts it short. */
    private synchronized void waitFor(long millis) throws InterruptedException {
        if (!halted && millis > 0) {
            wait(millis);
        }
    }
}
