/*
 * Shows a map whose content depends on the public field type, which the caller sets before the
 * view is created. 0 restores the last saved camera, 1 centres on a station, 2 draws a route, 3
 * marks stations near the camera centre, and 4 sends a nearby-place request by URL and draws the
 * results when callback runs. refreshMap picks the mode and clears the map, and each marker is
 * recorded in markerList so that addPolyline and fitMap can use the same points. The Nearby menu
 * item opens a dialog that switches to mode 3 or 4 and redraws.
 */
package com.jalvovia.metromanmo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalvovia.async.UrlAsyncTask;
import com.jalvovia.async.UrlInterface;
import com.jalvovia.common.Util;
import com.jalvovia.engine.DM;
import com.jalvovia.engine.Station;
import com.jalvovia.logic.LogicCommon;
import com.jalvovia.logic.LogicMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapFragment extends Fragment implements UrlInterface {
	private MapView mapView;
	private GoogleMap map;
	/**
	 * Static, so it is shared by all instances: onPause saves the camera here and mode 0 restores
	 * it, so a new fragment reopens where the last one left off.
	 */
	public static CameraPosition mapPosition;

	/**
	 * Expected range is 0 to 4; any other value clears the map and draws nothing.
	 */
	public int type;
	/**
	 * Mode 1 reads only the first entry, so the list must be non-empty. In mode 2 its order sets
	 * the line's order. In mode 4 a first entry becomes the search centre.
	 */
	public List<Integer> stationList;
	/**
	 * Sent as the types parameter of the nearby request.
	 */
	public String nearbyKey;
	/**
	 * Points in the order they were added. It is rebuilt on each refreshMap, so it holds only the
	 * current mode's markers.
	 */
	private List<LatLng> markerList;

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_map, container, false);

		// save screen
		LogicCommon.saveScreen(getClass().getSimpleName());

		mapView = rootView.findViewById(R.id.mapView);

		// If any step fails, the view is still returned and map may stay null, which refreshMap
		// and onPause check for.
		try {
			mapView.onCreate(savedInstanceState);

			map = mapView.getMap();
			map.setMyLocationEnabled(true);

			MapsInitializer.initialize(getActivity());

			// Centring on the city first gives mode 3, and mode 4 with an empty stationList, a
			// camera target to search around on first display.
			changeCamera(DM.city.latitude, DM.city.longitude);

			refreshMap();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		mapView.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// ドロワーが閉じている時
		if (LogicCommon.isDrawerClose(getActivity())) {
			menu.clear();
			LogicCommon.setActionBar(getActivity(), DM.getL("Map"));

			// 周辺
			LogicCommon.addMenuItem(menu, "Nearby", 991);
		}
		else if (getActivity() instanceof MapActivity) {
			menu.clear();
			LogicCommon.setActionBar(getActivity(), DM.getL("Map"));

			// 周辺
			LogicCommon.addMenuItem(menu, "Nearby", 991);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();

		mapView.onPause();

		// If setup failed, map is null and the previously saved position is kept.
		if (map != null) {
			mapPosition = map.getCameraPosition();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		mapView.onLowMemory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 991) {
			showNearbyDialog();
		}

		return super.onOptionsItemSelected(item);
	}

	// 地図を更新
	private void refreshMap() {
		if (map != null) {
			// A fresh list keeps points from the previous mode out of fitMap and addPolyline.
			markerList = new ArrayList<LatLng>();
			map.clear();

			if (type == 0) {
				// 通常
				if (mapPosition == null) {
					// Default view: the city centre at zoom 17, with tilt 0 and bearing 0.
					mapPosition = new CameraPosition(new LatLng(
						DM.city.latitude,
						DM.city.longitude),
						17,
						0,
						0);
				}
				changeCamera(mapPosition);
			}
			else if (type == 1) {
				// 中心
				Station station = LogicCommon.getStation(stationList.get(0));
				changeCamera(station.latitude, station.longitude);
			}
			else if (type == 2) {
				// ルート
				for (int stationId : stationList) {
					// station
					Station station = LogicCommon.getStation(stationId);
					addMarker(newLatLng(station.latitude, station.longitude),
						LogicCommon.getStationLang(stationId),
						null);
				}

				// polyline
				addPolyline();

				// fit
				fitMap();
			}
			else if (type == 3) {
				// 地下鉄周辺
				List<Integer> list = LogicMap.getNearbyStation(
					map.getCameraPosition().target.latitude,
					map.getCameraPosition().target.longitude);

				// 無し
				if (list.size() <= 0) {
					Toast.makeText(getActivity(), DM.getL("MsgLocateNone"), Toast.LENGTH_SHORT).show();
				} else {
					for (int stationId : list) {
						// station
						Station station = LogicCommon.getStation(stationId);
						addMarker(newLatLng(station.latitude, station.longitude),
							LogicCommon.getStationLang(stationId),
							null);
					}

					// fit
					fitMap();
				}
			}
			else if (type == 4) {
				// 施設周辺
				runNearbySearch();
			}
		}
	}

	// 検索
	private void runNearbySearch() {
		LatLng latlng = null;
		// When the caller gave a station, the search is centred on it, and the list is then
		// emptied so a later refresh searches around the camera instead. The dialog always empties
		// the list first.
		if (stationList.size() > 0) {
			Station station = LogicCommon.getStation(stationList.get(0));
			latlng = newLatLng(station.latitude, station.longitude);

			changeCamera(station.latitude, station.longitude);
			stationList = new ArrayList<Integer>();
		} else {
			latlng = map.getCameraPosition().target;
		}

		String url = getNearbyUrl(
			String.valueOf(latlng.latitude),
			String.valueOf(latlng.longitude),
			nearbyKey);

		// 検索開始
		new UrlAsyncTask(this).execute(url);
	}

	// コール
	@Override
	public void callback(String jsonStr) {
		// Empty text, a status other than OK, no results or a missing field all lead to the one
		// failure toast. Markers added before a failing item stay on the map, and fitMap is
		// skipped.
		try {
			// 空の場合
			if (Util.isEmpty(jsonStr)) {
				throw new Exception();
			}

			JSONObject jsonObj = new JSONObject(jsonStr);

			// ステータス
			if (!"OK".equals(jsonObj.getString("status"))) {
				throw new Exception();
			}

			JSONArray jsonResult = jsonObj.getJSONArray("results");

			if (jsonResult.length() <= 0) {
				throw new Exception();
			}

			for (int i = 0; i < jsonResult.length(); i++) {
				JSONObject item = jsonResult.getJSONObject(i);

				String name = item.getString("name");
				String vicinity = item.getString("vicinity");
				JSONObject geometry = item.getJSONObject("geometry");
				JSONObject location = geometry.getJSONObject("location");
				double lat = location.getDouble("lat");
				double lng = location.getDouble("lng");

				addMarker(newLatLng(lat, lng), name, vicinity);
			}

			// fit
			fitMap();
		} catch (Exception ex) {
			// 検索失敗
			Toast.makeText(getActivity(), DM.getL("MsgNearbyFailure"), Toast.LENGTH_SHORT).show();
		}
	}

	// nearby url
	private String getNearbyUrl(String latitude, String longitude, String searchKey) {
		String apiKey = "YOUR_API_KEY";
		String apiLang = getNearbyLang();

		// Asks for places of the given type within 1000 m of the point, with latitude and
		// longitude joined by a comma, e.g. location=35.6,139.7.
		return String.format("%s/maps/api/place/nearbysearch/json?key=%s&sensor=false&radius=1000&language=%s&location=%s,%s&types=%s",
			LogicCommon.placesUrl, apiKey, apiLang, latitude, longitude, searchKey);
	}

	// nearby lang
	private String getNearbyLang() {
		// Maps the app's language code to the request's code: cn becomes zh-CN, tw becomes zh-TW,
		// and any unlisted code falls back to en.
		String lang = LogicCommon.language;
		String ret = "";

		if (lang.equals("en")) {
			ret = "en";
		} else if (lang.equals("cn")) {
			ret = "zh-CN";
		} else if (lang.equals("tw")) {
			ret = "zh-TW";
		} else if (lang.equals("ja")) {
			ret = "ja";
		} else if (lang.equals("ko")) {
			ret = "ko";
		} else if (lang.equals("ru")) {
			ret = "ru";
		} else if (lang.equals("fr")) {
			ret = "fr";
		} else if (lang.equals("es")) {
			ret = "es";
		} else if (lang.equals("de")) {
			ret = "de";
		} else if (lang.equals("pt")) {
			ret = "pt";
		} else if (lang.equals("it")) {
			ret = "it";
		} else {
			ret = "en";
		}
		return ret;
	}

	// 周辺
	private void showNearbyDialog() {
		// Index 0 is the station search. Indices 1 to 4 map to getNearbySearchKey(which - 1), so
		// this order must match LogicMap's 0 to 3 numbering.
		CharSequence[] item = {
			DM.getL("Station"),
			LogicMap.getNearbyLangText(0),
			LogicMap.getNearbyLangText(1),
			LogicMap.getNearbyLangText(2),
			LogicMap.getNearbyLangText(3)
		};

		AlertDialog.Builder builder = Util.getAlert(getActivity(), DM.getL("Nearby"));
		// -1 starts the dialog with no item selected.
		builder.setSingleChoiceItems(item, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					type = 3;
					stationList = new ArrayList<Integer>();
					nearbyKey = "";
					refreshMap();
				}
				else {
					type = 4;
					stationList = new ArrayList<Integer>();
					nearbyKey = LogicMap.getNearbySearchKey(which - 1);
					refreshMap();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(DM.getL("Cancel"), null);

		// ダイアログを表示
		builder.show();
	}

	// マーカーを追加
	private void addMarker(LatLng latlng, String name, String vicinity) {
		MarkerOptions marker = new MarkerOptions();
		marker.position(latlng);
		marker.title(name);

		// Only place results carry a vicinity; station markers pass null and get no snippet.
		if (!Util.isEmpty(vicinity)) {
			marker.snippet(vicinity);
		}

		map.addMarker(marker);
		// Recorded so that fitMap and addPolyline see the same points, in the same order, as the
		// markers.
		markerList.add(latlng);
	}

	// 線を追加
	private void addPolyline() {
		PolylineOptions option = new PolylineOptions();
		// 10 screen pixels wide.
		option.width(10);
		option.color(Color.BLUE);

		for (LatLng latlng : markerList) {
			option.add(latlng);
		}
		map.addPolyline(option);
	}

	// fitMap
	private void fitMap() {
		try {
			// With no markers the camera stays put. With one marker it centres on it at zoom 17.
			// With two or more it frames all of them.
			if (markerList.size() == 0) {
				// 無し
			} else if (markerList.size() == 1) {
				changeCamera(markerList.get(0).latitude, markerList.get(0).longitude);
			} else {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (LatLng latlng : markerList) {
					builder.include(latlng);
				}
				changeCamera(builder.build());
			}
		} catch (Exception ex) {
			// Any failure is only logged, and the camera keeps its last position.
			ex.printStackTrace();
		}
	}

	// newLatLng
	private LatLng newLatLng(double latitude, double longitude) {
		return new LatLng(latitude, longitude);
	}

	// newLatLng
	private LatLng newLatLng(String latitude, String longitude) {
		// Double.parseDouble throws NumberFormatException on text that is not a number.
		return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	// 中心を設定
	private void changeCamera(String latitude, String longitude) {
		// Parses both strings the same way, so the same exception applies.
		changeCamera(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	// 中心を設定
	private void changeCamera(double latitude, double longitude) {
		changeCamera(false, latitude, longitude, 17);
	}

	// 中心を設定
	private void changeCamera(CameraPosition position) {
		changeCamera(false, CameraUpdateFactory.newCameraPosition(position));
	}

	// 中心を設定
	private void changeCamera(LatLngBounds bounds) {
		// Uses the full screen size rather than the map view's size, with 30 px of padding around
		// the bounds.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;   // 画面の幅取得
		int height = dm.heightPixels; // 画面の高さ取得

		changeCamera(false, CameraUpdateFactory.newLatLngBounds(bounds, width, height, 30));
	}

	// 中心を設定
	private void changeCamera(boolean animate, double latitude, double longitude, float zoom) {
		LatLng latlng = new LatLng(latitude, longitude);
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, zoom);
		changeCamera(animate, update);
	}

	// 中心を設定
	private void changeCamera(boolean animate, CameraUpdate update) {
		// Every call in this class passes false, so the camera always jumps without animation.
		if (animate) {
			map.animateCamera(update);
		} else {
			map.moveCamera(update);
		}
	}
}
