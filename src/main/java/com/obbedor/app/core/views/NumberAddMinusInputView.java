/*
 * A quantity stepper: an EditText between add and minus areas, bounded by minNumber and maxNumber
 * (1 and 999999 by default), with decimals optional. The constructor inflates the layout, then
 * initViews, initAttrs and initEvents must run in that order, because initAttrs reads countEdit
 * and the watcher is attached last. Every later text change, whether typed, made by changeCount
 * from the buttons or set by setCount, passes through the watcher. The watcher restores the
 * previous text on bad or out-of-range input; otherwise it refreshes the button states and calls
 * dataChangedListener.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.math.BigDecimal;

public class NumberAddMinusInputView extends RelativeLayout implements
		View.OnClickListener {

	
	private LinearLayout addLayout;
	private  LinearLayout minusLayout;
	private ImageView addIcon;
    private ImageView minusIcon;
    private EditText countEdit;
    /**
     * Both bounds are inclusive in the watcher's range check.
     */
    private  BigDecimal maxNumber = new BigDecimal(999999);
	private  BigDecimal minNumber = new BigDecimal(1);
	private boolean decimalEnabled = false;

	public NumberAddMinusInputView(Context context) {
	     this(context, null);
	  }

	  public NumberAddMinusInputView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	  }
	 public void  setOnDataChangedInterface(  OnDataChangedInterface  Listener){
		  dataChangedListener =Listener;
	  }
	 
	 public void  setOnDataOutRangeListener(  OnDataOutRangeListener  dataOutRangeListener){
		  this.dataOutRangeListener =dataOutRangeListener;
	  } 

	  public NumberAddMinusInputView(Context context, AttributeSet attrs,
	      int defStyle) {
	    // defStyle is passed only to obtainStyledAttributes, not to the superclass.
	    super(context, attrs);
	    LayoutInflater.from(context).inflate(
	        R.layout.number_add_minus_input_view, this);
	    initViews();
	    initAttrs(context, attrs, defStyle);
	    initEvents();
	  }

	  private void initViews() {
		addLayout = (LinearLayout) findViewById(R.id.ll_add);
		minusLayout = (LinearLayout) findViewById(R.id.ll_minus);
		addIcon = (ImageView) findViewById(R.id.iv_add);
		minusIcon = (ImageView) findViewById(R.id.iv_minus);
		countEdit = (EditText)  findViewById(R.id.et_count);
	  }

	  private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
	    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
	    		  R.styleable.NumberAddMinusInputView, defStyle, 0);
	    
	    // Only attributes set in XML are visited. The case values are positions within the
	    // NumberAddMinusInputView styleable, and a max or min string that is not a number makes
	    // the BigDecimal constructor throw.
	    int num = typedArray.getIndexCount();
	    for (int i = 0; i < num; i++) {
	      int attr = typedArray.getIndex(i);
	      switch (attr) {
	      case 0:
	    	  // 是否允许小数
	    	  decimalEnabled = typedArray.getBoolean(attr, false);
	        break;
	      case 1:
	    	  // 最大值
	    	  maxNumber = new BigDecimal(typedArray.getString(attr));
	        break;
	      case 2:
	    	  // 最小值
	    	  minNumber = new BigDecimal(typedArray.getString(attr));
	        break;
	      default:
	        break;
	      }
	    }
	    typedArray.recycle();
	    // Empty text becomes "1". Because the watcher is attached later, this neither calls the
	    // listeners nor runs updateButtons.
	    String sCount = countEdit.getText().toString();
	    if(!TextUtils.isEmpty(sCount)){
	    	countEdit.setText(countEdit.getText().toString());
	    }else{
	    	 countEdit.setText("1");
	    }
	  }

	   private OnDataChangedInterface dataChangedListener=null;
	   public interface  OnDataChangedInterface{
		   //数据改变放回
		 public  void  onDataChanged();
	   }

		private OnDataOutRangeListener dataOutRangeListener=null;
		public interface OnDataOutRangeListener {
			//数据范围
			public void onDataOutRange();
		}

	   

	  private void initEvents() {
	    addLayout.setOnClickListener(this);
	    minusLayout.setOnClickListener(this);
	    countEdit.addTextChangedListener(new TextWatcher() {
				// This holds the text from before the current edit, filled in by
				// beforeTextChanged, and is the value restored when input is rejected.
				String curText = "1";
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					// The external listener sees every change, including rejected text and the
					// rollback that follows it.
					if(textChangedListener != null){
						textChangedListener.onTextChanged(s, start, before, count);
					}

					// 非法输入时恢复原值
					if ((!decimalEnabled
							&& s.toString().contains("."))
							|| (minNumber.compareTo(BigDecimal.ZERO) == 1 && s.toString()
							.contains("-"))
							|| s.toString().contains("+")
							|| (s.toString().indexOf("0") == 0 && !s.toString().equals("0"))) {
						// Rejected text includes "." when decimals are off, "-" when min is above
						// 0, any "+", and a leading zero such as "05" (plain "0" passes). The
						// setText call re-enters this watcher, so the restored text is checked
						// again.
						countEdit.setText(curText);
					}else if (StringUtil.isStringEmpty(s.toString()) || s.toString().equals("-") || s.toString().equals(".")){

					} else {
						// Empty text, "-" and "." fall through above as partial input with no
						// callback. Other text is parsed here, so "12" becomes 12.
						BigDecimal number = new BigDecimal(s.toString());
						// 如果new实体小于最小值或者大于最大值=>仍旧取原值
						if (number.compareTo(maxNumber) == 1 || number.compareTo(minNumber) == -1) {
							// Out-of-range text is rolled back, but only the above-max case is
							// reported. With max 10, typing 11 notifies the listener, while typing
							// 0 with min 1 is silent.
							countEdit.setText(curText);
							if(dataOutRangeListener !=null){
								if (number.compareTo(maxNumber) == 1){
									dataOutRangeListener.onDataOutRange();
								}
							}
						} else {
							updateButtons();
						
							if(dataChangedListener!=null){
								dataChangedListener.onDataChanged();
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
					curText = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	  }
	  private OnTextChangedListener textChangedListener;

	public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener){
		  this.textChangedListener = onTextChangedListener;
	}

	public interface OnTextChangedListener{
		void onTextChanged(CharSequence s, int start, int before, int count);
	}

	 


	  @Instrumented
	@Override
	  public void onClick(View v) {
	// The analytics agent is told of each click before the count changes.
	VdsAgent.onClick(this,v);
	    switch (v.getId()) {
	    case R.id.ll_minus:
	      changeCount(false);
	      break;
	    case R.id.ll_add:
	      changeCount(true);
	      break;
	    }
	  }
	
	
	  
	  
	  /**
	   * 增加或减少
	   * 
	   * @param increase
	   */
	  private void changeCount(boolean increase) {
		// Empty text starts from min - 1 for add or max + 1 for minus, so one step lands on a
		// bound. With min 1, add gives 1; with max 999999, minus gives 999999.
		String currentCount = countEdit.getText().toString();
		BigDecimal count = null;
		if(TextUtils.isEmpty(currentCount)){
			if(increase){
				count =minNumber.subtract(new BigDecimal(1));
			}else {
				count =maxNumber.add(new BigDecimal(1));
			}
		}else{
			count = new BigDecimal(currentCount);
		}
		if (increase) {
			// -1 加一时跳过 0
			if(count.compareTo(new BigDecimal(-1))==0){
				count = count.add(new BigDecimal(2));
			}else{
				count = count.add(new BigDecimal(1));
			}
		} else {
			// 1 减一时跳过 0
			if(count.compareTo(new BigDecimal(1))==0){
				count = count.subtract(new BigDecimal(2));
			}else{
				count = count.subtract(new BigDecimal(1));
			}
			
		}
			
		// The formatted result goes through the watcher, so a step past a bound is rolled back.
		// For example, add at 999999 produces 1000000, which is rejected.
		countEdit.setText(StringUtil.parseCountView(count.toString()));
	  }

	  /**
	   * 更新加减按钮可用状态：到达下限减号不可点击，到达上限加号不可点击，否则都可以被点击
	   */
	  private void updateButtons() {
	 
	    // This runs only from the watcher after a range check. With min 1 and max 5, a count of 1
	    // disables minus, 5 disables add, and 3 enables both. The min test comes first.
	    String countString = countEdit.getText().toString();
	    
	    BigDecimal count = new BigDecimal(countString);

		if(count.compareTo(minNumber) != 1){
			setAddBtnEnabled(true);
			setMinusBtnEnabled(false);
		}else if(count.compareTo(maxNumber) != -1){
			setAddBtnEnabled(false);
			setMinusBtnEnabled(true);
		}else{
			setAddBtnEnabled(true);
			setMinusBtnEnabled(true);
		}
	  }
	  
	  private void setAddBtnEnabled(boolean bc){
		addLayout.setEnabled(bc);
		addIcon.setImageResource(bc?R.drawable.count_add_btn:R.drawable.plus_btn_false);
	  }
	  
	  /**
	   * This is public, but the next updateButtons can overwrite the state it sets.
	   */
	  public void setMinusBtnEnabled(boolean bc){
		minusLayout.setEnabled(bc);
		minusIcon.setImageResource(bc?R.drawable.count_short_btn:R.drawable.short_btn_false);
	  }
	  
 
	
	public String getCount() {
		return countEdit.getText().toString();
	}
	  
	/**
	 * Only whole numbers are kept. "2.5" or "abc" becomes 0 and is logged, and the watcher then
	 * rolls back 0 if min is 1.
	 */
	public void setCount(String count) {
 
		int countInt =0;
		try {
			countInt  =Integer.parseInt(count);
		} catch (Exception e) {
			countInt=0;
			LogUtil.e("NumberAddMinusInputView",e.toString());
		}
		
		countEdit.setText(countInt  + "");
	}

	public void setCount(int count) {


		countEdit.setText(count  + "");
	}
	
	
	
	/**
	 * Empty text passes the watcher as partial input, so no listener is called and the buttons are
	 * not updated.
	 */
	public void setCountEmpty () {
		countEdit.setText("");
	}
	
	
	/**
	 * A new upper bound is taken only when it is strictly above min and is otherwise ignored. The
	 * current text is not checked again.
	 */
	public void setUpper(  BigDecimal upper){
		if(upper.compareTo(minNumber)==1){
			this.maxNumber = upper;
		}
		
	}
	
	/**
	 * A new lower bound is taken only when it is strictly below max. As with setUpper, the current
	 * text is not checked again.
	 */
	public void setLower(  BigDecimal lower){
		if(maxNumber.compareTo(lower)==1){
			this.minNumber = lower;
		}
	}
	
	public void setDecimal(boolean decimal){
		this. decimalEnabled = decimal;
	}



	/**
	 * 设置最大值
	 * */
	public void setMaxNumber(int maxNumber) {
		// Unlike setUpper and setLower, setMaxNumber and setMinNumber assign without comparing
		// against the other bound.
		this.maxNumber = new BigDecimal(maxNumber);
	}

	/**
	 * 设置最小值
	 * */
	public void setMinNumber(int minNumber) {
		this.minNumber = new BigDecimal(minNumber);
	}
}
