/*
 * Reads the push service address from a JSON config string that must hold both a switch key and a
 * url key. Invalid JSON or a missing key leaves the address null. The robot.url.hcipush system
 * property overrides url.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlConfig {
  private String mUrl;

  public UrlConfig(String config) {
    try {
      JSONObject json = new JSONObject(config);
      json.getString("switch");
      mUrl = System.getProperty("robot.url.hcipush", json.getString("url"));
    } catch (JSONException e) {
    }

  }

  public final String getUrl() {
    return mUrl;
  }
}
