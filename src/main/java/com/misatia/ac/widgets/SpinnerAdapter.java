/*
 * Shows a list of SpinnerEntry objects as spinner rows: each row is inflated from one
 * image-and-text layout and filled from the entry at its position. The list is kept by reference,
 * not copied.
 */
package com.misatia.ac.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misatia.ac.R;
import com.misatia.ac.view.CustomInflater;

import java.util.List;

/**
 * Custom spinner adapter
 * 
 */
public class SpinnerAdapter extends BaseAdapter 
{
	private List<SpinnerEntry> items = null;
	private Context appContext = null;
	
	public SpinnerAdapter(Context context, List<SpinnerEntry> items)
	{
		this.appContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}


	@Override
	public SpinnerEntry getItem(int position) {
		return this.items.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id; use getItem or getPosition
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		
		// Rows are reused, so a text or image view hidden for an earlier entry is shown again here.
		if (layout == null)
		{
			layout = CustomInflater.inflate(appContext, null, R.layout.spinner_imgtxt);
		}
	
		TextView itemText = (TextView)layout.findViewById(R.id.spinnerEntryText);
		ImageView itemImage = (ImageView)layout.findViewById(R.id.spinnerEntryPhoto);
		
		SpinnerEntry item = this.items.get(position);
		
		// An entry with null text hides the text view, so a row can show only an image.
		if(item.getText()!=null) {
			itemText.setText(item.getText());
			itemText.setVisibility(View.VISIBLE);
		} else
			itemText.setVisibility(View.GONE);
		
		// An imageId of 0 means the entry has no image, and the image view is hidden.
		if(item.getImageId()!=0) {
			itemImage.setImageResource(item.getImageId());
			itemImage.setVisibility(View.VISIBLE);
		} else
			itemImage.setVisibility(View.GONE);
		
		return layout;
	}
	
	/**
	 * Matching uses SpinnerEntry.equals, and the result is -1 when the entry is not in the list.
	 */
	public int getPosition(SpinnerEntry se){
		return items.indexOf(se);
	}
}
