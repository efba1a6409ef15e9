/*
 * Reads the device language and the places URL, loads the CSV assets into DM, and builds DM.texts
 * for that language; it also holds small menu, action-bar and tracking helpers. Order matters:
 * initConfig sets language, and initData fills DM.textTable and DM.stations. Only after both can
 * initParam and getStationLang pick each value by language. Every CSV becomes rows keyed by their
 * first cell, kept in file order.
 */
package com.jalvovia.logic;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.jalvovia.common.Util;
import com.jalvovia.engine.DM;
import com.jalvovia.engine.Station;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class LogicCommon {
	public static String language;
	public static String placesUrl;
	public static Tracker tracker;

	// 設定
	public static void initConfig(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		language = locale.getLanguage();
		if (language.equals("zh")) {
			// Chinese is split by country: zh_TW gives "tw", and any other country, such as zh_CN
			// or zh_HK, gives "cn".
			language = locale.getCountry().equals("TW") ? "tw" : "cn";
		}

		// The places.url system property can point place searches at another host; the tests point
		// it at a local server.
		placesUrl = System.getProperty("places.url", "https://maps.googleapis.com");
	}

	// データ
	public static void initData(Context context) {
		// city.csv needs a row whose first cell is city, with latitude and longitude columns.
		// Without that row, city is null and the next line throws a NullPointerException.
		Map<String, String> city = readCsv(context, "city.csv").get("city");
		DM.city = new LatLng(Double.parseDouble(city.get("latitude")), Double.parseDouble(city.get("longitude")));
		DM.textTable = readCsv(context, "texts.csv");

		// A LinkedHashMap keeps stations in file order, and getNearbyStation returns them in that
		// order.
		DM.stations = new LinkedHashMap<Integer, Station>();
		for (Map.Entry<String, Map<String, String>> row : readCsv(context, "stations.csv").entrySet()) {
			Station station = new Station();
			station.latitude = row.getValue().get("latitude");
			station.longitude = row.getValue().get("longitude");
			// The whole row is kept as names, so it also holds latitude and longitude; getLang
			// only looks up a language code and "en".
			station.names = row.getValue();
			// A first cell that is not an integer throws NumberFormatException, and a repeated id
			// replaces the earlier station.
			DM.stations.put(Integer.valueOf(row.getKey()), station);
		}
	}

	// 言語別のテキスト
	public static void initParam() {
		// The map is rebuilt from scratch on each call, so setting language and calling this again
		// switches every text.
		DM.texts = new HashMap<String, String>();
		for (Map.Entry<String, Map<String, String>> entry : DM.textTable.entrySet()) {
			DM.texts.put(entry.getKey(), getLang(entry.getValue()));
		}
	}

	// GA
	public static void initGA(Context context) {
		tracker = new Tracker();
	}

	public static void saveScreen(String name) {
		// tracker is null until initGA runs, so this throws before then.
		tracker.setScreenName(name);
	}

	// No activity of this app has a drawer.
	public static boolean isDrawerClose(Activity activity) {
		return true;
	}

	public static void setActionBar(Activity activity, String title) {
		activity.getActionBar().setTitle(title);
	}

	public static void addMenuItem(Menu menu, String key, int id) {
		// The title comes from DM.getL, so texts must be built first; a key with no text gives a
		// null title.
		menu.add(Menu.NONE, id, Menu.NONE, DM.getL(key)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	public static Station getStation(int id) {
		return DM.stations.get(id);
	}

	public static String getStationLang(int id) {
		// An unknown id makes getStation return null, and this then throws a NullPointerException.
		return getLang(getStation(id).names);
	}

	// The value in the app's language, English where it has none.
	private static String getLang(Map<String, String> values) {
		String value = values.get(language);
		// An empty cell counts as missing, so it falls back too. For example, with language ja, an
		// empty ja cell and an en cell of Nihombashi give Nihombashi. With no en column the result
		// is null.
		return Util.isEmpty(value) ? values.get("en") : value;
	}

	// Rows by their first column, each as its values by the header's names.
	private static Map<String, Map<String, String>> readCsv(Context context, String name) {
		Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
		try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8")) {
			String[] header = scanner.nextLine().split(",");
			while (scanner.hasNextLine()) {
				// Limit -1 keeps trailing empty fields, so "1,Tokyo," gives three cells, the last
				// of them empty rather than missing.
				String[] row = scanner.nextLine().split(",", -1);
				Map<String, String> values = new HashMap<String, String>();
				// Starts at 1 because the first cell is the row's key, not a value.
				for (int i = 1; i < row.length; i++) {
					values.put(header[i], row[i]);
				}
				// A repeated key replaces the earlier row's values but keeps that row's first
				// place in the order.
				rows.put(row[0], values);
			}
		} catch (IOException ex) {
			// A missing or unreadable asset surfaces as an unchecked exception, so callers need no
			// throws clause.
			throw new RuntimeException(ex);
		}
		return rows;
	}
}
