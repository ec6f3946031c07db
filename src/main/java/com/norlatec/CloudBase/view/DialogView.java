/*
 * A dialog whose two buttons both close it first and then tell one listener which button was
 * pressed.
 */
package com.norlatec.CloudBase.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norlatec.CloudBase.main.R;

/**
 * 退出/注销对话框：退出按钮回调 0，注销按钮回调 1
 */
public class DialogView extends Dialog implements View.OnClickListener {

	private OnBtnClickListener onBtnClickListener;

	public DialogView(Context context, int layoutId, int styleId, OnBtnClickListener onBtnClickListener) {
		super(context, styleId);
		this.onBtnClickListener = onBtnClickListener;
		setContentView(layoutId);
		findViewById(R.id.stop).setOnClickListener(this);
		findViewById(R.id.sgnout).setOnClickListener(this);
	}

	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (onBtnClickListener != null) {
			// Any id other than the stop button reports 1, so the sign-out button gives 1. With no
			// listener set, a click only closes the dialog.
			onBtnClickListener.onclick(v.getId() == R.id.stop ? 0 : 1);
		}
	}

	public interface OnBtnClickListener {
		void onclick(int which);
	}
}
