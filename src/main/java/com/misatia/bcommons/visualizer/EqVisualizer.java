/*
 * Connects an audio-output capture to a view placed in a given layout. The capture, the view and
 * the parent are held in static fields, shared process-wide. init builds the view only when both
 * the ApplicationUtils flag and the stored configuration allow it. It creates the configured
 * renderer by reflection, adds the view and only then starts capture. reset releases the capture,
 * removes the view and clears the references, so a later init starts afresh.
 */
package com.misatia.bcommons.visualizer;

import android.content.Context;
import android.media.audiofx.Visualizer;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.misatia.ac.util.ApplicationUtils;
import com.misatia.bcommons.R;
import com.misatia.bcommons.model.Configuration;

public class EqVisualizer {


	private static Visualizer mVisualizer;
	private static EqVisualizerView eqVisualizerView;
	private static LinearLayout parent;

	public static void reset() {
		if (mVisualizer != null) {
			mVisualizer.release();
		}
		mVisualizer = null;
		// The view is removed only when both are set, but both fields are cleared in any case.
		if (parent != null && eqVisualizerView != null) {
			parent.removeView(eqVisualizerView);
			parent.requestLayout();
		}
		eqVisualizerView = null;
	}

	public static void init(Context ctx, LinearLayout llParent) {
		Configuration conf = Configuration.getInstance(ctx);
		if (ApplicationUtils.getBoolean(ctx, R.string.visualizer_enabled) && conf.isVisualizerActive()) {
			parent = llParent;
			eqVisualizerView = new EqVisualizerView(ctx);
			// Fixed height of 200 density-independent pixels, converted to pixels: at density 2.0
			// this is 400.
			eqVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(200 * ctx.getResources().getDisplayMetrics().density)));
			EqVisualizerRenderer visualizerRender;
			try {
				// The class named in the configuration needs an accessible no-argument
				// constructor. setRenderer binds it to the view and runs its init.
				visualizerRender = (EqVisualizerRenderer) Class.forName(conf.getVisualizerClass()).newInstance();
				eqVisualizerView.setRenderer(visualizerRender);
			} catch (Exception e) {
				Log.e(EqVisualizer.class.getName(),"Error initializing renderer", e);
				// Any failure, including a missing class or one that is not a renderer, falls back
				// to the sinusoidal wave.
				visualizerRender = new SinusoidalWaveRenderer();
				eqVisualizerView.setRenderer(visualizerRender);
			}
			parent.addView(eqVisualizerView);
			parent.requestLayout();
			// Capture starts last because its listener pushes each buffer into eqVisualizerView.
			initVisualizer();
		}
	}

	private static Visualizer initVisualizer() {
		if (mVisualizer == null) {
			// Session 0 attaches to the global audio output mix. An existing capture is reused as
			// is.
			mVisualizer = new Visualizer(0);
			// The capture size can only be changed while disabled.
			mVisualizer.setEnabled(false);
			// Largest supported capture size, giving the most samples per waveform buffer.
			mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

				@Override
				public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
					// Only waveform data is requested (the true, false flags below), at half the
					// maximum capture rate. Each buffer triggers a redraw.
					eqVisualizerView.updateVisualizer(bytes);
				}

				@Override
				public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {}

			}, Visualizer.getMaxCaptureRate()/2, true, false);
			mVisualizer.setEnabled(true);
		}
		return mVisualizer;
	}

}
