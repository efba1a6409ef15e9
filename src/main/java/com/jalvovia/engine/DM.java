/*
 * Holds the loaded city, stations and texts in static fields that LogicCommon fills. getL returns
 * null for an unknown key and throws until texts is set.
 */
package com.jalvovia.engine;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

public class DM {
	public static LatLng city;
	public static Map<Integer, Station> stations;
	/** Texts by key, then language. */
	public static Map<String, Map<String, String>> textTable;
	/** Texts in the app's language. */
	public static Map<String, String> texts;

	public static String getL(String key) {
		return texts.get(key);
	}
}
