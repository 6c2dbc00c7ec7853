/*
 * Single-choice picker that marks the caller's current filter with a check image and returns the
 * tapped choice. onCreate reads the "Type" extra to place the check; with an "IsPrint" extra it
 * becomes a print-status picker, hiding two rows and relabelling two others. In onClick each row
 * tap returns result code 1 with "Type" (the code) and "TypeStr" (a display label), then finishes.
 */
package com.welsavel.qsm.wise.seller.marketing.redpackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;

public class OrderRedPacketRunningTypeSelect extends BaseActivity implements View.OnClickListener{

    /**
     * Current selection code from the caller; "" or any code not matched below checks the "all"
     * row.
     */
    private String type = "";
    /**
     * Rows match codes by position: in the default mode rows zero to four carry the codes "1" to
     * "5".
     */
    private RelativeLayout allLayout;
    private RelativeLayout zeroLayout;
    private RelativeLayout oneLayout;
    private RelativeLayout twoLayout;
    private RelativeLayout threeLayout;
    private RelativeLayout fourLayout;
    /**
     * onCreate only makes one of these visible, while onClick also hides the others.
     */
    private ImageView allImg;
    private ImageView zeroImg;
    private ImageView oneImg;
    private ImageView twoImg;
    private ImageView threeImg;
    private ImageView fourImg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.red_packet_running_type_select);
        TitleBarView tvTitle = (TitleBarView) findViewById(R.id.titleBar);
        tvTitle.setTitle("选择流水类型");

        // Must be supplied, because it is compared with equals directly below.
        type = getIntent().getStringExtra("Type");
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        zeroLayout = (RelativeLayout) findViewById(R.id.rl_zero);
        oneLayout = (RelativeLayout) findViewById(R.id.rl_one);
        twoLayout = (RelativeLayout) findViewById(R.id.rl_two);
        threeLayout = (RelativeLayout) findViewById(R.id.rl_three);
        fourLayout = (RelativeLayout) findViewById(R.id.rl_four);

        allImg = (ImageView) findViewById(R.id.iv_all_check);
        zeroImg = (ImageView) findViewById(R.id.iv_zero_check);
        oneImg = (ImageView) findViewById(R.id.iv_one_check);
        twoImg = (ImageView) findViewById(R.id.iv_two_check);
        threeImg = (ImageView) findViewById(R.id.iv_three_check);
        fourImg = (ImageView) findViewById(R.id.iv_four_check);

        allLayout.setOnClickListener(this);
        zeroLayout.setOnClickListener(this);
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        fourLayout.setOnClickListener(this);

        // Print mode reuses rows zero and one as printed ("1") and not printed ("0"); rows two and
        // three are hidden, and row four keeps its layout label and returns "5".
        if(getIntent().hasExtra("IsPrint")){
            tvTitle.setTitle("打印状态");
            twoLayout.setVisibility(View.GONE);
            threeLayout.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_zero)).setText("已打印");
            ((TextView)findViewById(R.id.tv_one)).setText("未打印");
            // "1" checks the printed row, "0" the not-printed row, and anything else the "all"
            // row.
            if(type.equals("1")){
                zeroImg.setVisibility(View.VISIBLE);
            }else if(type.equals("0")) {
                oneImg.setVisibility(View.VISIBLE);
            }else {
                allImg.setVisibility(View.VISIBLE);
            }
        }else {

            // Default mode maps the codes "1" to "5" onto rows zero to four.
            if (type.equals("1")) {
                zeroImg.setVisibility(View.VISIBLE);
            } else if (type.equals("2")) {
                oneImg.setVisibility(View.VISIBLE);
            } else if (type.equals("3")) {
                twoImg.setVisibility(View.VISIBLE);
            } else if (type.equals("4")) {
                threeImg.setVisibility(View.VISIBLE);
            } else if (type.equals("5")) {
                fourImg.setVisibility(View.VISIBLE);
            } else {
                allImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each branch ends in setResult and finish, so one tap closes the picker. Result code 1 equals
     * Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller has to check for 1.
     */
    @Override
    public void onClick(View view) {
        Intent it = new Intent();

        int id = view.getId();
        if (id == R.id.rl_all) {
                allImg.setVisibility(View.VISIBLE);
                zeroImg.setVisibility(View.GONE);
                oneImg.setVisibility(View.GONE);
                twoImg.setVisibility(View.GONE);
                threeImg.setVisibility(View.GONE);
                fourImg.setVisibility(View.GONE);
                // Returns the same empty code that onCreate treats as "all", with the label "全部"
                // (all).
                it.putExtra("Type","");
                it.putExtra("TypeStr","全部");
                setResult(1,it);
                finish();
        } else if (id == R.id.rl_zero) {
                allImg.setVisibility(View.GONE);
                zeroImg.setVisibility(View.VISIBLE);
                oneImg.setVisibility(View.GONE);
                twoImg.setVisibility(View.GONE);
                threeImg.setVisibility(View.GONE);
                fourImg.setVisibility(View.GONE);
                it.putExtra("Type","1");
                // Only the label depends on the mode here: the code "1" means printed in print
                // mode and red packet claimed otherwise.
                if(getIntent().hasExtra("IsPrint")){
                    it.putExtra("TypeStr","已打印");
                }else {
                    it.putExtra("TypeStr", "红包领取");
                }
                setResult(1,it);
                finish();
        } else if (id == R.id.rl_one) {
                allImg.setVisibility(View.GONE);
                zeroImg.setVisibility(View.GONE);
                oneImg.setVisibility(View.VISIBLE);
                twoImg.setVisibility(View.GONE);
                threeImg.setVisibility(View.GONE);
                fourImg.setVisibility(View.GONE);
                // Here the code itself depends on the mode: "0" (not printed) in print mode, "2"
                // (red packet deducted) otherwise.
                if(getIntent().hasExtra("IsPrint")){
                    it.putExtra("Type","0");
                    it.putExtra("TypeStr","未打印");
                }else {
                    it.putExtra("Type", "2");
                    it.putExtra("TypeStr", "红包抵扣");
                }
                setResult(1,it);
                finish();
        } else if (id == R.id.rl_two) {
                allImg.setVisibility(View.GONE);
                oneImg.setVisibility(View.GONE);
                zeroImg.setVisibility(View.GONE);
                twoImg.setVisibility(View.VISIBLE);
                threeImg.setVisibility(View.GONE);
                fourImg.setVisibility(View.GONE);
                // Reachable only in default mode, since print mode hides this row; the same holds
                // for row three.
                it.putExtra("Type","3");
                it.putExtra("TypeStr","红包失效");
                setResult(1,it);
                finish();
        } else if (id == R.id.rl_three) {
                allImg.setVisibility(View.GONE);
                zeroImg.setVisibility(View.GONE);
                oneImg.setVisibility(View.GONE);
                twoImg.setVisibility(View.GONE);
                threeImg.setVisibility(View.VISIBLE);
                fourImg.setVisibility(View.GONE);
                it.putExtra("Type","4");
                it.putExtra("TypeStr","红包退还");
                setResult(1,it);
                finish();
        } else if (id == R.id.rl_four) {
                allImg.setVisibility(View.GONE);
                zeroImg.setVisibility(View.GONE);
                oneImg.setVisibility(View.GONE);
                twoImg.setVisibility(View.GONE);
                threeImg.setVisibility(View.GONE);
                fourImg.setVisibility(View.VISIBLE);
                it.putExtra("Type","5");
                it.putExtra("TypeStr","上期结余");
                setResult(1,it);
                finish();
        }
    }
}
