/*
 * Hosts one MapFragment filling the content view. It passes the intent's map type, station ids and
 * nearby key to the fragment through its fields before adding it.
 */
package com.jalvovia.metromanmo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		MapFragment fragment = new MapFragment();
		// type defaults to 0 when the extra is absent, while stationList and nearbyKey are null
		// when absent.
		fragment.type = intent.getIntExtra("type", 0);
		fragment.stationList = intent.getIntegerArrayListExtra("stationList");
		fragment.nearbyKey = intent.getStringExtra("nearbyKey");
		getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}
