/*
 * Runs cloud NLP requests over HTTP and answers each responder at most once. request registers a
 * Call in calls and queues post on a pool thread; post builds and signs the POST, reads the reply
 * and answers; cancel answers every registered call early. Whichever path removes the Call from
 * calls first (cancel, an error or success) is the only one to call the responder, so a cancelled
 * request's later outcome is discarded.
 */
package com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvotra.libs.android.settings.Settings;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.internal.account.utils.MD5Util;
import com.solvotra.robotframe.internal.cloud.protocol.ResponseInfo;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.multimodal.Behaviors;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the cloud NLP service over HTTP: each request is a JSON RequestData POSTed to the
 * endpoint (system property robot.url.nlp), with the api key and user id in userInfo and the key
 * signed with the secret in the headers; the reply is the JSON of Behaviors. Each request runs on a
 * pool thread; a cancelled one answers onError at once, and its late reply is dropped.
 */
public class DefaultCloudProtocol implements IDefaultCloudProtocol {
    private static final String TAG = "DefaultCloudProtocol";
    private static final String DEFAULT_URL = "http://api.example/projectapi/chat";

    /**
     * Cached pool: each request takes an idle thread or a new one, so a slow reply does not hold
     * up later requests.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    /** The requests in flight; the one that takes a request out of it answers its responder. */
    private final Set<Call> calls = ConcurrentHashMap.newKeySet();

    /**
     * Its identity is the key in calls, so each request gets its own Call even for the same
     * responder.
     */
    private static class Call {
        final DefaultConversationResponder responder;
        /**
         * Volatile because post writes it on the pool thread while cancel reads it on the caller's
         * thread.
         */
        volatile HttpURLConnection connection;

        Call(DefaultConversationResponder responder) {
            this.responder = responder;
        }
    }

    public DefaultCloudProtocol(Context context) {
        // Settings must be ready before post reads the key, secret and user id.
        Settings.init(context);
    }

    @Override
    public void request(final int reqType, final String text, final AppStateEntity appState,
                        final DefaultConversationResponder responder) {
        // Registered before the task is queued, so a cancel right after request still finds and
        // answers it.
        final Call call = new Call(responder);
        calls.add(call);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(new RequestData(new PerceptionEntity(text), reqType, null, appState), call);
            }
        });
    }

    @Override
    public void cancel() {
        // The concurrent key set allows removal during iteration; remove returning true makes this
        // the only answer for that call, even if post finishes at the same moment.
        for (Call call : calls) {
            if (calls.remove(call)) {
                HttpURLConnection connection = call.connection;
                if (connection != null) {
                    // Disconnecting cuts off a post still waiting on the network, and whatever
                    // post then gets finds the call already removed; if post has not opened the
                    // connection yet, it is null here and the request still runs, with its result
                    // dropped.
                    connection.disconnect();
                }
                call.responder.onError("canceled");
            }
        }
    }

    private void post(RequestData request, Call call) {
        // Key and secret come from what RobotFrameManager.setApiKeyAndSecret stored, falling back
        // to the ProtocolConstants defaults.
        String key = Settings.get("turing_apikey", ProtocolConstants.TURING_APIKEY);
        String secret = Settings.get("turing_secret", ProtocolConstants.TURING_SECRET);
        // A random UUID is sent as the timestamp header and is part of the signature, so each
        // request signs differently.
        String timestamp = UUID.randomUUID().toString();
        request.userInfo = new UserInfoEntity(null, 0, null, key, Settings.get("userid", null), null);
        long start = System.currentTimeMillis();
        Behaviors behaviors;
        int code;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("robot.url.nlp", DEFAULT_URL))
                    .openConnection();
            // Published before any I/O so that cancel can disconnect it.
            call.connection = http;
            try {
                // 10 s to connect and 15 s per read; a timeout arrives as an IOException and is
                // answered as an error.
                http.setConnectTimeout(10000);
                http.setReadTimeout(15000);
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                http.setRequestProperty("timestamp", timestamp);
                // The signature covers secret, timestamp and key joined in that order; with secret
                // s, timestamp t and key k the string digested is stk.
                http.setRequestProperty("sign", MD5Util.MD5(secret + timestamp + key));
                // try-with-resources closes the stream, finishing the body before the status is
                // read.
                try (OutputStream out = http.getOutputStream()) {
                    out.write(gson.toJson(request).getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than 200 is answered as an error such as HTTP 500; the finally
                // block still disconnects.
                code = http.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    answerError(call, "HTTP " + code);
                    return;
                }
                try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
                    // A malformed body throws JsonSyntaxException, a subclass of
                    // JsonParseException, which is caught below with I/O errors.
                    behaviors = gson.fromJson(in, Behaviors.class);
                }
            } finally {
                http.disconnect();
            }
        } catch (IOException | JsonParseException e) {
            // The request's toString is logged together with the exception.
            Logger.w(TAG, "[CLOUD] " + request + ": " + e);
            answerError(call, String.valueOf(e));
            return;
        }
        // A 200 reply can still carry a system-error intent; the first such behavior turns the
        // whole reply into onError with its exception text, while a null body or list skips this
        // check and counts as success.
        if (behaviors != null && behaviors.behaviors != null) {
            for (Behavior behavior : behaviors.behaviors) {
                if (behavior.intent != null && Behavior.IntentInfo.TYPE_SYSTEM_ERROR.equals(behavior.intent.type)) {
                    answerError(call, behavior.exception);
                    return;
                }
            }
        }
        // Timing is reported first, then the behaviors; both are skipped if cancel has already
        // answered.
        if (calls.remove(call)) {
            call.responder.onSucess(new ResponseInfo(code, System.currentTimeMillis() - start));
            call.responder.onConversationResponse(behaviors);
        }
    }

    /**
     * Every failure path goes through here, so an error reaches the responder only if nobody has
     * answered yet.
     */
    private void answerError(Call call, String error) {
        if (calls.remove(call)) {
            call.responder.onError(error);
        }
    }
}
