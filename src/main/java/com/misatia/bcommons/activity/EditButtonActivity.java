package com.misatia.bcommons.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.misatia.ac.util.AnalyticsUtils;
import com.misatia.ac.util.ResUtils;
import com.misatia.ac.util.WidgetUtils;
import com.misatia.ac.view.CustomInflater;
import com.misatia.ac.view.CustomTitlebar;
import com.misatia.ac.widgets.AdDialog;
import com.misatia.ac.widgets.SpinnerAdapter;
import com.misatia.ac.widgets.SpinnerEntry;
import com.misatia.bcommons.R;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.service.DatabaseHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for editing the button properties.
 */
public class EditButtonActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Intent extra key that holds the id of the button to edit; the caller must set it as an int.
	 */
	public static final String BUTTON_ID_PROP = "buttonId";
	
	/**
	 * Result code sent back when the update to the database throws; it sits beside RESULT_OK and
	 * RESULT_CANCELED.
	 */
	public static final int RESULT_ERROR = 2;
	
	private Button button;
	
	private Spinner colorSpinner;
	
	private int[] buttonColors;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CustomTitlebar.windowCustomTitlebarRequest(this);
		
        setContentView(R.layout.basic_edit);
        
        CustomInflater.inflate(this, R.id.basicEditFieldsConteiner, R.layout.buttonedit);
		
        CustomTitlebar.applyCustomTitlebarLayout(this);
		
        // Reads the colors to control if the spinner or text must be shown.
        TypedArray config = getResources().obtainTypedArray(R.array.buttons_id_list);
        // Holds one drawable id per entry of buttons_id_list, or -1 where an entry is not a
        // resource. Its length decides whether colors can be edited.
        buttonColors = new int[config.length()];
        for ( int i=0; i< config.length(); i++ ) {
        	buttonColors[i] = config.getResourceId(i, -1);
        }
        config.recycle();

        // The color label and the spinner follow the same rule, so both show or both hide
        // together.
        WidgetUtils.showViewOnProperty(this, R.id.editColorText, colorsEnabled());

        // colorSpinner is visible only if exists more than 1 color.
        if (WidgetUtils.showViewOnProperty(getColorSpinner(), colorsEnabled())) {
        	// The adapter is only set when colors are enabled; loadButton and save read it only
        	// under the same check.
        	populateColors();
        }

		// Reads the intent fields
        int buttonId = getIntent().getExtras().getInt(BUTTON_ID_PROP);
		
        // Loading must come after populateColors, because the stored color is selected by looking
        // up its position in the adapter.
        loadButton(buttonId);
	}

	@Override
	public void onStart() {
		super.onStart();

		AnalyticsUtils.start(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		AnalyticsUtils.stop(this);
	}

	/**
	 * Loads the button for editing.
	 * @param id The button id.
	 */
	private void loadButton(int id) {
		try {
			// If no row has this id the button stays null, and the getName call below throws.
			setButton(getHelper().getButtonDao().queryForId(id));
			
			getNameText().setText(getButton().getName());
			// If colorSpinner is visible.
			if ( colorsEnabled() ) {
				// The stored image name is turned back into a drawable so it can be matched
				// against the spinner entries; this matching relies on how SpinnerEntry compares.
				SpinnerEntry entry = new SpinnerEntry(ResUtils.getDrawable(this, getButton().getImageRes()));
				// If no entry matches, the position can be out of range and the selection is left
				// as it was.
				getColorSpinner().setSelection(((SpinnerAdapter)getColorSpinner().getAdapter()).getPosition(entry));
			}
		} catch (java.sql.SQLException e) {
			// The button could not be loaded, so there is nothing to edit: the editor closes with
			// an error.
			setResult(RESULT_ERROR, new Intent());
			finish();
		}
		
	}

	/**
	 * Populates the color spinner according to available colors. 
	 */
	private void populateColors() {
		List<SpinnerEntry> list = new ArrayList<SpinnerEntry>();
        for ( final int id: buttonColors ) {
        	list.add(new SpinnerEntry(id));
		}
       	getColorSpinner().setAdapter(new SpinnerAdapter(this, list));
	}
	
	/**
	 * Save button properties.
	 * @param view The view parameter. Passed automatically by the OS.
	 */
    public void save(View view) {
		getButton().setName(getNameText().getText().toString());
		if ( colorsEnabled() ) {
			// Stores the resource entry name, not the numeric id, so the saved value still points
			// at the same image after resource ids change.
			getButton().setImageRes(getResources().getResourceEntryName(((SpinnerEntry) getColorSpinner().getSelectedItem()).getImageId()));
		}
		try {
        	// The result is set before finishing, so the caller sees OK only if the update did not
        	// throw.
        	getHelper().getButtonDao().update(getButton());
        	setResult(Activity.RESULT_OK, new Intent());
        } catch (SQLException e) {
        	setResult(RESULT_ERROR, new Intent());
        }

		showBannerAndFinish();
    }
    
    @Override
    public void onBackPressed() {
		// An ad may be shown instead of going back; the normal back action only runs when showMe
		// returns false.
		AdDialog dialog = AdDialog.getInstance(this, Integer.parseInt(getString(R.string.showAdsRate))).setupFromStrings();
		if (!dialog.showMe()) {
			super.onBackPressed();
		}
    }
    
    /**
     * Cancel button edition.
     * @param view The view parameter. Passed automatically by the OS.
     */
    public void cancel(View view) {
    	setResult(Activity.RESULT_CANCELED, new Intent());
    	showBannerAndFinish();
    }

	private void showBannerAndFinish() {
		AdDialog dialog = AdDialog.getInstance(this, Integer.parseInt(getString(R.string.showAdsRate))).setupFromStrings();
		if (!dialog.showMe()) {
			// This calls the parent's back handling directly, so the ad check in this class's
			// onBackPressed is not run a second time.
			super.onBackPressed();
		}
	}
    
	/**
	 * @return The button name EditText widget.
	 */
	public TextView getNameText() {
		return (TextView)findViewById(R.id.editButtonName);
	}
	
	private boolean colorsEnabled() {
		// With one color or none there is nothing to choose, so the color spinner and label stay
		// hidden.
		return buttonColors.length > 1;
	}
	
	/**
	 * @return The color spinner widget.
	 */
	public Spinner getColorSpinner() {
		// The spinner is looked up once and then reused; this needs setContentView to have run
		// first.
		if (colorSpinner == null) {
			colorSpinner = (Spinner)findViewById(R.id.colorSpinner);
		}
		return colorSpinner;
	}
	
	
	public Button getButton() {
		return button;
	}

	
	public void setButton(Button button) {
		this.button = button;
	}

}
