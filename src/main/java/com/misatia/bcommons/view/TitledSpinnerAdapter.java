/*
 * Spinner adapter over ItemAdapter entries. The closed view shows a shared title above the
 * selected item's text and icon, and the dropdown rows show each item's text and icon. Both view
 * methods inflate a new layout on every call and ignore convertView. The item id reported is each
 * entry's own id, not its position. The title is null until setTitle is called.
 */
package com.misatia.bcommons.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misatia.bcommons.R;

import java.util.ArrayList;

public class TitledSpinnerAdapter extends BaseAdapter {
    private String title;
    /**
     * Holds the caller's list by reference.
     */
    private ArrayList<ItemAdapter> data;
    private LayoutInflater inflater;

    public TitledSpinnerAdapter(Context context, ArrayList<ItemAdapter> items) {
	data = items;
	inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * An entry with an id, display text and an optional drawable id; null means it has no icon.
     */
    public static class ItemAdapter {
	public int id;
	public String text;
	public Integer drawableId;

	public ItemAdapter(int id, String text) {
	    this(id, text, null);
	}

	public ItemAdapter(int id, String text, Integer drawableId) {
	    this.id = id;
	    this.text = text;
	    this.drawableId = drawableId;
	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View actionBarView = inflater
		.inflate(R.layout.navigation_spinner, null);

	ItemAdapter element = data.get(position);

	TextView tvTitle = (TextView) actionBarView
		.findViewById(R.id.nav_spinner_title);
	// Every position shows the same title.
	tvTitle.setText(title);

	TextView tvSubtitle = (TextView) actionBarView
		.findViewById(R.id.nav_spinner_subtitle);
	tvSubtitle.setText(element.text);

	// ponemos la imagen del item seleccionado
	if (element.drawableId != null) {
	    ((ImageView) actionBarView
		    .findViewById(R.id.nav_spinner_icon))
		    .setImageResource(element.drawableId);
	} else {
	    // With no drawable, the icon is hidden in the closed view.
	    actionBarView.findViewById(R.id.nav_spinner_icon)
		    .setVisibility(View.GONE);
	}

	return actionBarView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	// usamos un layout diferente en el desplegable
	View actionBarDropDownView = inflater.inflate(
		R.layout.navigation_spinner_item, null);

	ItemAdapter element = data.get(position);

	// ponemos el titulo en el TextView
	TextView dropDownTitle = (TextView) actionBarDropDownView
		.findViewById(R.id.nav_spinner_itemtext);

	ImageView dropDownImage = (ImageView) actionBarDropDownView
		.findViewById(R.id.nav_spinner_itemimage);

	dropDownTitle.setText(element.text);

	// ponemos la imagen del item
	if (element.drawableId != null) {
	    // With no drawable, the dropdown image is left as the layout defines it, not hidden.
	    dropDownImage.setImageResource(element.drawableId);
	}

	return actionBarDropDownView;
    }

    @Override
    public int getCount() {
	return data.size();
    }

    @Override
    public Object getItem(int position) {
	return data.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Returns the entry's id field, so the ids can differ from positions.
	return data.get(position).id;
    }

    public void setTitle(String title) {
	this.title = title;
    }
}
