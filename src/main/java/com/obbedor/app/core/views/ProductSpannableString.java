/*
 * A SpannableStringBuilder whose methods append tagged badges and return this so calls can be
 * chained.
 */
package com.obbedor.app.core.views;

import android.graphics.Color;
import android.text.SpannableStringBuilder;

public class ProductSpannableString extends SpannableStringBuilder {

    public ProductSpannableString(CharSequence text) {
        super(text);
    }

    public ProductSpannableString showRemark() {
        append("有备注");
        // Start length()-3 covers exactly the three characters just appended, so only that tag
        // gets the span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from picking it up.
        setSpan(new RoundBackgroundColorSpan(Color.parseColor("#7A798A"), Color.WHITE),
                length() - 3,length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public ProductSpannableString showSN() {
        return this;
    }
}
