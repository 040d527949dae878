/*
 * Stand-in for the robot's microphone, shared by the speech SDK stand-ins in stubs/ (the iFlytek
 * recognizer, the Baidu wake-up event manager and VoiceRecognitionService). There is no audio on
 * the host: a launcher or a test offers what the user says as text, one utterance per offer, and
 * the stand-in that listens "hears" it on the main looper. Each utterance is heard once. The
 * queue is static: tests clear it between runs.
 */
package host;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public final class HostMicrophone {

    /** A listening recognizer. hear runs on the main looper (inline where there is none). */
    public interface Ear {
        void hear(String utterance);

        /**
         * A continuous ear (a keyword spotter) hears every utterance until it stops listening, but
         * only those that no single-utterance ear (a recognizer session) is waiting for.
         */
        default boolean continuous() {
            return false;
        }
    }

    private static final LinkedList<String> utterances = new LinkedList<>();
    /** Listening ears: single-utterance ears first, the newest first, then continuous ones. */
    private static final LinkedList<Ear> ears = new LinkedList<>();

    private HostMicrophone() {
    }

    /**
     * Queues what the user says. An empty string is an utterance with no speech in it (silence).
     * It goes to the first listening ear (see Ear), or waits for the next one that listens.
     */
    public static void offer(String utterance) {
        synchronized (HostMicrophone.class) {
            utterances.add(utterance == null ? "" : utterance);
        }
        post(HostMicrophone::dispatch);
    }

    /** Takes the next utterance that no ear has heard yet, or null when there is none. */
    public static synchronized String poll() {
        return utterances.poll();
    }

    /** A single-utterance ear hears the next utterance, once; a continuous one until it stops. */
    public static void listen(Ear ear) {
        synchronized (HostMicrophone.class) {
            ears.remove(ear);
            if (ear.continuous()) {
                ears.addLast(ear);
            } else {
                ears.addFirst(ear);
            }
        }
        post(HostMicrophone::dispatch);
    }

    /** The ear stops listening; the utterances stay queued. */
    public static synchronized void stopListening(Ear ear) {
        ears.remove(ear);
    }

    /** Drops every queued utterance and listening ear, e.g. between two tests. */
    public static synchronized void clear() {
        utterances.clear();
        ears.clear();
    }

    /** Runs a task on the main looper, where the stand-ins report to their callers. */
    public static void post(Runnable task) {
        Handler handler = mainHandler();
        if (handler == null) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /** Same as post, after delayMillis of the main looper's clock (never where there is none). */
    public static void postDelayed(Runnable task, long delayMillis) {
        Handler handler = mainHandler();
        if (handler != null) {
            handler.postDelayed(task, delayMillis);
        }
    }

    /** Removes a task given to post or postDelayed that has not run yet. */
    public static void cancel(Runnable task) {
        Handler handler = mainHandler();
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    private static Handler handler;

    private static synchronized Handler mainHandler() {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            return null;
        }
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        return handler;
    }

    private static void dispatch() {
        while (true) {
            Ear ear;
            String utterance;
            synchronized (HostMicrophone.class) {
                if (ears.isEmpty() || utterances.isEmpty()) {
                    return;
                }
                ear = ears.getFirst();
                if (!ear.continuous()) {
                    ears.removeFirst();
                }
                utterance = utterances.removeFirst();
            }
            ear.hear(utterance);
        }
    }
}
