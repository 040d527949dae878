/*
 * Runs on its own thread to give the shared encryption manager its four key strings before the
 * server check. It first tries the values cached in shared preferences. If all four are present,
 * they are copied into the manager and the check starts at once. Otherwise it requests new keys
 * and lets KeyResponseCallback finish the work, or it posts a failure code to the manager's
 * handler when there is no network or the request throws.
 */
package unnamed;

import android.text.TextUtils;

import com.brabevio.encryptlib.EncryptManager;

import java.io.IOException;

public final class KeyFetchThread extends Thread {

  final EncryptManager encryptManager;

  final String appKey;

  final String token;

  public KeyFetchThread(EncryptManager manager, String appKey,
                        String token) {
    encryptManager = manager;
    this.appKey = appKey;
    this.token = token;
  }

  @Override
  public final void run() {
    String decryptModule =
        (String) SharedPrefsHelper.getValue(encryptManager.context, "DecryptModule", "");
    String decryptPrivatekey =
        (String) SharedPrefsHelper.getValue(encryptManager.context, "DecryptPrivatekey", "");

    String encryptModule = (String) SharedPrefsHelper.getValue(encryptManager.context, "EncryptModule", "");
    String encryptPublickey =
        (String) SharedPrefsHelper.getValue(encryptManager.context, "EncryptPublickey", "");

    // All four cached values must be non-empty. A single missing value forces a full request, so a
    // partial cache is not used.
    if (!TextUtils.isEmpty(decryptModule) && !TextUtils.isEmpty(decryptPrivatekey)
        && !TextUtils.isEmpty(encryptModule) && !TextUtils.isEmpty(encryptPublickey)) {
      encryptManager.decryptModulus = decryptModule;
      encryptManager.decryptPrivatekey = decryptPrivatekey;
      encryptManager.encryptModulus = encryptModule;
      encryptManager.encryptPublickey = encryptPublickey;
      encryptManager.handleCheckServer(token, appKey);
    } else {
      // get decryptPrivatekey and decryptModule
      if (NetworkUtils.isNetworkAvailable(encryptManager.context)) {
        try {
          encryptManager.requestPrivateKeyAndModulus(appKey, DeviceIdUtil.getDeviceId(encryptManager.context), new KeyResponseCallback(
              this));
        } catch (IOException e) {
          encryptManager.handler.obtainMessage(7).sendToTarget();
          e.printStackTrace();
        }
      } else {
        encryptManager.handler.obtainMessage(9).sendToTarget();
      }
    }
  }
}
