/*
 * Keeps exactly one adapter item as its only child, sized to its own bounds. Flings and the
 * auto-flow timer go through switchTo, which ignores out-of-range positions. setAdapter and
 * setSelection call showItem directly and skip the listener. showItem hands the previous child
 * back to the adapter as convertView. The timer is a self-reposting Runnable on a main-looper
 * Handler, removed on detach and restarted on attach while autoFlow is set.
 */
package cn.pritatia.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.example.xlistviewdemo.R;

/**
 * 轮播图：一次铺满显示adapter的一项，左右滑动(fling)切换上一项/下一项，
 * startAutoFlowTimer之后每隔timeSpan毫秒自动切到下一项。
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	private View mCurrentView;
	private int mCurrentIndex = 0;
	private int mSideBuffer = 2;
	private long timeSpan = 3000;
	private boolean autoFlow = false;
	private ViewSwitchListener mViewSwitchListener;
	private GestureDetector mGestureDetector;
	/**
	 * Bound to the main looper so flowRunnable changes views on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 切换到某一项后回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Reposts itself every timeSpan; once autoFlow is off or the adapter is null or empty it stops
	 * rescheduling. At the last position switchTo ignores the step, but the runnable keeps
	 * ticking.
	 */
	private Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			if (autoFlow && mAdapter != null && mAdapter.getCount() > 0) {
				switchTo(mCurrentIndex + 1);
				handler.postDelayed(this, timeSpan);
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		// TypedArray is pooled, so it is recycled right after sidebuffer is read, with 2 as the
		// default.
		a.recycle();
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector see the rest of the gesture and report
				// flings.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 横向滑动时不让外层(ScrollView等)抢走事件
				if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// Negative velocityX means the finger moved left, which shows the next item; a
				// rightward fling shows the previous one.
				if (velocityX < 0) {
					switchTo(mCurrentIndex + 1);
				} else {
					switchTo(mCurrentIndex - 1);
				}
				if (autoFlow) {
					// 手动切换后重新计时
					startAutoFlowTimer();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return super.onTouchEvent(event);
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mCurrentView != null) {
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
							? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
							: heightMeasureSpec);
			// Width always comes from the spec; height follows the child unless the spec is
			// EXACTLY, e.g. AT_MOST 500 with a child measuring 300 gives 300.
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
				height = mCurrentView.getMeasuredHeight();
			}
		} else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = 0;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mCurrentView != null) {
			// The child is placed at the origin in local coordinates and given this view's full
			// width and height.
			mCurrentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer while detached; autoFlow stays true, so onAttachedToWindow restarts it.
		handler.removeCallbacks(flowRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// A new adapter starts at position 0 and, unlike a fling, does not notify the listener.
		mCurrentIndex = 0;
		showItem(null);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentIndex;
	}

	@Override
	public void setSelection(int position) {
		// No range check here; an out-of-range position leaves the view empty because showItem
		// then adds no child.
		mCurrentIndex = position;
		showItem(null);
	}

	/**
	 * 每侧缓存的项数（这里一次只建当前一项，只记下这个值）
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/**
	 * 自动轮播的间隔，毫秒
	 */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first keeps repeated calls from stacking several runnables, which would switch
		// faster than timeSpan.
		handler.removeCallbacks(flowRunnable);
		handler.postDelayed(flowRunnable, timeSpan);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	private void switchTo(int position) {
		// Out-of-range targets are ignored, so flinging past either end does nothing rather than
		// wrapping.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mCurrentIndex = position;
		showItem(mViewSwitchListener);
	}

	/**
	 * 换成当前位置的视图（复用原来的那个），listener不为空时通知它
	 */
	private void showItem(ViewSwitchListener listener) {
		View old = mCurrentView;
		// Removing in layout avoids a layout pass per change; a single requestLayout follows
		// below.
		removeAllViewsInLayout();
		mCurrentView = null;
		if (mAdapter != null && mCurrentIndex >= 0 && mCurrentIndex < mAdapter.getCount()) {
			mCurrentView = mAdapter.getView(mCurrentIndex, old, this);
			LayoutParams params = mCurrentView.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(mCurrentView, 0, params, true);
		}
		requestLayout();
		invalidate();
		if (listener != null && mCurrentView != null) {
			listener.onSwitched(mCurrentView, mCurrentIndex);
		}
	}
}
