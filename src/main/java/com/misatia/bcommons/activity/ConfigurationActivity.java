/*
 * Settings edit screen. onCreate fills the form from the shared Configuration. The public save and
 * cancel methods, which take a View, either write the form back or discard it, and then finish
 * with RESULT_OK or RESULT_CANCELED. Each option row is shown only when its resource flag is on,
 * and creation throws if every flag is off. The visualizer choice is a spinner of RendererView
 * items. Each item pairs a label string id with a renderer class and compares by class, which lets
 * a saved class name be matched to its spinner position.
 */
package com.misatia.bcommons.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.misatia.ac.activity.SimpleMenuActivity;
import com.misatia.ac.util.AnalyticsUtils;
import com.misatia.ac.util.ApplicationUtils;
import com.misatia.ac.util.WidgetUtils;
import com.misatia.ac.view.CustomInflater;
import com.misatia.ac.view.CustomTitlebar;
import com.misatia.bcommons.R;
import com.misatia.bcommons.model.Configuration;
import com.misatia.bcommons.visualizer.BarsRenderer;
import com.misatia.bcommons.visualizer.CenterBarsRenderer;
import com.misatia.bcommons.visualizer.CircleBarRenderer;
import com.misatia.bcommons.visualizer.CircleRenderer;
import com.misatia.bcommons.visualizer.EqVisualizerRenderer;
import com.misatia.bcommons.visualizer.NoneRenderer;
import com.misatia.bcommons.visualizer.PeaksRenderer;
import com.misatia.bcommons.visualizer.ShellRenderer;
import com.misatia.bcommons.visualizer.SinusoidalWaveRenderer;
import com.misatia.bcommons.visualizer.TopBarsRenderer;

public class ConfigurationActivity extends SimpleMenuActivity { 
	
	/**
	 * Kept so the inner RendererView can look up its label string through the activity.
	 */
	private Activity activity;
	
    /** 
	 * Called when the activity is first created. 
	 */	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        this.activity = this;
        CustomTitlebar.windowCustomTitlebarRequest(this);
        setContentView(R.layout.basic_edit);        
        // The option fields are inflated into the basic edit container, which lets loadData and
        // save find them with findViewById.
        CustomInflater.inflate(this, R.id.basicEditFieldsConteiner, R.layout.configscreen);
        CustomTitlebar.applyCustomTitlebarLayout(this);
        this.loadData();
        resolveComponentsVisualization();        	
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
	 * Each call shows or hides one option row and returns whether that option is enabled. The
	 * screen refuses to open when all four are disabled.
	 */
	private void resolveComponentsVisualization() {
		boolean orderOption = WidgetUtils.showViewOnProperty(this, R.id.configurationButtonOrderOption, R.string.configuration_buttons_order_enabled);
		boolean secondClickOption = WidgetUtils.showViewOnProperty(this, R.id.configurationSecondclickOption, R.string.configuration_secondclick_enabled);
		boolean soundMixerOption = WidgetUtils.showViewOnProperty(this, R.id.configurationSondmixerModeOption, R.string.configuration_soundmixer_mode_enabled);	
		boolean visualizerOption = WidgetUtils.showViewOnProperty(this, R.id.configurationVisualizerOption, R.string.visualizer_enabled);
		if(!orderOption && !secondClickOption && !soundMixerOption &&!visualizerOption)
			throw new RuntimeException("No configuration option enabled!!!");
	}
	

	private void loadData(){
    	Configuration conf = Configuration.getInstance(this);
    	
    	// Second Click
    	RadioGroup scconf = (RadioGroup) findViewById(R.id.configurationSecondclick);
    	// Each radio group maps a boolean to one of two buttons. save reads it back by comparing
    	// the checked id with the button that stands for true.
    	if(conf.isReplayOnSecondClick())
    		scconf.check(R.id.configurationSecondclickReplay);
    	else
    		scconf.check(R.id.configurationSecondclickStop);
    	
    	// Button order
    	RadioGroup orderByName = (RadioGroup) findViewById(R.id.configurationButtonOrder);
    	if(conf.isOrderButtonsByName())
    		orderByName.check(R.id.configurationButtonOrderName);
    	else
    		orderByName.check(R.id.configurationButtonOrderNewest);
    	 
    	// Sound mixer mode 
    	CheckBox soundMixer = (CheckBox) findViewById(R.id.configurationSoundMixer);
    	soundMixer.setChecked(conf.isSoundMixermode());
 
    	// Visualizer
		Spinner visualizerClass = (Spinner) findViewById(R.id.configurationVisualizerClass);
    	// The spinner is filled only when the visualizer is enabled. save checks the same flag
    	// before it reads the selection.
    	if(WidgetUtils.showViewOnProperty(this,visualizerClass, R.string.visualizer_enabled)){
			ArrayAdapter<RendererView> adapter = 
					new ArrayAdapter<ConfigurationActivity.RendererView>(this, android.R.layout.simple_spinner_item);
			// Añado los diferentes renderizadores
			adapter.add(this.new RendererView(R.string.visualizer_renderer_none, NoneRenderer.class));
			adapter.add(this.new RendererView(R.string.visualizer_renderer_bars, BarsRenderer.class));
			adapter.add(this.new RendererView(R.string.visualizer_renderer_barscenter, CenterBarsRenderer.class));
			adapter.add(this.new RendererView(R.string.visualizer_renderer_barstop, TopBarsRenderer.class));
			adapter.add(this.new RendererView(R.string.visualizer_renderer_circle, CircleRenderer.class));
			adapter.add(this.new RendererView(R.string.visualizer_renderer_circlebars, CircleBarRenderer.class));
			adapter.add(this.new RendererView(R.string.visualizer_renderer_peaks, PeaksRenderer.class));
			adapter.add(this.new RendererView(R.string.visualizer_renderer_shell, ShellRenderer.class));
			adapter.add(this.new RendererView(R.string.visualizer_renderer_sinusoidal, SinusoidalWaveRenderer.class));
			visualizerClass.setAdapter(adapter);
			try{
				// Finds the saved renderer by class through RendererView.equals. If the stored
				// name is null, unknown or not a renderer, the constructor throws. The exception
				// is swallowed, so the spinner stays on position 0, NoneRenderer.
				visualizerClass.setSelection(adapter.getPosition(this.new RendererView(conf.getVisualizerClass())));
			}catch(Exception e){}
    	}
    	
    }
    
    /**
     * Configuration save event
     */
    
    public void save(View view) {
    	Configuration conf = Configuration.getInstance(this);
    	// Second Click
    	RadioGroup scconf = (RadioGroup) findViewById(R.id.configurationSecondclick);
    	conf.setReplayOnSecondClick(scconf.getCheckedRadioButtonId() == R.id.configurationSecondclickReplay);
    	
    	// Button order
    	RadioGroup orderByName = (RadioGroup) findViewById(R.id.configurationButtonOrder);
    	conf.setOrderButtonsByName(orderByName.getCheckedRadioButtonId() == R.id.configurationButtonOrderName);
    	 
    	// Sound mixer mode 
    	CheckBox soundMixer = (CheckBox) findViewById(R.id.configurationSoundMixer);
    	conf.setSoundMixermode(soundMixer.isChecked());
  	
    	// This is the same visualizer_enabled flag loadData used, so the spinner is read only when
    	// it was filled.
    	boolean visualizerEnabled = ApplicationUtils.getBoolean(this, R.string.visualizer_enabled);
    	if(visualizerEnabled){
			Spinner visualizerClass = (Spinner) findViewById(R.id.configurationVisualizerClass);
			// Stores the fully qualified class name, which is the form the RendererView(String)
			// constructor reads back in loadData.
			conf.setVisualizerClass(
					((RendererView)visualizerClass.getSelectedItem())
					.getClazz().getName());
    	}
		setResult(Activity.RESULT_OK, new Intent());
		finish();
    }

    /**
     * Cancel click 
     */
    public void cancel(View view) {
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
    }
    
    /**
     * Pairs a label string id with a renderer class. Instances built from a class name have nameId
     * 0 and serve only as lookup keys for getPosition.
     */
    private class RendererView{
    	private Class<? extends EqVisualizerRenderer> clazz;
    	private int nameId;

		/**
		 * Throws ClassNotFoundException for unknown names and ClassCastException for classes that
		 * do not extend or implement EqVisualizerRenderer.
		 */
		public RendererView(String classWithPath) throws ClassNotFoundException {
    		Class<?> clazz = Class.forName(classWithPath);
    		if (!EqVisualizerRenderer.class.isAssignableFrom(clazz))
    			throw new ClassCastException();
    		this.clazz = (Class<? extends EqVisualizerRenderer>) clazz;
		}

		public RendererView(int id, Class<? extends EqVisualizerRenderer> clazz) {
    		super();
    		this.nameId = id;
    		this.clazz = clazz;
		}
		
		/**
		 * Equality is by class alone, so a lookup key built without a label still matches the
		 * listed entry.
		 */
		@Override
		public boolean equals(Object o) {
			if(!RendererView.class.isInstance(o))
				return false;
			RendererView other = (RendererView) o;
			return other.getClazz().equals(this.getClazz());
		}
		
		/**
		 * ArrayAdapter shows each item's toString, so this puts the localized label in the
		 * spinner.
		 */
		@Override
		public String toString() {
			return activity.getString(nameId);
		}
		public Class<? extends EqVisualizerRenderer> getClazz() {
			return clazz;
		}
    }
}
