package com.obbedor.app.core.mvp;

/**
 * MVP 中的 View：持有它的 Presenter
 */
public interface BaseView<T> {
	void setPresenter(T presenter);
}
