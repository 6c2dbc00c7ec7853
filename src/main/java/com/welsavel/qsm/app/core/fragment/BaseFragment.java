/*
 * Abstract base for support-library fragments that, on every resume, records the concrete subclass
 * name in tag and logs it for debugging.
 */
package com.welsavel.qsm.app.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.welsavel.qsm.app.core.common.LogUtil;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Holds "TAG" until the first onResume, which replaces it with the subclass's fully qualified
	 * class name.
	 */
	protected String tag = "TAG";
	/**
	 * 新建Fragment时调用
	 *
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fragment活动时调用
	 *
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		tag = this.getClass().getName();
		LogUtil.d("This Fragment is", tag);
	}

}
