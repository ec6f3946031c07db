/*
 * Manual launcher run in Robolectric with native graphics: starts the test server, opens the login
 * screen, renders it into a 480×800 PNG under target, and prints every visible text on screen.
 */
package com.norlatec.CloudBase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import com.norlatec.CloudBase.ui.LoginActivity;

/**
 * 启动命令（不属于测试集）：mvn -q test -Dtest=StartApp
 * 先起服务端替身，再在 Robolectric 里打开启动页，截图到 target/start.png，并打印屏幕上的文字。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.server();
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		// Measured and laid out by hand at exactly 480×800, so drawing into a bitmap of the same
		// size fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("启动页：" + activity.getClass().getSimpleName() + "，截图 target/start.png");
		print(root);
	}

	private static void print(View view) {
		// Returning here skips the view's whole subtree, so children of hidden groups are not
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint; a missing hint becomes the string "null" through
			// String.valueOf, which the next check drops.
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			if (!"null".equals(shown)) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			// Depth-first in child order, so the printed lines follow the view tree from top to
			// bottom.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
