// Stand-in for Android-PullToRefresh 2.1.1's PullToRefreshBase (com.handmark.pulltorefresh.library): a
// refreshable view with a "正在刷新..." header that shows while refreshing; pulling by touch is not made.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		/**
		 * The library's Mode also has DISABLED, PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY; this
		 * stub has only this one.
		 */
		PULL_FROM_START
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final TextView header;
	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("正在刷新...");
		header.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The inner view; it places the header. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Unless already refreshing: shows the header and calls onPullDownToRefresh (the only mode is from start). */
	public final void setRefreshing(boolean doScroll) {
		// doScroll is ignored here, while in the library true scrolls the refresh header into
		// view.
		if (refreshing)
			return;
		refreshing = true;
		header.setVisibility(VISIBLE);
		if (listener != null && mode == Mode.PULL_FROM_START)
			listener.onPullDownToRefresh(this);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}
}
