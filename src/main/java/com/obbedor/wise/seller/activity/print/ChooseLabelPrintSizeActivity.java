/*
 * Lets the user pick one of seven label templates and hands the pick back to the calling screen as
 * an integer code. onCreate inflates the layout and initViews wires every row. Each row's click
 * highlights its check mark through showSelectedSize, stores the code in printSize, puts it into
 * resultIntent under "printSize", sets result code 1 and closes. The caller's current choice
 * arrives under "PrintSize" and only drives the first highlight. setResult runs only inside the
 * row click handlers, so leaving by any other path returns no data from resultIntent.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class ChooseLabelPrintSizeActivity extends BaseActivity{

    private TitleBarView titleBar;
    private LinearLayout layout40mm,layout60mm,layoutFoot20mm;
    private LinearLayout layoutClose20mm,layoutClose80mm,layoutClose60mm;
    private LinearLayout layout50mm;
    private ImageView image40mm,image60mm,imageFoot20mm,imageClose20mm,imageClose80mm,imageClose60mm;
    private ImageView image50mm;
    private Intent resultIntent;
    /**
     * printSize starts at 2, the code of the ll_60mm row, which matches the check mark shown by
     * default; resultCode 1 is the fixed code passed to setResult on every pick.
     */
    private int printSize = 2, resultCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_print_size);
        initViews();
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout. The
     * optional rows get their visibility before the listeners are attached, and the incoming
     * selection is applied after the default highlight so that it can override it.
     */
    private void initViews(){
        setImmersion();
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        layout40mm = (LinearLayout)findViewById(R.id.ll_40mm);
        layout60mm = (LinearLayout)findViewById(R.id.ll_60mm);
        layoutFoot20mm = (LinearLayout)findViewById(R.id.ll_foot_20mm);
        layoutClose20mm = (LinearLayout)findViewById(R.id.ll_close_20mm);
        layoutClose60mm = (LinearLayout)findViewById(R.id.ll_close_60mm);
        layoutClose80mm = (LinearLayout)findViewById(R.id.ll_close_80mm);
        layout50mm = (LinearLayout)findViewById(R.id.ll_50mm);//只有英文环境才可用
        image40mm = (ImageView)findViewById(R.id.iv40mm);
        image60mm = (ImageView)findViewById(R.id.iv60mm);
        imageClose20mm = (ImageView)findViewById(R.id.close_iv20mm);
        imageClose80mm = (ImageView)findViewById(R.id.close_iv80mm);
        imageClose60mm = (ImageView)findViewById(R.id.close_iv60mm);
        imageFoot20mm = (ImageView)findViewById(R.id.foot_iv20mm);
        image50mm = (ImageView)findViewById(R.id.iv50mm);

        // With product type 2 the ll_more_info block and the txt view are set to GONE, so they
        // also take no space in the layout.
        if (BusiUtil.getProductType() == 2){//该产品类型隐藏更多标签
            findViewById(R.id.ll_more_info).setVisibility(View.GONE);
            findViewById(R.id.txt).setVisibility(View.GONE);
        }

        // This only switches the row on; when the setting is off, the row keeps whatever
        // visibility the layout file gives it.
        if (UserLoginInfo.getInstances().getIsPrintEnglishSetting()){//只有英文环境才可用
            layout50mm.setVisibility(View.VISIBLE);
        }

        // The intent is preloaded with the default code 2 so it always carries a printSize, but it
        // reaches the caller only once a click handler calls setResult.
        resultIntent = new Intent();
        image40mm.setVisibility(View.GONE);
        image60mm.setVisibility(View.VISIBLE);
        resultIntent.putExtra("printSize", printSize);
        titleBar.setTitle("标签模板");

        // The incoming key is capitalised "PrintSize" while the returned key is "printSize". A
        // caller passing 5 sees the ll_close_80mm check mark, yet printSize stays 2 until a row is
        // tapped.
        if(getIntent().hasExtra("PrintSize")){
            int printSizeFirst = getIntent().getIntExtra("PrintSize", 2);
            showSelectedSize(printSizeFirst);
        }
        // Every handler follows the same order: highlight, record the code, put it in the intent,
        // set the result, then finish. The codes are 1 for ll_40mm, 2 ll_60mm, 3 ll_foot_20mm, 4
        // ll_close_20mm, 5 ll_close_80mm, 6 ll_close_60mm and 7 ll_50mm.
        layout40mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedSize(1);
                printSize = 1;
                resultIntent.putExtra("printSize", printSize);
                setResult(resultCode,resultIntent);
                finish();
            }
        });

        layout60mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedSize(2);
                printSize = 2;
                resultIntent.putExtra("printSize", printSize);
                setResult(resultCode,resultIntent);
                finish();
            }
        });
        layoutFoot20mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedSize(3);
                printSize = 3;
                resultIntent.putExtra("printSize", printSize);
                setResult(resultCode,resultIntent);
                finish();
            }
        });
        layoutClose20mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedSize(4);
                printSize = 4;
                resultIntent.putExtra("printSize", printSize);
                setResult(resultCode,resultIntent);
                finish();
            }
        });
        layoutClose80mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedSize(5);
                printSize = 5;
                resultIntent.putExtra("printSize", printSize);
                setResult(resultCode,resultIntent);
                finish();
            }
        });
        layoutClose60mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedSize(6);
                printSize = 6;
                resultIntent.putExtra("printSize", printSize);
                setResult(resultCode,resultIntent);
                finish();
            }
        });
        // Code 7 can only be returned when this row is reachable, which depends on the English
        // print setting checked above.
        layout50mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedSize(7);
                printSize = 7;
                resultIntent.putExtra("printSize", printSize);
                setResult(resultCode,resultIntent);
                finish();
            }
        });
    }

    /**
     * Shows exactly one of the seven check-mark images for a code from 1 to 7 and hides the other
     * six with GONE. Any other value, such as 0 or 8, leaves every image as it was. It changes
     * only the views, never printSize or the result intent.
     */
    private void showSelectedSize(int size){//处理高亮显示问题
        if (size == 1){
            image40mm.setVisibility(View.VISIBLE);
            image60mm.setVisibility(View.GONE);
            imageFoot20mm.setVisibility(View.GONE);
            imageClose20mm.setVisibility(View.GONE);
            imageClose80mm.setVisibility(View.GONE);
            imageClose60mm.setVisibility(View.GONE);
            image50mm.setVisibility(View.GONE);
        }else if (size == 2){
            image40mm.setVisibility(View.GONE);
            image60mm.setVisibility(View.VISIBLE);
            imageFoot20mm.setVisibility(View.GONE);
            imageClose20mm.setVisibility(View.GONE);
            imageClose80mm.setVisibility(View.GONE);
            imageClose60mm.setVisibility(View.GONE);
            image50mm.setVisibility(View.GONE);
        }else if (size == 3){
            image40mm.setVisibility(View.GONE);
            image60mm.setVisibility(View.GONE);
            imageFoot20mm.setVisibility(View.VISIBLE);
            imageClose20mm.setVisibility(View.GONE);
            imageClose80mm.setVisibility(View.GONE);
            imageClose60mm.setVisibility(View.GONE);
            image50mm.setVisibility(View.GONE);
        }else if (size == 4){
            image40mm.setVisibility(View.GONE);
            image60mm.setVisibility(View.GONE);
            imageFoot20mm.setVisibility(View.GONE);
            imageClose20mm.setVisibility(View.VISIBLE);
            imageClose80mm.setVisibility(View.GONE);
            imageClose60mm.setVisibility(View.GONE);
            image50mm.setVisibility(View.GONE);
        }else if (size == 5){
            image40mm.setVisibility(View.GONE);
            image60mm.setVisibility(View.GONE);
            imageFoot20mm.setVisibility(View.GONE);
            imageClose20mm.setVisibility(View.GONE);
            imageClose80mm.setVisibility(View.VISIBLE);
            imageClose60mm.setVisibility(View.GONE);
            image50mm.setVisibility(View.GONE);
        }else if (size == 6){
            image40mm.setVisibility(View.GONE);
            image60mm.setVisibility(View.GONE);
            imageFoot20mm.setVisibility(View.GONE);
            imageClose20mm.setVisibility(View.GONE);
            imageClose80mm.setVisibility(View.GONE);
            imageClose60mm.setVisibility(View.VISIBLE);
            image50mm.setVisibility(View.GONE);
        }else if (size == 7) {
            image40mm.setVisibility(View.GONE);
            image60mm.setVisibility(View.GONE);
            imageFoot20mm.setVisibility(View.GONE);
            imageClose20mm.setVisibility(View.GONE);
            imageClose80mm.setVisibility(View.GONE);
            imageClose60mm.setVisibility(View.GONE);
            image50mm.setVisibility(View.VISIBLE);
        }
    }
}
