/*
 * Acts as a Cordova plugin that accepts only the "recognize" action, taking a base64-encoded image
 * string as its first argument. The string is decoded to bytes and passed to ItraffApi.sendPhoto
 * along with a Handler. When the Handler receives its message, the bundle's "status" decides
 * whether the JavaScript callback gets an error or the "response" string.
 */
package com.renvovia.plugins.photorecognition;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.commons.codec.binary.Base64;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.itraff.TestApi.ItraffApi.ItraffApi;

public class PhotoRecognition extends CordovaPlugin {
	
	private String TAG = "PhotoRecognition";
		
	private Integer CLIENT_API_ID = 0;
	private String CLIENT_API_KEY = "YOUR_CLIENT_API_KEY";

	public String callback;
		
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
		boolean processed = false;
		
		try {
			if (action.equals("recognize")) {
				// A JSON null argument becomes Java null, which leads to the "No image data" error
				// rather than the text "null". A missing argument throws JSONException, which is
				// caught below.
				String base64Image = JSONObject.NULL.equals(args.get(0)) ? null : args.getString(0);
				
				if (base64Image == null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "No image data"));
				}
				else {
					recognize(base64Image, callbackContext);
					processed = true;
				}
			}
			else {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION, "Invalid action: " + action));
			}
		}
		catch (JSONException e) {
			Log.d(TAG,"Error reading arguments");
			Log.d(TAG,e.getMessage(),e);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
		}
		
		// Returns false on each error path, including the missing-image case, even though an error
		// result was already sent.
		return processed;
	}
	
	public void recognize(String base64Image, final CallbackContext callbackContext) {
		byte[] data = Base64.decodeBase64(base64Image.getBytes());
		ItraffApi api = new ItraffApi(CLIENT_API_ID, CLIENT_API_KEY, TAG, true);
		api.sendPhoto(data, new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				if (b != null){
					// A bundle without "status" reads as -1 and is reported as unrecognized. Any
					// other value, such as 0, sends the "response" string as an OK result.
					int status = b.getInt("status", -1);
					if(status == -1){
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Photo unrecognized"));
					}
					else {
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, b.getString("response")));
					}
				}
			}
		});
	}
}
