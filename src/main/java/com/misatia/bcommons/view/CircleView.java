/*
 * Draws a growing pie wedge whose angle follows the playback position of a MediaPlayer. While the
 * view is enabled, onDraw draws the current arc, computes the next sweep from position and
 * duration, and invalidates itself, so it redraws without stopping. The width and height come from
 * onSizeChanged, and the oval is resized on the first draw after both are positive. The listener
 * callbacks show or hide the view and set duration to 0, so setMediaPlayer has to be called after
 * onStart for progress to be computed.
 */
package com.misatia.bcommons.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.misatia.ac.media.MediaPlayerListener;

public class CircleView extends View implements MediaPlayerListener {
    private static final String TAG = CircleView.class.getSimpleName();

    private RectF mOval2;
    private float mStart;
    private float mSweep;
    private boolean mUseCenter;
    private Paint mPaint;
    private float w;
    private float h;
    private boolean viewAdjusted;
    private MediaPlayer mediaPlayer;
    private float duration;
    private boolean viewEnabled;

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    public CircleView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public CircleView(Context context) {
	super(context);
	init();
    }

    private void init() {
	// set initial parameters and values
	mPaint = new Paint();
	mPaint.setAntiAlias(true);
	mPaint.setStyle(Paint.Style.FILL);
	mPaint.setStrokeWidth(4);
	mPaint.setColor(Color.LTGRAY);
	mPaint.setAlpha(125);
	mUseCenter = true;
	// getWidth and getHeight are still 0 during construction, so the oval stays empty until
	// adjustView replaces it.
	mOval2 = new RectF(0, 0, getWidth(), getHeight());
	mStart = 0;
	mSweep = 0;
	viewEnabled = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
	if (viewEnabled) {
	    if (!viewAdjusted) {
		adjustView();
	    }
	    // draw arcs
	    canvas.drawArc(mOval2, mStart, mSweep, mUseCenter, mPaint);

	    // calculate increment and reset view
	    mSweep = calculateIncrement();
	    // Once the sweep passes a full circle, start and sweep return to 0 and the wedge starts
	    // over.
	    if (mSweep > 360) {
		reset();
	    }
	    // update view
	    invalidate();
	}
    }

    private void adjustView() {
	// redefines OVAL size once the view w/h is set
	if (w > 0 && h > 0) {
	    mOval2 = new RectF(0, 0, w, h);
	    viewAdjusted = true;
	}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	// sets view height and width.
	this.w = w;
	this.h = h;
	super.onSizeChanged(w, h, oldw, oldh);
    }

    public void reset() {
	mStart = 0;
	mSweep = 0;
    }

    public void setMediaPlayer(MediaPlayer mp) {
	// configure media player and set up duration
	this.mediaPlayer = mp;
	try {
	    // If getDuration throws, the error is logged and duration keeps its earlier value.
	    duration = this.mediaPlayer.getDuration();
	} catch (Exception e) {
	    Log.e(TAG, e.toString());
	}
    }

    public void setViewEnabled(boolean isOn) {
	// sets enable/disable state
	this.viewEnabled = isOn;
    }

    private float calculateIncrement() {
	// sweep angle for the current playback position
	int currenTime = 0;
	if (mediaPlayer != null) {
	    try {
		currenTime = mediaPlayer.getCurrentPosition();
	    } catch (Exception e) {
		Log.e(TAG, e.toString());
	    }
	}
	// At position 15000 and duration 60000 the sweep is 15000*360/60000 = 90 degrees. With
	// duration 0 and a positive position the float division gives infinity, which onDraw treats as
	// past 360 and resets.
	return ((currenTime * 360L) / duration);
    }

    @Override
    public void onStart() {
	// set visibility
	this.setVisibility(View.VISIBLE);
	Log.d(TAG, "onStart VISIBLE");
	// reset values
	duration = 0;
	reset();
    }

    @Override
    public void onStop() {
	// set visibility
	this.setVisibility(View.GONE);
	// reset values
	Log.d(TAG, "on Stop GONE");
	duration = 0;
	reset();
    }

    @Override
    public void onComplete() {
	// set visibility
	this.setVisibility(View.GONE);
	// reset values
	Log.d(TAG, "onComplete GONE");
	duration = 0;
	reset();
    }

    /**
     * This view has no need of the activity.
     */
    @Override
    public void setActivity(Activity act) {
    }
}
