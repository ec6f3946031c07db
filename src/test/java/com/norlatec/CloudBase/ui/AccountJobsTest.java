/*
 * Robolectric tests of the account screens, each driving real activities against the local test
 * server, covering login, registration, the personal center and its sub-screens, profile editing,
 * cards and password change. setUp resets the server data and installs a ProxySelector that
 * records the host and port of each connection Java's URL stack opens; the after-check fails if
 * any went anywhere but the local server. Screens are chained by building each next activity from
 * the Intent the previous one started, and asynchronous replies are awaited by pumping the main
 * looper.
 */
package com.norlatec.CloudBase.ui;

import static com.norlatec.CloudBase.AppTestSupport.click;
import static com.norlatec.CloudBase.AppTestSupport.lastToast;
import static com.norlatec.CloudBase.AppTestSupport.login;
import static com.norlatec.CloudBase.AppTestSupport.open;
import static com.norlatec.CloudBase.AppTestSupport.text;
import static com.norlatec.CloudBase.AppTestSupport.type;
import static com.norlatec.CloudBase.AppTestSupport.waitFor;
import static com.norlatec.CloudBase.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cloudbase.server.CloudBaseServer;
import cloudbase.server.Store;

import com.Zxing.CaptureActivity;
import com.norlatec.CloudBase.AppTestSupport;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.Utils;

/**
 * 账号相关的工作：登录、注册、第三方登录、我的、个人信息、二维码名片、修改密码
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/** 应用每次联网的 主机:端口（只许去 server_host_release） */
	private static final List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Server reset for each test; tests read and change its store directly.
	 */
	private CloudBaseServer server;
	/**
	 * Selector in force before setUp, put back after each test so the recorder does not outlive
	 * it.
	 */
	private ProxySelector systemSelector;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
		// Cleared per test so the after-check sees only this test's connections.
		hosts.clear();
		systemSelector = ProxySelector.getDefault();
		// Java's URL connections consult the default selector, so each request's host:port is
		// recorded here; NO_PROXY keeps the connection direct.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				hosts.add(uri.getHost() + ":" + uri.getPort());
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
	}

	@After
	public void onlyTheServerWasAsked() {
		// Restored before asserting, so a failing host check still leaves the original selector in
		// place.
		ProxySelector.setDefault(systemSelector);
		// Copied first because background threads may still add to the synchronized list during
		// iteration.
		for (String host : new ArrayList<String>(hosts)) {
			assertEquals("127.0.0.1:8080", host);
		}
	}

	@Test
	public void launcherOpensAndRefusesEmptyOrWrongLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With an empty form the phone check fires first; once a phone is typed the password check
		// fires, and both toasts are asserted at once, with no waiting.
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.errorphone), lastToast());
		type(login, R.id.user, "13800000002");
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.errorpass), lastToast());
		type(login, R.id.pwd, "12345");
		click(login, R.id.login_btn);
		// The expected toast keeps literal double quotes around the server's message.
		waitFor("服务器的提示", () -> "\"用户名或密码错误\"".equals(lastToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login starts no screen and saves no login info.
		assertNull(DateSharedPreferences.getInstance().getLogin(login));
	}

	@Test
	public void logInOpensMain() {
		login("13800000002", "123456");
		// The seeded phone ending in 2 logs in as sid 2.
		assertEquals(2, Utils.getSalesman(RuntimeEnvironment.getApplication()).getSid());
		// Shows the recorder saw traffic, so the after-check has something to verify.
		assertFalse(hosts.isEmpty());
	}

	@Test
	public void registerAsAppUserWithScannedInviteLogsIn() {
		RegisterActivity reg = register();
		// Item 1 of the type list is the app user type, as the label check shows.
		chooseType(reg, 1);
		assertEquals("应用用户", text(reg, R.id.tv_type));
		click(reg, R.id.tv_invite);
		Intent scan = waitForStarted(reg, CaptureActivity.class);
		// The scanner result is the register URL plus the inviter's phone; the screen keeps only
		// the phone.
		shadowOf(reg).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("code", Store.REGISTER_URL + "13800000003"));
		assertEquals("13800000003", text(reg, R.id.tv_invite));
		type(reg, R.id.ph_Edit, "13912345678");
		type(reg, R.id.realname, "刘洋");
		type(reg, R.id.userpwd, "liu888");
		reg.findViewById(R.id.cb_xieyi).performClick();
		click(reg, R.id.resign_btn);
		// A successful registration goes straight to the main screen.
		waitForStarted(reg, ActivityMain.class);
		Store.Salesman m = server.getStore().byPhone("13912345678");
		assertEquals("应用用户", m.proxytype);
		assertEquals("13800000003", m.invate);
		// The app's saved user has the sid the server gave the new account.
		assertEquals(m.sid, Utils.getSalesman(reg).getSid());
	}

	@Test
	public void registerChecksTheFormAndRefusesAKnownPhone() {
		RegisterActivity reg = register();
		// Form checks run in order: agreement, then type, then invite; each click reveals the next
		// message.
		click(reg, R.id.resign_btn);
		assertEquals(reg.getString(R.string.tonyixieyi), lastToast());
		reg.findViewById(R.id.cb_xieyi).performClick();
		assertTrue(((CheckBox) reg.findViewById(R.id.cb_xieyi)).isChecked());
		click(reg, R.id.resign_btn);
		assertEquals("请选择注册类型", lastToast());
		chooseType(reg, 1);
		click(reg, R.id.resign_btn);
		assertEquals("请扫描邀请人识别码", lastToast());
		// 扫描取消回来；扫到的不是邀请码
		click(reg, R.id.tv_invite);
		Intent scan = waitForStarted(reg, CaptureActivity.class);
		// A cancelled scan leaves the invite field empty.
		shadowOf(reg).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals("", text(reg, R.id.tv_invite));
		shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "http://127.0.0.1/x"));
		assertEquals("错误识别码!", lastToast());
		// Clearing toasts makes the next case show the same message again instead of reading the
		// old one.
		ShadowToast.reset();
		// The right prefix with a 7-digit phone is refused as well.
		shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", Store.REGISTER_URL + "1380000"));
		assertEquals("错误识别码!", lastToast());
		assertEquals("", text(reg, R.id.tv_invite));

		// With type 0 the form moves past the invite check even though nothing was scanned.
		chooseType(reg, 0);
		// Ten digits fail the local phone check.
		type(reg, R.id.ph_Edit, "1380000009");
		type(reg, R.id.realname, "孙丽");
		type(reg, R.id.userpwd, "sun123");
		click(reg, R.id.resign_btn);
		assertEquals(reg.getString(R.string.Please_enter_correct_phone), lastToast());
		int accounts = server.getStore().salesmen.size();
		type(reg, R.id.ph_Edit, "13800000005");
		click(reg, R.id.resign_btn);
		// 注册失败时应用只记日志
		waitFor("注册的回复", () -> !ShadowLog.getLogsForTag("shijunxing").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("shijunxing").get(0).msg.contains("该手机号已注册"));
		assertNull(shadowOf(reg).getNextStartedActivity());
		// The account count and the existing record's name are unchanged, so the known phone was
		// not overwritten.
		assertEquals(accounts, server.getStore().salesmen.size());
		assertEquals("陈静", server.getStore().byPhone("13800000005").realName);
	}

	@Test
	public void wechatLoginOpensMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The third-party button signs in without any typed form.
		click(login, R.id.usewxlogin);
		waitForStarted(login, ActivityMain.class);
		assertEquals(login.getString(R.string.success_longin), lastToast());
		// The login screen itself shows the returned user name.
		assertEquals("Wechat用户", text(login, R.id.username));
		// The saved user is the account the server keys by this third-party id.
		assertEquals(server.getStore().byThirdParty("Wechat-user").sid, Utils.getSalesman(login).getSid());
	}

	@Test
	public void meShowsNameMoneyAvatarAndOpensItsScreens() {
		CentrenActivity me = me(login("13800000001", "123456"));
		assertEquals("张总", text(me, R.id.tv_name));
		assertEquals("1280.50", text(me, R.id.tv_money));
		ImageView head = (ImageView) me.findViewById(R.id.iv_head);
		// The avatar loads asynchronously, so the test waits until it becomes a bitmap.
		waitFor("头像", () -> head.getDrawable() instanceof BitmapDrawable);
		int[] links = { R.id.personal, R.id.wallet, R.id.vipcenter, R.id.buier, R.id.updatepwd,
				R.id.andoutjiennegbao, R.id.about_us };
		Class<?>[] screens = { PersonalInforActivity.class, AccountInforActivity.class, UnionActivity.class,
				OrderCenterActivity.class, UpdatePwd.class, AboutProduct.class, AboutUS.class };
		// The two arrays pair by index; each link must start exactly its screen, which is then
		// built from that Intent to check it sets up.
		for (int i = 0; i < links.length; i++) {
			click(me, links[i]);
			Intent next = shadowOf(me).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
		}
	}

	/** 原生图形下 decodeFile 要读 java.io 的私有成员（surefire 的 --add-opens） */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newAvatarIsUploadedAndRedrawnOnHome() {
		ActivityMain main = login("13800000002", "123456");
		// Home is opened before the upload so it already exists when the broadcast asks it to
		// redraw.
		HomeActivity home = open(main, HomeActivity.class);
		CentrenActivity me = me(main);
		click(me, R.id.iv_head);
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_selected_head).getVisibility());
		click(me, R.id.selected_image_from_file);
		// The picker is started for a result, so it is read from the for-result queue.
		Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150×150 solid red bitmap is returned as the crop's data extra; its size and colour
		// identify it on the home screen later.
		Bitmap face = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.RED);
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		// The avatar source chooser hides once the crop returns.
		assertEquals(View.GONE, me.findViewById(R.id.ll_selected_head).getVisibility());

		// 服务器存下新头像，登录信息跟着换，广播让首页重画头像
		ImageView homeHead = (ImageView) home.findViewById(R.id.rb_info);
		// A width of 150 tells the uploaded image apart from the earlier avatar.
		waitFor("首页的头像重画", () -> homeHead.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) homeHead.getDrawable()).getBitmap().getWidth() == 150);
		// The red channel of the centre pixel (75,75) above 240 shows the colour survived the
		// round trip.
		assertTrue(Color.red(((BitmapDrawable) homeHead.getDrawable()).getBitmap().getPixel(75, 75)) > 240);
		Store.Salesman m = server.getStore().salesman(2);
		// The server stores the new avatar under a path that starts with the account's sid, 2.
		assertTrue(m.headPic.startsWith("/upload/head/2_"));
		assertTrue(server.getStore().files.get(m.headPic).length > 0);
		// The app's saved login info points at the same server path.
		assertEquals(m.headPic, Utils.getSalesman(me).getHeadPic());
	}

	@Test
	public void signOutClearsTheLoginAndExitIsTheOtherButton() {
		CentrenActivity me = me(login("13800000003", "123456"));
		click(me, R.id.tvstop);
		// Signing out opens a dialog; its stop button is labelled exit, and sgnout is the one used
		// here.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.stop)).getText().toString());
		assertTrue(dialog.findViewById(R.id.sgnout).performClick());
		waitForStarted(me, LoginActivity.class);
		// Signing out finishes the center, returns to login and clears the saved login.
		assertTrue(me.isFinishing());
		assertNull(DateSharedPreferences.getInstance().getLogin(me));
	}

	@Test
	public void checkVersionOffersANewerOneOrSaysLatest() {
		CentrenActivity me = me(login("13800000001", "123456"));
		click(me, R.id.checkversion);
		// Waits for a dialog that has the version-name view, since only the update prompt has it.
		waitFor("更新框", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_vname) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_vname)).getText().toString().contains("1.1"));
		assertTrue(dialog.findViewById(R.id.btn_update_yes).performClick());
		// Accepting starts a view Intent whose data is the download address on the local server.
		assertEquals(Uri.parse("http://127.0.0.1:8080/CloudBaseData/apk/CloudBase.apk"),
				shadowOf(me).getNextStartedActivity().getData());

		// With the server's version code lowered to 1, the second check reports the app is up to
		// date.
		server.getStore().version.versionCode = 1;
		click(me, R.id.checkversion);
		waitFor("已是最新", () -> "已是最新版本".equals(lastToast()));
	}

	@Test
	public void profileShowsFieldsAndHeadThenCardAndSharing() {
		CentrenActivity me = me(login("13800000001", "123456"));
		PersonalInforActivity info = open(me, R.id.personal, PersonalInforActivity.class);
		// Fields are joined with bars so a single assertion shows every mismatch.
		assertEquals("张总|男|13800000001|北京市朝阳区|让节能走进千家万户", text(info, R.id.realname) + "|"
				+ text(info, R.id.sex) + "|" + text(info, R.id.phone) + "|" + text(info, R.id.workaddress) + "|"
				+ text(info, R.id.xuanyan_1));
		Store.Salesman m = server.getStore().salesman(1);
		// The head picture is saved locally under Utils.savePath using the server's path.
		waitFor("头像存到本地", () -> new File(Utils.savePath + m.headPic).exists());
		ImageView head = (ImageView) info.findViewById(R.id.iv_head_2);
		waitFor("头像", () -> head.getDrawable() instanceof BitmapDrawable);

		// 名片：屏幕密度按 xhdpi（2.0）存下，弹出框高 2.0 × 81
		RuntimeEnvironment.setQualifiers("xhdpi");
		click(info, R.id.linqrcode);
		Intent cardIntent = waitForStarted(info, BusinessActivity.class);
		BusinessActivity card;
		// 先把服务器挡住，回复在第一次布局之后才到（像真机上那样），名片区才画得出来
		synchronized (server) {
			card = Robolectric.buildActivity(BusinessActivity.class, cardIntent).setup().get();
		}
		ImageView query = (ImageView) card.findViewById(R.id.query);
		File saved = new File(Utils.savePath, m.qrcode);
		waitFor("二维码", () -> query.getDrawable() instanceof BitmapDrawable && saved.exists());
		// The card's QR bitmap is 200 pixels wide.
		assertEquals(200, ((BitmapDrawable) query.getDrawable()).getBitmap().getWidth());
		// The card's head slot holds a BitmapDrawable that has no bitmap.
		assertNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.headup)).getDrawable()).getBitmap());
		ImageView bg = (ImageView) card.findViewById(R.id.code_img);
		waitFor("二维码背景", () -> bg.getDrawable() instanceof BitmapDrawable);
		// The seeded background file is looked up by its normalised path and one pixel compared
		// with the card, showing the image came from the server.
		byte[] png = server.getStore().files.get(Store.norm(server.getStore().systemsinfo.get(0).qcodebackground));
		assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1),
				((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(1, 1));

		click(card, R.id.tv_edit);
		PopupWindow popup = shadowOf(card.getApplication()).getLatestPopupWindow();
		assertEquals(162, popup.getHeight());
		assertTrue(popup.getContentView().findViewById(R.id.tvsave).performClick());
		// Saving reports the directory the card was written to.
		assertEquals("已保存在" + Utils.savePath + "目录下!", lastToast());
		assertTrue(popup.getContentView().findViewById(R.id.tvshare).performClick());
		// The share option starts a wrapper Intent; the inner send Intent carries the register
		// link with the user's phone as invite.
		Intent send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("sale_register.jsp?invate=13800000001"));

		// 个人信息页的分享：经 OnekeyShare 打开系统的分享选择器，附上存下的名片图
		click(info, R.id.tvshare);
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The stream attached to the share is the card file saved earlier.
		assertEquals(Uri.fromFile(new File(Utils.savePath + m.qrcode)), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void profileEditChecksThePhoneThenSavesAndRefreshes() {
		// 微信登录的账号没有手机号，编辑页让用户填
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.usewxlogin);
		CentrenActivity me = me(open(login, ActivityMain.class));
		PersonalInforActivity info = open(me, R.id.personal, PersonalInforActivity.class);
		// The third-party account has no QR code, so sharing fails with a toast.
		click(info, R.id.tvshare);
		assertEquals("识别码获取失败!", lastToast());
		// 没有二维码的名片：转屏重建后点保存，只说获取失败
		click(info, R.id.linqrcode);
		// recreate rebuilds the card screen as a rotation would before saving is tried.
		BusinessActivity card = Robolectric.buildActivity(BusinessActivity.class,
				waitForStarted(info, BusinessActivity.class)).setup().recreate().get();
		click(card, R.id.tv_edit);
		PopupWindow popup = shadowOf(card.getApplication()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(R.id.tvsave).performClick());
		assertEquals("二维码获取失败!", lastToast());
		click(info, R.id.tv_edit);
		Intent editIntent = waitForStarted(info, EditDate.class);
		EditDate edit = Robolectric.buildActivity(EditDate.class, editIntent).setup().get();
		type(edit, R.id.uprealname, "周敏");
		// Twelve digits fail the local phone check.
		type(edit, R.id.upphone_t, "139123456780");
		// Spaces, '+' and '&' in the address must read back unchanged on the profile screen after
		// the refresh.
		type(edit, R.id.upworkaddress, "杭州市西湖区 文三路1+2号A&B座");
		((RadioButton) edit.findViewById(R.id.sex1)).setChecked(true);
		click(edit, R.id.preservation);
		assertEquals("请输入正确的手机号", lastToast());
		type(edit, R.id.upphone_t, "13912340000");
		click(edit, R.id.preservation);
		waitFor("保存", () -> edit.isFinishing());
		assertEquals("修改资料成功", lastToast());
		// Passes the edit screen's result code back to the profile, which refreshes the fields
		// checked next.
		shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		assertEquals("周敏|女|13912340000|杭州市西湖区 文三路1+2号A&B座", text(info, R.id.realname) + "|" + text(info, R.id.sex) + "|"
				+ text(info, R.id.phone) + "|" + text(info, R.id.workaddress));
		// The server now holds the new phone for the third-party account.
		assertEquals("13912340000", server.getStore().byThirdParty("Wechat-user").phone);
	}

	@Test
	public void changedPasswordIsTheOneLoginAccepts() {
		CentrenActivity me = me(login("13800000004", "123456"));
		UpdatePwd pwd = open(me, R.id.updatepwd, UpdatePwd.class);
		type(pwd, R.id.oldpass, "654321");
		type(pwd, R.id.newpass, "zq2016");
		type(pwd, R.id.newpassto, "zq2061");
		// Mismatched new passwords are refused locally, before the old password is checked.
		click(pwd, R.id.submit);
		assertEquals("两次输入的新密码不一致", lastToast());
		type(pwd, R.id.newpassto, "zq2016");
		click(pwd, R.id.submit);
		waitFor("原密码错误", () -> "原密码错误".equals(lastToast()));
		// The server refused the wrong old password and kept the stored one.
		assertEquals("123456", server.getStore().byPhone("13800000004").passWord);
		type(pwd, R.id.oldpass, "123456");
		click(pwd, R.id.submit);
		// Success finishes the screen and updates the saved login info with the new password.
		waitFor("修改成功", () -> pwd.isFinishing());
		assertEquals("zq2016", Utils.getSalesman(pwd).getPassWord());
		// Logging in again must reach the main screen with the new password, or login() times out.
		login("13800000004", "zq2016");
	}

	// ---------- 帮手 ----------

	/** 主界面底栏的"我的" */
	private static CentrenActivity me(ActivityMain main) {
		// Opens the center through its bottom-bar button.
		return open(main, R.id.rb_info, CentrenActivity.class);
	}

	/** 登录页的"注册" */
	private static RegisterActivity register() {
		// Opens registration from a fresh login screen.
		return open(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.resign, RegisterActivity.class);
	}

	/** 注册类型的选择框 */
	private static void chooseType(RegisterActivity reg, int item) {
		click(reg, R.id.tv_type);
		// Picks the item at this index in the type list dialog; the chosen label then shows in the
		// type field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
