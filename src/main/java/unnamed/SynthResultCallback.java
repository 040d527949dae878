/*
 * Receives each synthesized chunk from the TTS SDK on behalf of one SynthThread and routes the
 * chunk into that thread's SynthBuffer. Before writing a chunk's audio, it records a SynthTrack
 * that maps the chunk's character range to the byte position where its audio starts. Results whose
 * session id differs from the one captured at construction are ignored.
 */
package unnamed;

import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.tts.ITtsSynthCallback;
import com.sinovoice.hcicloudsdk.common.tts.TtsSynthResult;
import com.sinovoice.hcicloudsdk.common.utils.CloudLog;

import java.io.BufferedOutputStream;
import java.io.IOException;

final class SynthResultCallback
  implements ITtsSynthCallback
{
  private boolean continueSynth;
  private BufferedOutputStream dumpStream;
  private SynthThread owner;
  private int sessionId;
  /**
   * Running count of the characters already covered by tracks.
   */
  private int textOffset;

  public SynthResultCallback(SynthThread synthThread, BufferedOutputStream bufferedOutputStream) {
    this.dumpStream = bufferedOutputStream;
    this.owner = synthThread;
    this.sessionId = synthThread.getSession().getSessionId();
    this.textOffset = 0;
  }

  protected final void setContinueSynth(boolean continueSynth)
  {
    this.continueSynth = continueSynth;
  }

  protected final boolean getContinueSynth()
  {
    return this.continueSynth;
  }

  protected final void detach()
  {
    this.owner = null;
  }

  @Override
  public final boolean onSynthFinish(int resultCode, TtsSynthResult ttsSynthResult)
  {
    boolean ret = false;
    CloudLog.i("SynthResultProcess", "onSynthFinish() start" + resultCode);
    Session session = owner.getSession();
    if ((session != null) && (this.sessionId != session.getSessionId())) {
      CloudLog.i("SynthResultProcess", "onSynthFinish = session no same!");
    }
    else if (resultCode != 0) {
      owner.setError(resultCode);
    }
    else {
      SynthBuffer buffer = owner.getBuffer();
      // getBuffer returns null after cancel or once the run has ended, so later chunks add neither
      // tracks nor audio.
      if (buffer != null) {
        String synthingText = ttsSynthResult.getCurrentSynthText();
        if (synthingText != null) {
          // Example: a first chunk of 12 characters at writeTotal 0 gives text 0 to 12 at byte 0;
          // a next chunk of 8 characters after 32000 bytes gives text 12 to 20 at byte 32000.
          int nextOffset = textOffset + synthingText.length();
          SynthTrack st = new SynthTrack();
          st.setTextStart(textOffset);
          st.setTextEnd(nextOffset);
          st.setStart(buffer.getWriteTotal());
          buffer.addTrack(st);
          textOffset = nextOffset;
        }
        byte[] voiceDatas = ttsSynthResult.getVoiceData();
        if (voiceDatas != null) {
          // write blocks while the buffer is full, which holds this callback until the reader
          // drains it.
          buffer.write(voiceDatas, voiceDatas.length);
          if (dumpStream != null) {
            try {
              dumpStream.write(voiceDatas);
            } catch (IOException e) {
              CloudLog.e("SynthResultProcess", "output to voice data file error");
            }
          }
          CloudLog.v("SynthResultProcess", "voice data len: " + voiceDatas.length);
        }
      }
      // The method returns true only when the SDK reports more data and cancel has not cleared the
      // flag; a final chunk, an error or a foreign session returns false.
      if (ttsSynthResult.isHasMoreData()) {
        CloudLog.i("SynthResultProcess", "onSynthFinish() stop");
        ret = getContinueSynth();
      }
    }
    return ret;
  }
}
