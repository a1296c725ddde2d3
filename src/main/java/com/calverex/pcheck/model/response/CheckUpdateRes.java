/*
 * Carries app update information: a version, a download address, a forced-update flag and a
 * similarity threshold, all Strings returned through getters.
 */
package com.calverex.pcheck.model.response;

public class CheckUpdateRes {
	private String appVersion;
	private String appDownUrl;
	/**
	 * The forced-update flag and the threshold are Strings, not a boolean or a number, so callers
	 * must parse them.
	 */
	private String appForcedUpdate;
	private String thresholdSimilarity;

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppDownUrl() {
		return appDownUrl;
	}

	public String getAppForcedUpdate() {
		return appForcedUpdate;
	}

	public String getThresholdSimilarity() {
		return thresholdSimilarity;
	}
}
