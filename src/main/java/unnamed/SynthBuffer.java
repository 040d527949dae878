/*
 * A fixed-size byte ring buffer that passes synthesized audio from a writer thread to a reader
 * thread, and also keeps byte totals and a list of text tracks tied to write positions. write
 * blocks while the buffer is full, until the reader drains it to half capacity or setComplete ends
 * the session. read never blocks and returns -1 when the buffer is empty. Only reset opens the
 * buffer, so before reset and after setComplete both read and write return -4.
 */
package unnamed;

import com.sinovoice.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;

public final class SynthBuffer {
  private final String tag = this.getClass().getSimpleName();

  // ring buffer holding synthesized audio
  private byte[] buffer = null;
  private int capacity = 0;
  private int available = 0;

  private int writePos = 0;
  private int readPos = 0;

  // 1 while the buffer accepts reads and writes, 0 once complete
  private int state = 0;
  private int pendingFlag = 0;

  // 1 while the writer waits for free space
  private int waitState = 0;
  private static final int READ_BUFFER_SIZE = 512 * 1024;

  private ArrayList<SynthTrack> tracks = new ArrayList();
  /**
   * Byte totals since the last reset; track start positions are taken from writeTotal.
   */
  private int readTotal = 0;
  private int writeTotal = 0;

  public final int getReadTotal() {
    return this.readTotal;
  }

  /**
   * The caller must keep length within the free space. A write that crosses the end wraps: with
   * capacity 524288, writePos 524000 and length 1000, 288 bytes go to the end, 712 go to the
   * front, and writePos becomes 712.
   */
  private void copyIn(byte[] data, int length) {
    if (this.writePos + length > this.capacity) {
      int untilEnd = this.capacity - this.writePos;
      System.arraycopy(data, 0, this.buffer, this.writePos, untilEnd);
      System.arraycopy(data, untilEnd, this.buffer, 0, length - untilEnd);
    } else {
      System.arraycopy(data, 0, this.buffer, this.writePos, length);
    }
    this.writePos = ((this.writePos + length) % this.capacity);
    this.available = (length + this.available);
    this.writeTotal = (length + this.writeTotal);
  }

  /**
   * Mirror of copyIn for the read side; length must not exceed available.
   */
  private void copyOut(byte[] data, int length) {
    if (this.readPos + length > this.capacity) {
      int untilEnd = this.capacity - this.readPos;
      System.arraycopy(this.buffer, this.readPos, data, 0, untilEnd);
      System.arraycopy(this.buffer, 0, data, untilEnd, length - untilEnd);
    } else {
      System.arraycopy(this.buffer, this.readPos, data, 0, length);
    }
    this.readPos = ((this.readPos + length) % this.capacity);
    this.available -= length;
    this.readTotal = (length + this.readTotal);
  }

  private synchronized void close() {
    this.state = 0;
    if (this.waitState != 0) {
      this.waitState = 0;
      notifyAll();
    }
  }

  /**
   * The size argument is not used, and the buffer is always 512 KiB. state is left unchanged, so
   * reset is still needed before reads and writes go through.
   */
  public final int init(int size) {
    this.capacity = READ_BUFFER_SIZE;
    this.available = 0;
    this.buffer = new byte[READ_BUFFER_SIZE];
    this.readPos = 0;
    this.writePos = 0;
    this.waitState = 0;
    this.pendingFlag = 0;
    return 0;
  }

  public final synchronized int read(byte[] data, int length) {
    if (this.state == 1) {
      // A request at least as large as the buffered amount returns everything available, so the
      // result can be smaller than length.
      if (this.available <= length) {
        if (this.available <= 0) {
          if (this.waitState == 2) {
            this.waitState = 0;
            notifyAll();
          }
          length = -1;
        } else {
          length = this.available;
          copyOut(data, length);
          // The waiting writer is woken only once the level is at half capacity or below, so it
          // resumes with at least half the buffer free.
          if ((this.waitState == 1) && (this.available <= this.capacity / 2)) {
            this.waitState = 0;
            notifyAll();
          }
        }
      } else {
        copyOut(data, length);
        if ((this.waitState == 1) && (this.available <= this.capacity / 2)) {
          this.waitState = 0;
          notifyAll();
        }
      }
    } else {
      // After setComplete, bytes still unread are not returned.
      length = -4;
    }
    return length;
  }

  protected final void addTrack(SynthTrack track) {
    synchronized (this.tracks) {
      if (this.tracks != null) {
        this.tracks.add(track);
      } else {
        this.tracks = new ArrayList();
        this.tracks.add(track);
      }
    }
  }

  public final int getWriteTotal() {
    return this.writeTotal;
  }

  public final synchronized int write(byte[] data, int length) {
    if (this.state == 1) {
      int free;
      for (;;) {
        if (length > 0) {
          free = this.capacity - this.available;
          if (free >= length) {
            copyIn(data, length);
            length = 0;
            break;
          }
          if (free > 0) {
            copyIn(data, free);
            // The part that fits is committed first; the rest is copied into a new array so the
            // next pass starts at its first byte.
            byte[] remaining = new byte[length -= free];
            System.arraycopy(data, free, remaining, 0, length);
            data = remaining;
          }
          // wait until the reader frees space or the buffer is completed
          this.waitState = 1;
          try {
            // The loop recomputes the free space after each wake-up, so a wake-up while the buffer
            // is still full just leads to another wait.
            wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          // setComplete sets state to 0 and wakes the writer, which then drops the unwritten rest
          // and returns -4.
          if (this.state == 0) {
            length = -4;
            break;
          }
        } else {
          length = 0;
          break;
        }
      }
    } else {
      length = -4;
    }
    return length;
  }

  public final ArrayList<SynthTrack> getTracks() {
    return this.tracks;
  }

  public final synchronized void setComplete() {
    CloudLog.i(this.tag, "setComplete! notify");
    close();
    notifyAll();
  }

  /**
   * Starts a new session: it empties the buffer, zeroes the totals, opens the buffer with state 1
   * and replaces the track list.
   */
  public final synchronized void reset() {
    this.available = 0;
    this.readPos = 0;
    this.writePos = 0;
    this.state = 1;
    this.writeTotal = 0;
    this.readTotal = 0;
    this.tracks = new ArrayList();
    this.waitState = 0;
    this.pendingFlag = 0;
  }
}
