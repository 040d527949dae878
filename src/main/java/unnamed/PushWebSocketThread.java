/*
 * Background thread that asks the push service for a websocket address and then keeps a shared
 * websocket client connected to it. run retries requestWebSocketUrl once a minute until an address
 * arrives or a turns false. It then posts the connect call to the main looper and idles until a
 * turns false. Each incoming text frame becomes a TxNotifyMessage shown as a notification.
 * sendMessage writes a signed request through the same static client, and Close disconnects it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.sinovoice.hcicloudsdk.api.push.utils.TxThread;
import com.sinovoice.hcicloudsdk.common.utils.CloudLog;
import com.sinovoice.hcicloudsdk.common.utils.HttpPostUtil;
import com.sinovoice.hcicloudsdk.common.utils.Md5Util;
import com.sinovoice.hcicloudsdk.common.utils.PlatformUtil;
import com.sinovoice.hcicloudsdk.common.utils.TxSettingInfo;
import com.sinovoice.hcicloudsdk.push.TxControlInstance;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import sinovoice.obfuscated.WebSocketClient;
import sinovoice.obfuscated.WebSocketConnectException;
import sinovoice.obfuscated.WebSocketEventHandler;
import sinovoice.obfuscated.WebSocketSettings;

/**
 * PUSH的websocket消息接收线程类<br>
 *
 * @deprecated 此类不再推荐使用。<br>
 */
@Deprecated
public class PushWebSocketThread extends TxThread {
    /**
     * Static and shared by every instance and by sendMessage, so Close on any instance disconnects
     * the one connection all of them use.
     */
    private static final WebSocketClient socketClient = new WebSocketClient();

    private static String TAG = PushWebSocketThread.class.getSimpleName();

    /**
     * Static, so once any instance has fetched an address, later instances skip the fetch loop and
     * reuse it.
     */
    private static String websocketUrl = null;

    private final Context context;
    private final UrlConfig urlConfig;

    public PushWebSocketThread(Context context, UrlConfig urlConfig) {
        this.context = context;
        this.urlConfig = urlConfig;
    }

    /** A pushed message is shown as a notification whose click acknowledges it. */
    private final WebSocketEventHandler pushHandler = new WebSocketEventHandler() {
        @Override
        public void onOpen() {
        }

        // Invalid JSON, or a payload missing a field that parse requires, is logged and dropped
        // without showing a notification.
        @Override
        public void onTextMessage(String payload) {
            try {
                TxNotifyMessage message = new TxNotifyMessage();
                message.parse(new JSONObject(payload));
                NotificationHelper.showNotification(context, message, urlConfig.getUrl(), true);
            } catch (JSONException e) {
                CloudLog.t(TAG, "[PUSH] message (" + payload + ") unreadable");
            }
        }

        @Override
        public void onClose() {
        }
    };

    /**
     * send Message to webSocket
     *
     * @param message the message that you want to send.
     */
    public static void sendMessage(String message) {
        if (socketClient == null) {
            return;
        }
        String body = buildRequestBody(message);
        socketClient.sendText(body);
        CloudLog.t(TAG, "wsc post " + body);
    }

    /**
     * Returns the websocket address from a command 9504 post. It returns null when the network
     * state is 0, the post object cannot be filled, the reply is empty or has an error key, or it
     * lacks data with code 0 and a websocketUrl. A reply that is not JSON throws JSONException,
     * which run treats like null.
     */
    private String requestWebSocketUrl() throws JSONException {
        String wsUrl = null;
        // 网络是否有效
        int nStatus = PlatformUtil.getNetWorkState(context);
        if (0 == nStatus) {
            CloudLog.t(TAG, "[PUSH]NetWork InValid");
            return wsUrl;
        }

        // The base post object and headers come from TxControlInstance; only cmdid and an empty
        // params object are added here.
        JSONObject postJson = TxControlInstance.GetTxPostJsonObj();

        try {
            postJson.put("cmdid", 9504);
            JSONObject paramsJson = new JSONObject();
            postJson.put("params", paramsJson);

        } catch (JSONException e) {
            CloudLog.t(TAG, "[PUSH]Tx Post Json Obj mk failed");
            return wsUrl;
        }

        Map<String, String> header = TxControlInstance.GetTxHeader();

        String strPostData = postJson.toString();
        String txUrl = urlConfig.getUrl();
        CloudLog.t(TAG, "[PUSH]Tx Url(" + txUrl + ") PostData (" + strPostData + ")");
        String result = HttpPostUtil.Post(txUrl, strPostData, header);
        if (PlatformUtil.isEmpty(result)) {
            CloudLog.t(TAG, "[PUSH] Response(9504) empty");
            return wsUrl;
        }

        JSONObject jResult = new JSONObject(result);
        if (jResult.has("error")) {
            CloudLog.t(TAG, "[PUSH] Response(" + result + ") failed");
            return wsUrl;
        }

        if (jResult.has("data")) {
            JSONObject data = jResult.getJSONObject("data");

            // For example, data with code 0 and a websocketUrl returns that address, while code 1
            // or no websocketUrl logs the whole reply and returns null.
            if (data.has("code") && data.getInt("code") == 0 && data.has("websocketUrl")) {
                return data.getString("websocketUrl");
            } else {
                CloudLog.t(TAG, "[PUSH] Response(" + result + ") failed");
                return wsUrl;
            }

        }
        CloudLog.t(TAG, "[PUSH] Response(" + result + ") failed");

        return wsUrl;
    }

    /**
     * Builds the command 9002 request. An MD5 hash of a random nonce plus the developer key
     * becomes sessionKey, and the nonce goes out as nonceStr. The body's params carry action 1,
     * the given push id and the app channel. Returns null if JSON building fails.
     */
    private static String buildRequestBody(String pushId) {
        TxSettingInfo info = new TxSettingInfo();
        info.UpdateAccountResult(TxControlInstance.mAccount);

        String randomString = PlatformUtil.randomString();
        String sessionKey = Md5Util.MD5(randomString + info.getDeveloperKey());
        // A non-numeric app channel makes parseInt throw NumberFormatException to the caller,
        // since only JSONException is caught below.
        int appChannel = Integer.parseInt(info.getAppChannel());
        JSONStringer jsonStrBuilder = new JSONStringer();
        try {
            jsonStrBuilder.object().key("headers").object().key("appKey").value(info.getAppKey())
                    .key("nonceStr").value(randomString).key("sessionKey")
                    .value(sessionKey).endObject().key("body").object().key("apiVersion").value("V1.0")
                    .key("cmdid").value(9002L).key("txid").value(info.getTid())
                    .key("eid").value(info.getEid()).key("oamid").value(0L).key("timestamp")
                    .value(System.currentTimeMillis()).key("params").object().key("action").value(1L)
                    .key("pushId").value(pushId).key("appChannel").value(appChannel).endObject().endObject()
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonStrBuilder.toString();
    }

    @Override
    public void Close() {
        super.Close();

        if (socketClient != null && socketClient.isConnected())
            socketClient.disconnect();
    }

    @Override
    public void run() {
        // Retries while a stays true and no address is known; a JSONException from a malformed
        // reply counts as no address.
        while (a && websocketUrl == null) {
            try {
                websocketUrl = requestWebSocketUrl(); // step 1
            } catch (JSONException e) {
                websocketUrl = null;
            }

            // Skips the sleep once an address arrives or a turns false, so the loop exits without
            // a minute's wait.
            if (websocketUrl == null && a)
                SleepInterval(60 * 1000);
        }

        if (websocketUrl == null || !a)
            return;

        CloudLog.d(TAG, "wsc:" + websocketUrl);
        final WebSocketSettings settings = new WebSocketSettings();
        settings.setMaxPayloadSize(2048000);
        String url = this.websocketUrl;
        // The connect call runs on the context's main looper, not on this thread. A connect
        // failure is only printed, and run goes on idling.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                try {
                    socketClient.connect(url, pushHandler, settings);
                } catch (WebSocketConnectException ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Wakes every minute until a turns false. Messages arrive through pushHandler, not through
        // this loop.
        while (a) { // 死循环 step 2
            SleepInterval(60 * 1000);
        }
    }


}
