/*
 * Shows a full-width popup that slides up from the bottom, with year, month and day wheels for
 * choosing a period. The constructor inflates the picker, creates the WheelTime over it, starts
 * the wheels at the given calendar's date and attaches the caller's listener to the confirm
 * button. That listener is expected to read the choice through getTime. The type argument decides
 * how many wheel columns are visible.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.WheelTime;

import java.util.Calendar;

public class BusiStateTimeSelectPopup extends PopupWindow
{
    WheelTime wheelTime;
    Activity activity;

    private View contentView;

    public BusiStateTimeSelectPopup(Activity activity,View.OnClickListener l,
                                    int type,
                                    Calendar cal)
    {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.busi_state_time_picker, null);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimBottom);
        // A fully transparent drawable, so only the inflated layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        this.activity = activity;

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and the value is passed on unchanged.
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);

        // Must run before initDateTimePicker, which is called on the WheelTime created here.
        initWheelTime();
        wheelTime.initDateTimePicker(year,month,date);

        contentView.findViewById(R.id.yes).setOnClickListener(l);

        // Type 0 shows day, month and year; 1 hides the day wheel; 2 keeps only the year. Any
        // other value leaves visibility as inflated.
        switch(type)
        {
            case 0:
                contentView.findViewById(R.id.day).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.month).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.year).setVisibility(View.VISIBLE);
                break;
            case 1:
                contentView.findViewById(R.id.day).setVisibility(View.GONE);
                contentView.findViewById(R.id.month).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.year).setVisibility(View.VISIBLE);
                break;
            case 2:
                contentView.findViewById(R.id.day).setVisibility(View.GONE);
                contentView.findViewById(R.id.month).setVisibility(View.GONE);
                contentView.findViewById(R.id.year).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void initWheelTime()
    {
        wheelTime = new WheelTime(contentView);

        int screenheight = AndroidUtil.getScreenHeight(activity);
        // The wheels get the screen height, measured from the activity assigned above, before
        // initWheelTime is called.
        wheelTime.screenheight = screenheight;
    }

    public Calendar getTime()
    {
        return wheelTime.getTime();
    }
}
