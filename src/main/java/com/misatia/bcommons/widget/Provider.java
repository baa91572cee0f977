package com.misatia.bcommons.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.misatia.bcommons.BApplication;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.service.SoundPlayer;

import java.sql.SQLException;

public class Provider extends AppWidgetProvider {

	public static String BUTTON_PRESS_ACTION = "BUTTON_PRESS_ACTION";

	public static String BUTTON_ID = "BUTTON_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Only widget button presses are handled here; -1 marks an intent with no button id, which
		// is then ignored.
		if (intent.getAction().equals(BUTTON_PRESS_ACTION)) {
			int buttonId = intent.getIntExtra(BUTTON_ID, -1);			
			if (buttonId != -1) {
				try {
					// A failed lookup is swallowed and a deleted button is not found, so a press on
					// a broken button plays nothing.
					Button b = BApplication.getInstance().getHelper().getButtonDao().queryForId(buttonId);
					if (b != null) {
						SoundPlayer.play(b, context);
					}
				} catch (SQLException e) {
				}
			}
		}
	}

}
