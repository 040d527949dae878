/*
 * Receives the server's key response for KeyFetchThread and reaches the encryption manager, token
 * and app key through that owner. A usable response fills the manager's four key fields, caches
 * them in shared preferences under the same names KeyFetchThread reads, and starts the server
 * check. An error callback posts code 7, and an empty response, a null parse result or an
 * incomplete key set posts code 8.
 */
package unnamed;

import android.text.TextUtils;

import com.brabevio.encryptlib.EncryptManager;

final class KeyResponseCallback implements ResponseCallback {

  final KeyFetchThread owner;

  KeyResponseCallback(KeyFetchThread owner) {
    this.owner = owner;
  }

  /**
   * Posts the same code 7 that KeyFetchThread posts when its request throws IOException.
   */
  @Override
  public final void onError() {
    owner.encryptManager.handler.obtainMessage(7).sendToTarget();
  }

  @Override
  public final void onSuccess(String response) {
    if (!TextUtils.isEmpty(response)) {
      LogUtil.log(EncryptManager.TAG, "response received");
      KeyPairResponse result = owner.encryptManager.gson.fromJson(response, KeyPairResponse.class);
      if (result != null) {
        owner.encryptManager.decryptModulus = result.getDecryptModulus();
        owner.encryptManager.decryptPrivatekey = result.getDecryptPrivatekey();
        owner.encryptManager.encryptModulus = result.getEncryptModulus();
        owner.encryptManager.encryptPublickey = result.getEncryptPublickey();
        LogUtil.log(EncryptManager.TAG, "decryptModulus:" + owner.encryptManager.decryptModulus
            + ";encryptModulus:" + owner.encryptManager.encryptModulus
            + ";encryptPublickey:" + owner.encryptManager.encryptPublickey);
        // Any single empty field rejects the whole response. Nothing is cached, so the next
        // KeyFetchThread run asks the server again.
        if (TextUtils.isEmpty(owner.encryptManager.decryptPrivatekey)
            || TextUtils.isEmpty(owner.encryptManager.decryptModulus)
            || TextUtils.isEmpty(owner.encryptManager.encryptModulus)
            || TextUtils.isEmpty(owner.encryptManager.encryptPublickey)) {
          owner.encryptManager.handler.obtainMessage(8)
              .sendToTarget();
        } else {
          // Caching happens only after all four checks pass, which matches the all-or-nothing read
          // in KeyFetchThread.
          SharedPrefsHelper.putValue(owner.encryptManager.context, "DecryptModule", owner.encryptManager.decryptModulus);
          SharedPrefsHelper.putValue(owner.encryptManager.context, "DecryptPrivatekey", owner.encryptManager.decryptPrivatekey);

          SharedPrefsHelper.putValue(owner.encryptManager.context, "EncryptModule", owner.encryptManager.encryptModulus);
          SharedPrefsHelper.putValue(owner.encryptManager.context, "EncryptPublickey", owner.encryptManager.encryptPublickey);
          owner.encryptManager.handleCheckServer(owner.token, owner.appKey);
        }
      } else {
        owner.encryptManager.handler.obtainMessage(8)
            .sendToTarget();
      }
    } else {
      owner.encryptManager.handler.obtainMessage(8).sendToTarget();
    }
  }
}
