package com.jalvovia.metromanmo;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.os.*;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.jalvovia.engine.DM;
import com.jalvovia.logic.*;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import places.PlacesStandIn;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	private static HttpServer places;

	@BeforeClass
	public static void startPlaces() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		places = PlacesStandIn.start(0);
		// initConfig reads this property, so it must be set before that runs in any activity.
		System.setProperty("places.url", "http://127.0.0.1:" + places.getAddress().getPort());
	}

	@AfterClass
	public static void stopPlaces() {
		places.stop(0);
	}

	@Before
	public void forgetCamera() {
		// mapPosition is static, so a camera kept by one test would otherwise reopen the next
		// test's map.
		MapFragment.mapPosition = null;
	}

	private static ActivityController<MapActivity> start(int type, String nearbyKey, Integer... stations) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("type", type)
			.putExtra("nearbyKey", nearbyKey).putIntegerArrayListExtra("stationList", new ArrayList<Integer>(asList(stations)));
		// setup() runs create, start, resume and visible, so the map and menu are ready when this
		// returns.
		return Robolectric.buildActivity(MapActivity.class, intent).setup();
	}

	private static GoogleMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.mapView)).getMap();
	}

	private static List<String> titles(GoogleMap map) {
		return map.markers.stream().map(marker -> marker.title).collect(Collectors.toList());
	}

	private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
		CameraPosition camera = map.getCameraPosition();
		assertEquals(latitude, camera.target.latitude, 1e-6);
		assertEquals(longitude, camera.target.longitude, 1e-6);
		// A zoom of 0 skips the zoom check, for cameras framed by bounds, whose zoom depends on
		// the view's size.
		assertTrue(zoom == 0 || zoom == camera.zoom);
	}

	private static void chooseNearby(Activity activity, int item) {
		// 991 is the Nearby item's id. Dialog item 0 is Station, then Restaurant, Cafe,
		// Convenience store and ATM.
		shadowOf(activity).clickMenuItem(991);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	// Waits for the search's AsyncTask, then runs its callback.
	private static void waitForSearch() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		// A no-op queued on the serial executor runs only after the search task queued ahead of
		// it, so get() returns once the fetch is done. Idling the main looper then runs
		// onPostExecute.
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		// Ten seconds bounds a hung fetch, and a timeout fails the test with TimeoutException.
		done.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startOpensCityMapWithNearbyMenu() {
		MapActivity activity = start(0, null).get();
		assertEquals("Map", activity.getActionBar().getTitle().toString());
		assertEquals("Nearby", shadowOf(activity).getOptionsMenu().findItem(991).getTitle().toString());
		assertCamera(map(activity), 35.681236, 139.767125, 17);
		// Screen names are collected in the stub Tracker's list.
		assertTrue(LogicCommon.tracker.screens.contains("MapFragment"));
	}

	@Test
	public void reopensAtLastCameraPosition() {
		ActivityController<MapActivity> first = start(0, null);
		map(first.get()).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.7, 139.7), 12));
		// Pausing is expected to keep the camera, so a fresh start reopens at 35.7, 139.7 and zoom
		// 12.
		first.pause();
		assertCamera(map(start(0, null).get()), 35.7, 139.7, 12);
	}

	@Test
	public void centresOnStation() {
		// Type 1 centres on the single given station, id 6, at zoom 17.
		assertCamera(map(start(1, null, 6).get()), 35.659, 139.7021, 17);
	}

	@Test
	public void drawsRouteThroughStationsInOrder() {
		GoogleMap map = map(start(2, null, 6, 1, 8).get());
		assertEquals(asList("Shibuya", "Tokyo", "Ueno"), titles(map));
		assertEquals(1, map.polylines.size());
		PolylineOptions line = map.polylines.get(0);
		assertEquals(10, line.width, 0);
		assertEquals(Color.BLUE, line.color);
		assertEquals(map.markers.stream().map(marker -> marker.position).collect(Collectors.toList()), line.points);
		// The camera is framed by bounds, so only the centre is checked: the midpoint of the
		// lowest and highest latitude and longitude among the stations.
		assertCamera(map, (35.659 + 35.7113) / 2, (139.7021 + 139.7773) / 2, 0);
	}

	@Test
	public void nearbyMenuOpensCategoryDialog() {
		shadowOf(start(0, null).get()).clickMenuItem(991);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nearby", shadowOf(dialog).getTitle().toString());
		assertEquals("[Station, Restaurant, Cafe, Convenience store, ATM]", Arrays.toString(shadowOf(dialog).getItems()));
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void nearbyStationsAroundCameraCentre() {
		MapActivity activity = start(0, null).get();
		GoogleMap map = map(activity);
		chooseNearby(activity, 0);
		// Item 0 searches stations around the camera centre; four lie within 1000 m of the city
		// point and come back in file order.
		assertEquals(asList("Tokyo", "Otemachi", "Nihombashi", "Kyobashi"), titles(map));
		assertCamera(map, (35.6768 + 35.6866) / 2, (139.7637 + 139.7739) / 2, 0);

		// Moving to an area with no station should give a toast and clear the earlier markers.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.6, 139.6), 17));
		chooseNearby(activity, 0);
		assertEquals("No station nearby.", ShadowToast.getTextOfLatestToast());
		assertTrue(map.markers.isEmpty());
	}

	@Test
	public void nearbyStationsEndAt1000mAndNamesFallBackToEnglish() {
		// Tokyo (1) lies 999.9 m south of the first point and 1000.1 m south of the second.
		assertTrue(LogicMap.getNearbyStation(35.690248, 139.767125).contains(1));
		assertFalse(LogicMap.getNearbyStation(35.69025, 139.767125).contains(1));

		// Setting language directly and rerunning initParam switches the texts without a new
		// activity; station 3 has no Japanese name and falls back to English.
		LogicCommon.language = "ja";
		LogicCommon.initParam();
		assertEquals("東京", LogicCommon.getStationLang(1));
		assertEquals("Nihombashi", LogicCommon.getStationLang(3));
		assertEquals("Map", DM.getL("Map"));
	}

	@Test
	public void nearbyCategoryMarksPlacesAroundCamera() throws Exception {
		MapActivity activity = start(0, null).get();
		chooseNearby(activity, 2);
		waitForSearch();
		GoogleMap map = map(activity);
		assertEquals(asList("Marunouchi Cafe", "Yaesu Coffee", "Nihombashi Tea Room"), titles(map));
		// A result's vicinity becomes its marker's snippet.
		assertEquals("Yaesu 1-5", map.markers.get(1).snippet);
		assertCamera(map, (35.6805 + 35.6825) / 2, (139.7660 + 139.7735) / 2, 0);
	}

	@Test
	public void placeSearchCentresOnStationInAppLanguage() throws Exception {
		// Each pair is an app language and the code expected in the query: "cn" becomes zh-CN, and
		// an unsupported "xx" becomes en.
		for (String[] language : new String[][] {{"ja", "ja"}, {"cn", "zh-CN"}, {"xx", "en"}}) {
			LogicCommon.language = language[0];
			// Type 4 searches around station 6 for the given Places type, not around the camera.
			GoogleMap map = map(start(4, "restaurant", 6).get());
			waitForSearch();
			assertTrue(PlacesStandIn.lastQuery.contains("language=" + language[1] + "&location=35.659,139.7021&"));
			assertEquals(asList("Dogenzaka Diner", "Shibuya Noodles"), titles(map));
		}
	}

	@Test
	public void placeSearchFailuresShowToastAndNoMarkers() throws Exception {
		MapActivity activity = start(0, null).get();
		// Four toasts are expected in turn: the ATM search, a search against a closed port, an OK
		// reply with no results, and a body that is not JSON.
		chooseNearby(activity, 4);
		waitForSearch();
		// Binding port 0 and then closing it leaves a port with nothing listening, so the fetch
		// fails and the callback gets null.
		ServerSocket closed = new ServerSocket(0);
		LogicCommon.placesUrl = "http://127.0.0.1:" + closed.getLocalPort();
		closed.close();
		chooseNearby(activity, 2);
		waitForSearch();
		MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		// Calls the callback directly with a body, skipping the network.
		fragment.callback("{\"status\":\"OK\",\"results\":[]}");
		fragment.callback("<html>");
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("Nothing found nearby.", ShadowToast.getTextOfLatestToast());
		assertTrue(map(activity).markers.isEmpty());
	}
}
