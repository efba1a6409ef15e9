/*
 * Runs once when the app process starts: initializes config, data and params through LogicCommon
 * in that order, then calls initGA.
 */
package com.jalvovia.metromanmo;

import android.app.Application;

import com.jalvovia.logic.LogicCommon;

public class MMApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		LogicCommon.initConfig(this);
		LogicCommon.initData(this);
		LogicCommon.initParam();
		
		// GA
		LogicCommon.initGA(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
