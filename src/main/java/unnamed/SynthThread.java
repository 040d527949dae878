/*
 * Runs one TTS synthesis as a Runnable: it starts an SDK session with the config string,
 * synthesizes the text through a SynthResultCallback that fills the shared SynthBuffer, and then
 * stops the session. status is 2 after markStopping, 6 after the run ends or cancel is called, and
 * 7 on an error, with the SDK code kept in errorCode. Each exit path clears the buffer reference
 * under this object's lock, and the callback sees that through getBuffer and stops writing.
 */
package unnamed;

import com.sinovoice.hcicloudsdk.api.tts.HciCloudTts;
import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.utils.CloudLog;

import java.io.BufferedOutputStream;
import java.util.ArrayList;

public final class SynthThread implements Runnable
{
  private final String tag = this.getClass().getSimpleName();

  private String config = null;
  private String text = null;
  private Session session = new Session();
  private int status = 0;
  /**
   * Written under this object's lock; it is nulled when synthesis ends so that no more audio
   * reaches the buffer.
   */
  private SynthBuffer buffer = null;
  private SynthResultCallback callback = null;
  private int errorCode;
  private static BufferedOutputStream dumpStream = null;

  public final int getErrorCode() { return this.errorCode; }

  protected final void setError(int code)
  {
    this.errorCode = code;
    this.status = 7;
  }

  public final void setBuffer(SynthBuffer synthBuffer)
  {
    synchronized (this) {
      this.buffer = synthBuffer;
    }
  }

  public final void setConfig(String config) {
    this.config = config;
  }

  protected final SynthBuffer getBuffer() {
    return this.buffer;
  }

  public final void setText(String text) {
    this.text = text;
  }

  protected final Session getSession() {
    return this.session;
  }

  public final String getConfig() {
    return this.config;
  }

  public final int getStatus() {
    return this.status;
  }

  /**
   * Clears the continue flag, so the callback returns false on its next chunk and the synth loop
   * exits, and drops the buffer so chunks already in flight are not written.
   */
  public final void cancel() {
    if (this.callback != null) {
      this.callback.setContinueSynth(false);
    }
    this.status = 6;
    synchronized (this) {
      this.buffer = null;
    }
  }

  public final void markStopping() {
    this.status = 2;
  }

  @Override
  public final void run() {
    CloudLog.i(this.tag, "synth thread begin");
    TtsConfig ttsCfg = new TtsConfig();
    ttsCfg.parseStringConfig(config);
    ttsCfg.getParam("capKey");
    int startSession = HciCloudTts.hciTtsSessionStart(config, session);
    if (startSession == 0) {
      callback = new SynthResultCallback(this, null);
      callback.setContinueSynth(true);
      // The text goes in as a single entry, so the loop makes at most one synth call.
      ArrayList<String> list = new ArrayList();
      list.add(text);
      int textCount = list.size();
      CloudLog.i(this.tag, "synth thread begin loop");
      int i = 0;
      while (i < textCount) {
        String str = list.get(i);
        CloudLog.v(this.tag, "separate text:" + str);
        CloudLog.d(this.tag, "mTtsConfig " + this.config);
        // The callback runs during this call and can block on buffer writes until the reader frees
        // space.
        int result = HciCloudTts.hciTtsSynth(session, str, this.config, callback);
        CloudLog.i(this.tag, "HciCloudTts.hciTtsSynth = " + result);
        if (result != 0) {
          errorCode = result;
          status = 7;
          synchronized (this) {
            buffer = null;
          }
          int stopSession = HciCloudTts.hciTtsSessionStop(session);
          if (stopSession == 0) {
            CloudLog.i(this.tag, "synth thread error end");
          }
          return;
        }
        // A continue flag cleared by cancel ends the loop early.
        if (!this.callback.getContinueSynth())
          break;
        CloudLog.i(this.tag, "synth thread now " + i);
        ++i;
      }
      CloudLog.i(this.tag, "synth thread end loop");
      // Detaching after the loop drops the callback's reference to this thread.
      this.callback.detach();
      int stopSession = HciCloudTts.hciTtsSessionStop(session);
      if (stopSession != 0) {
        errorCode = stopSession;
        status = 7;
        synchronized (this) {
          buffer = null;
        }
      }
      CloudLog.i(this.tag, "synth thread end 4");
      status = 6;
      synchronized (this) {
        buffer = null;
      }
      CloudLog.i(this.tag, "synth thread end 3");
    } else {
      errorCode = startSession;
      status = 7;
      synchronized (this) {
        buffer = null;
      }
      CloudLog.i(this.tag, "synth thread error end " + startSession);
    }
  }
}
