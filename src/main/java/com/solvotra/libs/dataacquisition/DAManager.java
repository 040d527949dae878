/*
 * Keeps a single DAManager, built by setUp or getInstance, that turns calls into JSON records
 * tagged with type, time and the default user, vendor and version, and appends them through
 * FileUtils while enabled. Mode timing has one open mode at a time: setStartTime closes any open
 * mode through setEndTime, which writes one record with the duration. uploadLog sends the log
 * asynchronously and deletes it after a successful reply. Public methods lock the instance.
 */
package com.solvotra.libs.dataacquisition;

import android.content.Context;

import com.solvotra.libs.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.FileUtils;

/**
 * Data acquisition: one JSON line per record (time spent in a robot mode, ASR audio and text,
 * runtime errors, session end) appended to {@link Constants#LOG_FILE_PATH}/da.log through FileUtils.
 * uploadLog posts the collected lines to the analytics url given with initDefaultParam (or the
 * system property robotframe.da.url).
 */
public class DAManager {
    private static DAManager instance;

    /**
     * False until enable(true), so nothing is written or uploaded before then.
     */
    private boolean enabled;
    private String userId;
    private String vendor;
    private String version;
    private String url;
    private String mode;
    private long startTime;
    /**
     * Set when the instance is created, so the session record measures from the first setUp or
     * getInstance call.
     */
    private final long sessionStart = System.currentTimeMillis();

    public static synchronized void setUp(Context context) {
        if (instance == null) {
            instance = new DAManager();
        }
        // Runs on every setUp; mkdirs does nothing when the folder already exists.
        new File(Constants.LOG_FILE_PATH).mkdirs();
    }

    public static synchronized DAManager getInstance() {
        if (instance == null) {
            instance = new DAManager();
        }
        return instance;
    }

    public synchronized void enable(boolean enable) {
        enabled = enable;
    }

    public synchronized void initDefaultParam(String userId, String vendor, String version, String url) {
        this.userId = userId;
        this.vendor = vendor;
        this.version = version;
        // The analytics url is a setting: system property robotframe.da.url, else the caller's.
        this.url = System.getProperty("robotframe.da.url", url);
    }

    /** Starts timing the robot mode, ending the one before. */
    public synchronized void setStartTime(String mode) {
        if (this.mode != null) {
            setEndTime();
        }
        this.mode = mode;
        // For example, setStartTime("music") at 1000 followed by setStartTime("chat") at 4000
        // writes a music record with duration 3000 and then starts timing chat.
        startTime = System.currentTimeMillis();
    }

    public synchronized void setEndTime() {
        // With no open mode there is nothing to close, so a repeated setEndTime or exitWithSave
        // adds no further mode record.
        if (mode == null) {
            return;
        }
        long end = System.currentTimeMillis();
        write("mode", "mode", mode, "start", startTime, "end", end, "duration", end - startTime);
        // Cleared even while writing is disabled, so a later setStartTime never closes this mode a
        // second time.
        mode = null;
    }

    public synchronized void setRuntimeError(String module, String error) {
        write("error", "module", module, "error", error);
    }

    public synchronized void setAsrPath(String path) {
        write("asr_audio", "path", path);
    }

    public synchronized void setAsrText(String text) {
        write("asr_text", "text", text);
    }

    /** Closes the open mode and records the end of the session. */
    public synchronized void exitWithSave() {
        setEndTime();
        write("session", "start", sessionStart, "end", System.currentTimeMillis());
    }

    public synchronized void uploadLog() {
        final File log = new File(Constants.LOG_FILE_PATH, Constants.LOG_FILE_NAME);
        // Returns quietly when disabled, when initDefaultParam has not set a url, or when no log
        // file exists yet.
        if (!enabled || url == null || !log.exists()) {
            return;
        }
        // The whole log is read into memory and sent as one plain-text body.
        final String content = FileUtils.readFileToString(log);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), content)).build();
        // A new client is built for each upload; the call runs on OkHttp's thread and this method
        // returns at once.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.w("[DA]", "upload failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed first; isSuccessful reads only the status code, so
                // checking it after close still works.
                response.close();
                if (response.isSuccessful()) {
                    // Deleting under the instance lock keeps the delete from overlapping a
                    // synchronized method that is appending a record.
                    synchronized (DAManager.this) {
                        log.delete();
                    }
                }
            }
        });
    }

    private void write(String type, Object... pairs) {
        // While disabled, every record is dropped, including the mode and session records.
        if (!enabled) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("type", type);
            record.put("time", System.currentTimeMillis());
            // putOpt skips null values, so defaults not set through initDefaultParam are left out
            // of the record.
            record.putOpt("userId", userId);
            record.putOpt("vendor", vendor);
            record.putOpt("version", version);
            // pairs alternates key and value; write("error", "module", "asr", "error", "timeout")
            // adds "module":"asr" and "error":"timeout", and a null value leaves its key out.
            for (int i = 0; i < pairs.length; i += 2) {
                record.put((String) pairs[i], pairs[i + 1]);
            }
            // The trailing newline makes the file one JSON object per line.
            FileUtils.appendToLogFile(Constants.LOG_FILE_NAME, record.toString() + "\n");
        } catch (JSONException e) {
            Logger.e("[DA]", "bad record " + type, e);
        }
    }
}
