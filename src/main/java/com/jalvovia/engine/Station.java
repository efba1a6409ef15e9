/*
 * Holds a station's coordinates as text and its names by language. names also holds the latitude
 * and longitude columns.
 */
package com.jalvovia.engine;

import java.util.Map;

public class Station {
	public String latitude;
	public String longitude;
	/** Names by language code. */
	public Map<String, String> names;
}
