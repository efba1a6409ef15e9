// Stand-in for Google Analytics, a service not rebuilt here: it logs each screen name it gets and keeps them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
	public final List<String> screens = new ArrayList<String>();

	public void setScreenName(String name) {
		Log.i("Tracker", name);
		// The real Tracker keeps no list of screens.
		screens.add(name);
	}
}
