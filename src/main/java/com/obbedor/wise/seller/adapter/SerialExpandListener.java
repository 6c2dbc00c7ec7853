/*
 * Click handler that makes serial-number rows behave as an accordion. On a click it collapses
 * every other holder in the static SelectedItemAdapter.selected list: arrow down, remark group
 * hidden. It then toggles its own row. The holder's own visibility value, not the layout's,
 * records whether the row is open.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;

import java.util.List;

class SerialExpandListener implements View.OnClickListener
{
	final SnItemHolder holder;
	final LinearLayout layout;
	final ImageView arrowView;
	final SerialNoListAdapter adapter;
	
	SerialExpandListener(SerialNoListAdapter _adapter,SnItemHolder _holder,LinearLayout l,ImageView img)
	{
		super();
		adapter = _adapter;
		holder = _holder;
		layout = l;
		arrowView = img;
	}
	@Override
	public void onClick(View v)
	{
		// The list is static, so holders stored by any adapter sharing it are collapsed here too.
		for(SnItemHolder temp : (List<SnItemHolder>) SelectedItemAdapter.selected ){
			if(temp != holder)
			{
				ImageView img = (ImageView)temp.getView().findViewById(R.id.arrow);
				img.setImageResource(R.drawable.arrow_down);
				temp.getView().findViewById(R.id.remark_group).setVisibility(View.GONE);
				temp.setVisibility(View.GONE);
			}
		}
		
		if(holder.getVisibility() == View.VISIBLE)
		{
			layout.setVisibility(View.GONE);
			arrowView.setImageResource(R.drawable.arrow_down);
			holder.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.VISIBLE);
			holder.setVisibility(View.VISIBLE);
			arrowView.setImageResource(R.drawable.arrow_up);
		}
	}
}
