/*
 * Wraps an already-loaded list so it can be passed around as an Android Cursor. Only the row count
 * reflects the data; rows are reached through getElements, and every column getter returns 0, null
 * or false.
 */
package com.misatia.bcommons.service;

import android.database.AbstractCursor;

import java.util.List;

public class OrmLiteCursor<T> extends AbstractCursor {

	private List<T> elements;

	public OrmLiteCursor(List<T> objs) {
		this.elements = objs;
	}

	public List<T> getElements() {
		return elements;
	}

	@Override
	public String[] getColumnNames() {
		return null;
	}

	@Override
	public int getCount() {
		// AbstractCursor bounds its move methods by this count, so positions run over the list's
		// indices.
		return elements.size();
	}

	@Override
	public double getDouble(int column) {
		return 0;
	}

	@Override
	public float getFloat(int column) {
		return 0;
	}

	@Override
	public int getInt(int column) {
		return 0;
	}

	@Override
	public long getLong(int column) {
		return 0;
	}

	@Override
	public short getShort(int column) {
		return 0;
	}

	@Override
	public String getString(int column) {
		return null;
	}

	@Override
	public boolean isNull(int column) {
		return false;
	}

}
