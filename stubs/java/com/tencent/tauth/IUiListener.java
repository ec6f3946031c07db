/*
 * 替身 (stand-in)：腾讯 QQ SDK 的界面回调。
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
