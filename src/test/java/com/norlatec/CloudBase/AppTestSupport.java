package com.norlatec.CloudBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cloudbase.server.CloudBaseServer;

import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.ui.ActivityMain;
import com.norlatec.CloudBase.ui.LoginActivity;

/**
 * 测试共用：服务端替身（127.0.0.1:8080，即 server_host_release）、等待回包、从登录页登录。
 */
public final class AppTestSupport {
	private static CloudBaseServer server;

	private AppTestSupport() {
	}

	/** 启动服务端替身（每个 JVM 一次），并把数据恢复为种子数据 */
	public static CloudBaseServer server() {
		if (server == null) {
			server = CloudBaseServer.start(8080);
		}
		server.reset();
		return server;
	}

	/** 停掉服务端替身，空出 8080（测试自己的接收端要用） */
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** 反复处理主线程消息，直到条件成立（后台线程的回包经 Handler 送到主线程） */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("超时：" + what, false);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等到某个 Activity 启动了下一个界面，并返回它的 Intent */
	public static Intent waitForStarted(Activity from, Class<? extends Activity> target) {
		Intent[] found = new Intent[1];
		waitFor("打开 " + target.getSimpleName(), () -> {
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
		assertTrue("可点击：" + activity.getResources().getResourceEntryName(id), view.performClick());
	}

	/** 从登录页用手机号和密码登录（会话 Cookie 与登录信息都由应用自己保存），返回登录页 */
	public static LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user, phone);
		type(login, R.id.pwd, password);
		click(login, R.id.login_btn);
		waitForStarted(login, ActivityMain.class);
		return login;
	}
}
