package com.misatia.ac.widgets;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of elements; subclasses build the views.
 *
 * @param <T> The element type.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	private List<T> elements;

	/**
	 * The list is kept by reference, so changes to it show up on the next redraw.
	 */
	public AbstractListAdapter(List<T> elements) {
		this.elements = elements;
	}

	public List<T> getElements() {
		return elements;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public T getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
