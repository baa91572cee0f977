/*
 * Builds a fixed options menu for the wrapped activity and turns the user's choice into a dialog,
 * a share chooser, a market page or a donation page. createBasicMenu adds items under ids spaced
 * 1000 apart, ordered 0 to 5. onOptionsItemSelected maps those same ids back to actions. The
 * activity is set at construction and used for every string, dialog and intent, so the menu ids
 * and the switch cases must stay in step.
 */
package com.misatia.ac.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.misatia.ac.R;
import com.misatia.ac.market.Market;
import com.misatia.ac.util.ShareUtils;

/**
 * This class manager is responsible to manage the application/user menus.
 * 
 * Here is an helper class that manage typical menu for an application :
 * - Create default menu.
 * - Set action on these menu...
 */
public class MenuManager {

	/***** Defined Menu ID *****/
	protected static final int MENU_ABOUT = 1000;
	protected static final int MENU_EULA = 2000;
	protected static final int MENU_SHARE = 3000;
	protected static final int MENU_DONATE = 4000;
	protected static final int MENU_RATE_APP = 5000;
	protected static final int MENU_MORE_APPS = 6000;

	private Activity activity;

	public MenuManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Always returns true, so the host can return this result straight from onCreateOptionsMenu.
	 */
	public boolean createBasicMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SHARE, 0, R.string.menu_share_app).setIcon(android.R.drawable.ic_menu_share);
		menu.add(Menu.NONE, MENU_RATE_APP, 1, R.string.menu_rate_app);
		menu.add(Menu.NONE, MENU_ABOUT, 2, R.string.menu_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(Menu.NONE, MENU_MORE_APPS, 3, R.string.menu_more_apps).setIcon(android.R.drawable.ic_menu_more);
		addDonateButton(menu, 4);
		// Add the "Eula" menu item (R.string.menu_eula=End Use License Agreement)
		menu.add(Menu.NONE, MENU_EULA, 5, R.string.menu_eula);

		return true;
	}

	/**
	 * The donate item is added only when the market accepts donations and the PayPal arguments
	 * string is not empty. When it is skipped, order position 4 is simply left unused.
	 */
	private void addDonateButton(Menu menu, int position) {
		if (Market.getMarket(getActivity()).isAcceptDonations() && !"".equals(getActivity().getString(R.string.menu_donate_paypal_arguments))) {
			menu.add(Menu.NONE, MENU_DONATE, position, R.string.menu_donate).setIcon(R.drawable.paypal_donate);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case MenuManager.MENU_ABOUT :
			new AboutDialog(getActivity()).show();
			break;
		case MenuManager.MENU_EULA :
			// Passing true shows only the OK button, so the EULA opened from the menu has no
			// cancel button and cannot close the activity.
			new SimpleEula(getActivity()).show(true);
			break;
		case MenuManager.MENU_SHARE :
			ShareUtils.shareApp(getActivity());
			break;
		case MenuManager.MENU_DONATE :
			donate();
			break;
		case MenuManager.MENU_RATE_APP :
			Market.goToApplication(getActivity());
			break;
		case MenuManager.MENU_MORE_APPS :
			Market.goToMoreApps(getActivity());
			break;
		default:
			// Any id not listed here returns false, so the caller can fall back to its own or the
			// superclass menu handling.
			handled = false;
		}

		return handled;
	}

	private void donate() {
		new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.menu_donate)
				.setMessage(R.string.menu_donate_disclaimer)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Open the PayPal donation page in the browser
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The target address is the base URL and the argument string from
						// resources, joined with no separator, so the argument resource must carry
						// its own leading characters.
						intent.setData(Uri.parse(getActivity().getString(R.string.menu_donate_paypal_baseurl)
								+ getActivity().getString(R.string.menu_donate_paypal_arguments)));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	public Activity getActivity() {
		return activity;
	}
}
