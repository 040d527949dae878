/*
 * Builds and posts an Android notification for one ad message and decides what a click on it does.
 * The large icon comes from the message's Base64 image, or from a bundled asset when that string
 * is empty. The jump type picks the click target: 0 gives none, 1 opens the message URL, and 2
 * launches the named app if it is installed or else opens its app URL. In broadcast mode the click
 * sends a HciCloudNotifyClick broadcast carrying the target intent and the data for a 31003 click
 * report; otherwise it starts the target activity directly.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.sinovoice.hcicloudsdk.api.push.utils.NotificationCompat;
import com.sinovoice.hcicloudsdk.common.utils.CloudLog;
import com.sinovoice.hcicloudsdk.push.TxControlInstance;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationHelper {
	private static String tag = NotificationHelper.class.getSimpleName();
	/**
	 * Static counter used as both the notification id and the broadcast request code; it advances
	 * only when a notification is posted, so each posted notification keeps its own id and does
	 * not replace an earlier one.
	 */
	private static int notificationId = 0;

	public static void showNotification(Context context,
			TxNotifyMessage notifyMessage, String url, boolean fromPush) {
		String title = notifyMessage.getTitle();
		String summary = notifyMessage.getMessage();
		Bitmap icon = null;
		String iconBase64 = notifyMessage.getStream();
		if (TextUtils.isEmpty(iconBase64)) {
			try {
				InputStream iconStream = context
						.getAssets()
						.open("com_sinovoice_hcicloudsdk/notification_large_icon.png");
				icon = BitmapFactory.decodeStream(iconStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			byte[] iconBytes = Base64.decode(iconBase64, Base64.DEFAULT);
			icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(android.R.drawable.ic_menu_info_details)
				.setLargeIcon(icon).setContentTitle(title)
				.setContentText(summary).setAutoCancel(true);
		NotificationManager notificationMgr = (NotificationManager) context
				.getSystemService("notification");
		Intent clickIntent = null;
		int jumpType = notifyMessage.getJumpType();
		if (jumpType != 0) {
			if (jumpType == 1) {
				clickIntent = new Intent("android.intent.action.VIEW");
				clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				clickIntent.setData(Uri.parse(notifyMessage.getUrl()));
			} else if (jumpType == 2) {
				clickIntent = new Intent("android.intent.action.MAIN");
				clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PackageInfo pkginfo = null;
				try {
					pkginfo = context.getPackageManager().getPackageInfo(
							notifyMessage.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
				// When the package is not installed and there is no app URL, the method returns
				// before anything is posted.
				if (pkginfo == null) {
					String appUrl = notifyMessage.getAppUrl();
					if (TextUtils.isEmpty(appUrl)) {
						return;
					}
					clickIntent.setData(Uri.parse(appUrl));
				} else {
					// The message's package and class name point the intent at one specific
					// launcher activity of the installed app.
					clickIntent.addCategory("android.intent.category.LAUNCHER");
					ComponentName cn = new ComponentName(
							notifyMessage.getPackageName(),
							notifyMessage.getClassName());
					clickIntent.setComponent(cn);
				}
			}
		}
		PendingIntent contentIntent = null;
		if (TxControlInstance.isUseBroadcast()) {
			Intent broadcastIntent = new Intent("HciCloudNotifyClick");
			broadcastIntent.setPackage(context.getPackageName());
			// clickIntent is still null for jump type 0; the receiver starts it only when it is
			// present.
			broadcastIntent.putExtra("HciNotifyClickItent", clickIntent);
			broadcastIntent.putExtra("hci_notify_from_push", fromPush);
			broadcastIntent.putExtra("hci_notify_push_id", String.valueOf(notifyMessage.getId()));
			broadcastIntent.putExtra("hci_notify_url", url);
			JSONObject postObj = TxControlInstance.GetTxPostJsonObj();
			int cmd_id = 31003;
			try {
				int app_channel = Integer
						.parseInt(TxControlInstance.mAccount.getAppChannel());
				JSONObject params = new JSONObject();
				postObj.put("cmdid", cmd_id);
				params.put("app_channel", app_channel);
				params.put("ad_id", notifyMessage.getId());
				postObj.put("params", params);
			} catch (JSONException e) {
			}
			String appKey = TxControlInstance.mAccount.getAppKey();
			String devKey = TxControlInstance.mAccount.getDeveloperKey();
			// The keys travel as extras because the receiver builds its signed report headers from
			// them when the click arrives.
			broadcastIntent.putExtra("hci_notify_post_data", postObj.toString());
			broadcastIntent.putExtra("hci_notify_header_appkey", appKey);
			broadcastIntent.putExtra("hci_notify_header_devkey", devKey);
			// One request code per notification, so each keeps its own extras.
			contentIntent = PendingIntent.getBroadcast(context, notificationId,
					broadcastIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		} else if (clickIntent != null) {
			// Direct mode always uses request code 0 with FLAG_UPDATE_CURRENT, so a click intent
			// equal to an earlier one reuses that PendingIntent with the latest extras.
			contentIntent = PendingIntent.getActivity(context, 0,
					clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}

		// In direct mode with no click target there is no PendingIntent, so nothing is posted and
		// the counter stays put.
		if (contentIntent == null) {
			CloudLog.e(tag, "PendingIntent has no activity");
		} else {
			builder.setContentIntent(contentIntent);
			notificationMgr.notify(notificationId, builder.build());
			notificationId += 1;
		}
	}
}
