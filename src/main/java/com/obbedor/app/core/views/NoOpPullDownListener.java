/*
 * Pull-down listener whose refresh and load-more callbacks do nothing, for a PullDownView that
 * needs no reaction.
 */
package com.obbedor.app.core.views;

class NoOpPullDownListener implements PullDownView.OnPullDownListener {
    
    NoOpPullDownListener(PullDownView aThis) {
    	this.pullDownView = aThis;
	}

	final PullDownView pullDownView;

	public void onRefresh() {
		
	}
	public void onMore(){
		
	}

}
