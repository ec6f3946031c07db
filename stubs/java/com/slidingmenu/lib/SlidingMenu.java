/*
 * 替身 (stand-in)：SlidingMenu 侧滑菜单库的一个小替代品（HomeActivity 的产品分类菜单）。
 * 菜单面板盖在 Activity 内容的左边（宽 = 内容宽 - behindOffset），右边缘有阴影，其余内容按 fadeDegree 变暗；
 * 起初隐藏，toggle() 显示/隐藏；点菜单外的地方也会关上。没有滑动手势和动画。
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 整个屏幕都可拉出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 只滑动内容（标题栏不动） */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menuPanel;
	private final View shadow;
	private int behindOffset;
	private int shadowWidth;

	public SlidingMenu(Activity activity) {
		super(activity);
		menuPanel = new FrameLayout(activity);
		menuPanel.setBackgroundColor(Color.WHITE);
		// 面板自己吃掉点击，点面板的空白处不会关上菜单
		menuPanel.setClickable(true);
		addView(menuPanel, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.LEFT));
		shadow = new View(activity);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		// 点菜单以外的地方关上菜单
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		setVisibility(GONE);
	}

	/** 只支持 LEFT */
	public void setMode(int mode) {
	}

	/** 替身没有滑动手势，只靠 toggle() */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		shadow.setBackgroundDrawable(getResources().getDrawable(resId));
	}

	/** 菜单打开时内容露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** 菜单打开时内容变暗的程度（0..1） */
	public void setFadeDegree(float degree) {
		int alpha = Math.round(Math.max(0f, Math.min(1f, degree)) * 255);
		setBackgroundColor(Color.argb(alpha, 0, 0, 0));
	}

	/** 盖在 Activity 的内容上 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Re-attaching moves the view here, while the SlidingMenu library throws if the menu
		// already has a parent.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// slideStyle is ignored and the menu covers the content, while the library moves the
		// content inside the menu instead.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 菜单的布局 */
	public void setMenu(int layoutResId) {
		menuPanel.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuPanel, true);
	}

	/** 显示/隐藏菜单 */
	public void toggle() {
		// Switches at once, while the library's toggle animates the slide.
		setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}

	private boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		((LayoutParams) menuPanel.getLayoutParams()).width = menuWidth;
		LayoutParams shadowParams = (LayoutParams) shadow.getLayoutParams();
		shadowParams.width = shadowWidth;
		shadowParams.leftMargin = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
