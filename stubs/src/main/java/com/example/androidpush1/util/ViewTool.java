// Stand-in for a small layout helper library: inflates a layout and gives it the pixel size asked for.
package com.example.androidpush1.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewTool {
    public static View inflateLayoutPixels(Context context, int layoutId, int widthPixels, int heightPixels) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));
        return view;
    }
}
