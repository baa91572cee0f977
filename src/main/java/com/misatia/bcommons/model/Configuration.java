/*
 * Wraps one private SharedPreferences file behind typed getters and setters for the visualizer,
 * click replay, button ordering and mixer settings. getInstance creates the single instance on
 * first use and binds it to that file; every later call returns the same object. Setters use
 * apply, so the in-memory value changes at once while the disk write happens in the background.
 */
package com.misatia.bcommons.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.misatia.bcommons.visualizer.BarsRenderer;

/**
 * Class with access to the configuration.
 *
 */
public class Configuration {
	private static final String SHARED_PREFERENCES_NAME = "bcommons preferences";
	private static Configuration instance;

	private SharedPreferences preferences;

	private static final String VISUALIZER_CLASS = "visualizerClass";
	private static final String VISUALIZER_ACTIVE = "visualizerActive";
	private static final String REPLAY_ON_SECOND_CLICK = "replayOnSecondClick";
	private static final String ORDER_BUTTONS_BY_NAME = "orderButtonsByName";
	private static final String SOUND_MIXER_MODE = "soundMixerMode";

	/**
	 * Only the context from the first call is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static Configuration getInstance(Context ctx) {
		if (instance == null) {
			instance = new Configuration();
			instance.init(ctx);
		}
		return instance;
	}

	private Configuration() {
	}

	private void init(Context ctx) {
		preferences = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void setVisualizerClass(String value) {
		getPreferences().edit().putString(VISUALIZER_CLASS, value).apply();
	}

	/**
	 * With no stored value, the bars renderer's class name is the default.
	 */
	public String getVisualizerClass() {
		return getPreferences().getString(VISUALIZER_CLASS, BarsRenderer.class.getName());
	}

	public void setVisualizerActive(boolean value) {
		getPreferences().edit().putBoolean(VISUALIZER_ACTIVE, value).apply();
	}

	/**
	 * Defaults differ per key: the visualizer and replay on second click default to true, while
	 * ordering by name and mixer mode default to false.
	 */
	public boolean isVisualizerActive() {
		return getPreferences().getBoolean(VISUALIZER_ACTIVE, true);
	}

	public void setReplayOnSecondClick(boolean value) {
		getPreferences().edit().putBoolean(REPLAY_ON_SECOND_CLICK, value).apply();
	}

	public boolean isReplayOnSecondClick() {
		return getPreferences().getBoolean(REPLAY_ON_SECOND_CLICK, true);
	}

	public void setOrderButtonsByName(boolean value) {
		getPreferences().edit().putBoolean(ORDER_BUTTONS_BY_NAME, value).apply();
	}

	public boolean isOrderButtonsByName() {
		return getPreferences().getBoolean(ORDER_BUTTONS_BY_NAME, false);
	}

	public void setSoundMixermode(boolean value) {
		getPreferences().edit().putBoolean(SOUND_MIXER_MODE, value).apply();
	}

	public boolean isSoundMixermode() {
		return getPreferences().getBoolean(SOUND_MIXER_MODE, false);
	}

	private SharedPreferences getPreferences() {
		return preferences;
	}
}
