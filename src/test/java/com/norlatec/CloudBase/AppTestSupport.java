/*
 * Shared Robolectric helpers: start or reuse one test server on port 8080, pump the main looper
 * until a condition holds, drive screens by view id, and fake vertical drags. The server's stop
 * action is kept in static fields and also in a system property, so a sandbox that finds a
 * property it did not set stops that server before starting its own. waitFor is the hub:
 * waitForStarted, login and open all block on it, so replies from background threads reach the
 * main thread before a test asserts.
 */
package com.norlatec.CloudBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloudbase.server.CloudBaseServer;

import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.ui.ActivityMain;
import com.norlatec.CloudBase.ui.LoginActivity;

/**
 * 测试共用：服务端替身（127.0.0.1:8080，即 server_host_release）、等待回包、从登录页登录、读屏幕与手势。
 */
public final class AppTestSupport {
	/** 正在跑的服务端替身的停止动作，放在系统属性里：原生图形的测试在另一个 Robolectric 沙箱里，也要看得到 */
	private static final String RUNNING = "cloudbase.server.stop";
	/**
	 * Server started by this sandbox; null before the first server() call and after stopServer().
	 */
	private static CloudBaseServer server;
	/**
	 * Stop action this sandbox published; it is compared by reference with the system property to
	 * tell whether the running server belongs to this sandbox.
	 */
	private static Runnable stop;

	private AppTestSupport() {
	}

	/** 启动服务端替身（别的沙箱起的先停掉），并把数据恢复为种子数据 */
	public static CloudBaseServer server() {
		// Another sandbox has its own copy of these statics and publishes a different Runnable, so
		// a mismatch stops that server and starts a new one; a missing property (null != stop)
		// also forces a restart.
		if (server == null || System.getProperties().get(RUNNING) != stop) {
			stopServer();
			server = CloudBaseServer.start(8080);
			stop = server::stop;
			System.getProperties().put(RUNNING, stop);
		}
		// Reset runs on every call, even when the running server is reused, so each test sees the
		// same data.
		server.reset();
		return server;
	}

	/** 停掉服务端替身，空出 8080（测试自己的接收端要用） */
	public static void stopServer() {
		// remove reads and clears the property in one step, so a second call finds nothing left to
		// stop.
		Object running = System.getProperties().remove(RUNNING);
		if (running != null) {
			((Runnable) running).run();
		}
		// Clearing the field makes the next server() start a fresh instance.
		server = null;
	}

	/** 反复处理主线程消息，直到条件成立（后台线程的回包经 Handler 送到主线程） */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 15 seconds of wall time; each pass idles the main looper, checks the
		// condition, then sleeps 20 ms so background threads can post their replies.
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag; polling continues until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		// Fails the test with the given description once the deadline passes.
		assertTrue("超时：" + what, false);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等到某个 Activity 启动了下一个界面，并返回它的 Intent */
	public static Intent waitForStarted(Activity from, Class<? extends Activity> target) {
		// One-element array lets the lambda hand the matching Intent back out.
		Intent[] found = new Intent[1];
		waitFor("打开 " + target.getSimpleName(), () -> {
			// Drains started intents, skipping those with no component or another class; skipped
			// intents are consumed and later calls will not see them.
			Intent next = shadowOf(from).getNextStartedActivity();
			while (next != null && (next.getComponent() == null
					|| !target.getName().equals(next.getComponent().getClassName()))) {
				next = shadowOf(from).getNextStartedActivity();
			}
			found[0] = next;
			return next != null;
		});
		return found[0];
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so the failure names the
		// view's resource entry.
		assertTrue("可点击：" + activity.getResources().getResourceEntryName(id), view.performClick());
	}

	/** 从登录页用手机号和密码登录（会话 Cookie 与登录信息都由应用自己保存），返回登录页打开的主界面 */
	public static ActivityMain login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user, phone);
		type(login, R.id.pwd, password);
		click(login, R.id.login_btn);
		return open(login, ActivityMain.class);
	}

	/** 用 from 启动的 Intent 打开下一屏 */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		// The next screen is built from the exact Intent the previous one started, so its extras
		// reach it.
		return Robolectric.buildActivity(cls, waitForStarted(from, cls)).setup().get();
	}

	/** 在 from 上点一项，再打开它启动的下一屏 */
	public static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		click(from, id);
		return open(from, cls);
	}

	/** 界面上一个 TextView 的文字 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 一行（或一块视图）里一个 TextView 的文字 */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 先画好，再取列表第 position 项（算上头部，XListView 的 0 是下拉头）的行 */
	public static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes an index among laid-out children, so the first visible position is
		// subtracted: position 3 with first visible 1 gives child 2; a row that is not laid out
		// gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** 主线程的时钟往前走 ms 毫秒，其间到期的消息都处理掉 */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 手指竖直拖动 dy（正数从顶上往下拉，负数从底下往上拉）再松开；等多久由调用者定 */
	public static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// Starts at the horizontal middle, 20 px below the top for a downward pull or 20 px above
		// the bottom for an upward one.
		float x = view.getWidth() / 2f, y = dy > 0 ? 20 : view.getHeight() - 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart cover dy in equal tenths: dy=300 from y=20 reaches 50, 80, up to
		// 320.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		// Release lands on the final point 200 ms after the press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
