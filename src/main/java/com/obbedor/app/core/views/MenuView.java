/*
 * A form row that inflates form_menu into itself and exposes a label, a required marker, a help
 * icon, a left and a right value text, an arrow area and a bottom line. The XML constructor reads
 * raw attribute values by name through StyleableUtil to set the marker, help text, line and label,
 * while the code-only constructor applies fixed defaults and adjusts the right text container's
 * margins. The help text kept in tip is shown by showTip through the activity held in
 * BaseActivity.baseAct. setTips and setText write both value texts, so either one can be made
 * visible with setTipsRightVisible or setTipsLeftVisible, while getText reads only the left one.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

@SuppressWarnings("deprecation")
public class MenuView extends RelativeLayout {

	/**
	 * These child views come from form_menu and are looked up in both constructors, so every
	 * public method relies on that layout having these ids.
	 */
	TextView labelView = null;
	TextView tipsView = null;
	ImageView mustInputIcon = null;
	TextView tipsRightView = null;
	private LinearLayout arrowLayout = null;
	private Context context = null;

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		
		LayoutInflater.from(context).inflate(R.layout.form_menu, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		mustInputIcon = (ImageView) findViewById(R.id.mustInput);
		arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
		tipsView = (TextView) findViewById(R.id.txt_tips);
		tipsRightView = (TextView) findViewById(R.id.txt_tips_right);
		
		// The styled array is released without reading it; the values below are read by attribute
		// name through StyleableUtil instead.
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
		
		// An absent mustinput means false, and INVISIBLE keeps the icon's layout space, unlike
		// GONE.
		boolean isMustInput = StyleableUtil.getBoolean(attrs, "mustinput", false);
		
		if(!isMustInput){
			mustInputIcon.setVisibility(View.INVISIBLE);
		}else{
			mustInputIcon.setVisibility(View.VISIBLE);
		}
		
		// The tip is kept for showTip. The help icon is switched on only when the text is
		// non-empty; otherwise it keeps the visibility given in the layout.
		tip = StyleableUtil.getString(attrs, "tip");
		
		if(StringUtil.isStringNotEmpty(tip)){
			findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_tip).setOnClickListener(new ShowTipClickListener(this));
		}
		
		LinearLayout lineLL = (LinearLayout) findViewById(R.id.line);
		// An absent showline means true, so the line is shown by default.
		boolean isShowLine = StyleableUtil.getBoolean(attrs, "showline", true);
		if(isShowLine){
			lineLL.setVisibility(View.VISIBLE);
		}else{
			lineLL.setVisibility(View.GONE);
		}
		
		String label= StyleableUtil.getString(attrs, "label");
		labelView.setText(label);
	}
	
	/**
	 * Without attributes, the marker is hidden, the line is shown and no help listener is set. The
	 * cast requires the parent of txt_tips_rl to be a LinearLayout, and the margins are raw pixels
	 * (5 left, 12 right).
	 */
	public MenuView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.form_menu, this, true);
		labelView = (TextView) findViewById(R.id.txtLabel);
		mustInputIcon = (ImageView) findViewById(R.id.mustInput);
		arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
		tipsView = (TextView) findViewById(R.id.txt_tips);
		tipsRightView = (TextView) findViewById(R.id.txt_tips_right);
		mustInputIcon.setVisibility(View.INVISIBLE);
		
		LinearLayout lineLL = (LinearLayout) findViewById(R.id.line);
		lineLL.setVisibility(View.VISIBLE);
		
		RelativeLayout rightLL = (RelativeLayout) findViewById(R.id.txt_tips_rl);
    	LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) rightLL.getLayoutParams();
    	lp1.setMargins(5, 0, 12, 0);
    	rightLL.setLayoutParams(lp1);
	}
	
	/**
	 * This alerts whatever tip holds at click time, so a later setTip changes the message without
	 * rebinding the listener.
	 */
	final void showTip(View v){
		BaseActivity.baseAct.alert(tip);
	}
	
	public void setTip(String tip){
		this.tip = tip;
	}
	
	/**
	 * The weight only has effect relative to the weights of llLabel's siblings in its LinearLayout
	 * parent.
	 */
	public void initLabel(float leftWeight){
		LinearLayout llLabel = (LinearLayout) findViewById(R.id.llLabel);
		LinearLayout.LayoutParams lp3= (LinearLayout.LayoutParams) llLabel.getLayoutParams();
		lp3.weight = leftWeight;
		llLabel.setLayoutParams(lp3);
	}
	
	/**
	 * Enabled with detail shows the marker, enabled without detail leaves it unchanged, and
	 * disabled hides it.
	 */
	public void setState(boolean isEnable, boolean isDetail){
		if(isEnable){
			if(isDetail)
				mustInputIcon.setVisibility(View.VISIBLE);
		}else{
			mustInputIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setLabel(String label){
		labelView.setText(label);
	}
	
	public void isShowArrow(boolean isShow){
		if(isShow){
			arrowLayout.setVisibility(View.VISIBLE);
		}else{
			arrowLayout.setVisibility(View.GONE);
		}
	}
	
	private String tip;
	
	private AttributeSet attrs = null;
	
	/**
	 * Only the left text is forced visible; the right one gets the same text and colour but keeps
	 * its current visibility.
	 */
	public void setTips(String tips, int color){
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setText(tips);
		tipsView.setTextColor(color);
		
		tipsRightView.setText(tips);
		tipsRightView.setTextColor(color);
	}
	
	public void setTipsRightVisible(){
		tipsRightView.setVisibility(View.VISIBLE);
		tipsView.setVisibility(View.GONE);
	}
	
	public void setTipsLeftVisible(){
		tipsView.setVisibility(View.VISIBLE);
		tipsRightView.setVisibility(View.GONE);
	}
	
	/**
	 * This reads the left text only, which matches the right one as long as values are written
	 * through setText or setTips.
	 */
	public String getText(){
		return tipsView.getText().toString();
	}
	
	public void setText(String tips){
		tipsView.setText(tips);
		tipsRightView.setText(tips);
	}
	
	/**
	 * This expects a View visibility constant such as View.GONE.
	 */
	public void setLineVisiable(int visiable){
		LinearLayout lineLL = (LinearLayout) findViewById(R.id.line);
		lineLL.setVisibility(visiable);
	}
	
	/**
	 * Only text colours change: the label and both value texts all take detail_line from the
	 * shared activity's resources.
	 */
	public void setGrayBackGround(){
		((TextView)findViewById(R.id.txtLabel)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
		((TextView)findViewById(R.id.txt_tips)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
		((TextView)findViewById(R.id.txt_tips_right)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
	}
	
	public void setPadding(){
		tipsView.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * The help icon is hidden whatever tip holds; showTip is still callable directly.
	 */
	public void setTipGone(){
		findViewById(R.id.iv_tip).setVisibility(View.GONE);
	}


}
