/*
 * Holds the push settings parsed from a JSON string, with every value kept as a string.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushConfig {
	private String switchOn;
	private String interval;
	private String startDelay;
	private String url;

	/**
	 * A JSONException leaves the remaining fields null, and an empty string fails at once so all
	 * four stay null; the robot.url.hciad system property overrides url only after the url key
	 * itself has been read.
	 */
	public PushConfig(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			this.switchOn = jsonObj.getString("switch");
			this.interval = jsonObj.getString("interval");
			this.startDelay = jsonObj.getString("startDelay");
			this.url = System.getProperty("robot.url.hciad", jsonObj.getString("url"));
		} catch (JSONException e) {
		}
	}

	/**
	 * Copies field by field, so this object ends up matching pc, null fields included.
	 */
	public final void copyFrom(PushConfig pc) {
		this.switchOn = pc.switchOn;
		this.interval = pc.interval;
		this.startDelay = pc.startDelay;
		this.url = pc.url;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getInterval() {
		return this.interval;
	}

	public final String getStartDelay() {
		return this.startDelay;
	}

	public final String getSwitchOn() {
		return this.switchOn;
	}
}
