package com.obbedor.wise.seller.adapter;

import android.view.View;

/**
 * Attached to each row's submit button; it keeps only a reference to the adapter.
 */
class SubmitClickListener implements View.OnClickListener {
	/** The shared instance for rows that have no adapter of their own to hand over. */
	static final SubmitClickListener instance = new SubmitClickListener(null);

	final SaleMerchandiseAdapter adapter;

    SubmitClickListener(SaleMerchandiseAdapter saleMerchandiseAdapter){
        this.adapter = saleMerchandiseAdapter;
    }

    @Override
	public void onClick(View view) {
	}

}
