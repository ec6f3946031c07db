/*
 * Extends ListView with a pull-down header and a pull-up footer, driven from onTouchEvent. Pulling
 * at the top grows the header container's height, and pulling at the bottom grows the footer
 * content's bottom margin, both scaled down by OFFSET_RADIO. Each crosses a threshold into
 * STATE_READY; releasing past it enters STATE_LOADING and calls the listener. mPullRefreshing and
 * mPullLoading block new triggers until the caller calls stopRefresh or stopLoadMore.
 */
package cn.pritatia.utils.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.xlistviewdemo.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView。
 * 头部是列表的第0项，所以各页面的position要减1。
 */
public class XListView extends ListView {
	/**
	 * Shared by header and footer: NORMAL is idle, READY means a release will trigger, LOADING
	 * waits for a stop call.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** 底部上拉超过这个距离(px)松手就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 拉动距离打折，手感更"重" */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means there is no previous touch Y; it is reset on release.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full height of the header content from its layout; pulling past it means ready, and a
	 * refresh holds the container at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部：外层LinearLayout靠底对齐，改变mHeaderContainer的高度实现下拉
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// Height 0 keeps the header hidden until it is pulled.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		View headerContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// This needs a fixed height in xlistview_header; MATCH_PARENT or WRAP_CONTENT would read
		// as -1 or -2.
		mHeaderViewHeight = headerContent.getLayoutParams().height;
		// Added as non-selectable, so taps on the header do nothing.
		addHeaderView(header, null, false);

		// 底部
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any load in progress and resets the footer.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 上次更新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so pushing up past the top just hides the header.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// 箭头朝下是"下拉"，转过来朝上是"松开"
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getFooterBottomMargin() {
		// Assumes the footer content sits in a LinearLayout in xlistview_footer.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		// No guard here; onTouchEvent checks mPullRefreshing before calling.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// The guard stops a click and a pull from both calling onLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// A gesture whose DOWN was not seen starts from the current Y, so its first delta is
			// 0.
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive deltaY means the finger moved down; dividing by 1.8 turns a 90 px drag into
			// 50 px of header.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header shows, moving up shrinks it too, since a positive height no longer
			// needs a downward delta.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉高底部
				setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RADIO));
				// The margin grew by subtracting deltaY, so a -90 px upward drag adds 50 px; above
				// 50 px the footer shows ready.
				setFooterState(getFooterBottomMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			mLastY = -1;
			// A released header above the content height starts a refresh; otherwise it collapses.
			// During a refresh it keeps its current height.
			if (getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					// Snaps to the content height so the loading state shows in full.
					setHeaderVisibleHeight(mHeaderViewHeight);
					startRefresh();
				} else if (!mPullRefreshing) {
					setHeaderVisibleHeight(0);
				}
			}
			if (getFooterBottomMargin() > 0) {
				// Read before the margin is reset to 0.
				boolean ready = getFooterBottomMargin() > PULL_LOAD_MORE_DELTA;
				setFooterBottomMargin(0);
				if (ready) {
					startLoadMore();
				} else if (!mPullLoading) {
					// A load already running keeps its LOADING footer.
					setFooterState(STATE_NORMAL);
				}
			}
			break;
		}
		// Always passes the event on, so normal list scrolling still works.
		return super.onTouchEvent(ev);
	}
}
