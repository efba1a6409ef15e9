/*
 * Finds the stations within 1000 m of a point, and maps a category index to its Places type and
 * the label for it.
 */
package com.jalvovia.logic;

import android.location.Location;

import com.jalvovia.engine.DM;
import com.jalvovia.engine.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogicMap {
	// Places types, also the keys of their labels.
	private static final String[] NEARBY_KEYS = {"restaurant", "cafe", "convenience_store", "atm"};

	// The place search's radius too.
	public static List<Integer> getNearbyStation(double latitude, double longitude) {
		List<Integer> list = new ArrayList<Integer>();
		float[] distance = new float[1];
		// Walks DM.stations in file order, so results keep that order. Coordinates are parsed on
		// every call, and text that is not a number throws NumberFormatException.
		for (Map.Entry<Integer, Station> entry : DM.stations.entrySet()) {
			Station station = entry.getValue();
			Location.distanceBetween(latitude, longitude,
				Double.parseDouble(station.latitude), Double.parseDouble(station.longitude), distance);
			// The edge counts as near: exactly 1000 m is in. The tests put a station 999.9 m away
			// inside and one 1000.1 m away outside.
			if (distance[0] <= 1000) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	public static String getNearbyLangText(int i) {
		// i runs from 0 (restaurant) to 3 (atm); any other value throws
		// ArrayIndexOutOfBoundsException.
		return DM.getL(NEARBY_KEYS[i]);
	}

	public static String getNearbySearchKey(int i) {
		return NEARBY_KEYS[i];
	}
}
