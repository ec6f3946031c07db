/*
 * Exercises the browsing side of the app under Robolectric: bottom-bar navigation, the home
 * screen's categories, news, banner, solution tree and avatar, category goods and detail with
 * per-user prices and the cart, solution packages, about pages and APK downloads, then paging,
 * empty lists and a failed download. Each test logs in through AppTestSupport and reaches its
 * screen with the helpers at the bottom (home, category, detail, newsList). It then reads views or
 * the server Store. Image loads and server replies arrive asynchronously, so checks wait with
 * waitFor. Fixed idle calls give scrolling, pulling and the banner timer their time.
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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudbase.server.Store;
import cn.pritatia.utils.ui.PointView;
import cn.pritatia.utils.ui.ViewFlow;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norlatec.CloudBase.AppTestSupport;
import com.norlatec.CloudBase.bean.Cartitem;
import com.norlatec.CloudBase.bean.SolutionsForProduct;
import com.norlatec.CloudBase.comm.Article;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.view.TreeView;

/**
 * 目录与资讯：首页（分类、新闻、轮播、产品方案菜单、头像）、分类商品、商品详情、方案、资讯列表、关于、下载
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {
	/**
	 * The server's live data, used to check cart rows and to remove goods, articles or files
	 * before a screen loads them.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = AppTestSupport.server().getStore();
	}

	// ---------- 各项工作 ----------

	@Test
	public void barOpensHomeNewsAndDownloads() {
		// Each bottom-bar button must start its own activity; waitForStarted takes the started
		// intent.
		ActivityMain main = login("13800000001", "123456");
		click(main, R.id.rb_find);
		waitForStarted(main, CondiTionActivity.class);
		click(main, R.id.rb_down);
		waitForStarted(main, AppActivity.class);
		click(main, R.id.rb_home);
		waitForStarted(main, HomeActivity.class);
	}

	@Test
	public void homeCategoriesShowImagesAndOpenGoods() {
		HomeActivity home = home("13800000001");
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// The category count arrives from the server, so the grid is waited on before reading cell
		// 1.
		waitFor("分类", () -> grid.getAdapter().getCount() == 4);
		View cell = grid.getChildAt(1);
		assertEquals("节能空调", text(cell, R.id.tv_home_classify_name));
		ImageView icon = (ImageView) cell.findViewById(R.id.iv_home_classify_img);
		// The image is loaded in the background, so the test waits until a bitmap is set.
		waitFor("分类图片（Universal Image Loader）", () -> icon.getDrawable() instanceof BitmapDrawable);
		// Clicking the cell opens that category's goods, titled with the category name.
		grid.performItemClick(cell, 1, 1);
		GoodsClassificationActivity goods = open(home, GoodsClassificationActivity.class);
		assertEquals("节能空调", text(goods, R.id.tv_title));
		waitFor("该分类的商品", () -> grid(goods).getAdapter().getCount() == 2);
	}

	@Test
	public void homeNewsOpenDetail() {
		HomeActivity home = home("13800000001");
		ListView news = (ListView) home.findViewById(R.id.lv_home_news_list);
		waitFor("新闻", () -> news.getAdapter().getCount() == 4);
		assertEquals("空气能热水器进入家庭", text(row(news, 1), R.id.tv_classify_item));
		// Row 0 opens its detail, where the article body keeps its line break.
		news.performItemClick(row(news, 0), 0, 0);
		NewsDetail detail = open(home, NewsDetail.class);
		assertEquals("LED 照明改造一年省下三成电费", text(detail, R.id.tv_new_title));
		assertEquals("某商场完成照明改造，\n一年电费下降三成。", text(detail, R.id.context));
		ImageView picture = (ImageView) detail.findViewById(R.id.imgSettingAboutIcon);
		waitFor("新闻图片", () -> picture.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void homeBannerFlowsAndDotsFollow() {
		HomeActivity home = home("13800000001");
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewFlow1);
		PointView dots = (PointView) home.findViewById(R.id.pointView1);
		assertEquals(3, dots.getChildCount());
		// The flow's position is taken modulo 3, since it is compared against the 3 dots.
		assertEquals(0, flow.getSelectedItemPosition() % 3);
		assertEquals(0, currentDot(dots));
		// 每 3 秒自动换下一张，指示点跟着走
		for (int i = 1; i <= 3; i++) {
			// Each 3000 ms step advances the banner by one, and the highlighted dot follows; after
			// three steps it is back at the first image.
			idle(3000);
			assertEquals(i % 3, flow.getSelectedItemPosition() % 3);
			assertEquals(i % 3, currentDot(dots));
		}
		assertEquals(R.drawable.home_flow_a, shadowOf(((ImageView) flow.getSelectedView()).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void homeProductMenuExpandsAndOpensSolutions() {
		HomeActivity home = home("13800000001");
		TreeView tree = (TreeView) home.findViewById(R.id.type_product);
		// The solution tree stays hidden until the product heading is clicked.
		assertFalse(tree.isShown());
		click(home, R.id.text_product);
		waitFor("方案菜单打开", () -> tree.isShown() && tree.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("工业节能", "建筑节能", "家庭节能"), titles(tree));
		// Clicking a collapsed entry inserts its children right below it, so the positions of the
		// later entries shift.
		tree.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("工业节能", "建筑节能", "空调系统", "家庭节能"), titles(tree));
		tree.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("工业节能", "建筑节能", "空调系统", "中央空调", "家庭节能"), titles(tree));
		idle(0);
		// The expanded entry shows "－" as its icon once the views have been laid out.
		assertEquals("－", text(tree.getChildAt(2), R.id.tree_view_item_icon));
		// A leaf with no children opens the solution list, passing its typeid and name.
		tree.performItemClick(null, 3, 3);
		Intent intent = waitForStarted(home, SolutionListActivity.class);
		assertEquals("1211", intent.getStringExtra("typeid"));
		assertEquals("中央空调", intent.getStringExtra("name"));
	}

	@Test
	public void homeAvatarOpensMe() {
		HomeActivity home = home("13800000001");
		click(home, R.id.rb_info);
		waitForStarted(home, CentrenActivity.class);
		// 关掉的首页不再收换头像的广播
		HomeActivity closed = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().destroy().get();
		assertFalse(shadowOf(home.getApplication()).getReceiversForIntent(new Intent(CentrenActivity.action))
				.contains(closed.broadcastReceiver));
	}

	@Test
	public void goodsByCategoryShowFirstPageAndOpenDetail() {
		GoodsClassificationActivity goods = category(home("13800000001"), 0);
		GridView grid = grid(goods);
		waitFor("第 1 页", () -> grid.getAdapter().getCount() == 10);
		assertEquals("智能照明", text(goods, R.id.tv_title));
		assertEquals("LED 灯管 T8", text(grid.getChildAt(2), R.id.ItemText1));
		// The grid shows the list price with one decimal, unlike the detail screen.
		assertEquals("¥ 36.0", text(grid.getChildAt(2), R.id.money));
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		GoodsInfoActivity info = open(goods, GoodsInfoActivity.class);
		assertEquals("LED 灯管 T8", text(info, R.id.name));
	}

	@Test
	public void goodsDetailPricesQuantityAndCart() {
		GoodsInfoActivity info = detail("13800000001", 0, 2);
		// The sid 1 user gets 36.00 × 0.8 = 28.80, with the list price struck through beside it.
		assertEquals("¥28.80", text(info, R.id.money));
		TextView list = (TextView) info.findViewById(R.id.originalprice);
		assertEquals("¥36.00", list.getText().toString());
		assertTrue((list.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		ImageView image = (ImageView) info.findViewById(R.id.image);
		waitFor("商品图片", () -> image.getDrawable() instanceof BitmapDrawable);
		// Minus at 1 stays at 1, and two plus taps then give 3.
		click(info, R.id.iv_minus);
		assertEquals("1", text(info, R.id.et_num));
		click(info, R.id.iv_plus);
		click(info, R.id.iv_plus);
		assertEquals("3", text(info, R.id.et_num));
		click(info, R.id.inshopcart);
		waitFor("加入购物车", () -> "已进入购物车!".equals(lastToast()));
		assertEquals(1, store.cart.size());
		assertEquals(1, store.cart.get(0).sid);
		assertEquals(1003, store.cart.get(0).productid);
		assertEquals(3, store.cart.get(0).quantity);
		// The cart row stores the discounted unit price, not the list price.
		assertEquals(28.8, store.cart.get(0).price, 0.001);
		type(info, R.id.et_num, "9999");
		// Plus at 9999 leaves it at 9999.
		click(info, R.id.iv_plus);
		assertEquals("9999", text(info, R.id.et_num));
		// The leading space must be ignored when the quantity is parsed.
		type(info, R.id.et_num, " 5");
		click(info, R.id.inshopcart);
		// Adding the same product again adds to the existing row: 3 + 5 = 8.
		waitFor("输入的数量 5", () -> store.cart.get(0).quantity == 8);
		DateSharedPreferences.getInstance().clearLogin(info);
		GoodsInfoActivity guest = Robolectric.buildActivity(GoodsInfoActivity.class, info.getIntent()).setup().get();
		// Once the login is cleared, a fresh detail screen shows the list price.
		assertEquals("没有登录时是原价", "¥36.00", text(guest, R.id.money));
	}

	@Test
	public void goodsDetailBuyNowOpensOrderWithLineTotal() {
		GoodsInfoActivity info = detail("13800000002", 0, 2);
		// This user's price is 36.00 × 0.85 = 30.60.
		assertEquals("¥30.60", text(info, R.id.money));
		type(info, R.id.et_num, "4");
		click(info, R.id.buynow);
		Intent intent = waitForStarted(info, SubmitOrderActivity.class);
		// Buy-now also puts the quantity into the server cart.
		assertEquals(4, store.cart.get(0).quantity);
		ArrayList<Cartitem> items = intent.getParcelableArrayListExtra("cartitems");
		assertEquals(1, items.size());
		assertEquals(4, items.get(0).getQuantity());
		// The item passed to the order carries the line total, 4 × 30.60 = 122.40, as its price.
		assertEquals(122.4, items.get(0).getPrice(), 0.001);
		SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
		assertEquals("￥122.40", text(order, R.id.tvmoney));
		assertEquals("实付款: 122.40", total(order));
	}

	@Test
	public void goodsDetailShareOpensChooser() {
		GoodsInfoActivity info = detail("13800000001", 1, 0);
		click(info, R.id.share);
		// Share starts a chooser that wraps an ACTION_SEND intent, and only the start of the
		// shared text is checked.
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"优品汇-商品分享\nhttp://127.0.0.1:8080/CloudBase/salesman/sale_register.jsp?"));
	}

	@Test
	public void solutionPackageProductsSelectAndSettle() {
		HomeActivity home = home("13800000001");
		TreeView tree = (TreeView) home.findViewById(R.id.type_product);
		click(home, R.id.text_product);
		waitFor("方案菜单", () -> tree.getAdapter().getCount() == 3);
		// Position 2 is the third top-level entry while the tree is collapsed; it has no children,
		// so it opens the solution list directly.
		tree.performItemClick(null, 2, 2);
		SolutionListActivity solutions = open(home, SolutionListActivity.class);
		GridView packages = (GridView) solutions.findViewById(R.id.goodsview);
		waitFor("方案套餐", () -> packages.getAdapter().getCount() == 1);
		assertEquals("家庭节能", text(solutions, R.id.solution_list_name));
		assertEquals("家庭节能套餐", text(packages.getChildAt(0), R.id.ItemText1));
		assertEquals("¥ 2100.0", text(packages.getChildAt(0), R.id.money));
		packages.performItemClick(packages.getChildAt(0), 0, 0);
		FangAnListActivity fangan = open(solutions, FangAnListActivity.class);
		ListView products = (ListView) fangan.findViewById(R.id.fangan_list);
		// This count includes every entry in the list's adapter.
		assertEquals(5, products.getAdapter().getCount());
		View row = row(products, 2);
		assertEquals("人体感应灯", text(row, R.id.text_itemlist_product_1));
		assertEquals("×2", text(row, R.id.num_1));
		click(fangan, R.id.settlement_1);
		assertEquals("请选择要结算的商品!", lastToast());
		// Ticking one row (× 2) gives 80.00 for both the sum and the settle button.
		row.findViewById(R.id.checkbox_1).performClick();
		assertEquals("¥ 80.00", text(fangan, R.id.sum_1));
		assertEquals("结算(80.00)", text(fangan, R.id.settlement_1));
		((ViewGroup) fangan.findViewById(R.id.sum_1).getParent()).findViewById(R.id.checkbox_1).performClick();
		// The checkbox in the sum's bar ticks every product, giving the package price of 2100.00.
		assertEquals("¥ 2100.00", text(fangan, R.id.sum_1));
		assertEquals("结算(2100.00)", text(fangan, R.id.settlement_1));
		click(fangan, R.id.settlement_1);
		Intent intent = waitForStarted(fangan, SubmitOrderActivity.class);
		ArrayList<Cartitem> items = intent.getParcelableArrayListExtra("cartitems");
		// Settling passes three cart items; the first carries quantity 10 and price 220.0.
		assertEquals(3, items.size());
		assertEquals(10, items.get(0).getQuantity());
		assertEquals(220.0, items.get(0).getPrice(), 0.001);
		assertEquals("实付款: 2100.00", total(Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get()));

		// 商品多到要滚动的套餐：滚下去再滚回来，重用的行不改别的商品的数量和勾选
		Store.Project pack = store.projects.stream().filter(p -> "5005".equals(p.productid)).findFirst().get();
		// Adds four copies of the first product to package 5005, with quantities 5 to 8, so the
		// list is long enough to scroll and rows get reused.
		for (int n = 5; n <= 8; n++) {
			Store.ProjectProduct more = Constant.getGson().fromJson(Constant.getGson().toJson(pack.project_productlist.get(0)), Store.ProjectProduct.class);
			more.num = n;
			pack.project_productlist.add(more);
		}
		tree.performItemClick(null, 2, 2);
		SolutionListActivity again = open(home, SolutionListActivity.class);
		GridView packs = (GridView) again.findViewById(R.id.goodsview);
		waitFor("方案套餐", () -> packs.getAdapter().getCount() == 1);
		packs.performItemClick(packs.getChildAt(0), 0, 0);
		FangAnListActivity longer = open(again, FangAnListActivity.class);
		ListView seven = (ListView) longer.findViewById(R.id.fangan_list);
		row(seven, 1).findViewById(R.id.checkbox_1).performClick();
		seven.scrollListBy(800);
		// After scrolling away and back, reused rows must still show their own quantity and tick
		// state.
		seven.scrollListBy(-800);
		assertEquals("×10", text(row(seven, 1), R.id.num_1));
		assertEquals("×2", text(row(seven, 2), R.id.num_1));
		// Only the first product is ticked, so the sum equals its 220.00 alone.
		assertEquals("¥ 220.00", text(longer, R.id.sum_1));
	}

	@Test
	public void aboutUsAndAboutProductShowFirstRow() {
		ActivityMain main = login("13800000001", "123456");
		CentrenActivity me = open(main, R.id.rb_info, CentrenActivity.class);
		Activity us = open(me, R.id.about_us, AboutUS.class);
		Activity product = open(me, R.id.andoutjiennegbao, AboutProduct.class);
		for (Activity about : Arrays.asList(us, product)) {
			// Each about page loads its icon in the background.
			ImageView icon = (ImageView) about.findViewById(R.id.imgSettingAboutIcon);
			waitFor("图标", () -> icon.getDrawable() instanceof BitmapDrawable);
		}
		assertEquals("关于云库", text(us, R.id.abouttc));
		assertEquals("云库是一个节能产品分销平台。\n客服电话：400-000-0000", text(us, R.id.context));
		assertEquals("云库产品介绍", text(product, R.id.abouttc));
		assertEquals("照明、空调、热水、电机四大类节能产品，\n并提供整体解决方案。", text(product, R.id.context));
	}

	@Test
	public void downloadsFetchEachApkAndAskToInstall() throws Exception {
		ActivityMain main = login("13800000001", "123456");
		int[] buttons = { R.id.lijixiazai, R.id.lijixiazai_2 };
		String[] apks = { "/EnergysavingData/apk/jnk.apk", "/EnergysavingData/apk/Vv4.3.17.apk" };
		// 两个都在同一个下载页上下
		AppActivity app = open(main, R.id.rb_down, AppActivity.class);
		// Both buttons sit on the same download page and are handled one after the other.
		for (int i = 0; i < 2; i++) {
			download(app, buttons[i]);
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			ProgressBar bar = (ProgressBar) progress.findViewById(R.id.down_pb);
			TextView percent = (TextView) progress.findViewById(R.id.tv2);
			// A one-element array lets the lambda store the started intent for the checks that
			// follow.
			Intent[] install = new Intent[1];
			waitFor("安装", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The installed file must match the bytes the Store serves for that path.
			assertArrayEquals(store.files.get(apks[i]), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
			assertEquals(100, bar.getProgress());
			assertEquals("100%", percent.getText().toString());
		}
	}

	// ---------- 分页规则、空列表与出错 ----------

	@Test
	public void pagingNextPageEndOfDataAndRefresh() {
		// 分类商品：每页 10 件，智能照明共 11 件
		GoodsClassificationActivity goods = category(home("13800000001"), 0);
		// The goods grid lives inside a PullToRefreshGridView, which the pull gestures act on.
		PullToRefreshGridView ptr = (PullToRefreshGridView) goods.findViewById(R.id.pull_refresh_grid);
		GridView grid = ptr.getRefreshableView();
		waitFor("第 1 页", () -> grid.getAdapter().getCount() == 10);
		pullUp(ptr, grid);
		waitFor("第 2 页", () -> grid.getAdapter().getCount() == 11);
		// Pulling up past the last page only toasts, and the count stays at 11.
		pullUp(ptr, grid);
		waitFor("加载完毕", () -> "商品已经加载完毕!".equals(lastToast()));
		assertEquals(11, grid.getAdapter().getCount());
		// The pull-down refresh needs the grid at its top.
		grid.setSelection(0);
		idle(0);
		pull(ptr, 400);
		idle(1000);
		waitFor("下拉从第 1 页重来", () -> grid.getAdapter().getCount() == 10);
		// After the refresh, pulling up loads page 2 again, so the page counter was reset to 1.
		pullUp(ptr, grid);
		waitFor("再上拉是第 2 页", () -> grid.getAdapter().getCount() == 11);

		// 资讯：每页 2 条，共 4 条
		CondiTionActivity news = newsList(login("13800000001", "123456"));
		ListView list = (ListView) news.findViewById(R.id.condition_xlist);
		View more = news.findViewById(com.example.xlistviewdemo.R.id.xlistview_footer_content);
		waitFor("第 1 页", () -> contents(list).size() == 2);
		// The list row keeps the article's "<br/>" text.
		assertEquals("某商场完成照明改造，<br/>一年电费下降三成。", text(row(list, 1), R.id.content_tv));
		assertEquals("家用机组", text(row(list, 2), R.id.content_tv1));
		// 加载更多的底部打开了
		assertEquals(View.VISIBLE, more.getVisibility());
		// Clicking the footer loads the next page.
		more.performClick();
		idle(200);
		waitFor("第 2 页", () -> contents(list).size() == 4);
		List<String> all = contents(list);
		// A third click finds no more data: it toasts and leaves the four items unchanged.
		more.performClick();
		idle(200);
		waitFor("加载完毕", () -> "数据已经加载完毕!".equals(lastToast()));
		assertEquals(all, contents(list));
		pull(list, 400);
		idle(1000);
		waitFor("刷新从第 1 页重来", () -> contents(list).size() == 2);
		// The refresh restarts at page 1 with the same first two items.
		assertEquals(all.subList(0, 2), contents(list));
		more.performClick();
		idle(200);
		waitFor("刷新后的下一页", () -> contents(list).size() == 4);
		assertEquals(all, contents(list));
		// 资讯都撤下了：刷新后是空视图，下拉头收起
		store.articles.clear();
		// With the articles gone, a refresh shows the empty view and resets the header hint.
		pull(list, 400);
		idle(1000);
		waitFor("没有资讯的空视图", () -> list.getEmptyView().isShown());
		assertEquals("下拉刷新", text(list, com.example.xlistviewdemo.R.id.xlistview_header_hint_textview));
	}

	@Test
	public void emptyListsAndFailedDownload() {
		// Goods of type "3", all articles and one APK file are removed before any screen loads
		// them.
		store.goods.removeIf(g -> "3".equals(g.producttypeid));
		store.articles.clear();
		store.files.remove("/EnergysavingData/apk/Vv4.3.17.apk");
		// Category position 2 is opened; with its goods removed, the grid falls back to its empty
		// view.
		GoodsClassificationActivity goods = category(home("13800000004"), 2);
		GridView grid = grid(goods);
		waitFor("没有商品的空视图", () -> grid.getEmptyView() != null && grid.getEmptyView().isShown());
		assertEquals(0, grid.getAdapter().getCount());

		ActivityMain main = login("13800000004", "123456");
		ListView list = (ListView) newsList(main).findViewById(R.id.condition_xlist);
		waitFor("没有资讯的空视图", () -> list.getEmptyView().isShown());
		// With no news, the list itself is hidden behind its empty view.
		assertFalse(list.isShown());

		download(open(main, R.id.rb_down, AppActivity.class), R.id.lijixiazai_2);
		// The removed file makes this download fail with a toast.
		waitFor("下载失败", () -> "下载安装包失败!".equals(lastToast()));
	}

	// ---------- 从用户的起点走到各界面 ----------

	private static HomeActivity home(String phone) {
		return open(login(phone, "123456"), HomeActivity.class);
	}

	private static GoodsClassificationActivity category(HomeActivity home, int position) {
		GridView categories = (GridView) home.findViewById(R.id.gridView1);
		// Waits until the category at this position has loaded before clicking it.
		waitFor("分类", () -> categories.getAdapter().getCount() > position);
		categories.performItemClick(categories.getChildAt(position), position, position);
		return open(home, GoodsClassificationActivity.class);
	}

	private static GoodsInfoActivity detail(String phone, int category, int position) {
		GoodsClassificationActivity goods = category(home(phone), category);
		GridView grid = grid(goods);
		// Waits until the goods grid has an item at this position before clicking it.
		waitFor("商品", () -> grid.getAdapter().getCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return open(goods, GoodsInfoActivity.class);
	}

	private static CondiTionActivity newsList(ActivityMain main) {
		return open(main, R.id.rb_find, CondiTionActivity.class);
	}

	/** 在下载页点按钮，在对话框里点"立即下载" */
	private static void download(AppActivity app, int button) {
		click(app, button);
		// The confirmation dialog's positive button starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	// ---------- 读屏幕、手势 ----------

	private static GridView grid(GoodsClassificationActivity goods) {
		return ((PullToRefreshGridView) goods.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	/** 提交订单页底部的实付款（商品行里也有 tvmoney） */
	private static String total(SubmitOrderActivity order) {
		// Every item line has its own tvmoney, so the total is read from the submit bar.
		return text((View) order.findViewById(R.id.tvsumbit).getParent(), R.id.tvmoney);
	}

	private static List<String> titles(TreeView tree) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			// Reads titles from the adapter, so collapsed children are absent and expanded ones
			// appear in place.
			titles.add(((SolutionsForProduct) tree.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** XListView 里的资讯（去掉头部和底部） */
	private static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<String>();
		// Skips the first and last adapter entries, the XListView's header and footer.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			contents.add(((Article) list.getAdapter().getItem(i)).getContent());
		}
		return contents;
	}

	private static int currentDot(PointView dots) {
		int current = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// A dot counts as current when its drawable came from guide_point2; the check fails if
			// two dots match, and -1 is returned if none matches.
			int image = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			if (image == R.drawable.guide_point2) {
				assertEquals(-1, current);
				current = i;
			}
		}
		return current;
	}

	/** 滚到最后一件再上拉 */
	private static void pullUp(PullToRefreshGridView ptr, GridView grid) {
		// Scrolls to the last item so that the upward pull of 400 px loads the next page.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		idle(0);
		pull(ptr, -400);
		// Gives the load 1000 ms before callers start waiting on the result.
		idle(1000);
	}
}
