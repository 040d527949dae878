/*
 * Turns one JSON notification into typed fields read through getters. parse requires id,
 * content.jumpType and the first entry of content.message. It copies title, stream, url, appURL,
 * packageName and className only when they are present.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one pushed or pulled notification message. Fields stay unset until parse sets them, and an optional key absent from a
 * later parse keeps its earlier value.
 */
final class TxNotifyMessage {

  private int mId;
  private String mTitle;
  private String mStream;
  private int mJumpType;
  private String mUrl;
  private String mPackageName;
  private String mClassName;
  private String mMessage;
  private String mAppUrl;

  public final int getId() {
    return mId;
  }

  public final void parse(JSONObject json) throws JSONException {
    // A missing required key throws JSONException. Fields assigned before the throw keep their new
    // values, so a failed parse can leave the object half updated.
    mId = json.getInt("id");
    JSONObject content = json.getJSONObject("content");
    mJumpType = content.getInt("jumpType");
    if (content.has("title")) {
      mTitle = content.getString("title");
    }

    if (content.has("stream")) {
      mStream = content.getString("stream");
    }

    if (content.has("url")) {
      mUrl = content.getString("url");
    }

    if (content.has("appURL")) {
      mAppUrl = content.getString("appURL");
    }

    if (content.has("packageName")) {
      mPackageName = content.getString("packageName");
    }

    if (content.has("className")) {
      mClassName = content.getString("className");
    }

    // Only index 0 is kept: an empty message array throws JSONException, and later entries are
    // ignored.
    JSONArray messages = content.getJSONArray("message");
    mMessage = messages.getString(0);
  }

  public final String getTitle() {
    return mTitle;
  }

  public final String getStream() {
    return mStream;
  }

  public final int getJumpType() {
    return mJumpType;
  }

  public final String getUrl() {
    return mUrl;
  }

  public final String getAppUrl() {
    return mAppUrl;
  }

  public final String getPackageName() {
    return mPackageName;
  }

  public final String getClassName() {
    return mClassName;
  }

  public final String getMessage() {
    return mMessage;
  }
}
