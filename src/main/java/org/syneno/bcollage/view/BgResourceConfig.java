package org.syneno.bcollage.view;

import android.os.Environment;

public class BgResourceConfig {
	// Base url for online background resources
	public static String baseUrl = "http://s1.bg-server.example/public/bg/getBg?bg_name=";
	// Cache path
	public static String cacheDir = Environment.getExternalStorageDirectory().getPath()+"/.tmp/.bgcache/bg";
	
	/**
	 * Set base url
	 */
	public static void setBaseUrl(String baseUrl) {
		// Replaces the shared static prefix for every later lookup. The resource name is appended
		// directly after it.
		BgResourceConfig.baseUrl = baseUrl;
	}
}
