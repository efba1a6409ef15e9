// Google Maps SDK stand-in: draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	public final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Real defaults are width 10 and black; here both are 0.
	 */
	public float width;
	public int color;

	public void width(float width) {
		this.width = width;
	}

	public void color(int color) {
		this.color = color;
	}

	public void add(LatLng point) {
		points.add(point);
	}
}
