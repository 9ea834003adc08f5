// Stand-in for iTraff's recognition client and its server, which can't be had here. The photo is
// recognized when it has the same bytes as one of the reference photos in the folder that the
// system property itraff.photos names; the reply names that reference.
package pl.itraff.TestApi.ItraffApi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ItraffApi {

	private static final String PHOTOS_PROPERTY = "itraff.photos";

	private final String tag;
	private final boolean debug;

	public ItraffApi(Integer clientId, String clientKey, String tag, boolean debug) {
		this.tag = tag;
		this.debug = debug;
	}

	/** Hands the handler one message whose data holds an int "status" (0 recognized, -1 not) and a String "response". */
	public void sendPhoto(byte[] photo, Handler handler) {
		Bundle data = new Bundle();
		String name = findReference(photo);
		if (name == null) {
			data.putInt("status", -1);
		}
		else {
			data.putInt("status", 0);
			try {
				data.putString("response", new JSONObject().put("name", name).toString());
			}
			catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		if (debug) {
			Log.d(tag, "Photo of " + photo.length + " bytes: " + (name == null ? "unrecognized" : "recognized as " + name));
		}
		Message msg = handler.obtainMessage();
		msg.setData(data);
		msg.sendToTarget();
	}

	/** The name, less its extension, of the first reference photo with the photo's bytes, or null. */
	private String findReference(byte[] photo) {
		String folder = System.getProperty(PHOTOS_PROPERTY);
		File[] references = folder == null ? null : new File(folder).listFiles(File::isFile);
		if (references == null) {
			if (debug) {
				Log.d(tag, "No reference photos: " + PHOTOS_PROPERTY + " names no folder");
			}
			return null;
		}
		Arrays.sort(references);
		for (File reference : references) {
			try {
				if (Arrays.equals(photo, Files.readAllBytes(reference.toPath()))) {
					String name = reference.getName();
					int dot = name.lastIndexOf('.');
					return dot > 0 ? name.substring(0, dot) : name;
				}
			}
			catch (IOException e) {
				if (debug) {
					Log.d(tag, "Can't read " + reference, e);
				}
			}
		}
		return null;
	}
}
