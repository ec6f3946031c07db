/*
 * Drives the app's buying screens under Robolectric against an in-process server whose Store the
 * tests seed and inspect directly: cart rows and totals, order submission with WXPayStandIn,
 * shipping addresses, and the order list with its paging. Each test seeds Store lists through the
 * putInCart, addShipping and addOrder helpers, logs in through AppTestSupport, and clicks from the
 * main activity to the screen under test. It then compares view text with Store fields. Replies
 * from the server arrive asynchronously, so checks wait with waitFor, waitReply or pullDown
 * instead of asserting at once. List helpers unwrap the XListView's HeaderViewListAdapter, so data
 * indexes skip the pull header.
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
import static com.norlatec.CloudBase.AppTestSupport.type;
import static com.norlatec.CloudBase.AppTestSupport.waitFor;
import static com.norlatec.CloudBase.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cloudbase.server.Store;

import com.norlatec.CloudBase.AppTestSupport;
import com.norlatec.CloudBase.bean.AddressBean;
import com.norlatec.CloudBase.bean.Cartitem;
import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.comm.Orders;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.ui.wxapi.WXPayEntryActivity;
import com.norlatec.CloudBase.utils.AddressDB;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.ShopCartSQLHelper;
import com.tencent.mm.sdk.openapi.WXPayStandIn;

/**
 * 购买相关的工作：购物车、提交订单与微信支付（计费替身）、收货地址、订单。
 * 张总（sid1，折扣 0.8）有一个默认地址；李明（sid2）没有地址。
 */
@RunWith(RobolectricTestRunner.class)
public class BuyingJobsTest {
	/**
	 * Login phones; the tests pair ZHANG with sid 1 and LI with sid 2 whenever they seed cart
	 * rows, addresses or orders.
	 */
	private static final String ZHANG = "13800000001", LI = "13800000002";
	/**
	 * The server's live data, which tests seed before opening screens and mutate mid-test to make
	 * the server disagree with what the app shows.
	 */
	private Store store;

	@Before
	public void setUp() {
		// Fetched before each test so every helper reads and writes the Store of the server the
		// app is talking to.
		store = AppTestSupport.server().getStore();
	}

	// ---------- 购物车 ----------

	/** 底栏打开购物车，只列出登录用户的商品；勾选后结算打开提交订单 */
	@Test
	public void barOpensCartAndSettlesTickedRows() {
		ActivityMain main = login(ZHANG, "123456");
		GoodsInfoActivity info = openGoods("1001");
		// The quantity starts at 1 on the detail screen, so one plus makes 2, which the cart row
		// later shows as ×2.
		click(info, R.id.iv_plus);
		click(info, R.id.inshopcart);
		waitFor("加入购物车", () -> "已进入购物车!".equals(lastToast()));
		// Rows put straight into the Store: one more for sid 1 and one for sid 2, and only the sid
		// 1 rows may appear in this user's cart.
		putInCart(1, 1002, 1, 38.4);
		putInCart(2, 1003, 1, 30.6);
		ShopCartActivity cart = openCart(main);
		assertEquals("LED 球泡灯 9W\n高光效 LED 球泡灯，比白炽灯省电八成。", text(line(cart, 0), R.id.name));
		assertEquals("×2", text(line(cart, 0), R.id.number));
		// The price column shows the unit price (20.00), not quantity × price (40.00).
		assertEquals("¥ 20.00", text(line(cart, 0), R.id.price));
		assertEquals(2, rows(cart));

		// Ticking only the second row (1 × 38.4) makes the settle button total 38.40, so unticked
		// rows are ignored.
		tap(line(cart, 1), R.id.checkbox);
		assertEquals("结算(38.40)", text(cart, R.id.settlement));
		click(cart, R.id.settlement);
		// Only the ticked row travels to the order screen in the "cartitems" extra.
		Intent next = waitForStarted(cart, SubmitOrderActivity.class);
		ArrayList<Cartitem> items = next.getParcelableArrayListExtra("cartitems");
		assertEquals(1, items.size());
		assertEquals("LED 筒灯 12W\n嵌入式筒灯，适合办公室和商铺。", items.get(0).getProductname());
		assertEquals(38.4, items.get(0).getPrice(), 0.001);
	}

	/** 编辑数量后“完成”才发给服务端；删除等服务端同意；下拉重新加载；空购物车显示空视图 */
	@Test
	public void cartEditDeleteAndPullDown() {
		putInCart(1, 1001, 2, 20.0);
		putInCart(1, 1002, 1, 38.4);
		ShopCartActivity cart = openCart(login(ZHANG, "123456"));
		// Tapping edit switches the row to edit mode, and the same button now reads "完成" and
		// commits on the next tap.
		tap(line(cart, 0), R.id.edit);
		assertEquals("完成", text(line(cart, 0), R.id.edit));
		// In edit mode the plus button changes only the screen, so the server still holds 2 until
		// the row is committed.
		tap(line(cart, 0), R.id.iv_plus);
		assertEquals(2, cartItem(1, 1001).quantity);
		tap(line(cart, 0), R.id.edit);
		waitFor("数量 3 存到服务端", () -> cartItem(1, 1001).quantity == 3);
		assertEquals("×3", text(line(cart, 0), R.id.number));

		// Typing into the quantity field instead of using the buttons must also be saved when the
		// row is committed.
		tap(line(cart, 1), R.id.edit);
		((EditText) line(cart, 1).findViewById(R.id.et_num)).setText("12");
		tap(line(cart, 1), R.id.edit);
		waitFor("输入的数量 12 存到服务端", () -> cartItem(1, 1002).quantity == 12);

		tap(line(cart, 1), R.id.edit);
		// Removing the row from the Store first makes the server refuse the delete that follows.
		store.cart.remove(cartItem(1, 1002));
		tap(line(cart, 1), R.id.delete);
		// A refused delete shows no toast to wait for, so the test waits for the progress dialog
		// to close instead.
		waitReply();
		assertEquals("服务端不同意就不删", 2, rows(cart));
		tap(line(cart, 0), R.id.edit);
		tap(line(cart, 0), R.id.delete);
		// Right after the tap the row is still there; it disappears only once the server has
		// agreed.
		assertEquals(2, rows(cart));
		waitFor("删除一行", () -> rows(cart) == 1);
		assertNull(cartItem(1, 1001));

		// The pull-down reload shows the server's rows, not the cached ones: after the earlier
		// deletes the server holds only this new row.
		putInCart(1, 1003, 4, 28.8);
		pullDown(list(cart));
		assertEquals(1, rows(cart));
		assertEquals("LED 灯管 T8\n替换荧光灯管，免改线路。", text(line(cart, 0), R.id.name));
		store.cart.clear();
		pullDown(list(cart));
		assertEquals("服务端的购物车空了", 0, rows(cart));

		// The sid 2 user has nothing in the cart, so the list is hidden and the view after it in
		// the same parent is shown as the empty view.
		ShopCartActivity empty = openCart(login(LI, "123456"));
		assertEquals(0, rows(empty));
		assertEquals(View.GONE, list(empty).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) list(empty).getParent()).getChildAt(1).getVisibility());
	}

	/** 合计只算勾选的行（单行勾选、全选、取消）；加减按钮把数量限制在 1..9999；没勾选就结算只提示 */
	@Test
	public void totalsCountTickedRowsOnlyAndQuantityStaysInBounds() {
		putInCart(1, 1001, 2, 20.0);
		putInCart(1, 1002, 1, 38.4);
		ShopCartActivity cart = openCart(login(ZHANG, "123456"));
		// Drains activities started earlier in the session so that the check after settling sees
		// only what settling starts.
		while (shadowOf(cart).getNextStartedActivity() != null) {
			// 取走之前打开的界面
		}
		click(cart, R.id.settlement);
		assertEquals("请选择要结算的商品!", lastToast());
		assertNull(shadowOf(cart).getNextStartedActivity());

		// Row 0 alone: 2 × 20.00 = 40.00.
		tap(line(cart, 0), R.id.checkbox);
		assertEquals("¥ 40.00", text(cart, R.id.sum));
		// Both rows: 40.00 + 38.40 = 78.40.
		tap(line(cart, 1), R.id.checkbox);
		assertEquals("结算(78.40)", text(cart, R.id.settlement));
		tap(line(cart, 0), R.id.checkbox);
		assertEquals("¥ 38.40", text(cart, R.id.sum));
		// The bottom-bar checkbox ticks every row, and tapping it again unticks every row,
		// bringing the sum to 0.00.
		tap(bottomBar(cart), R.id.checkbox);
		assertEquals("结算(78.40)", text(cart, R.id.settlement));
		assertTrue(((CheckBox) line(cart, 0).findViewById(R.id.checkbox)).isChecked());
		tap(bottomBar(cart), R.id.checkbox);
		assertEquals("¥ 0.00", text(cart, R.id.sum));

		tap(line(cart, 1), R.id.edit);
		tap(line(cart, 1), R.id.iv_minus);
		// Minus at quantity 1 leaves it at 1, the lower bound.
		assertEquals("1", text(line(cart, 1), R.id.et_num));
		((EditText) line(cart, 1).findViewById(R.id.et_num)).setText("9999");
		// Plus at 9999 leaves it at 9999, the upper bound.
		tap(line(cart, 1), R.id.iv_plus);
		assertEquals("9999", text(line(cart, 1), R.id.et_num));
		tap(line(cart, 1), R.id.checkbox);
		// The sum uses the edited quantity: 9999 × 38.40 = 383961.60.
		assertEquals("¥ 383961.60", text(cart, R.id.sum));
	}

	// ---------- 提交订单与支付 ----------

	/** 提交订单：商品、总价、服务端的默认地址；支付替身答“未支付”时订单不变，测试自己说“已支付”时才付款 */
	@Test
	public void submitOrderPaysOnlyWhenTheTestSaysPaid() {
		putInCart(1, 1001, 2, 20.0);
		putInCart(1, 1002, 1, 38.4);
		SubmitOrderActivity submit = openSubmitOrder(login(ZHANG, "123456"));
		// The default address comes from the server asynchronously, so the test waits for its name
		// before reading the rest of the screen.
		waitFor("服务端的默认地址", () -> "张总".equals(text(submit, R.id.tvname)));
		assertEquals(View.VISIBLE, submit.findViewById(R.id.tvdefault).getVisibility());
		// Every item line also has a tvmoney view, so the total is read from the submit bar; it is
		// 2 × 20.00 + 1 × 38.40 = 78.40.
		assertEquals("实付款: 78.40", text((View) submit.findViewById(R.id.tvsumbit).getParent(), R.id.tvmoney));
		// The first child of llorderlayout holds one view per ordered item.
		ViewGroup lines = (ViewGroup) ((ViewGroup) submit.findViewById(R.id.llorderlayout)).getChildAt(0);
		assertEquals(2, lines.getChildCount());
		assertEquals("x2", text(lines.getChildAt(0), R.id.tvnumber));
		assertEquals("￥40.00", text(lines.getChildAt(0), R.id.tvmoney));

		click(submit, R.id.tvsumbit);
		// With no paid answer armed, WXPayStandIn reports failure: the result screen toasts and
		// finishes itself.
		WXPayEntryActivity result = payResult(submit);
		assertEquals("微信支付失败", lastToast());
		assertTrue(result.isFinishing());
		// The order is saved before payment is asked for, with the full total and both items.
		assertEquals(1, store.orders.size());
		Store.Order first = store.orders.get(0);
		assertEquals("78.40", first.totalAmount);
		assertEquals(2, first.items.size());
		// Only the shape of the request signature is checked: 32 upper-case hex characters.
		assertTrue(WXPayStandIn.lastPayReq().sign.matches("[0-9A-F]{32}"));
		// Some time passes so that a late status change would show; the order must still be unpaid
		// and the submit screen open.
		idle(500);
		assertEquals("unpaid", first.paymentStatus);
		assertFalse(submit.isFinishing());

		// 购物车已被第一张订单取空：服务端不存没有商品的订单
		click(submit, R.id.tvsumbit);
		// The first order emptied the server cart, so the server refuses a second order and no new
		// order is stored.
		waitFor("提交订单失败", () -> "提交订单失败".equals(lastToast()));
		assertEquals(1, store.orders.size());

		putInCart(1, 1001, 2, 20.0);
		click(submit, R.id.tvsumbit);
		// Arms a single paid answer for this payment; the first order must stay unpaid.
		WXPayStandIn.answerPaidOnce();
		payResult(submit);
		waitFor("订单支付完成", () -> "订单支付完成!".equals(lastToast()));
		assertEquals("unpaid", first.paymentStatus);
		Store.Order second = store.orders.get(1);
		assertEquals("paid", second.paymentStatus);
		assertEquals("微信支付", second.paymentConfigName);
		// A paid order closes the submit screen.
		assertTrue(submit.isFinishing());
	}

	/** 没有地址：提交只提示；“新增”逐项检查、检查手机号格式，保存后回到提交订单重新加载地址 */
	@Test
	public void withoutAddressSubmitIsRefusedAndNewAddressIsCheckedFieldByField() {
		putInCart(2, 1003, 1, 30.6);
		SubmitOrderActivity submit = openSubmitOrder(login(LI, "123456"));
		// The sid 2 user has no address, so the screen shows the block that asks for one.
		waitFor("没有地址", () -> submit.findViewById(R.id.llnotaddress).getVisibility() == View.VISIBLE);
		click(submit, R.id.tvsumbit);
		assertEquals("请完善收货信息!", lastToast());
		assertTrue(store.orders.isEmpty());

		click(submit, R.id.llnotaddress);
		Intent intent = waitForStarted(submit, NewAddressActivity.class);
		// Robolectric records started activities without running them, so the test builds the
		// new-address screen from the captured intent.
		NewAddressActivity add = Robolectric.buildActivity(NewAddressActivity.class, intent).setup().get();
		// The phone value given here has only 10 digits, so the save after this must fail the
		// phone-format check.
		checkFieldsInTurn(add, "李明", "1380000222", "300000", "天津市河西区友谊路 2 号");
		click(add, R.id.tvsaved);
		assertEquals(add.getString(R.string.Please_enter_correct_phone), lastToast());
		// The refused save added nothing to the Store, which still holds only the address it
		// started with.
		assertTrue(store.shippings.size() == 1);
		type(add, R.id.etnumber, "13800000222");
		click(add, R.id.tvsaved);
		waitFor("添加成功", () -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// The result is handed back by hand with the original request intent, which makes the
		// submit screen reload addresses.
		shadowOf(submit).receiveResult(intent, Activity.RESULT_OK, null);
		waitFor("重新加载地址", () -> "天津市河西区友谊路 2 号".equals(text(submit, R.id.tvaddress)));
		assertEquals(View.VISIBLE, submit.findViewById(R.id.ll_choose).getVisibility());
		// The new address is also written to the local table for sid 2, not as the default.
		assertEquals("[李明 13800000222 0]", localAddresses(2).toString());
	}

	// ---------- 收货地址 ----------

	/** 选择地址：默认的在前；设为默认、确认后删除（服务端与本地表一致）；编辑逐项检查；选中的回到提交订单 */
	@Test
	public void addressesDefaultFirstSetDefaultDeleteEditAndPick() {
		// Two more addresses for sid 1, added after the server's default one.
		addShipping(1, "王工", "13900000011", "北京市海淀区中关村 5 号");
		addShipping(1, "刘姐", "13900000012", "北京市东城区东单 8 号");
		putInCart(1, 1001, 1, 20.0);
		SubmitOrderActivity submit = openSubmitOrder(login(ZHANG, "123456"));
		waitFor("默认地址", () -> "张总".equals(text(submit, R.id.tvname)));
		click(submit, R.id.ll_choose);
		Intent intent = waitForStarted(submit, AddressChooseActivity.class);
		AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class, intent).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.listview);
		// The default address is listed first, followed by the others in the order they were
		// added.
		assertEquals("[张总, 王工, 刘姐]", names(choose));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tvdefault).getVisibility());

		// Setting the third row as default moves it to the top, and both the server flags and the
		// local table follow.
		tap(row(list, 2), R.id.tv_defu);
		waitFor("设为默认", () -> "设置成功!".equals(lastToast()));
		assertEquals("[刘姐, 张总, 王工]", names(choose));
		assertEquals(1, shipping("刘姐").isDefault);
		assertEquals(0, shipping("张总").isDefault);
		assertEquals("[刘姐 13900000012 1, 张总 13800000001 0, 王工 13900000011 0]", localAddresses(1).toString());

		tap(row(list, 2), R.id.tv_delte);
		// Cancelling the confirmation dialog must leave the list as it was.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		tap(row(list, 2), R.id.tv_delte);
		// Confirming deletes the third row on the server and removes only that row from the local
		// table.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("删除", () -> "删除成功!".equals(lastToast()));
		assertEquals("[刘姐, 张总]", names(choose));
		assertNull(shipping("王工"));
		assertEquals("本地表只删这一个", "[刘姐 13900000012 1, 张总 13800000001 0]", localAddresses(1).toString());

		tap(row(list, 1), R.id.iv_edit);
		Intent editIntent = waitForStarted(choose, EditAddressActivity.class);
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, editIntent).setup().get();
		assertEquals("北京市朝阳区建国路 1 号", text(edit, R.id.etaddress));
		// The edit form starts filled in; checkFieldsInTurn blanks every field and refills them
		// one by one, changing the address.
		checkFieldsInTurn(edit, "张总", "13800000001", "100022", "北京市朝阳区建国路 9 号");
		click(edit, R.id.tvsaved);
		waitFor("编辑成功", () -> edit.isFinishing());
		assertEquals("北京市朝阳区建国路 9 号", shipping("张总").shipAddress);
		// The edit screen's own result code is passed back so the choose list reloads from the
		// server.
		shadowOf(choose).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		waitFor("列表重新加载", () -> "北京市朝阳区建国路 9 号".equals(text(row(list, 1), R.id.tvaddress)));
		assertEquals("[刘姐 13900000012 1, 张总 13800000001 0]", localAddresses(1).toString());

		// Clicking a row picks that address and closes the list, and its result intent carries the
		// address back to the submit screen.
		shadowOf(list).performItemClick(1);
		assertTrue(choose.isFinishing());
		shadowOf(submit).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("北京市朝阳区建国路 9 号", text(submit, R.id.tvaddress));
		// The picked address is no longer the default, so the default marker is hidden.
		assertEquals(View.GONE, submit.findViewById(R.id.tvdefault).getVisibility());
	}

	/** 再开提交订单时用本地表的默认地址；它在服务端已删掉时，下单失败只提示，购物车不动 */
	@Test
	public void orderWithAnAddressGoneFromTheServerFails() {
		putInCart(1, 1001, 1, 20.0);
		SubmitOrderActivity first = openSubmitOrder(login(ZHANG, "123456"));
		waitFor("服务端的默认地址", () -> "张总".equals(text(first, R.id.tvname)));
		// The server's addresses are removed after the first screen has loaded, so the app's local
		// table is the only source that still has one.
		store.shippings.clear();
		SubmitOrderActivity again = Robolectric.buildActivity(SubmitOrderActivity.class, first.getIntent()).setup().get();
		// A second screen from the same intent shows the address without waiting, so it is read
		// from the local table.
		assertEquals("张总", text(again, R.id.tvname));
		click(again, R.id.tvsumbit);
		waitFor("下单失败", () -> "提交订单失败".equals(lastToast()));
		assertTrue(store.orders.isEmpty());
		// The failed order leaves the server cart row in place.
		assertEquals(1, store.cart.size());
	}

	// ---------- 订单 ----------

	/** 我的 → 订单：列出本人的订单和状态；点一行打开详情 */
	@Test
	public void ordersListAndDetail() {
		// One order belongs to sid 2 and must not be listed for the sid 1 user.
		addOrder(2, "CB-LI-1", "unprocessed");
		addOrder(1, "CB-ZHANG-1", "unprocessed");
		Store.Order paid = addOrder(1, "CB-ZHANG-2", "completed");
		paid.paymentStatus = "paid";
		paid.paymentConfigName = "微信支付";
		paid.memo = "工作日送货";
		CentrenActivity me = open(login(ZHANG, "123456"), R.id.rb_info, CentrenActivity.class);
		OrderCenterActivity orders = open(me, R.id.buier, OrderCenterActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.orderlist);
		// Only the two sid 1 orders arrive.
		waitFor("订单列表", () -> rows(list) == 2);
		// Row 0 is the pull header, so row 1 is the first order, and the order added last is
		// listed first.
		assertEquals("CB-ZHANG-2", text(row(list, 1), R.id.orderSn_nuber));
		// orderStatus is shown as a translated label, while paymentStatus is shown as stored.
		assertEquals("已完成", text(row(list, 1), R.id.orderSn_status));
		assertEquals("paid", text(row(list, 1), R.id.orderSn_paymentStatus));
		assertEquals("未处理", text(row(list, 2), R.id.orderSn_status));

		// Position 1 is the first data row, because the header sits at position 0.
		shadowOf(list).performItemClick(1);
		OrdersParticularActivity detail = open(orders, OrdersParticularActivity.class);
		waitFor("订单详情", () -> "CB-ZHANG-2".equals(text(detail, R.id.od_od_no)));
		assertEquals("2016-06-01 10:00:00", text(detail, R.id.od_od_time));
		assertEquals("微信支付", text(detail, R.id.od_pay_way));
		assertEquals("北京市朝阳区建国路 1 号", text(detail, R.id.od_user_addr));
		assertEquals("LED 筒灯 12W", text(detail, R.id.od_good_name));
		assertEquals("未发货", text(detail, R.id.od_od_zhuangtai));
		// The item price line is 2 × 38.40 = 76.80, matching the order total.
		assertEquals("￥：76.80", text(detail, R.id.od_goods_price));
		assertEquals("订单总额￥：76.80", text(detail, R.id.od_all_price));
		assertEquals("工作日送货", text(detail, R.id.od_od_msg));
	}

	/** 每页 10 条：底部“查看更多”取下一页，取完只提示；下拉刷新回到第 1 页 */
	@Test
	public void ordersLoadMoreEndOfDataAndRefreshFromPageOne() {
		// 14 orders give one full page of 10 and a second page of 4.
		for (int i = 1; i <= 14; i++) {
			addOrder(1, "CB-" + i, "unprocessed");
		}
		login(ZHANG, "123456");
		OrderCenterActivity orders = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.orderlist);
		// The footer from the XListView library that loads the next page when clicked.
		View more = orders.findViewById(com.example.xlistviewdemo.R.id.xlistview_footer_content);
		waitFor("第 1 页", () -> rows(list) == 10);
		assertEquals("CB-14", orderSn(list, 0));
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		idle(300);
		// The second page is appended rather than replacing the first, so the oldest order ends up
		// last.
		waitFor("第 2 页", () -> rows(list) == 14);
		assertEquals("CB-1", orderSn(list, 13));
		more.performClick();
		idle(300);
		// A further click finds no more data: it only toasts and leaves the 14 rows as they are.
		waitFor("取完", () -> "数据已经加载完毕!".equals(lastToast()));
		assertEquals(14, rows(list));

		// pullDown needs the list at its top, so the list is scrolled back first.
		list.setSelection(0);
		idle(20);
		pullDown(list);
		// The refresh starts again from page 1, replacing the 14 rows with 10.
		waitFor("刷新后是第 1 页", () -> rows(list) == 10);
		assertEquals("CB-14", orderSn(list, 0));
		store.orders.clear();
		pullDown(list);
		assertEquals("服务端没有订单了", 0, rows(list));
	}

	// ---------- 帮手 ----------

	private GoodsInfoActivity openGoods(String productid) {
		// The Store record is round-tripped through the app's Gson into the GoodsItem bean the
		// detail screen expects in its "good" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class);
		intent.putExtra("good",
				Constant.getGson().fromJson(Constant.getGson().toJson(store.goods(productid)), GoodsItem.class));
		return Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
	}

	/** 底栏 → 购物车，等第一次加载 */
	private static ShopCartActivity openCart(ActivityMain main) {
		ShopCartActivity cart = open(main, R.id.rb_cart, ShopCartActivity.class);
		// The XListView header's time text is set once the first load has finished, so a non-empty
		// value means the cart rows are in place.
		waitFor("购物车加载", () -> text(list(cart), com.example.xlistviewdemo.R.id.xlistview_header_time).length() > 0);
		return cart;
	}

	/** 购物车全选后结算 */
	private static SubmitOrderActivity openSubmitOrder(ActivityMain main) {
		ShopCartActivity cart = openCart(main);
		// Ticks every cart row from the bottom bar before settling, so all of the user's rows go
		// to the order.
		tap(bottomBar(cart), R.id.checkbox);
		return open(cart, R.id.settlement, SubmitOrderActivity.class);
	}

	/** 提交后：订单保存、向支付服务要预支付单、PayReq 交给微信替身，替身打开支付结果页 */
	private static WXPayEntryActivity payResult(SubmitOrderActivity submit) {
		return open(submit, WXPayEntryActivity.class);
	}

	private void putInCart(int sid, int productid, int quantity, double price) {
		Store.CartItem c = new Store.CartItem();
		// store.nextId gives each seeded row its own cartid.
		c.cartid = String.valueOf(store.nextId());
		c.sid = sid;
		c.productid = productid;
		c.quantity = quantity;
		c.price = price;
		store.cart.add(c);
	}

	/**
	 * Returns the first matching row, or null if no row matches, which the tests use to check that
	 * a delete reached the server.
	 */
	private Store.CartItem cartItem(int sid, int productid) {
		for (Store.CartItem c : store.cart) {
			if (c.sid == sid && c.productid == productid) {
				return c;
			}
		}
		return null;
	}

	private void addShipping(int sid, String name, String phone, String address) {
		Store.Shipping s = new Store.Shipping();
		s.id = String.valueOf(store.nextId());
		s.sid = sid;
		s.shipName = name;
		s.shipPhone = phone;
		s.shipAddress = address;
		// Every seeded address gets the same zip code, and isDefault keeps its field default.
		s.shipZipCode = "100000";
		store.shippings.add(s);
	}

	private Store.Shipping shipping(String name) {
		for (Store.Shipping s : store.shippings) {
			if (name.equals(s.shipName)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Each seeded order has one line of 2 × 38.40, so its product total and total amount are both
	 * 76.80.
	 */
	private Store.Order addOrder(int sid, String sn, String status) {
		Store.Order o = new Store.Order();
		o.id = String.valueOf(store.nextId());
		o.orderSn = sn;
		o.sid = sid;
		o.createDate = "2016-06-01 10:00:00";
		o.orderStatus = status;
		o.paymentStatus = "unpaid";
		o.shippingStatus = "unshipped";
		o.shipName = "张总";
		o.shipArea = "北京市朝阳区建国路 1 号";
		o.shipPhone = ZHANG;
		o.deliveryFee = "0.00";
		o.productTotalPrice = "76.80";
		o.totalAmount = "76.80";
		Store.OrderItem i = new Store.OrderItem();
		i.productId = 1002;
		i.productName = "LED 筒灯 12W";
		i.productPrice = "38.40";
		i.productQuantity = 2;
		o.items.add(i);
		store.orders.add(o);
		return o;
	}

	/** 地址四项逐项检查：都空着时提示第一项，填上一项再保存就提示下一项 */
	private static void checkFieldsInTurn(Activity screen, String... values) {
		int[] fields = { R.id.etname, R.id.etnumber, R.id.etpostal, R.id.etaddress };
		String[] toasts = { "请填写收货人姓名!", "请填写手机号码!", "请填写邮政编码!", "请填写收货地址!" };
		for (int id : fields) {
			// A single space goes into every field first, so the check has to treat
			// whitespace-only input as missing.
			type(screen, id, " ");
		}
		// Each save must complain about exactly the first field still empty; values must give the
		// four fields in the order name, phone, postal code, address.
		for (int i = 0; i < fields.length; i++) {
			click(screen, R.id.tvsaved);
			assertEquals(toasts[i], lastToast());
			type(screen, fields[i], values[i]);
		}
	}

	/** 本地表 shopcart.db 里这个用户的地址（按默认在前） */
	private List<String> localAddresses(int sid) {
		// Opens the app's own shopcart.db through ShopCartSQLHelper, and each row is formatted as
		// "name phone isdefault".
		SQLiteDatabase db = new ShopCartSQLHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = AddressDB.queryAll(db, String.valueOf(sid));
		List<String> found = new ArrayList<String>();
		while (c.moveToNext()) {
			found.add(c.getString(c.getColumnIndex("shipName")) + " " + c.getString(c.getColumnIndex("shipPhone")) + " "
					+ c.getString(c.getColumnIndex("isdefault")));
		}
		c.close();
		db.close();
		return found;
	}

	private static String names(AddressChooseActivity choose) {
		ListView list = (ListView) choose.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((AddressBean) list.getAdapter().getItem(i)).getShipName());
		}
		return names.toString();
	}

	/** 购物车底栏（全选、合计、结算）；行里也有 checkbox，所以从底栏里找 */
	private static View bottomBar(ShopCartActivity cart) {
		// The parent of the sum view is the bottom bar, so the bar's select-all checkbox is found
		// instead of a row's checkbox.
		return (View) cart.findViewById(R.id.sum).getParent();
	}

	private static ListView list(ShopCartActivity cart) {
		return (ListView) cart.findViewById(R.id.content);
	}

	private static int rows(ShopCartActivity cart) {
		return rows(list(cart));
	}

	/** 下拉列表（XListView）里的行数，不算头部和底部 */
	private static int rows(ListView list) {
		// Counts rows of the wrapped adapter, so the XListView's header and footer are not
		// counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String orderSn(ListView list, int index) {
		return ((Orders) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(index)).getOrderSn();
	}

	/** 购物车第 index 行（不算下拉头） */
	private static View line(ShopCartActivity cart, int index) {
		return row(list(cart), index + 1);
	}

	/** 点行里的一个控件 */
	private static void tap(View row, int id) {
		View view = row.findViewById(id);
		// A control that is hidden fails the test by name instead of being clicked silently.
		assertTrue("看得见：" + view.getResources().getResourceEntryName(id), view.isShown());
		view.performClick();
	}

	/** 等带进度框的请求的回复（进度框收起后回复紧跟着到） */
	private static void waitReply() {
		// Must be called right after the tap that shows the progress dialog; waits for it to
		// close, then lets the reply that follows be handled.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("进度框", progress != null && progress.isShowing());
		waitFor("回复", () -> !progress.isShowing());
		SystemClock.sleep(100);
		idle(0);
	}

	/** 在列表顶部下拉再松手，等刷新完（头部进度条收起） */
	private static void pullDown(ListView list) {
		// Drags down from the top by 320 px; the header progress bar must appear, which shows that
		// a refresh really started.
		pull(list, 320);
		View progress = list.findViewById(com.example.xlistviewdemo.R.id.xlistview_header_progressbar);
		assertEquals("开始刷新", View.VISIBLE, progress.getVisibility());
		idle(300);
		waitFor("刷新完", () -> progress.getVisibility() != View.VISIBLE);
	}
}
