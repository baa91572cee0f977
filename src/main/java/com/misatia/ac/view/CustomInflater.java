package com.misatia.ac.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misatia.ac.R;

public class CustomInflater {

	/**
	 * Inflate the given layout id under the <b>body</b> {@link ViewGroup} of the current {@link Activity}.
	 * @param activity The activity that inflates its {@link Activity#findViewById(int)} 'body'.
	 * @param viewResId The layout id to retrieve the {@link View}.
	 */
	public static View inflateInBody(Activity activity, int viewResId) {
		return inflate(activity, R.id.body, viewResId);
	}
	
	public static View inflate(Activity activity, int inViewResId, int viewResId) {
		// If the id is missing or not a ViewGroup, findViewById gives null and the view is
		// inflated detached, or the cast throws.
		return inflate(activity, (ViewGroup)activity.findViewById(inViewResId), viewResId);
	}
	
	/**
	 * Inflate the given layout id under the given {@link ViewGroup}. 
	 * The view will be attached to the rootViewGroup when it is not null.
	 * 
	 * @param context The context to use with the {@link Context#getSystemService(String)} in order to retrieve the LAYOUT_INFLATER_SERVICE.
	 * @param rootViewGroup The view group to attach the inflated view into (once inflated).
	 * @param viewResId The layout id to retrieve the {@link View}.
	 */
	public static View inflate(Context context, ViewGroup rootViewGroup, int viewResId) {
		// A view is attached only when a parent was found; with a null parent the layout is
		// inflated detached and its root layout params are not resolved.
		return inflate(context, rootViewGroup, viewResId, rootViewGroup != null);
	}
	
	/**
	 * Inflate the given layout id under the given {@link ViewGroup}. 
	 * @param context The context to use with the {@link Context#getSystemService(String)} in order to retrieve the LAYOUT_INFLATER_SERVICE.
	 * @param rootViewGroup The view group to attach the inflated view into (once inflated).
	 * @param viewResId The layout id to retrieve the {@link View}.
	 * @param attachToRoot Whether this inflated view should be attached to the root parameter.
	 */
	public static View inflate(Context context, ViewGroup rootViewGroup, int viewResId, boolean attachToRoot) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true this returns the root group, not the inflated view.
		return li.inflate(viewResId, rootViewGroup, attachToRoot);
	}

}
