/*
 * Drives the plug-in as its host would: each call goes through execute with a CallbackContext
 * whose results land in a list, which the assertions then read. Before every test two reference
 * photos are written to a temporary folder and the itraff.photos property is pointed at it, so the
 * stub client matches photos against them byte for byte. The recognize helper Base64-encodes a
 * photo, runs the main looper so that queued handler messages deliver the answer, and expects
 * exactly one result.
 */
package com.renvovia.plugins.photorecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoRecognitionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PhotoRecognition plugin = new PhotoRecognition();
	private final List<PluginResult> results = new ArrayList<>();
	/**
	 * Every PluginResult sent back is appended here; recognize removes the one it reads, so the
	 * list is empty again before the next call.
	 */
	private final CallbackContext callbackContext = new CallbackContext(results::add);

	@Before
	public void referencePhotos() throws Exception {
		// The stub names a match by its file name less the extension, so bytes 1, 2, 3 come back
		// as "tower".
		Files.write(new File(folder.getRoot(), "tower.jpg").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(folder.getRoot(), "bridge.png").toPath(), new byte[] {4, 5, 6, 7});
		// The stub reads this property on each photo, so it must be set before any execute call.
		System.setProperty("itraff.photos", folder.getRoot().getPath());
	}

	@After
	public void clearSetting() {
		System.clearProperty("itraff.photos");
	}

	private PluginResult recognize(byte[] photo) {
		JSONArray args = new JSONArray().put(Base64.getEncoder().encodeToString(photo));
		assertTrue(plugin.execute("recognize", args, callbackContext));
		// The answer arrives through a Handler message, so nothing is in results until the main
		// looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		return results.remove(0);
	}

	@Test
	public void recognizesEachPhotoAsItsOwnReference() throws Exception {
		PluginResult tower = recognize(new byte[] {1, 2, 3});
		assertEquals(PluginResult.Status.OK, tower.getStatus());
		assertEquals("tower", new JSONObject(tower.getMessage()).getString("name"));

		PluginResult bridge = recognize(new byte[] {4, 5, 6, 7});
		assertEquals(PluginResult.Status.OK, bridge.getStatus());
		assertEquals("bridge", new JSONObject(bridge.getMessage()).getString("name"));
	}

	@Test
	public void unmatchedPhotoComesBackUnrecognized() {
		// These bytes are a prefix of tower.jpg but not equal to it, so no reference matches.
		PluginResult result = recognize(new byte[] {1, 2});
		assertEquals(PluginResult.Status.ERROR, result.getStatus());
		assertEquals("Photo unrecognized", result.getMessage());
	}

	@Test
	public void badCallsAreRefused() {
		assertFalse(plugin.execute("identify", new JSONArray().put("AQID"), callbackContext));
		assertEquals(PluginResult.Status.INVALID_ACTION, results.get(0).getStatus());
		assertEquals("Invalid action: identify", results.get(0).getMessage());

		// An empty argument array has no photo at index 0, which gives a JSON_EXCEPTION result.
		assertFalse(plugin.execute("recognize", new JSONArray(), callbackContext));
		assertEquals(PluginResult.Status.JSON_EXCEPTION, results.get(1).getStatus());
		assertEquals(2, results.size());
	}
}
