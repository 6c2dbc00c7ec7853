/*
 * List row showing a serial number with an editable remark. The constructor inflates sn_list_item
 * into this layout, finds the child views and attaches a RemarkLimitWatcher. That watcher reads
 * remarkEdit, context and isWithinLength from this class to hold the remark to 100 characters.
 * setSnAndRemark fills both a display label and the edit field. setRemarkExpanded shows or hides
 * the remark group and swaps the arrow icon. itemId and isDel are plain values that the caller
 * sets and reads back.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/**
 * 序列号列表项
 */

public class SnListItemView extends RelativeLayout {
	
	private TextView snText = null;
	private TextView remarkText = null;
	private ImageView arrowImage = null;
	/**
	 * Package-private so that RemarkLimitWatcher can read, trim and reselect its text.
	 */
	EditText remarkEdit = null;
	private LinearLayout remarkGroup = null;
	private int itemId = 0;
	private boolean isDel = false;
	public boolean expanded = true;
	/**
	 * Kept for RemarkLimitWatcher, which uses it to build its toast.
	 */
	Context context;
	
	public SnListItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.sn_list_item,this,true);
		this.snText = (TextView)findViewById(R.id.sn);
		this.remarkText = (TextView)findViewById(R.id.remark);
		this.arrowImage = (ImageView)findViewById(R.id.arrow);
		this.remarkEdit = (EditText)findViewById(R.id.remark_edit);
		this.remarkGroup = (LinearLayout)findViewById(R.id.remark_group);
		// The watcher is attached after remarkEdit has been looked up, because it reads that field
		// on every change.
		this.remarkEdit.addTextChangedListener(new RemarkLimitWatcher(this));
	}
	
	public void setSnAndRemark(String sn, String remark){
		this.snText.setText(sn);
		// The label shows FormatUtil.orUnknown(remark), while the edit field below gets the raw
		// remark.
		this.remarkText.setText(FormatUtil.orUnknown(remark));
	
		this.remarkEdit.setText(remark);
	}

	public String getSnText(){
		return this.snText.getText().toString();
	}

	/**
	 * Returns the edited remark from remarkEdit, not the display label, so it reflects what the
	 * user typed.
	 */
	public String getRemarkText() {
		return this.remarkEdit.getText().toString();
	}
	
	/**
	 * Collapsed hides the group with GONE and shows arrow_down; expanded shows it and shows
	 * arrow_up.
	 */
	public void setRemarkExpanded(boolean isExpanded){
		if(!isExpanded)
		{		
			this.remarkGroup.setVisibility(GONE);
			arrowImage.setImageResource(R.drawable.arrow_down);
		}
		else
		{	        
			this.remarkGroup.setVisibility(VISIBLE);
			arrowImage.setImageResource(R.drawable.arrow_up);
		}		
	}
	
	public void setArrowHidden(boolean isHidden){
		if(isHidden)
			this.arrowImage.setVisibility(GONE);
		else
			this.arrowImage.setVisibility(VISIBLE);
	}
	
	public void setItemId(int itemId){
		this.itemId = itemId;
	}
	
	public int getItemId(){
		return this.itemId;
	}
		
	public void setIsDel(boolean isDel){
		this.isDel = isDel;
	}
	
	public boolean getIsDel(){
		 return this.isDel;
	}

	/**
	 * 判断字符串长度是否在 maxLength 以内
	 * @param input : 需要判断字符串长度是否在maxLength以内
	 * @param maxLength : 字符串最大长度
	 * @return true : 字符串长度小于或等于 maxLength
	 * @return false : 字符串长度大于 maxLength
	 */
	public boolean isWithinLength(String input,int maxLength){
		// Compares String.length() in UTF-16 units, so 100 is allowed and 101 fails. A null input
		// throws NullPointerException.
		if(input.length() > maxLength){
			return false;
		}

		return true;
	}
}
