/*
 * Custom-management tab that only inflates its layout and keeps the root view. It inherits the
 * base's empty hooks, so showing it sets no title and sends no requests.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.wise.seller.R;

public class MainManageCustomFragment extends MainBaseFragment{

    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.main_manage_custom_fragment, container, false);

        return contentView;
    }

}
