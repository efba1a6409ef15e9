/*
 * Holds small helpers: a test for null or empty strings, and an alert builder with its title
 * already set.
 */
package com.jalvovia.common;

import android.app.AlertDialog;
import android.content.Context;

public class Util {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static AlertDialog.Builder getAlert(Context context, String title) {
		return new AlertDialog.Builder(context).setTitle(title);
	}
}
