package com.misatia.ac.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.misatia.ac.R;
import com.misatia.ac.market.Market;
import com.misatia.ac.util.ApplicationUtils;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Dialogo automatico para mostrar una propaganda al cerrar la aplicacion
 *
 */
public class AdDialog extends Dialog {
	
	private int showRate;
	/**
	 * Shared by every AdDialog in the process, so the rotation position survives across dialogs; 1
	 * means the next showMe displays.
	 */
	private static int currentShow = 1;
	private OnDialogCloseAction onDialogCloseAction;
	
	// Always show the ad
	public final static int RATE_ALWAYS_SHOW = 1;
	/**
	 * With this rate calculateShow never advances the counter, and the constructor sets it to 0,
	 * so shouldShow stays false from then on.
	 */
	public final static int RATE_NEVER_SHOW = 0;
	
	protected Activity activity;
	private View content;
	private Drawable closeImage;

	/**
	 * Arrancador, crea la instancia
	 * @param ctx Activity desde la cual se arranca
	 * @param showRate Ratio de aparición del dialogo, siempre o nunca
	 * @return Interfaz del dialogo si arrancar el dialogo
	 */
	public static AdDialog getInstance(Activity ctx, int showRate) {
		return new AdDialog(ctx, null, showRate);
	}

	public static AdDialog getInstance(Activity ctx, Drawable closeImage,
			int showRate) {
		return new AdDialog(ctx, closeImage, showRate);
	}

	/**
	 * Rate sets how often showMe displays: with rate 3, calls 1, 4, 7 show and the others only
	 * advance the counter.
	 */
	private AdDialog(Activity ctx, Drawable closeImage, int showRate) {
		this(ctx);
		this.activity = ctx;
		this.closeImage = closeImage;
		this.showRate = showRate;
		EasyTracker.getInstance().setContext(ctx);
		if (showRate == RATE_NEVER_SHOW)
			currentShow = 0;
		// Inflated before any addBanner or showMe call, since both look up views inside this
		// content.
		content = getLayoutInflater().inflate(R.layout.ads, null);
		if (closeImage == null)
			this.closeImage = ctx.getResources().getDrawable(
					R.drawable.banner_goback);
		// Minimum size is set to the display size in pixels so the ad layout fills the screen even
		// with little content.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full height and width window
		content.setMinimumHeight(dm.heightPixels);
		content.setMinimumWidth(dm.widthPixels);
		this.setContentView(content);
	}

	private AdDialog(Context context) {
		// A full theme rather than a dialog theme, so the window covers the activity.
		super(context, android.R.style.Theme_Light);
		// Must be requested before setContentView, which the other constructor calls afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Anyade un banner de la aplicacion numerologia
	 * @return reverse builder interface
	 */
	@Deprecated
	public AdDialog addBannerNumerology(){
		// Numerology
		return this.addBanner(
				activity.getResources().getDrawable(
						R.drawable.banner_numerology),
				"com.misatia.numerology");		
	}

	/**
	 * Anyade un banner de la aplicacion mashinge charlotte
	 * @return
	 */
	@Deprecated	
	public AdDialog addBannerCharlotte(){
		// charlotte
		return this.addBanner(
				activity.getResources().getDrawable(
						R.drawable.banner_charlotte),
				"com.misatia.botonera.charlotte");		
	}

	/**
	 * Anyade un banner de la botonera de chistes
	 * @return
	 */
	@Deprecated
	public AdDialog addBannerBotonera(){
		// Botonera Facial
		return this.addBanner(
				activity.getResources().getDrawable(
						R.drawable.banner_botonera),
				"com.misatia.bf");		
	}

	/**
	 * Enviar en un string array de 3 valores consecutivos con el siguiente formato: 
	 * "iconoDrawable", "marketId", ""
	 * 
	 * @return
	 */
	public AdDialog setupFromStrings(){
		Market market = Market.getMarket(this.getContext());
		// Entries come in groups of three: icon drawable, market id of the app, target market
		// ("all" or a market id).
		TypedArray adConfig = activity.getResources().obtainTypedArray(R.array.adDialogConfig);
		// A length that is not a multiple of three would shift every later triple, so it fails
		// early instead.
		if(adConfig.length()%3!=0) {
			adConfig.recycle();
			throw new RuntimeException("Configuracion inadecuada para los banners");
		}

		// A "Default" market shows every banner regardless of its target.
		for(int i=0; i<adConfig.length(); i=i+3){
			// Si estoy en el mismo market o el add es para todo el mundo... los anyado a la lista
			if(adConfig.getString(i+2).equalsIgnoreCase("all") || adConfig.getString(i+2).equalsIgnoreCase(market.getId()) || market.getId().equalsIgnoreCase("Default") )
				this.addBanner(
					activity.getResources().getDrawable(
							adConfig.getResourceId(i, -1)),
					adConfig.getString(i+1));
		}
		adConfig.recycle();
		
		return this;
	}

	
	public AdDialog addBanner( Drawable icono, final String packageName){
		LinearLayout container;
		LinearLayout.LayoutParams main_ll;
		View ad;
		ImageView ib;

		ad = getLayoutInflater().inflate(R.layout.ad, null);
		// Imagen
		ib = (ImageView) ad.findViewById(R.id.ad_button_image);
		ib.setImageDrawable(icono);
		// click
		final Market market = Market.getMarket(this.getContext());
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.getInstance().getTracker().sendEvent("addialog.advertisment",
						market.getName(), packageName, 1L);
				// The referral suffix is appended straight after the market URL for the advertised
				// app.
				activity.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse(market.getUrl(packageName)
								+ market.getAnalyticsReferal(ApplicationUtils.getPackageName(getContext())))));
				// finish the ad with the click
				closeDialog();
			}
		});

		// layout param
		container = (LinearLayout) content.findViewById(R.id.ads_container);
		// Each banner is appended under the previous one, so call order is display order.
		main_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		main_ll.topMargin = 5;
		main_ll.bottomMargin = 5;
		// Anyado la tag al layout principal
		container.addView(ad,
				main_ll);

		return this;
	}
	
	/**
	 * Muestra el dialogo de nuevo y reserva para el siguiente show
	 * @return false si no se ha mostrado dependiendo del rateo
	 */
	public boolean showMe(){
		boolean out = false;
		// A skipped show still advances the rotation, so the next due call will display.
		if (!shouldShow()) {
			calculateShow();
			return out;
		}
		super.show();
		// The close button is wired on every display, picking up the latest close action.
		ImageView ib = (ImageView) content.findViewById(R.id.ads_close_image);
		ib.setImageDrawable(closeImage);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a close action the parent activity is finished too; with one, only the
				// dialog is dismissed.
				if(onDialogCloseAction == null)
					closeDialog();
				else{
					onDialogCloseAction.onDialogClose();
					dismiss();
				}
			}
		});
		out = true;
		calculateShow();
		return out;
	}

	/**
	 * Cierra el dialog y la activity
	 */
	protected void closeDialog() {
		dismiss();
		activity.finish();
	}

	/**
	 * Counts 1..showRate and wraps back to 1; rate 2 gives 1,2,1,2, so every other call shows.
	 */
	private void calculateShow() {
		if (showRate != RATE_NEVER_SHOW)
			if (currentShow >= showRate)
				currentShow = 1;
			else
				currentShow++;
	}

	/**
	 * Decide si muestra o no el dialogo dependiendo de la frecuencia
	 * @return true si debe mostrarse, en caso contrario false
	 */
	private boolean shouldShow() {
		if (currentShow == 1)
			return true;
		else
			return false;
	}

	@Override
	public void onBackPressed() {
		// Some markets block back; then back does nothing while the ad is up.
		if(!Market.getMarket(this.getContext()).isBlockBackInAdDialog())
			closeDialog();		
	}
	
	/**
	 * Pone la accion que ha de realizarse cuando se cierra
	 * el Dialog. Si no se ha seteado se llama a cerrar al dialog
	 * y a la activity padre
	 * @param onDialogCloseAction
	 */
	public void setOnDialogCloseAction(
			OnDialogCloseAction onDialogCloseAction) {
		this.onDialogCloseAction = onDialogCloseAction;
	}

	public interface OnDialogCloseAction{
		public void onDialogClose();
	}
	
}
