// Stand-in for Cordova 2.x's host class, which no registry serves: only what this plug-in uses.
package org.apache.cordova.api;

/** A plug-in's answer to one action: its status and a message. */
public class PluginResult {

	public enum Status { OK, ERROR, INVALID_ACTION, JSON_EXCEPTION }

	private final Status status;
	private final String message;

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
