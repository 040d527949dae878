/*
 * Polls an ad service on a timer in a background thread and posts a notification for one of the
 * fetched ads. After a start delay, each round sends a 31002 request for every key in the shared
 * TxControlInstance.mAdvertisementMap, choosing request and controls type codes from the key. It
 * writes the returned results array back into that map as a JSON string. The first entry returned
 * for the key none is parsed into a TxNotifyMessage and handed to NotificationHelper, which shows
 * it with the configured URL.
 */
package unnamed;

import android.content.Context;

import com.sinovoice.hcicloudsdk.api.push.utils.TxThread;
import com.sinovoice.hcicloudsdk.common.utils.CloudLog;
import com.sinovoice.hcicloudsdk.common.utils.HttpPostUtil;
import com.sinovoice.hcicloudsdk.common.utils.PlatformUtil;
import com.sinovoice.hcicloudsdk.push.TxControlInstance;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPullThread extends TxThread {

	private static String tag = AdPullThread.class.getSimpleName();
	private Context context = null;
	/**
	 * Holds a private copy of the given settings; the empty-JSON constructor leaves every field
	 * null until copyFrom fills it.
	 */
	private PushConfig config = new PushConfig("");

	public AdPullThread(Context context, PushConfig cfg) {
		this.context = context;
		this.config.copyFrom(cfg);
	}

	@Override
	public void run() {
		CloudLog.i(tag, "first sleep startdelay");
		// startDelay and interval are minute counts held as strings and are converted to
		// milliseconds, so a value of 5 sleeps 300000 ms; a null or non-numeric value makes
		// parseInt throw and ends the thread.
		SleepInterval(Integer.parseInt(config.getStartDelay()) * 60 * 1000);
		int intervalMinutes = Integer.parseInt(config.getInterval());
		// Every round sets this to 0, failed rounds included, so only the first pass skips the
		// interval sleep.
		int firstRound = 1;
		// The loop condition and the check after each sleep both read a; once it is false the
		// thread returns without sending another request.
		while (a) {
			if (firstRound == 0) {
				CloudLog.i(tag, "sleep interval");
				SleepInterval(intervalMinutes * 60 * 1000);
				if (!a) {
					return;
				}
			}
			// A round without network still counts, so the next pass sleeps a full interval before
			// it retries.
			if (PlatformUtil.getNetWorkState(this.context) == 0) {
				CloudLog.t(tag, "[PULL]NetWork InValid");
				firstRound = 0;
				continue;
			}
			JSONObject adObj = null;
			for (String key : TxControlInstance.mAdvertisementMap.keySet()) {
				int controlsType;
				int requestType;
				// Keys are matched ignoring case; any key other than asr, hwr or ocr, none
				// included, sends request type 0 and controls type 0.
				if (key.equalsIgnoreCase("none")) {
					controlsType = 0;
					requestType = 0;
				} else if (key.equalsIgnoreCase("asr")) {
					controlsType = 1;
					requestType = 1;
				} else if (key.equalsIgnoreCase("hwr")) {
					controlsType = 2;
					requestType = 1;
				} else if (key.equalsIgnoreCase("ocr")) {
					controlsType = 3;
					requestType = 1;
				} else {
					controlsType = 0;
					requestType = 0;
				}

				String postURL = this.config.getUrl();
				JSONObject postJsonObj = TxControlInstance
						.GetTxPostJsonObj();
				try {
					int cmdid = 31002;
					postJsonObj.put("cmdid", cmdid);
					JSONObject paramJsonObj = new JSONObject();
					int appChannel = Integer
							.parseInt(TxControlInstance.mAccount
									.getAppChannel());
					paramJsonObj.put("app_channel", appChannel);
					paramJsonObj.put("request_type", requestType);
					paramJsonObj.put("controls_type", controlsType);
					postJsonObj.put("params", paramJsonObj);
				} catch (JSONException e) {
					CloudLog.t(tag, "[PULL]Tx Post Json Obj mk failed");
					continue;
				}
				CloudLog.t(tag, "[PULL]Tx Post (URL:" + postURL + ")");
				Map<String, String> header = TxControlInstance.GetTxHeader();
				String postData = postJsonObj.toString();
				CloudLog.t(tag, "[PULL]Tx PostData (" + postData + ")");
				String response = HttpPostUtil.Post(postURL, postData, header);
				// An empty response skips only this key; the remaining keys are still requested in
				// the same round.
				if (PlatformUtil.isEmpty(response)) {
					CloudLog.t(tag, "[PULL] Response(31002) empty");
					continue;
				}
				CloudLog.t(tag, "[PULL]Tx Post response(" + response + ")");
				JSONObject responseJsonObj;
				JSONArray adArray;
				try {
					responseJsonObj = new JSONObject(response);
					// The reply must carry its status in data.code, and only code 0 together with
					// a data.results array updates the map entry.
					responseJsonObj = responseJsonObj.getJSONObject("data");
					int responseCode = responseJsonObj.getInt("code");
					if (responseCode != 0) {
						CloudLog.t(tag, "[PULL] Response code ("
								+ responseCode + ")");
						continue;
					}
					adArray = responseJsonObj.getJSONArray("results");
				} catch (JSONException e) {
					CloudLog.t(tag, "[PULL] GetJson From (" + response
							+ ") failed!");
					continue;
				}
				TxControlInstance.mAdvertisementMap.put(key,
						adArray.toString());
				CloudLog.t(tag, "[PULL]Tx ad map (key:" + key + ")");
				// Only the exact lowercase key none supplies the ad to show, and only its first
				// result; an empty results array throws inside the try and leaves adObj null.
				if (key.equals("none") && adObj == null) {
					try {
						adObj = adArray.getJSONObject(0);
					} catch (JSONException e) {
					}
				}
			}
			if (adObj == null) {
				CloudLog.e(tag, "adObj null");
				firstRound = 0;
			} else {
				TxNotifyMessage notifyMessage;
				try {
					notifyMessage = new TxNotifyMessage();
					notifyMessage.parse(adObj);
				} catch (JSONException e) {
					CloudLog.t(tag, "[PULL] new TxNotifyMessage failed!");
					firstRound = 0;
					continue;
				}
				NotificationHelper.showNotification(this.context,
						notifyMessage, this.config.getUrl(), false);
				firstRound = 0;
			}
		}
	}
}
