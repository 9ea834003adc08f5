// Stand-in for Cordova 2.x's host class, which no registry serves: only what this plug-in uses.
package org.apache.cordova.api;

import org.json.JSONArray;

/** The base of a plug-in: the host calls execute when the app's JavaScript asks for an action. */
public abstract class CordovaPlugin {

	/** Returns true when the action was taken; a plug-in that knows no actions takes none. */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		return false;
	}
}
