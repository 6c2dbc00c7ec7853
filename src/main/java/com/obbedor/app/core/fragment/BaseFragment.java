/*
 * Abstract base for support-library fragments that reports lifecycle and visibility changes to the
 * GrowingIO VdsAgent. Resume, pause, hidden-state and user-visible-hint changes each forward to
 * the matching agent call, and each resume also logs the concrete subclass name.
 */
package com.obbedor.app.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.LogUtil;

@Instrumented
public abstract class BaseFragment extends Fragment{


	/**
	 * Holds "TAG" until the first onResume, which overwrites it with the runtime subclass's fully
	 * qualified name.
	 */
	protected String fragmentTag = "TAG";
	
	 @Override
	    public void onCreate(@Nullable Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    }

	    @Override
	    public void onResume() {
	    	VdsAgent.onFragmentResume(this);
	    	super.onResume();
	    	fragmentTag = this.getClass().getName();
	    	LogUtil.d("This Fragment is",fragmentTag);
	    }


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	    public void onPause() {
	    	super.onPause();
	    	VdsAgent.onFragmentPause(this);
	    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
