/*
 * Shows the widget configuration screen and reports the placement as cancelled unless a later
 * result replaces it.
 */
package com.misatia.bcommons.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import com.misatia.bcommons.R;

public class WidgetConfigure extends Activity {
	
	/** Id del AppWidget */
	private	int	mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Set first, so leaving this screen early, such as with Back, reports cancellation.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_configure);
	}
	
}
