package com.renvovia.plugins.photorecognition;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the Cordova host's part: calls the plug-in for each photo named in -Dphotos=a.jpg,b.jpg as the
 * app's JavaScript would, with -Daction (recognize by default), and prints each answer. The reference
 * photos come from -Ditraff.photos=DIR. Run: mvn -q test -Dtest=RecognizeExample -Ditraff.photos=DIR -Dphotos=...
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeExample {

	@Test
	public void run() throws Exception {
		String action = System.getProperty("action", "recognize");
		String photos = System.getProperty("photos", "");
		PhotoRecognition plugin = new PhotoRecognition();
		if (photos.isEmpty()) {
			call(plugin, action, "(no photo)", new JSONArray());
			return;
		}
		for (String photo : photos.split(",")) {
			byte[] bytes = Files.readAllBytes(new File(photo).toPath());
			call(plugin, action, photo, new JSONArray().put(Base64.getEncoder().encodeToString(bytes)));
		}
	}

	private static void call(PhotoRecognition plugin, String action, String name, JSONArray args) {
		List<PluginResult> results = new ArrayList<>();
		boolean processed = plugin.execute(action, args, new CallbackContext(results::add));
		shadowOf(Looper.getMainLooper()).idle();
		PluginResult result = results.get(0);
		System.out.println(name + ": execute returned " + processed + "; " + result.getStatus() + " " + result.getMessage());
	}
}
