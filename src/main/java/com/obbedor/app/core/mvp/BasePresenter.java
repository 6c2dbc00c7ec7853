package com.obbedor.app.core.mvp;

/**
 * MVP 中的 Presenter：start 时载入数据
 */
public interface BasePresenter {
	void start();
}
