/*
 * 服务端替身 (stand-in): the in-memory store of the stand-in for the CloudBase app's backend
 * (the server behind /CloudBase/back/*.action). Only for local runs and tests; seeded from seed.json.
 */
package cloudbase.server;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 内存数据：字段名就是 app 读的 JSON 键。reset 时从 seed.json 重新读一份。
 */
public class Store {
	/** 二维码指向的注册页（app 的 server_host_release + REGISTERFROMJSP） */
	public static final String REGISTER_URL = "http://127.0.0.1:8080/CloudBase/salesman/sale_register.jsp?invate=";

	public static class Salesman {
		public int sid;
		public String phone, passWord, realName, proxytype, invate, thirdPartyUniqueID, headPic, money, record,
				experienceTestimonials, qrcode, sex, workAddr, nowAddr, user_signature;
		public double otherdiscount;
	}

	public static class GoodsType {
		public String t_producttypeid, productname, imagepath;
	}

	public static class Goods {
		public String productid, producttypeid, productname, productcode, metaDescription, productimg,
				productImageListStore, sellamout, point, stockamount, productdate, datetime, producttype;
		public double productprice;
	}

	public static class Article {
		public String title, content, imageone, imagetwo, imagethree, imagefour, descriptionone, descriptiontwo,
				descriptionthree, descriptionfour;
	}

	public static class AboutUs {
		public String type, icon, titleString, context;
	}

	public static class SystemsInfo {
		public String qcodebackground, welcomebackground, companyname, copyright;
	}

	public static class ProductType {
		public String typeid, name, hasnext, parentId, level;
	}

	public static class ProjectProduct {
		public String productid, productcode, productname, productimg;
		public double price;
		public int num;
	}

	public static class Project {
		public String productid, productname, projectcode, projecttypeid, projecttype, projectimg, projectImageListStore,
				metaDescription, sellamout, point, stockamount, createDate, modifyDate;
		public double productprice;
		public List<ProjectProduct> project_productlist = new ArrayList<ProjectProduct>();
	}

	public static class CartItem {
		public String cartid;
		public int sid, productid, quantity;
		public double price;
	}

	public static class Shipping {
		public String id, shipName, shipPhone, shipAddress, shipZipCode;
		public int sid, isDefault;
	}

	public static class OrderItem {
		public String productName, productPrice;
		public int productQuantity, productId;
	}

	public static class Order {
		public String id, orderSn, createDate, orderStatus, paymentStatus, shippingStatus, shipName, shipArea,
				shipZipCode, shipPhone, deliveryTypeName, deliveryFee, memo, paymentConfigName, paymentFee,
				productTotalPrice, totalAmount;
		public int sid, productTotalQuantity;
		public List<OrderItem> items = new ArrayList<OrderItem>();
	}

	/** 账户流水：type 为 recharge / consume（账单）或 brokerage（佣金，fromSid 为产生佣金的会员） */
	public static class BalanceLog {
		public String id, type, amount, createDate;
		public int sid, fromSid;
	}

	public static class Version {
		public int versionCode;
		public String versionName, title, content, size, path;
	}

	public List<GoodsType> goodstypes = new ArrayList<GoodsType>();
	public List<Goods> goods = new ArrayList<Goods>();
	public List<Article> articles = new ArrayList<Article>();
	public List<AboutUs> aboutus = new ArrayList<AboutUs>();
	public List<SystemsInfo> systemsinfo = new ArrayList<SystemsInfo>();
	public List<ProductType> producttypes = new ArrayList<ProductType>();
	public List<Project> projects = new ArrayList<Project>();
	public List<Salesman> salesmen = new ArrayList<Salesman>();
	public List<CartItem> cart = new ArrayList<CartItem>();
	public List<Shipping> shippings = new ArrayList<Shipping>();
	public List<Order> orders = new ArrayList<Order>();
	public List<BalanceLog> logs = new ArrayList<BalanceLog>();
	public Version version;
	public List<String> apks = new ArrayList<String>();

	/** GET 可取的文件：键是去掉 /CloudBase 前缀后的路径 */
	public transient Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** JSESSIONID → 登录的 sid */
	public transient Map<String, Integer> sessions = new HashMap<String, Integer>();
	private transient int nextId = 1000;
	private transient int colours = 0;

	/** 读种子，画图片、二维码，生成 apk 文件 */
	public static Store seed() {
		Store s;
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(in, Store.class);
		} catch (Exception e) {
			throw new IllegalStateException("seed.json 读取失败", e);
		}
		s.init();
		return s;
	}

	private void init() {
		files = new HashMap<String, byte[]>();
		sessions = new HashMap<String, Integer>();
		nextId = 1000;
		for (GoodsType t : goodstypes) {
			image(t.imagepath);
		}
		for (Goods g : goods) {
			GoodsType t = goodsType(g.producttypeid);
			if (g.producttype == null && t != null) {
				g.producttype = t.productname;
			}
			image(g.productimg);
		}
		for (Article a : articles) {
			image(a.imageone);
			image(a.imagetwo);
			image(a.imagethree);
			image(a.imagefour);
		}
		for (AboutUs a : aboutus) {
			image(a.icon);
		}
		for (SystemsInfo i : systemsinfo) {
			image(i.qcodebackground);
			image(i.welcomebackground);
		}
		for (Project p : projects) {
			image(p.projectimg);
			for (ProductType t : producttypes) {
				if (t.typeid.equals(p.projecttypeid)) {
					p.projecttype = t.name;
				}
			}
			// 套餐里的商品名称、编码、图片取自商品表，套餐价为各项之和
			double sum = 0;
			for (ProjectProduct pp : p.project_productlist) {
				Goods g = goods(pp.productid);
				pp.productcode = g.productcode;
				pp.productname = g.productname;
				pp.productimg = g.productimg;
				sum += pp.price * pp.num;
			}
			p.productprice = sum;
		}
		for (Salesman m : salesmen) {
			image(m.headPic);
			m.qrcode = qrcode(m.phone);
		}
		for (String apk : apks) {
			byte[] blob = new byte[4096];
			byte[] name = apk.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < blob.length; i++) {
				blob[i] = name[i % name.length];
			}
			blob[0] = 'P';
			blob[1] = 'K';
			files.put(norm(apk), blob);
		}
		if (version != null && files.containsKey(norm(version.path))) {
			version.size = String.format("%.1fKB", files.get(norm(version.path)).length / 1024.0);
		}
	}

	/** 新的编号（订单、购物车、地址、上传） */
	public int nextId() {
		return ++nextId;
	}

	/** 文件路径去掉 app 拼上的 /CloudBase 前缀（可能拼了两次） */
	public static String norm(String path) {
		while (path.startsWith("/CloudBase/")) {
			path = path.substring("/CloudBase".length());
		}
		return path;
	}

	/** 每个图片一种颜色的纯色小 PNG */
	void image(String path) {
		if (path == null || path.isEmpty() || files.containsKey(norm(path))) {
			return;
		}
		Color c = Color.getHSBColor((colours++ * 0.618034f) % 1f, 0.45f, 0.85f);
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		files.put(norm(path), png(img));
	}

	/** 画邀请二维码，返回 app 用的路径（WapConstant.IP + 路径） */
	String qrcode(String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		try {
			BitMatrix m = new QRCodeWriter().encode(REGISTER_URL + phone, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			String path = "/CloudBase/upload/qrcode/" + phone + ".png";
			files.put(norm(path), png(img));
			return path;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Salesman salesman(int sid) {
		for (Salesman m : salesmen) {
			if (m.sid == sid) {
				return m;
			}
		}
		return null;
	}

	public Salesman byPhone(String phone) {
		for (Salesman m : salesmen) {
			if (phone != null && !phone.isEmpty() && phone.equals(m.phone)) {
				return m;
			}
		}
		return null;
	}

	public Salesman byThirdParty(String id) {
		for (Salesman m : salesmen) {
			if (id != null && !id.isEmpty() && id.equals(m.thirdPartyUniqueID)) {
				return m;
			}
		}
		return null;
	}

	public Goods goods(String productid) {
		for (Goods g : goods) {
			if (g.productid.equals(productid)) {
				return g;
			}
		}
		return null;
	}

	private GoodsType goodsType(String id) {
		for (GoodsType t : goodstypes) {
			if (t.t_producttypeid.equals(id)) {
				return t;
			}
		}
		return null;
	}

	public Shipping shipping(String id) {
		for (Shipping s : shippings) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	public Order order(String id) {
		for (Order o : orders) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}
}
