/*
 * Wraps a voice activity detection backend (VadInterface) as an event sub-module that turns raw
 * audio into sentence events sent to the owner through EventManagerMessagePool. send parses the
 * parameters and runs the start, stop, cancel and data branches whose keyword the action contains.
 * Data chunks become 16-bit samples, and the backend's spSt/spEd answer drives detect's state
 * machine, which emits .begin, .data, .end and .finish. Pre-speech chunks, silence counters, the
 * sentence index and the begin/end flags are shared across calls, so start must come before data
 * to reset them and initialize the backend, and stop or cancel frees the backend.
 */
package com.baidu.speech;

import android.content.Context;
import android.net.Uri;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 语音活动检测event包装
 */
public class EventManagerVad implements EventManagerSubModule {


    /**
     * Backend contract; detect only calls AudioSegDetectWithPause and reads spSt and spEd from its
     * query-string result.
     */
    interface VadInterface {
        /**
         * return  0, 成功
         */
        int AudioSegInitial(Context context, JSONObject config);

        int AudioSegReset();

        int AudioSegFree();

        /**
         * return "spSt=%d&spEd=%d&pauseSpEd=%d"
         */
        String AudioSegDetect(short short_data[], int len, boolean pause);

        String AudioSegDetectWithPause(short[] audio, int samples, boolean criticalPause);
    }

    /**
     * Up to 12 most recent silent chunks, sent as .data once speech begins so the onset is not
     * lost; cleared on start and after each .end.
     */
    private LinkedList<byte[]> caches = new LinkedList<byte[]>();


    /**
     * 语音活动检测
     */
    private static final String TAG = "vad";


    /**
     * Prepended as "prefix." to any action that has no dot.
     */
    private String prefInput;
    /**
     * Prefix of every emitted message name, for example "vad.begin".
     */
    private String prefOutput;

    protected static final Logger logger = Logger.getLogger(TAG);

    private Context context;



    /**
     * Backend that is initialized on start, fed by detect and freed on stop or cancel.
     */
    private final VadInterface easr;

    EventManagerVad(Context context, VadInterface easr) {
        this(context, TAG, TAG, easr);
    }

    EventManagerVad(Context context, String input, VadInterface easr) {
        this(context, input, input, easr);
    }

    EventManagerVad(Context context, String prefInput, String prefOutput, VadInterface easr) {
        this.context = context;
        this.prefInput = prefInput;
        this.prefOutput = prefOutput;
        this.easr = easr;
    }


    /**
     * Target of every message; it stays null until setOwner is called.
     */
    private EventManager mOwner = null;

    @Override
    public void setOwner(EventManager eventManager) {
        mOwner = eventManager;
    }

    @Override
    public void unregisterListener(EventListener listener) {

    }

    @Override
    public void registerListener(EventListener listener) {
    }


    /**
     * True only between a successful AudioSegInitial and the next free; while false, data is
     * skipped. Being static, it is shared by every instance.
     */
    private volatile static boolean mModelVadInited;

    private static final int VAD_BEGINPOINT_TIMEOUT_DEFAULT = 8000;
    private static final int VAD_ENDPOINT_TIMEOUT_DEFAULT = 8000;
    /**
     * An endpoint timeout of 0 turns off both the no-speech error and the early .finish.
     */
    private static final int VAD_ENDPOINT_TIMEOUT_IGNORE = 0;
    private static final byte[] CACHE_BUFFER = new byte[32768];


    /**
     * calledStart is set once .begin has gone out for the current sentence, and calledEnd once its
     * .end has.
     */
    private boolean calledStart, calledEnd;
    /**
     * Gates data handling; set on start, cleared by stop, cancel, the no-speech error and .finish.
     */
    private boolean mAccept;

    private int mVadBeginPointTimeOut = VAD_BEGINPOINT_TIMEOUT_DEFAULT;
    private int mVadEndPointTimeOut = VAD_ENDPOINT_TIMEOUT_DEFAULT;

    /**
     * Silence counters, each raised by length/36 per silent chunk: the begin counter before any
     * sentence, the end counter after one.
     */
    private int mVadBeginPointSilentMills = 0;
    private int mVadEndPointSilentMills = 0;

    /**
     * Number of sentences begun; while it is 0, silence counts toward the begin-point timeout.
     */
    private int mSentenceIndex = 0;


    @Override
    public void send(String action, String params, final byte[] data, final int offset, final int length) {
        // Any exception, whether from parsing params or from handling the action, is reported as a
        // .error message that carries the same data.
        try {
            JSONObject paramsJson = new JSONObject(params);
            send(action, paramsJson, data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
            String errorParams = new JSONObject(new HashMap() {
                {
                    String desc = "" + e;
                    // Error code is the digits after "#" that precede a comma, so
                    // "java.lang.Exception: #6, No speech input." gives "6"; text without that
                    // pattern gives "7".
                    Matcher m = Pattern.compile(".*?#(\\d+)[\t]*,.+").matcher(desc);
                    put("error", m.find() ? m.group(1) : "7");
                    put("desc", desc);
                }
            }).toString();
            EventManagerMessagePool.offer(mOwner, prefOutput + ".error", errorParams, data, offset, length);
        }
    }


    public void send(String action, JSONObject paramsJson, final byte[] data, final int offset, final int length) throws Exception {
        // "start" becomes "vad.start" with the default prefix; the keyword checks below are
        // independent, so an action containing several keywords runs each matching branch in
        // order.
        if (!action.contains(".")) {
            action = prefInput + "." + action;
        }


        if (action.contains("start")) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-calling");
            // The begin timeout must lie within 2000..60000 inclusive; .start-calling has already
            // gone out when these checks throw.
            mVadBeginPointTimeOut = paramsJson.optInt("vad.beginpoint-timeout", VAD_BEGINPOINT_TIMEOUT_DEFAULT);

            if (mVadBeginPointTimeOut < 2000) {
                throw new Exception("bad begin point");
            }
            if (mVadBeginPointTimeOut > 60000) {
                throw new Exception("begin point too large");
            }
            // Must not exceed 8000; 0 is accepted and turns off both timeout checks in detect.
            mVadEndPointTimeOut = paramsJson.optInt("vad.endpoint-timeout", VAD_ENDPOINT_TIMEOUT_DEFAULT);
            if (mVadEndPointTimeOut > VAD_ENDPOINT_TIMEOUT_DEFAULT) {
                throw new Exception("endpoint too large");
            }
            // Frees any earlier session first; the flag stays false unless init returns 0, so data
            // after a failed start is skipped.
            easr.AudioSegFree();
            mModelVadInited = false;
            int ret = easr.AudioSegInitial(context, paramsJson);
            if (ret != 0) {
                throw new Exception("AudioSegInitial=" + ret);
            }
            mModelVadInited = true;
            // A new session: nothing of the last one's silence, sentences or cached audio is kept.
            mVadBeginPointSilentMills = mVadEndPointSilentMills = mSentenceIndex = 0;
            calledStart = calledEnd = false;
            caches.clear();
            mAccept = true;
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-called");

        }

        if (action.contains("stop")) {

            // Closes a sentence that began but never ended, with an empty .end carrying the stop's
            // own data.
            if (calledStart && !calledEnd) {
                HashMap p = new HashMap();
                EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(p), data, offset, length);
                calledEnd = true;
            }

            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-calling");
            mAccept = false;
            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-called");
            try {
                // Adds an hour of end-point silence, so the final empty detect meets the .finish
                // condition unless the backend reports speech still in progress or the endpoint
                // timeout is 0. The backend is freed after that detect.
                mVadEndPointSilentMills += 3600 * 1000;
                detect(new byte[0], 0, 0, true);
            } finally {
                // Runs even when the final detect throws, so the backend is always freed on stop.
                easr.AudioSegFree();
                mModelVadInited = false;
            }
        }
        if (action.contains("cancel")) {
            // Unlike stop, sends no .end and runs no final detect.
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-calling");
            easr.AudioSegFree();
            mModelVadInited = false;
            mAccept = false;
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-called");
        }

        if (action.contains("data")) {
            // Data is skipped, not queued, before start or after stop, cancel or finish.
            if (!mAccept) {
                logger.warning(String.format("mAccept=%s, skip message %s", action, paramsJson));
                return;
            }

            if (!mModelVadInited) {
                logger.warning(String.format("mModelVadInited=%s, skip message %s", mModelVadInited, action + ", " + paramsJson));
                return;
            }

            detect(data, offset, length, false);
        }

    }

    /**
     * Feeds one chunk to the backend and classifies the result: both points -1 is silence, begin
     * only is speech in progress, and both set is a finished sentence; the timeout checks follow.
     */
    private void detect(final byte[] data, final int offset, final int length, boolean pause) throws Exception {
        int byteOfSample = 2;
        // Independent copy of the chunk, which is what gets cached and sent as .data.
        byte[] chunk = Arrays.copyOfRange(data, offset, offset + length);

        // An odd trailing byte is dropped; 641 bytes give 320 samples.
        short[] short_data = new short[length / byteOfSample];
        ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(short_data, 0, short_data.length);
        String ret = easr.AudioSegDetectWithPause(short_data, short_data.length, pause);
        // Dummy URI so Uri can parse the result as a query; a missing spSt or spEd makes parseLong
        // throw, reported as error 7.
        Uri resultUri = Uri.parse("http://localhost/?" + ret);
        long curBeginPoint = Long.parseLong(resultUri.getQueryParameter("spSt"));
        long curEndPoint = Long.parseLong(resultUri.getQueryParameter("spEd"));


        // -4 is handled exactly like -1, as no speech.
        if (curBeginPoint == -4) {
            curBeginPoint = -1;
        }

        if (curBeginPoint == -1 && curEndPoint == -1) {
            caches.add(chunk);
            // Keeps only the last 12 chunks of silence before speech.
            while (caches.size() > 12) {
                caches.removeFirst();
            }
            if (mSentenceIndex > 0) {
                // A 3600-byte silent chunk adds 100 to the counter.
                mVadEndPointSilentMills += length / 36;
            } else if (mSentenceIndex == 0) {
                mVadBeginPointSilentMills += length / 36;
            }
        } else if (curBeginPoint > -1 && curEndPoint == -1) {
            mVadEndPointSilentMills = 0;

            if (!calledStart) {
                HashMap p = new HashMap();
                p.put("sentence-id", mSentenceIndex);
                // .begin carries the whole caller array from index 0, not the offset slice.
                EventManagerMessagePool.offer(mOwner, prefOutput + ".begin", new JSONObject(p), data, 0, data.length);

                // 缓存
                while (caches.size() > 0) {
                    byte[] bs = caches.removeFirst();
                    HashMap p2 = new HashMap();
                    p2.put("sentence-id", mSentenceIndex);

                    EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(p2), bs, 0, bs.length);

                }
                // Incremented after .begin and the cache flush, so for the first sentence .begin
                // and the cached chunks carry id 0 while the live chunk, later chunks and .end
                // carry id 1.
                mSentenceIndex += 1;
                calledStart = true;
            }
            HashMap p = new HashMap();
            p.put("sentence-id", mSentenceIndex);
            EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(p), chunk, 0, chunk.length);
        } else if (curBeginPoint > -1 && curEndPoint > -1) {
            mVadEndPointSilentMills = 0;

            // .end goes out once, with the backend's begin and end points.
            if (!calledEnd) {
                HashMap p = new HashMap();
                p.put("sentence-id", mSentenceIndex);
                p.put("begin", curBeginPoint);
                p.put("end", curEndPoint);
                EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(p), data, offset, length);
                calledEnd = true;
            }
            // Resets for the next sentence, so new speech gets a fresh .begin.
            caches.clear();
            calledStart = false;
            calledEnd = false;
        }

        // The begin counter grows only before the first sentence; the thrown "#6, ..." text
        // becomes error 6 in send.
        if (mVadBeginPointSilentMills > mVadBeginPointTimeOut && mVadEndPointTimeOut != VAD_ENDPOINT_TIMEOUT_IGNORE) {
            mAccept = false;
            throw new Exception("#6, No speech input.");
        }

        // 如果检测到人声后，静音超过vad.endpoint-timeout，那么用于提前断句。
        if (mVadEndPointSilentMills > 0 && mVadEndPointSilentMills + 1000 > mVadEndPointTimeOut && mVadEndPointTimeOut != VAD_ENDPOINT_TIMEOUT_IGNORE) {
            // The 1000 makes .finish fire early: with an 8000 timeout it fires once end silence
            // exceeds 7000, and with 800 on any positive silence.
            EventManagerMessagePool.offer(mOwner, prefOutput + ".finish", new JSONObject(), null, 0, 0);
            mAccept = false;
        }
    }


}
