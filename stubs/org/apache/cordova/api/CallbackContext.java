// Stand-in for Cordova 2.x's host class, which no registry serves: only what this plug-in uses.
package org.apache.cordova.api;

import java.util.function.Consumer;

/** The way back to the caller of one action: each result goes to the receiver that the caller gave. */
public class CallbackContext {

	private final Consumer<PluginResult> receiver;

	public CallbackContext(Consumer<PluginResult> receiver) {
		this.receiver = receiver;
	}

	public void sendPluginResult(PluginResult pluginResult) {
		receiver.accept(pluginResult);
	}
}
