/*
 * Handles the click broadcast built by NotificationHelper: it opens the carried target activity
 * and then reports the click. Clicks that came from push are passed by id to PushWebSocketThread.
 * Other clicks are reported by posting the saved 31003 body to the saved URL with freshly signed
 * headers.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sinovoice.hcicloudsdk.common.utils.CloudLog;
import com.sinovoice.hcicloudsdk.common.utils.HttpPostUtil;
import com.sinovoice.hcicloudsdk.common.utils.Md5Util;
import com.sinovoice.hcicloudsdk.common.utils.PlatformUtil;

import java.util.HashMap;
import java.util.Map;

public class NotifyClickReceiver extends BroadcastReceiver {
	private static String tag = NotifyClickReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		CloudLog.t(tag, "onRecevie");
		if (intent.getAction().equals("HciCloudNotifyClick")) {
			CloudLog.t(tag, "HCICLOUD_NOTIFY_CLICK_ACTION");
			Intent clickIntent = intent
					.getParcelableExtra("HciNotifyClickItent");
			if (clickIntent != null) {
				// The carried intent already has FLAG_ACTIVITY_NEW_TASK, which starting an
				// activity from a receiver context requires.
				context.startActivity(clickIntent);
			}

			if (intent.getBooleanExtra("hci_notify_from_push", false)) {
				String pushId = intent.getStringExtra("hci_notify_push_id");
				PushWebSocketThread.sendMessage(pushId);
				return;
			}

			final Map headers = new HashMap();
			String appKey = intent.getStringExtra("hci_notify_header_appkey");
			headers.put("appKey", appKey);
			String nonce = PlatformUtil.randomString();
			headers.put("nonceStr", nonce);
			String devKey = intent.getStringExtra("hci_notify_header_devkey");
			// The session key is the MD5 of the new nonce followed by the developer key, so each
			// report is signed with a fresh value.
			String sessionKey = Md5Util.MD5(nonce + devKey);
			headers.put("sessionKey", sessionKey);

			final String url = intent.getStringExtra("hci_notify_url");
			CloudLog.t(tag, "Notifaction Url:" + url);
			final String jsonParam = intent.getStringExtra("hci_notify_post_data");
			CloudLog.t(tag, "Notifaction Url:" + jsonParam);
			// The report goes out on a thread of its own: onReceive runs on the main thread.
			final PendingResult pending = goAsync();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String response = HttpPostUtil.Post(url, jsonParam, headers);
					CloudLog.t(tag, "Notifaction Click:" + response);
					// finish is called only after the post returns, which ends the goAsync hold on
					// this broadcast.
					pending.finish();
				}
			}).start();
		}
	}
}
