/*
 * A single-choice picker that shows an "all" row plus four red-packet flow types. When the
 * launching intent has "IsPrint", it instead shows "all" plus printed and unprinted rows. onCreate
 * ticks the row matching the incoming "Type" extra. A row click ticks that row, returns its code
 * in "Type" and its label in "TypeStr" with result code 1, and finishes. In normal mode, rows zero
 * to three return "1" to "4". In print mode, row zero returns "1" and row one returns "0". The
 * "all" row returns an empty code.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class OrderRedPacketRunningTypeSelect extends BaseActivity implements View.OnClickListener {
    /**
     * The launching intent is expected to carry "Type", since selectedType.equals is called on it
     * directly. An empty or unrecognised value ticks the "all" row.
     */
    private String selectedType = "";
    private RelativeLayout allLayout;
    private RelativeLayout zeroLayout;
    private RelativeLayout oneLayout;
    private RelativeLayout twoLayout;
    private RelativeLayout threeLayout;
    private ImageView allCheck;
    private ImageView zeroCheck;
    private ImageView oneCheck;
    private ImageView twoCheck;
    private ImageView threeCheck;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.red_packet_running_type_select);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("选择流水类型");
        selectedType = getIntent().getStringExtra("Type");
        allLayout = (RelativeLayout)findViewById(R.id.rl_all);
        zeroLayout = (RelativeLayout)findViewById(R.id.rl_zero);
        oneLayout = (RelativeLayout)findViewById(R.id.rl_one);
        twoLayout = (RelativeLayout)findViewById(R.id.rl_two);
        threeLayout = (RelativeLayout)findViewById(R.id.rl_three);
        allCheck = (ImageView)findViewById(R.id.iv_all_check);
        zeroCheck = (ImageView)findViewById(R.id.iv_zero_check);
        oneCheck = (ImageView)findViewById(R.id.iv_one_check);
        twoCheck = (ImageView)findViewById(R.id.iv_two_check);
        threeCheck = (ImageView)findViewById(R.id.iv_three_check);
        allLayout.setOnClickListener(this);
        zeroLayout.setOnClickListener(this);
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);

        // Print mode hides rows two and three and relabels rows zero and one. Note the reversed
        // mapping: "1" ticks row zero and "0" ticks row one.
        if (getIntent().hasExtra("IsPrint"))
        {
            titleBar.setTitle("打印状态");
            twoLayout.setVisibility(View.GONE);
            threeLayout.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_zero)).setText("已打印");
            ((TextView)findViewById(R.id.tv_one)).setText("未打印");
            if (selectedType.equals("1"))
                zeroCheck.setVisibility(View.VISIBLE);
            else if (selectedType.equals("0"))
                oneCheck.setVisibility(View.VISIBLE);
            else
                allCheck.setVisibility(View.VISIBLE);
        }else {
            // In normal mode, "1" to "4" map to rows zero to three in order.
            if (selectedType.equals("1"))
                zeroCheck.setVisibility(View.VISIBLE);
            else if (selectedType.equals("2"))
                oneCheck.setVisibility(View.VISIBLE);
            else if (selectedType.equals("3"))
                twoCheck.setVisibility(View.VISIBLE);
            else if (selectedType.equals("4"))
                threeCheck.setVisibility(View.VISIBLE);
            else
                allCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // One result intent is built per click, and every branch fills it, returns code 1 and
        // finishes.
        Intent i = new Intent();
        switch (v.getId()){
            case R.id.rl_all:
                allCheck.setVisibility(View.VISIBLE);
                zeroCheck.setVisibility(View.GONE);
                oneCheck.setVisibility(View.GONE);
                twoCheck.setVisibility(View.GONE);
                threeCheck.setVisibility(View.GONE);
                // Returning an empty Type means a later launch with this value falls through to
                // the else branches and ticks "all" again.
                i.putExtra("Type","");
                i.putExtra("TypeStr","全部");
                setResult(1, i);
                finish();
                break;
            case R.id.rl_zero:
                allCheck.setVisibility(View.GONE);
                zeroCheck.setVisibility(View.VISIBLE);
                oneCheck.setVisibility(View.GONE);
                twoCheck.setVisibility(View.GONE);
                threeCheck.setVisibility(View.GONE);
                i.putExtra("Type","1");
                // Row zero always returns "1", but its label depends on the mode.
                if (getIntent().hasExtra("IsPrint"))
                    i.putExtra("TypeStr","已打印");
                else
                    i.putExtra("TypeStr","红包领取");
                setResult(1, i);
                finish();
                break;
            case R.id.rl_one:
                allCheck.setVisibility(View.GONE);
                zeroCheck.setVisibility(View.GONE);
                oneCheck.setVisibility(View.VISIBLE);
                twoCheck.setVisibility(View.GONE);
                threeCheck.setVisibility(View.GONE);
                // Row one's code depends on the mode: "0" when printing, "2" otherwise. This
                // matches how onCreate maps them back to a tick.
                if (getIntent().hasExtra("IsPrint"))
                {
                    i.putExtra("Type","0");
                    i.putExtra("TypeStr","未打印");
                }
                else{
                    i.putExtra("Type","2");
                    i.putExtra("TypeStr","红包抵扣");
                }
                setResult(1, i);
                finish();
                break;
            // Rows two and three are hidden in print mode, so these branches are reached only in
            // normal mode.
            case R.id.rl_two:
                allCheck.setVisibility(View.GONE);
                oneCheck.setVisibility(View.GONE);
                zeroCheck.setVisibility(View.GONE);
                twoCheck.setVisibility(View.VISIBLE);
                threeCheck.setVisibility(View.GONE);
                i.putExtra("Type","3");
                i.putExtra("TypeStr","红包失效");
                setResult(1, i);
                finish();
                break;
            case R.id.rl_three:
                allCheck.setVisibility(View.GONE);
                zeroCheck.setVisibility(View.GONE);
                oneCheck.setVisibility(View.GONE);
                twoCheck.setVisibility(View.GONE);
                threeCheck.setVisibility(View.VISIBLE);
                i.putExtra("Type","4");
                i.putExtra("TypeStr","红包退还");
                setResult(1, i);
                finish();
                break;
        }
    }
}
