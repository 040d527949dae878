// Stand-in for com.sinovoice.hcicloudsdk.api.push.utils.TxThread of the HCI Cloud SDK (not served by a
// registry), written from its subclasses unnamed.AdPullThread and unnamed.PushWebSocketThread: a worker
// thread with the running flag "a", a sleep that Close() cuts short, and Close().
package com.sinovoice.hcicloudsdk.api.push.utils;

public class TxThread extends Thread {

    /** Running flag: true from creation until Close(); the workers loop while it holds. */
    protected volatile boolean a = true;

    /** Sleeps for ms milliseconds, or until Close() interrupts the sleep. */
    protected void SleepInterval(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Close() wakes the thread; the caller rereads "a".
        }
    }

    /** Stops the worker: clears the running flag and wakes it from its sleep. */
    public void Close() {
        a = false;
        interrupt();
    }
}
