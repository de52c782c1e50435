// Does Unity's part and no more: it starts an Android activity under Robolectric, as Unity's player
// would, and makes the plug-in calls that Unity's C# scripts make, read from a calls file.
package com.wellevel.example;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Runs as a JUnit test so that Robolectric supplies the Android framework; run is its only test.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	private final Map<String, Object> plugins = new HashMap<String, Object>();

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		start();
		String file = System.getProperty("unity.calls", "example/calls.txt");
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			// Lines starting with # are skipped, but an indented # line is still read as a call.
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				// Fields are class, method, then arguments. Limit -1 keeps trailing empty fields,
				// so "C|M|" passes one empty string.
				call(line.split("\\|", -1));
			}
		}
	}

	/** Starts Unity's activity on a device with an ANDROID_ID and the Google Play services app. */
	public static Activity start() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f2c9e1b7d4086");
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// Lets availability lookups find Play services. Tests remove this package to act as a
		// device without it.
		shadowOf(activity.getPackageManager()).installPackage(playServices);
		UnityPlayer.currentActivity = activity;
		return activity;
	}

	/** As Unity's AndroidJavaObject: one object a class, the public method found by name and argument count. */
	private void call(String[] fields) throws Exception {
		// There is one instance per class name, built on first use and reused for every later
		// line.
		Object plugin = plugins.get(fields[0]);
		if (plugin == null) {
			plugin = Class.forName(fields[0]).newInstance();
			plugins.put(fields[0], plugin);
		}
		String[] args = Arrays.copyOfRange(fields, 2, fields.length);
		// The first public method with that name and argument count wins, so overloads with the
		// same count aren't told apart by type.
		for (Method method : plugin.getClass().getMethods()) {
			if (method.getName().equals(fields[1]) && method.getParameterTypes().length == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = convert(args[i], method.getParameterTypes()[i]);
				}
				Object result = method.invoke(plugin, values);
				if (method.getReturnType() != void.class) {
					System.out.println(fields[1] + " -> " + result);
				}
				// Runs the callbacks the call posted before the next line is read.
				idleMainLooper();
				return;
			}
		}
		throw new NoSuchMethodException(fields[0] + "." + fields[1] + " with " + args.length + " arguments");
	}

	/** An Activity parameter takes Unity's current activity, whatever the field holds. */
	private static Object convert(String text, Class<?> type) {
		// Other parameter types get the text as it is. parseBoolean treats anything but "true" as
		// false.
		if (type == float.class) {
			return Float.parseFloat(text);
		} else if (type == int.class || type == Integer.class) {
			return Integer.parseInt(text);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(text);
		} else if (type == Activity.class) {
			return UnityPlayer.currentActivity;
		}
		return text;
	}
}
