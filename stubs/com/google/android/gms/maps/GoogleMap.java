// Google Maps SDK stand-in: draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private CameraPosition position;

	public void setMyLocationEnabled(boolean enabled) {}

	/**
	 * Null until a camera move in this stub; the real map always returns a position.
	 */
	public CameraPosition getCameraPosition() {
		return position;
	}

	public void moveCamera(CameraUpdate update) {
		position = update.position;
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}
}
