/*
 * Robolectric UI tests that drive the app from login through the "me" tab into the member center
 * and wallet screens, against an in-process CloudBaseServer. The navigation helpers fromMe and
 * union chain open() calls from login to the target screen. The list helpers rows, loadMore and
 * refresh first idle past the pages' delayed requests. They then wait for an exact count of data
 * rows, leaving out header and footer views. The tests check the rows shown, paging up to the
 * total, refresh restarting from page one, the dial prompt through captured intents, and the error
 * and empty states made by editing the server's store.
 */
package com.norlatec.CloudBase.ui;

import static com.norlatec.CloudBase.AppTestSupport.click;
import static com.norlatec.CloudBase.AppTestSupport.idle;
import static com.norlatec.CloudBase.AppTestSupport.lastToast;
import static com.norlatec.CloudBase.AppTestSupport.login;
import static com.norlatec.CloudBase.AppTestSupport.open;
import static com.norlatec.CloudBase.AppTestSupport.pull;
import static com.norlatec.CloudBase.AppTestSupport.row;
import static com.norlatec.CloudBase.AppTestSupport.text;
import static com.norlatec.CloudBase.AppTestSupport.waitFor;
import static com.norlatec.CloudBase.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudbase.server.CloudBaseServer;

import com.norlatec.CloudBase.AppTestSupport;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;

/**
 * 会员、佣金与钱包：我的 → 专属中心（三级会员、三级佣金）、我的钱包（余额、充值记录、我的收入）。
 * 种子：张总（13800000001）的一级会员李明、陈静，二级会员王芳和李明邀请的十人（共 11 人），三级会员赵强；
 * 张总有 11 条账单（每页 10 条）、14 条佣金。
 */
@RunWith(RobolectricTestRunner.class)
public class MembersJobsTest {
	/**
	 * Kept so a test can edit the server's store in place, to make queries fail or lists come back
	 * empty.
	 */
	private CloudBaseServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
		// 手指操作的手机处在触摸模式（列表的下拉头才在最上面）
		new Instrumentation().setInTouchMode(true);
	}

	// ---------- 每个工作一个 ----------

	@Test
	public void membersListAndAskBeforeCalling() {
		// There are 11 second-level members, so the first page of 10 fills the list.
		Activity vip = open(union("13800000001"), R.id.viplayout_two, MyVipMainView.class);
		assertEquals("二级会员", text(vip, R.id.tv_title));
		ListView list = rows(vip, R.id.viplistview, 10);
		// Position 1 is the first member, because the list's pull-down header sits at position 0.
		View first = row(list, 1);
		assertEquals("王芳", text(first, R.id.tv_name));
		assertEquals("13800000003", text(first, R.id.tv_phone));
		// The avatar arrives asynchronously, so wait until the ImageView holds a BitmapDrawable
		// before going on.
		waitFor("头像", () -> ((ImageView) first.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

		list.performItemClick(first, 1, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您将拨打的手机号码是:13800000003", shadowOf(ask).getMessage().toString());
		// call() drains the whole started-activity queue, so this check also empties it. Only an
		// intent started after the positive button can pass the later check.
		assertNull("先问再拨", call(vip));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(20);
		Intent call = call(vip);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());
	}

	@Test
	public void contributionsShowWhatEachMemberBrought() {
		Activity view = open(union("13800000001"), R.id.viplayout_five, ContributeView.class);
		assertEquals("二级佣金", text(view, R.id.tv_title));
		ListView list = rows(view, R.id.viplistview, 11);
		View first = row(list, 1);
		assertEquals("王芳", text(first, R.id.tv_names));
		assertEquals("13800000003", text(first, R.id.tv_phones));
		assertEquals("20.0", text(first, R.id.tv_money));
		// texts reads the drawn rows in screen order, so these are the first three money cells.
		assertEquals(Arrays.asList("20.0", "5.0", "6.0"), texts(list, R.id.tv_money).subList(0, 3));
		// 一页 15 条就装下了 11 人：再加载只提示加载完毕
		loadMore(view);
		waitFor("加载完毕", () -> "数据已经加载完毕!".equals(lastToast()));
		// The count is still 11, so the extra load appended nothing.
		assertEquals(11, count(list));
	}

	@Test
	public void walletShowsBalanceAndOpensRecordsAndCommissions() {
		Activity wallet = fromMe("13800000001", R.id.wallet, AccountInforActivity.class);
		assertEquals("张总", text(wallet, R.id.account_name));
		assertEquals("￥1280.50", text(wallet, R.id.moneyText));
		// Both entries are clicked on the same wallet screen, and waitForStarted checks each
		// started screen in turn.
		click(wallet, R.id.layout_recharge_record);
		waitForStarted(wallet, RechargeRecordActivity.class);
		click(wallet, R.id.layout_mycommission);
		waitForStarted(wallet, MyCommissionActivity.class);
	}

	@Test
	public void rechargeRecordsPageAndRefreshFromPageOne() {
		Activity records = open(fromMe("13800000001", R.id.wallet, AccountInforActivity.class),
				R.id.layout_recharge_record, RechargeRecordActivity.class);
		// There are 11 bills at 10 per page, so the first load shows 10 rows and the empty view
		// stays hidden.
		ListView list = rows(records, R.id.account_record3, 10);
		assertEquals(View.GONE, list.getEmptyView().getVisibility());
		View newest = row(list, 1);
		assertEquals("2016-06-25 09:30:00", text(newest, R.id.account_record_dates_r));
		assertEquals("120.0", text(newest, R.id.account_record_monys_r));
		assertEquals("支付宝", text(newest, R.id.account_types_r));
		loadMore(records);
		rows(records, R.id.account_record3, 11);
		refresh(list);
		// After refresh the list holds 10 rows, not 11 or 21, so the reload replaced the rows with
		// page one instead of appending.
		rows(records, R.id.account_record3, 10);
		assertEquals("2016-06-25 09:30:00", text(row(list, 1), R.id.account_record_dates_r));
	}

	@Test
	public void commissionsPageAndRefreshFromPageOne() {
		Activity mine = open(fromMe("13800000001", R.id.wallet, AccountInforActivity.class),
				R.id.layout_mycommission, MyCommissionActivity.class);
		ListView list = rows(mine, R.id.account_record2, 10);
		View newest = row(list, 1);
		assertEquals("2016-05-19 10:00:00", text(newest, R.id.account_record_date));
		assertEquals("14.00", text(newest, R.id.account_record_mony));
		assertEquals("韩冰", text(newest, R.id.account_record_fromSid));
		loadMore(mine);
		// There are 14 commissions, so page two adds the last 4.
		rows(mine, R.id.account_record2, 14);
		refresh(list);
		rows(mine, R.id.account_record2, 10);
		assertEquals("韩冰", text(row(list, 1), R.id.account_record_fromSid));
		// 佣金都没了：刷新后列表清空，下拉头收起
		server.getStore().logs.removeIf(g -> "brokerage".equals(g.type));
		refresh(list);
		rows(mine, R.id.account_record2, 0);
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		// The header hint is back at its idle text, which shows the pull-down header reset after
		// the empty result.
		assertEquals("下拉刷新", text(list, com.example.xlistviewdemo.R.id.xlistview_header_hint_textview));
	}

	// ---------- 级别、分页与出错 ----------

	/** 六个入口各带自己的地址和标题；每一级列出那一级的人（和他带来的佣金） */
	@Test
	public void eachRowOpensItsLevel() {
		Activity union = union("13800000001");
		// Each row holds the entry id, the screen class, the expected loadurl extra and the
		// expected title extra.
		Object[][] rowsOf = {
				{ R.id.viplayout_one, MyVipMainView.class, WapConstant.MYVIPFORONE_LIST, "一级会员" },
				{ R.id.viplayout_two, MyVipMainView.class, WapConstant.MYVIPFORTWO_LIST, "二级会员" },
				{ R.id.viplayout_three, MyVipMainView.class, WapConstant.MYVIPFORTHREE_LIST, "三级会员" },
				{ R.id.viplayout_four, ContributeView.class, WapConstant.COUNTMERBERBROKERAGEFIRST, "一级佣金" },
				{ R.id.viplayout_five, ContributeView.class, WapConstant.COUNTMERBERBROKERAGESECOND, "二级佣金" },
				{ R.id.viplayout_six, ContributeView.class, WapConstant.COUNTMERBERBROKERAGETHIRD, "三级佣金" } };
		for (Object[] r : rowsOf) {
			click(union, (Integer) r[0]);
			@SuppressWarnings("unchecked")
			Intent intent = waitForStarted(union, (Class<? extends Activity>) r[1]);
			assertEquals(r[2], intent.getStringExtra("loadurl"));
			assertEquals(r[3], intent.getStringExtra("title"));
		}
		// Each open taps an entry on the same union screen again. The expected counts follow the
		// seed: 2 first-level members and 1 third-level member.
		ListView one = rows(open(union, R.id.viplayout_one, MyVipMainView.class), R.id.viplistview, 2);
		assertEquals(Arrays.asList("李明", "陈静"), texts(one, R.id.tv_name));
		ListView three = rows(open(union, R.id.viplayout_three, MyVipMainView.class), R.id.viplistview, 1);
		assertEquals(Arrays.asList("赵强"), texts(three, R.id.tv_name));
		ListView first = rows(open(union, R.id.viplayout_four, ContributeView.class), R.id.viplistview, 2);
		assertEquals(Arrays.asList("50.0", "30.0"), texts(first, R.id.tv_money));
		ListView third = rows(open(union, R.id.viplayout_six, ContributeView.class), R.id.viplistview, 1);
		assertEquals(Arrays.asList("8.0"), texts(third, R.id.tv_money));
	}

	/** 每页 10 人：加载更多补上第 11 人，到总数只提示加载完毕；刷新回到第 1 页，不重复 */
	@Test
	public void membersPageToTheTotalAndRefreshFromPageOne() {
		Activity vip = open(union("13800000001"), R.id.viplayout_two, MyVipMainView.class);
		ListView list = rows(vip, R.id.viplistview, 10);
		loadMore(vip);
		rows(vip, R.id.viplistview, 11);
		// At the total of 11, another load adds nothing and only shows the finished toast.
		loadMore(vip);
		waitFor("加载完毕", () -> "数据已经加载完毕!".equals(lastToast()));
		assertEquals(11, count(list));
		refresh(list);
		rows(vip, R.id.viplistview, 10);
		// Getting 11 again after refresh shows that paging restarted at page one. A page counter
		// left past the end would add nothing.
		loadMore(vip);
		rows(vip, R.id.viplistview, 11);
	}

	/** 查询出错、不拨打、没有账单时的空视图 */
	@Test
	public void failedQueryLaterAndNoRecords() {
		Activity union = union("13800000001");
		// 账号在服务端换了手机号，列表按旧手机号查：服务端答不出
		server.getStore().byPhone("13800000001").phone = "13800000099";
		// Both a member list and a brokerage list must fail. failed() resets toasts between them,
		// so the second wait cannot match the first toast.
		failed(open(union, R.id.viplayout_one, MyVipMainView.class));
		failed(open(union, R.id.viplayout_four, ContributeView.class));
		// Put the phone back so the later queries in this test succeed.
		server.getStore().byPhone("13800000099").phone = "13800000001";

		Activity vip = open(union, R.id.viplayout_one, MyVipMainView.class);
		ListView list = rows(vip, R.id.viplistview, 2);
		// Taps the second first-level member, 陈静, to bring up the dial prompt.
		list.performItemClick(row(list, 2), 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(20);
		assertNull("稍后再说不拨打", call(vip));

		// This account's recharge record list comes back empty, which is what the empty-view check
		// needs.
		Activity records = open(fromMe("13800000004", R.id.wallet, AccountInforActivity.class),
				R.id.layout_recharge_record, RechargeRecordActivity.class);
		ListView none = (ListView) records.findViewById(R.id.account_record3);
		waitFor("空视图", () -> none.getEmptyView().getVisibility() == View.VISIBLE && count(none) == 0);
	}

	/** 已启动的界面里最后一个拨号 */
	private static Intent call(Activity activity) {
		// Keeps the last ACTION_CALL found and returns null when no dial was started. Because the
		// queue is consumed, a later call only sees intents started after this one.
		Intent call = null;
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_CALL.equals(i.getAction())) {
				call = i;
			}
		}
		return call;
	}

	private static void failed(Activity view) {
		waitFor("查询出错", () -> "查询出错!".equals(lastToast()));
		assertEquals(0, count((ListView) view.findViewById(R.id.viplistview)));
		// Without this reset, the next failed() would match the stale "查询出错!" toast at once.
		ShadowToast.reset();
	}

	// ---------- 从登录到各屏 ----------

	/** 登录，主界面点“我的”，再点我的里的一项，打开它启动的界面 */
	private static <T extends Activity> T fromMe(String phone, int item, Class<T> cls) {
		// Each open takes the screen the previous tap started: first the login screen, then
		// CentrenActivity, then cls.
		return open(open(login(phone, "123456"), R.id.rb_info, CentrenActivity.class), item, cls);
	}

	private static Activity union(String phone) {
		return fromMe(phone, R.id.vipcenter, UnionActivity.class);
	}

	// ---------- 列表 ----------

	private static int count(ListView list) {
		// getCount includes the header and footer views. For example, 13 entries with 1 header and
		// 1 footer gives 11 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 走过延时（页面 200ms 后才发请求），等到列表有 n 行并画好 */
	private static ListView rows(Activity activity, int id, int n) {
		ListView list = (ListView) activity.findViewById(id);
		// The 220 idle covers the page's 200ms delay before its request. The later idle(20) lets
		// the rows lay out so getChildAt can see them.
		idle(220);
		waitFor(n + " 行", () -> count(list) == n);
		idle(20);
		return list;
	}

	/** 已画出的各行里某个文字 */
	private static List<String> texts(ListView list, int id) {
		List<String> found = new ArrayList<String>();
		// Only children currently on screen are read, and children without the id are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null) {
				found.add(((TextView) v).getText().toString());
			}
		}
		return found;
	}

	/** 点列表底部的“查看更多” */
	private static void loadMore(Activity activity) {
		// Clicking the footer content starts the next-page request, which is delayed like the
		// first load.
		activity.findViewById(com.example.xlistviewdemo.R.id.xlistview_footer_content).performClick();
		idle(220);
	}

	/** 回到列表顶上，往下拉再松手 */
	private static void refresh(ListView list) {
		// Scroll to the top first so the pull reaches the header.
		list.setSelection(0);
		idle(20);
		// Drags down by 290 and releases; idle(220) then covers the page's delayed request.
		pull(list, 290);
		idle(220);
	}
}
