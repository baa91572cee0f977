/*
 * Bars renderer whose bars hang from the top edge instead of rising from the bottom.
 */
package com.misatia.bcommons.visualizer;

public class TopBarsRenderer extends BarsRenderer {

	@Override
	protected void init() {
		super.init();
		// Set after super.init, which resets it to false.
		this.setTop(true);
	}
	
}
