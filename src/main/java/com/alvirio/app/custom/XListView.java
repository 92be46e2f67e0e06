/*
 * ListView with a pull-down header and a load-more footer. onTouchEvent tracks raw Y between
 * moves: pulling down at the top grows the header, and on release it either collapses or, when
 * pulled past its natural height, stays at that height while onRefresh runs. Dragging up while the
 * last row shows arms a load that starts on release, as does tapping the footer. Callers end each
 * cycle with stopRefresh or stopLoadMore, which clear the busy flags that block a repeat call.
 */
package com.alvirio.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirio.app.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView {
	/** 下拉距离与头部露出高度之比 */
	private static final float OFFSET_RATIO = 1.8f;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener listViewListener;
	private View headerContent;
	private TextView headerHintView, headerTimeView, footerHintView;
	private int headerHeight;
	private boolean pullRefreshEnable = true, pullLoadEnable = true;
	private boolean pullRefreshing = false, pullLoading = false, readyToLoad = false;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The header content's layout height from XML becomes the refresh threshold, read before
		// the header is collapsed to 0.
		headerHeight = headerContent.getLayoutParams().height;
		setHeaderVisibleHeight(0);
		// Added as not selectable, so the header does not react to item clicks.
		addHeaderView(headerView, null, false);
		View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// Load-more starts disabled, so the footer stays hidden until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHintView.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTimeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderVisibleHeight(0);
			headerHintView.setText(R.string.xlistview_header_hint_normal);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private int getHeaderVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		// Clamped at 0 so a long upward drag cannot give a negative height.
		params.height = Math.max(height, 0);
		headerContent.setLayoutParams(params);
	}

	private void startLoadMore() {
		// The pullLoading flag keeps a second tap or release from calling onLoadMore again until
		// stopLoadMore.
		if (pullLoadEnable && !pullLoading) {
			pullLoading = true;
			footerHintView.setText(R.string.xlistview_header_hint_loading);
			if (listViewListener != null) {
				listViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means no drag is being tracked; the default branch sets it back on up, cancel and any
		// other action.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header is partly open, upward moves pass too, which shrinks it again.
			if (pullRefreshEnable && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Dividing by the ratio makes the header trail the finger: a 90 px drag adds 50
				// px.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				headerHintView.setText(getHeaderVisibleHeight() > headerHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			} else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				readyToLoad = true;
				footerHintView.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		default:
			lastY = -1;
			if (getHeaderVisibleHeight() > 0 && !pullRefreshing) {
				// Only a pull beyond headerHeight with a listener set starts a refresh; with
				// headerHeight 60, a header at 70 settles at 60 and refreshes, one at 50 collapses
				// to 0.
				if (getHeaderVisibleHeight() > headerHeight && listViewListener != null) {
					pullRefreshing = true;
					setHeaderVisibleHeight(headerHeight);
					headerHintView.setText(R.string.xlistview_header_hint_loading);
					listViewListener.onRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (readyToLoad) {
				readyToLoad = false;
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
