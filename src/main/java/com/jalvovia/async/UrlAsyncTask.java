/*
 * Fetches the text at one URL off the main thread and gives it to the listener on the main thread
 * through onPostExecute. Any failure gives the listener null instead.
 */
package com.jalvovia.async;

import android.os.AsyncTask;

import java.net.URL;
import java.util.Scanner;

public class UrlAsyncTask extends AsyncTask<String, Void, String> {
	private UrlInterface listener;

	public UrlAsyncTask(UrlInterface listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		// No server or an HTTP error hands on null.
		try (Scanner scanner = new Scanner(new URL(urls[0]).openStream(), "UTF-8")) {
			// The \\A delimiter matches only at the start of input, so next() returns the whole
			// body at once; an empty body throws here and so also gives null.
			return scanner.useDelimiter("\\A").next();
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		listener.callback(result);
	}
}
