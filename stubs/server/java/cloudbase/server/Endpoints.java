/*
 * 服务端替身 (stand-in): the endpoints of the stand-in for the CloudBase app's backend
 * (/CloudBase/back/<name>.action). Only for local runs and tests; every reply is computed from the Store and the request.
 */
package cloudbase.server;

import cloudbase.server.Store.BalanceLog;
import cloudbase.server.Store.CartItem;
import cloudbase.server.Store.Goods;
import cloudbase.server.Store.Order;
import cloudbase.server.Store.OrderItem;
import cloudbase.server.Store.Project;
import cloudbase.server.Store.Salesman;
import cloudbase.server.Store.Shipping;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 一个接口一个 case。参数是 app 发来的 "&key=value"（值多为 Gson 串），回复是一行 JSON。
 */
class Endpoints {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** 一次请求：参数、会话、Host 头、上传的文件 */
	static class Request {
		Map<String, String> params;
		String session;
		String host;
		String fileName;
		byte[] file;
	}

	private final Store st;
	private final Request rq;
	private final Map<String, String> p;

	private Endpoints(Store st, Request rq) {
		this.st = st;
		this.rq = rq;
		this.p = rq.params;
	}

	/** 返回 null 表示没有这个接口 */
	static JsonElement call(Store st, String name, Request rq) {
		return new Endpoints(st, rq).run(name);
	}

	private JsonElement run(String name) {
		switch (name) {
		// ---------- 账户 ----------
		case "salesman_registerByMobile": {
			JsonObject b = json("salesbean");
			String phone = str(b, "phone"), pass = str(b, "passWord"), invate = str(b, "invate");
			if (empty(phone) || empty(pass)) {
				return result(0, "手机号和密码不能为空");
			}
			if (st.byPhone(phone) != null) {
				return result(0, "该手机号已注册");
			}
			if (!empty(invate) && st.byPhone(invate) == null) {
				return result(0, "邀请人不存在");
			}
			Salesman m = new Salesman();
			m.sid = nextSid();
			m.phone = phone;
			m.passWord = pass;
			m.realName = str(b, "realName");
			m.proxytype = str(b, "proxytype");
			m.invate = invate == null ? "" : invate;
			m.money = "0.00";
			m.otherdiscount = 1.0;
			m.qrcode = st.qrcode(phone);
			st.salesmen.add(m);
			return result(1, "注册成功");
		}
		case "salesman_login": {
			JsonObject b = json("salesbean");
			String phone = str(b, "phone");
			Salesman m;
			if (!empty(phone)) {
				m = st.byPhone(phone);
				if (m != null && (m.passWord == null || !m.passWord.equals(str(b, "passWord")))) {
					m = null;
				}
			} else {
				// 第三方账号（无手机号）重启后用保存的资料重新登录
				m = st.byThirdParty(str(b, "thirdPartyUniqueID"));
			}
			if (m == null) {
				// 登录页把回复从第一个 ':' 之后、最后一个字符之前的部分当提示，所以只放这一项
				JsonObject o = new JsonObject();
				o.addProperty("result", "用户名或密码错误");
				return o;
			}
			st.sessions.put(rq.session, m.sid);
			return result(1, GSON.toJsonTree(m));
		}
		case "salesman_wechatlogin": {
			String id = str(json("salesbean"), "thirdPartyUniqueID");
			if (empty(id)) {
				return result(0, "缺少第三方账号");
			}
			Salesman m = st.byThirdParty(id);
			if (m == null) {
				m = new Salesman();
				m.sid = nextSid();
				m.thirdPartyUniqueID = id;
				// 没有手机号（null）：EditDate 见到 null 才让用户填手机号
				m.invate = "";
				m.realName = "微信用户" + m.sid;
				m.proxytype = "应用用户";
				m.money = "0.00";
				m.otherdiscount = 1.0;
				st.salesmen.add(m);
			}
			st.sessions.put(rq.session, m.sid);
			return GSON.toJsonTree(m);
		}
		case "salesman_updateByMobile": {
			JsonObject b = json("salesbean");
			Salesman m = user(b);
			if (m == null) {
				return result(0, "用户不存在");
			}
			String phone = str(b, "phone");
			if (!empty(phone) && !phone.equals(m.phone)) {
				if (st.byPhone(phone) != null) {
					return result(0, "该手机号已被注册");
				}
				// 换手机号：下线的邀请人跟着换，二维码重画
				for (Salesman x : st.salesmen) {
					if (!empty(m.phone) && m.phone.equals(x.invate)) {
						x.invate = phone;
					}
				}
				m.phone = phone;
				m.qrcode = st.qrcode(phone);
			}
			if (str(b, "realName") != null) m.realName = str(b, "realName");
			if (str(b, "sex") != null) m.sex = str(b, "sex");
			if (str(b, "workAddr") != null) m.workAddr = str(b, "workAddr");
			if (str(b, "nowAddr") != null) m.nowAddr = str(b, "nowAddr");
			if (str(b, "record") != null) m.record = str(b, "record");
			if (str(b, "experienceTestimonials") != null) m.experienceTestimonials = str(b, "experienceTestimonials");
			if (str(b, "user_signature") != null) m.user_signature = str(b, "user_signature");
			return GSON.toJsonTree(m);
		}
		case "salesman_uploadhead": {
			Salesman m = user(json("salesbean"));
			if (m == null || rq.file == null) {
				JsonObject o = new JsonObject();
				o.addProperty("success", false);
				o.addProperty("msg", m == null ? "用户不存在" : "没有上传文件");
				return o;
			}
			String ext = rq.fileName != null && rq.fileName.lastIndexOf('.') >= 0
					? rq.fileName.substring(rq.fileName.lastIndexOf('.')) : ".png";
			// 头像路径接在 "http://" + server_host_release 后面
			m.headPic = "/upload/head/" + m.sid + "_" + st.nextId() + ext;
			st.files.put(m.headPic, rq.file);
			JsonObject o = new JsonObject();
			o.addProperty("success", true);
			o.add("sale", GSON.toJsonTree(m));
			return o;
		}

		case "salesman_modifyPass": {
			JsonObject b = json("salesbean");
			Salesman m = empty(str(b, "phone")) ? user(b) : st.byPhone(str(b, "phone"));
			if (m == null) {
				return result(0, "用户不存在");
			}
			if (m.passWord == null || !m.passWord.equals(str(b, "passWord"))) {
				return result(0, "原密码错误");
			}
			if (empty(p.get("newPass"))) {
				return result(0, "新密码不能为空");
			}
			m.passWord = p.get("newPass");
			return result(1, "修改成功");
		}
		case "version_findNewVersionByMobile": {
			if (st.version == null) {
				return result(0, "没有新版本");
			}
			return result(1, GSON.toJsonTree(st.version));
		}

		// ---------- 会员（邀请的一、二、三级） ----------
		case "salesman_CountFirstmerber":
			return members(1, false);
		case "salesman_CountSecondmerber":
			return members(2, false);
		case "salesman_CountThreemerber":
			return members(3, false);
		case "salesman_CountmerberBrokerageFirst":
			return members(1, true);
		case "salesman_CountmerberBrokerageSecond":
			return members(2, true);
		case "salesman_CountmerberBrokerageThird":
			return members(3, true);

		// ---------- 流水 ----------
		case "accountbalancelog_brokerageListBySid":
			return logs(true);
		case "accountbalancelog_listByType":
			return logs(false);

		// ---------- 目录、资讯 ----------
		case "goodstype_list":
			return rows(st.goodstypes);
		case "goodstype_lookpage": {
			String type = p.get("producttypeid");
			List<Goods> list = new ArrayList<Goods>();
			for (Goods g : st.goods) {
				if (empty(type) || type.equals(g.producttypeid)) {
					list.add(g);
				}
			}
			return rows(list);
		}
		case "article_list":
			return rows(st.articles);
		case "aboutus_listabout":
			return about("about");
		case "aboutus_list":
			return about("product");
		case "systemsinfo_list":
			return rows(st.systemsinfo);
		case "producttype_showList":
			return rows(st.producttypes);
		case "productproject_listByTypeid": {
			List<Project> list = new ArrayList<Project>();
			for (Project pr : st.projects) {
				if (pr.projecttypeid.equals(p.get("typeid"))) {
					list.add(pr);
				}
			}
			return rows(list);
		}

		// ---------- 购物车 ----------
		case "cartitem_cartAdd": {
			JsonObject b = json("cartitem");
			Salesman m = user(b);
			Goods g = st.goods(str(b, "productid"));
			if (m == null || g == null) {
				return cartReply(m == null ? "请先登录" : "商品不存在");
			}
			int quantity = Math.max(1, num(b, "quantity"));
			double price = b.has("price") && b.get("price").getAsDouble() > 0 ? b.get("price").getAsDouble()
					: g.productprice * m.otherdiscount;
			CartItem c = cartItem(m.sid, Integer.parseInt(g.productid));
			if (c == null) {
				c = new CartItem();
				c.cartid = String.valueOf(st.nextId());
				c.sid = m.sid;
				c.productid = Integer.parseInt(g.productid);
				st.cart.add(c);
			}
			c.quantity += quantity;
			c.price = price;
			return cartReply(null);
		}
		case "cartitem_cartList": {
			Salesman m = user(null);
			JsonArray rows = new JsonArray();
			for (CartItem c : st.cart) {
				if (m != null && c.sid == m.sid) {
					Goods g = st.goods(String.valueOf(c.productid));
					JsonObject o = new JsonObject();
					o.addProperty("cartid", c.cartid);
					o.addProperty("productid", c.productid);
					o.addProperty("productname", g.productname);
					o.addProperty("productdescribe", g.metaDescription);
					o.addProperty("quantity", c.quantity);
					o.addProperty("price", c.price);
					// 购物车直接下载这个地址，给完整 URL
					o.addProperty("productimgpath", "http://" + rq.host + g.productimg);
					rows.add(o);
				}
			}
			return list(rows, rows.size());
		}
		case "cartitem_cartdelete": {
			Salesman m = user(null);
			boolean removed = false;
			for (Iterator<CartItem> it = st.cart.iterator(); m != null && it.hasNext();) {
				CartItem c = it.next();
				if (c.sid == m.sid && String.valueOf(c.productid).equals(p.get("productid"))) {
					it.remove();
					removed = true;
				}
			}
			return cartReply(m == null ? "请先登录" : removed ? null : "购物车里没有这件商品");
		}
		case "cartitem_updatecartnum": {
			JsonObject b = json("cartitem");
			int number = num(b, "number");
			for (CartItem c : st.cart) {
				if (c.cartid.equals(str(b, "id")) && number > 0) {
					c.quantity = number;
					return cartReply(null);
				}
			}
			return cartReply("修改失败");
		}

		// ---------- 收货地址 ----------
		case "shipping_add": {
			JsonObject b = json("shippingjson");
			Salesman m = user(b);
			if (m == null || empty(str(b, "shipName"))) {
				return ok(false);
			}
			Shipping s = new Shipping();
			s.id = String.valueOf(st.nextId());
			s.sid = m.sid;
			fillShipping(s, b);
			st.shippings.add(s);
			if (num(b, "isdefault") == 1) {
				setDefault(s);
			}
			return ok(true);
		}
		case "shipping_update": {
			JsonObject b = json("shippingjson");
			Shipping s = st.shipping(String.valueOf(str(b, "id")));
			if (s == null) {
				return ok(false);
			}
			fillShipping(s, b);
			return ok(true);
		}
		case "shipping_delete":
			return ok(st.shippings.remove(st.shipping(String.valueOf(p.get("id")))));
		case "shipping_updateSetDefault": {
			Shipping s = st.shipping(String.valueOf(p.get("id")));
			if (s != null) {
				setDefault(s);
			}
			return ok(s != null);
		}
		case "shipping_getListBySid": {
			Salesman m = user(json("salesman"));
			List<Shipping> list = new ArrayList<Shipping>();
			for (Shipping s : st.shippings) {
				if (m != null && s.sid == m.sid) {
					list.add(s);
				}
			}
			return list(GSON.toJsonTree(list).getAsJsonArray(), list.size());
		}

		// ---------- 订单、支付 ----------
		case "order_save": {
			JsonObject b = json("orderString");
			Salesman m = user(b);
			Shipping s = st.shipping(String.valueOf(str(b, "shippingId")));
			if (m == null || s == null || s.sid != m.sid) {
				JsonObject o = new JsonObject();
				o.addProperty("success", false);
				o.addProperty("msg", m == null ? "请先登录" : "收货地址不存在");
				return o;
			}
			// 订单商品 = 该用户购物车里的商品，下单后移出购物车
			Order o = new Order();
			o.id = String.valueOf(st.nextId());
			o.orderSn = "CB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
			o.sid = m.sid;
			o.createDate = now();
			o.orderStatus = "unprocessed";
			o.paymentStatus = "unpaid";
			o.shippingStatus = "unshipped";
			o.shipName = s.shipName;
			o.shipArea = s.shipAddress;
			o.shipZipCode = s.shipZipCode;
			o.shipPhone = s.shipPhone;
			o.deliveryTypeName = "快递";
			o.deliveryFee = "0.00";
			o.memo = "";
			o.paymentConfigName = "";
			double sum = 0;
			for (Iterator<CartItem> it = st.cart.iterator(); it.hasNext();) {
				CartItem c = it.next();
				if (c.sid == m.sid) {
					OrderItem i = new OrderItem();
					i.productId = c.productid;
					i.productName = st.goods(String.valueOf(c.productid)).productname;
					i.productPrice = money(c.price);
					i.productQuantity = c.quantity;
					o.items.add(i);
					o.productTotalQuantity += c.quantity;
					sum += c.price * c.quantity;
					it.remove();
				}
			}
			String price = str(b, "productTotalPrice");
			o.productTotalPrice = empty(price) ? money(sum) : price;
			o.totalAmount = o.productTotalPrice;
			if (o.items.isEmpty()) {
				// 购物车是空的：不存没有商品的订单，回复里没有 "order"
				return ok(false);
			}
			st.orders.add(o);
			JsonObject r = new JsonObject();
			r.addProperty("success", true);
			r.add("order", orderJson(o));
			return r;
		}
		case "order_OrderList": {
			Salesman m = user(null);
			List<Order> mine = new ArrayList<Order>();
			for (Order o : st.orders) {
				if (m != null && o.sid == m.sid) {
					mine.add(0, o);
				}
			}
			JsonArray rows = new JsonArray();
			for (Order o : page(mine)) {
				JsonObject r = orderJson(o);
				r.remove("items");
				StringBuilder names = new StringBuilder();
				for (OrderItem i : o.items) {
					names.append(names.length() > 0 ? "、" : "").append(i.productName);
				}
				r.addProperty("ProductName", names.toString());
				rows.add(r);
			}
			return list(rows, mine.size());
		}
		case "order_OrderDetail": {
			Order o = st.order(String.valueOf(p.get("id")));
			if (o == null) {
				return result(0, "订单不存在");
			}
			JsonObject r = new JsonObject();
			r.addProperty("success", 1);
			r.add("salesman", memberJson(st.salesman(o.sid)));
			JsonObject order = orderJson(o);
			order.remove("items");
			// 详情页把 "OrderStatus" 当作发货状态来比（unshipped、shipped…）
			order.addProperty("OrderStatus", o.shippingStatus);
			r.add("order", order);
			r.addProperty("total", o.items.size());
			r.add("rows", GSON.toJsonTree(o.items));
			return r;
		}
		case "order_payOrder": {
			JsonObject b = json("orderString");
			Order o = st.order(String.valueOf(str(b, "id")));
			JsonObject r = new JsonObject();
			if (o == null) {
				r.addProperty("PayOrder", "fail");
				return r;
			}
			o.paymentStatus = "paid";
			o.paymentFee = str(b, "paymentFee");
			o.paymentConfigName = str(b, "paymentConfigName");
			r.addProperty("PayOrder", "success");
			return r;
		}
		case "wechatpay_toPayServlet": {
			// 计费替身：只给预支付字段，这里不发生任何付款
			String userId = p.get("userId");
			Salesman m = st.byPhone(userId) != null ? st.byPhone(userId) : st.byThirdParty(userId);
			double amount;
			try {
				amount = Double.parseDouble(p.get("money"));
			} catch (Exception e) {
				amount = 0;
			}
			JsonObject r = new JsonObject();
			if (m == null || amount <= 0) {
				r.addProperty("success", false);
				r.addProperty("msg", m == null ? "用户不存在" : "金额错误");
				return r;
			}
			long now = System.currentTimeMillis() / 1000;
			r.addProperty("prepayid", "wx" + now + m.sid + st.nextId());
			r.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			r.addProperty("timestamp", String.valueOf(now));
			return r;
		}
		default:
			return null;
		}
	}

	// ---------- 拼回复 ----------

	private static JsonObject result(int success, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("result", msg);
		return o;
	}

	private static JsonObject result(int success, JsonElement value) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.add("result", value);
		return o;
	}

	private static JsonObject ok(boolean success) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		return o;
	}

	private static JsonObject cartReply(String error) {
		JsonObject o = new JsonObject();
		o.addProperty("success", error == null ? "success" : "error");
		if (error != null) {
			o.addProperty("msg", error);
		}
		return o;
	}

	private static JsonObject list(JsonArray rows, int total) {
		JsonObject o = new JsonObject();
		o.addProperty("success", 1);
		o.addProperty("total", total);
		o.add("rows", rows);
		return o;
	}

	/** 整表分页后作为 rows */
	private JsonObject rows(List<?> all) {
		return list(GSON.toJsonTree(page(all)).getAsJsonArray(), all.size());
	}

	/** 1 起的页码：pageindex/pagesize（或 page/rows）；没给页大小就全给 */
	private <T> List<T> page(List<T> all) {
		String index = p.containsKey("pageindex") ? p.get("pageindex") : p.get("page");
		String size = p.containsKey("pagesize") ? p.get("pagesize") : p.get("rows");
		int n;
		try {
			n = Integer.parseInt(size);
		} catch (Exception e) {
			return all;
		}
		int i;
		try {
			i = Integer.parseInt(index);
		} catch (Exception e) {
			i = 1;
		}
		if (i < 1) {
			// 页码从 1 起：第 0 页及以前没有数据
			return new ArrayList<T>();
		}
		int from = Math.min(all.size(), (i - 1) * n), to = Math.min(all.size(), from + n);
		return all.subList(from, to);
	}

	private JsonObject about(String type) {
		List<Store.AboutUs> list = new ArrayList<Store.AboutUs>();
		for (Store.AboutUs a : st.aboutus) {
			if (type.equals(a.type)) {
				list.add(a);
			}
		}
		return rows(list);
	}

	/** 会员列表不带密码 */
	private static JsonObject memberJson(Salesman m) {
		JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
		o.remove("passWord");
		return o;
	}

	private JsonObject members(int level, boolean brokerage) {
		Salesman me = !empty(p.get("phone")) ? st.byPhone(p.get("phone"))
				: !empty(p.get("invate")) ? st.byPhone(p.get("invate")) : user(null);
		if (me == null) {
			return result(0, "用户不存在");
		}
		List<Salesman> found = new ArrayList<Salesman>();
		Set<String> phones = new HashSet<String>();
		if (!empty(me.phone)) {
			phones.add(me.phone);
		}
		for (int l = 1; l <= level; l++) {
			found = new ArrayList<Salesman>();
			for (Salesman x : st.salesmen) {
				if (phones.contains(x.invate)) {
					found.add(x);
				}
			}
			phones = new HashSet<String>();
			for (Salesman x : found) {
				if (!empty(x.phone)) {
					phones.add(x.phone);
				}
			}
		}
		JsonArray rows = new JsonArray();
		for (Salesman x : page(found)) {
			JsonObject o = memberJson(x);
			if (brokerage) {
				double sum = 0;
				for (BalanceLog g : st.logs) {
					if ("brokerage".equals(g.type) && g.sid == me.sid && g.fromSid == x.sid) {
						sum += Double.parseDouble(g.amount);
					}
				}
				o.addProperty("countBrokerage", sum);
			}
			rows.add(o);
		}
		return list(rows, found.size());
	}

	/** 佣金（brokerage）或账单（其余类型）流水，新的在前；salesman 为佣金来源的会员（账单为本人） */
	private JsonObject logs(boolean brokerage) {
		Salesman m = user(null);
		List<BalanceLog> mine = new ArrayList<BalanceLog>();
		for (BalanceLog g : st.logs) {
			if (m != null && g.sid == m.sid && brokerage == "brokerage".equals(g.type)) {
				mine.add(g);
			}
		}
		Collections.reverse(mine);
		JsonArray rows = new JsonArray();
		for (BalanceLog g : page(mine)) {
			JsonObject o = GSON.toJsonTree(g).getAsJsonObject();
			Salesman from = brokerage ? st.salesman(g.fromSid) : m;
			if (from != null) {
				o.add("salesman", memberJson(from));
			}
			rows.add(o);
		}
		return list(rows, mine.size());
	}

	private JsonObject orderJson(Order o) {
		return GSON.toJsonTree(o).getAsJsonObject();
	}

	private CartItem cartItem(int sid, int productid) {
		for (CartItem c : st.cart) {
			if (c.sid == sid && c.productid == productid) {
				return c;
			}
		}
		return null;
	}

	private static void fillShipping(Shipping s, JsonObject b) {
		if (str(b, "shipName") != null) s.shipName = str(b, "shipName");
		if (str(b, "shipPhone") != null) s.shipPhone = str(b, "shipPhone");
		if (str(b, "shipAddress") != null) s.shipAddress = str(b, "shipAddress");
		if (str(b, "shipZipCode") != null) s.shipZipCode = str(b, "shipZipCode");
	}

	private void setDefault(Shipping s) {
		for (Shipping x : st.shippings) {
			if (x.sid == s.sid) {
				x.isDefault = x == s ? 1 : 0;
			}
		}
	}

	// ---------- 取参数 ----------

	/** 请求里的账户：JSON 里的 sid，参数 sid，否则会话里登录的人 */
	private Salesman user(JsonObject b) {
		int sid = b != null ? num(b, "sid") : 0;
		if (sid == 0 && !empty(p.get("sid"))) {
			try {
				sid = Integer.parseInt(p.get("sid").trim());
			} catch (NumberFormatException e) {
				sid = 0;
			}
		}
		if (sid == 0 && st.sessions.containsKey(rq.session)) {
			sid = st.sessions.get(rq.session);
		}
		return st.salesman(sid);
	}

	private int nextSid() {
		int max = 0;
		for (Salesman m : st.salesmen) {
			max = Math.max(max, m.sid);
		}
		return max + 1;
	}

	private JsonObject json(String key) {
		try {
			return JsonParser.parseString(p.get(key)).getAsJsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static int num(JsonObject o, String key) {
		try {
			return o.get(key).getAsInt();
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
