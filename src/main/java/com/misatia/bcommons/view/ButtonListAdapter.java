/*
 * Renders each Button as a grid cell, with its image, a click listener, the new, favorite and loop
 * markers, its id and its name. Every call inflates a fresh cell from the layout and does not
 * reuse convertView.
 */
package com.misatia.bcommons.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.misatia.ac.util.ResUtils;
import com.misatia.ac.util.WidgetUtils;
import com.misatia.ac.view.CustomInflater;
import com.misatia.ac.widgets.AbstractListAdapter;
import com.misatia.bcommons.R;
import com.misatia.bcommons.activity.BotoneraV2;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.service.ButtonClickListener;

import java.util.List;

public class ButtonListAdapter extends AbstractListAdapter<Button> {

    private BotoneraV2 ctx;
    private GridView gv;

    public ButtonListAdapter(BotoneraV2 ctx, GridView gv, List<Button> objects) {
	super(objects);

	this.ctx = ctx;
	this.gv = gv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	Button button = getElements().get(position);

	// convertView is ignored, so each call creates a new view.
	View v = CustomInflater.inflate(ctx, gv, R.layout.boton, false);

	ImageButton imgButton = (ImageButton) v.findViewById(R.id.imageButton);

	// The drawable id is resolved at run time from the button's image resource value.
	imgButton
		.setImageResource(ResUtils.getDrawable(ctx, button.getImageRes()));
	// The listener gets the activity, this cell view and the button it acts on.
	imgButton.setOnClickListener(new ButtonClickListener(ctx, v, button));

	// Each marker's visibility follows the matching flag on the button.
	WidgetUtils.showViewOnProperty(v, R.id.marker_new, button.isNewButton());
	WidgetUtils.showViewOnProperty(v, R.id.marker_favorite,
		button.isFavorite());
	WidgetUtils.showViewOnProperty(v, R.id.marker_loop, button.isLoop());

	TextView buttonId = (TextView) v.findViewById(R.id.buttonIdText);
	buttonId.setText(String.valueOf(button.getId()));

	TextView name = (TextView) v.findViewById(R.id.buttonText);
	name.setText(button.getName());
	// Keeps the label from taking focus inside the cell.
	name.setFocusable(false);
	name.setFocusableInTouchMode(false);

	return v;
    }
}
