/*
 * Reads the JSON file named description in a plugin directory into a PluginDescription. The
 * application, extra and plugin sections fill its fields, and "./"-prefixed paths are made
 * absolute under that directory.
 */
package com.baidu.input.plugin;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PluginDescriptionParser {
	public static boolean parseDescription(File path, PluginDescription description) {
		final byte[] descBuffer = PubFileUtil.open(
				new File(path, "description").getAbsolutePath(), false);

		// With no readable file, a launch-intent plugin counts as parsed only if its package is
		// found; any other plugin fails.
		if (descBuffer == null) {
			if (description.useLaunchIntent)
				return isInstalled(description);
			else
				return false;
		}
		try {
			JSONObject descriptionObject = new JSONObject(new String(descBuffer));
			final JSONObject appsObject = descriptionObject.optJSONObject("application");
			if (appsObject != null) {
				description.name = appsObject.optString("name", description.name);
				description.logoPath = resolveRelativePath(path,
						appsObject.optString("logo55", description.logoPath));
				description.storeIconPath = resolveRelativePath(path,
						appsObject.optString("storeIcon", description.storeIconPath));
				description.summary = appsObject.optString("summary", description.summary);
				description.detail = appsObject.optString("detail", description.detail);
				description.linkPath = resolveRelativePath(path,
						appsObject.optString("link", description.linkPath));
				final JSONArray thumbnails = appsObject.optJSONArray("thumbnail");
				
				// An absent or empty thumbnail array keeps the existing array; missing elements
				// become null.
				int newLength = thumbnails == null ? 0 : thumbnails.length();
				description.thumbnails = newLength > 0 ? new String[newLength] : description.thumbnails;
				for (int i = 0; i < newLength; i++)
					description.thumbnails[i] = resolveRelativePath(path,
							thumbnails.optString(i, null));
			}
			final JSONObject extraObject = descriptionObject.optJSONObject("extra");
			if (extraObject != null) {
				final JSONArray nameArray = extraObject.names();
				int newLength = nameArray == null ? 0 : nameArray.length();
				for (int i = 0; i < newLength; i++) {
					final String key = nameArray.getString(i);
					final String value = resolveRelativePath(path, extraObject.optString(key, null));
					// Every key of the extra object is copied, with its value path-resolved like
					// the application fields.
					description.extras2.put(key, value);
				}
			}
			
			final JSONObject pluginObject = descriptionObject.optJSONObject("plugin");
			if (pluginObject != null) {
				// Only the exact string "N" clears hasEntrance; "n" or a missing key leaves it
				// true.
				description.hasEntrance = !"N".equals(pluginObject.optString("has_entrance", "Y"));
				description.apiVersion = pluginObject.optInt("api_version", description.apiVersion);
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	private static String resolveRelativePath(File root, String path) {
		// Example: root /data/p with "./logo.png" gives /data/p/logo.png; "logo.png", "../x" or
		// null pass through unchanged.
		if (root == null || path == null || (!path.startsWith("./")))
			return path;
		return root.getAbsolutePath() + File.separator + path.substring("./".length());
	}

	public static boolean isInstalled(com.baidu.plugin.PluginInfo description) {
		// True only for a launch-intent plugin whose packageName GlobalState.findPackage, called
		// with 1, resolves to non-null.
		if (description != null && description.useLaunchIntent) {
			final Object launchInfo = GlobalState.findPackage(description.packageName, 1);
			return launchInfo != null;
		} else
			return false;
	}
}
