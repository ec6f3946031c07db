/*
 * Robolectric tests for the library's upload queue and upload service, the nearby-people list rows
 * and DateSharedPreferences. setUp binds an in-process HTTP server on the loopback address at port
 * 8080. That server logs each request path in arrival order along with its body, serves pictures
 * for GET, and answers other requests through the swappable answer function. The arriving hook can
 * stall a request before its body is read. Tests drive CheckforuploadService through runService,
 * which waits until the service stops itself, and inspect the queue through next().
 */
package cn.pritatia.utils;

import static com.norlatec.CloudBase.AppTestSupport.text;
import static com.norlatec.CloudBase.AppTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.pritatia.utils.network.DateTimeUtil;
import cn.pritatia.utils.service.CheckforuploadService;
import cn.pritatia.utils.util.SQLiteHelperOfUploadData;
import cn.pritatia.utils.util.UploadDB;

import com.norlatec.CloudBase.AppTestSupport;
import com.norlatec.CloudBase.adapter.NearlyPagerAdapter;
import com.norlatec.CloudBase.adapter.NearlyPeopleAdapter;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.Utils;

/**
 * 工具库自己的几件事（还没有界面调用）：上传队列与上传服务、附近的人的列表行、DateSharedPreferences。
 * 上传对着测试自己的接收端：127.0.0.1:8080（server_host_release 的主机），路径到达时是 /CloudBase + 行的 url。
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest {
	/**
	 * OK and NO are the reply bodies treated as success and as refusal; P is the smallest valid
	 * JSON params.
	 */
	private static final String OK = "{\"success\":1}", NO = "{\"success\":0,\"result\":\"拒收\"}";
	private static final String P = "{\"n\":1}";
	private Application app;
	private HttpServer endpoint;
	/** 到达的请求路径（按顺序）与各自的请求体 */
	private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	/** GET 可取的图片 */
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
	/** 对每个上传的回答 */
	private volatile Function<String, String> answer = p -> OK;
	/** 接收端读请求体之前先做的事 */
	private volatile Runnable arriving = () -> {
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// 整套测试在一个 JVM 里跑：别的测试类留下的服务端替身占着 8080，先停掉（AppTestSupport.server() 会再起）
		AppTestSupport.stopServer();
		// UploadDB 是单例：每个测试的应用各有数据目录，让它在这个测试里重新打开
		Field queue = UploadDB.class.getDeclaredField("instance");
		queue.setAccessible(true);
		queue.set(null, null);
		endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		endpoint.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			arriving.run();
			// The body is read only after arriving runs, so a stalled hook holds the client in the
			// middle of its upload.
			bodies.put(path, ex.getRequestBody().readAllBytes());
			paths.add(path);
			// GET replies come only from pictures, so an unknown image path gets 404 with no body;
			// every other method gets the answer function's text.
			byte[] reply = "GET".equals(ex.getRequestMethod()) ? pictures.get(path) : answer.apply(path).getBytes(UTF_8);
			ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
			if (reply != null) {
				ex.getResponseBody().write(reply);
			}
			ex.close();
		});
		endpoint.start();
	}

	@After
	public void tearDown() {
		// Stopping frees port 8080 for the next test; stop(0) does not wait for open exchanges.
		endpoint.stop(0);
	}

	// ---------- 上传队列 ----------

	@Test
	public void queuedRowsAreUploadedOneByOne() throws Exception {
		UploadDB db = UploadDB.getInstance(app);
		File photo = new File(app.getFilesDir(), "photo.jpg");
		Files.write(photo.toPath(), "照片内容".getBytes(UTF_8));
		// The note holds & and =, so the test can check that it is URL-encoded instead of
		// splitting the form fields.
		assertTrue(db.Insert("1", "record", "/back/record.action", "{\"phone\":\"13800000001\",\"note\":\"拜访 A&B=2次\"}", 0));
		// 顺手的小错：多列了一个不存在的文件，只传存在的那个
		assertTrue(db.Insert("2", "photo", "/back/photo.action", "{\"sid\":1}", 2,
				new String[] { photo.getPath(), new File(app.getFilesDir(), "missing.jpg").getPath() }));
		// As the assertions below show, this overload stores the lines as 3.dat inside 3.zip,
		// shows the queued toast and starts the upload service.
		db.Insert(app, new Handler(Looper.getMainLooper()), new SQLiteHelperOfUploadData(app), "3", "lines",
				"/back/lines.action", Arrays.asList("a,1", "b,2"));
		waitFor("入队提示", () -> "测试完成!提交数据已进入队列".equals(AppTestSupport.lastToast()));
		// next() gives the row with the highest id first, which is row 3 here; its file column
		// holds the zip's path.
		File zip = new File(next()[2]);
		assertEquals("3.zip", zip.getName());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(CheckforuploadService.class.getName(), start.getComponent().getClassName());
		// resolveService only succeeds if the manifest declares the service.
		assertNotNull("清单里声明了服务", app.getPackageManager().resolveService(start, 0));

		runService(start);
		// 一行一行传：id 大的先
		assertEquals(Arrays.asList("/CloudBase/back/lines.action", "/CloudBase/back/photo.action",
				"/CloudBase/back/record.action"), paths);
		// Rows without files are sent as form text, with each JSON key as a field that starts with
		// &, such as &phone=13800000001.
		String record = body("/CloudBase/back/record.action");
		assertTrue(record, record.contains("&phone=13800000001")
				&& record.contains("&note=" + URLEncoder.encode("拜访 A&B=2次", "UTF-8")));
		// Rows with files go as multipart: JSON keys become parts such as name="sid", each
		// existing file becomes a part carrying its name, and the absent path is skipped.
		String multipart = body("/CloudBase/back/photo.action");
		assertTrue(multipart, multipart.contains("filename=\"photo.jpg\"") && multipart.contains("照片内容")
				&& multipart.contains("name=\"sid\"") && !multipart.contains("missing.jpg"));
		// The lines row is sent as the raw zip bytes, and each line inside 3.dat ends with a
		// newline.
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bodies.get("/CloudBase/back/lines.action")));
		ZipEntry entry = in.getNextEntry();
		assertEquals("3.dat", entry.getName());
		assertEquals("a,1\nb,2\n", new String(in.readAllBytes(), UTF_8));
		// 传成功：行和它的文件都删掉
		assertNull(next());
		assertFalse(photo.exists());
		assertFalse(zip.exists());
	}

	@Test
	public void queueRules() throws Exception {
		UploadDB db = UploadDB.getInstance(app);
		// 满一个月：服务启动时删掉比一个月前还早的行，正好一个月前的照传
		db.Insert("old", "f", "/back/old.action", P, 0);
		db.Insert("edge", "f", "/back/edge.action", P, 0);
		String monthAgo = DateTimeUtil.getDateBeforeMonth();
		// dayEarlier is monthAgo minus 86400000 ms, which is one day. Both values are yyyy-MM-dd
		// text written straight into createtime.
		String dayEarlier = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
				new Date(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(monthAgo).getTime() - 86400000L));
		SQLiteDatabase raw = new SQLiteHelperOfUploadData(app).getWritableDatabase();
		raw.execSQL("update T_updatedata set createtime = ? where id = ?", new Object[] { dayEarlier, "old" });
		raw.execSQL("update T_updatedata set createtime = ? where id = ?", new Object[] { monthAgo, "edge" });
		raw.close();
		runService();
		assertEquals(Arrays.asList("/CloudBase/back/edge.action"), paths);
		assertNull(next());

		// 失败记 weight，过了 3（失败 4 次）就不再取，别的行照传
		paths.clear();
		answer = p -> p.contains("bad") ? NO : OK;
		db.Insert("a", "f", "/back/good.action", P, 0);
		db.Insert("b", "f", "/back/bad.action", P, 0);
		runService();
		String bad = "/CloudBase/back/bad.action";
		// The order shows that a failed row gives way to one with no failures: b goes first, then
		// a, which has a lower weight, and then b again until its fourth failure.
		assertEquals(Arrays.asList(bad, "/CloudBase/back/good.action", bad, bad, bad), paths);
		// 队列取空时 weight 归零，下次启动再试
		assertEquals(Arrays.asList("b", "0"), Arrays.asList(next()).subList(0, 2));

		// 传的时候断了网：这次不记失败，停下并把 weight 归零
		db.Update("b");
		db.Update("b");
		paths.clear();
		// The answer cuts the network while the first request is in flight, so the service gets NO
		// and finds no connection at the same time.
		answer = p -> {
			offline();
			return NO;
		};
		runService();
		assertEquals(Arrays.asList(bad), paths);
		assertEquals("0", next()[1]);
		// 一开始就没网：不发请求，马上停
		runService();
		// There is still only one path, because the second run started offline and sent nothing.
		assertEquals(1, paths.size());
	}

	@Test
	public void failedUploadsKeepTheirRows() throws Exception {
		// 数据库打不开：服务不崩，自己停下，锁也放开了
		File dbFile = app.getDatabasePath("uploaddata.db");
		// A directory at the database path makes opening the database fail, and runService still
		// waits for the service to stop itself.
		assertTrue(dbFile.mkdirs());
		runService();
		// Deleting the directory lets getInstance create the real database next.
		assertTrue(dbFile.delete());
		UploadDB db = UploadDB.getInstance(app);

		// 传文件时服务停了：不完整的文件不提交，行和文件都留着
		File big = new File(app.getFilesDir(), "big.zip");
		// 32 << 20 bytes is 32 MiB of zeros; the full length is checked again after the later
		// retry.
		Files.write(big.toPath(), new byte[32 << 20]);
		db.Insert("big", "lines", "/back/big.action", null, 3, new String[] { big.getPath() });
		// arrived signals that the upload reached the server. resume holds the server before it
		// reads the body, so the service can be destroyed in the middle of the transfer.
		CountDownLatch arrived = new CountDownLatch(1), resume = new CountDownLatch(1);
		arriving = () -> {
			arrived.countDown();
			try {
				resume.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		};
		ServiceController<CheckforuploadService> service = Robolectric.buildService(CheckforuploadService.class).create();
		waitFor("文件开始传", () -> arrived.getCount() == 0);
		service.destroy();
		arriving = () -> {
		};
		resume.countDown();
		// This waits until the interrupted attempt settles, with the queue either empty or the row
		// at weight 1; the lines below then require the row to still be there.
		waitFor("这次上传结束", () -> next() == null || "1".equals(next()[1]));
		assertEquals("big", next()[0]);
		assertTrue(big.exists());
		// The server logs a path only after it has read the whole body, so a cut-off transfer
		// leaves no entry.
		assertFalse(paths.contains("/CloudBase/back/big.action"));

		// 参数不是 JSON：算失败，行留着；上次没传完的文件这次整个传上去
		db.Insert("json", "f", "/back/json.action", "拜访", 0);
		runService();
		// The retry sends the whole file, so the body length equals 32 << 20, and a successful
		// upload deletes the file.
		assertEquals((32 << 20), bodies.get("/CloudBase/back/big.action").length);
		assertFalse(big.exists());
		assertEquals("json", next()[0]);
		assertFalse(paths.contains("/CloudBase/back/json.action"));
	}

	/** 启动上传服务，等它自己停下 */
	private void runService() {
		runService(new Intent(app, CheckforuploadService.class));
	}

	/** 按这个 Intent 启动上传服务，等它自己停下 */
	private void runService(Intent intent) {
		// create() runs onCreate, which is where the service begins uploading in these tests;
		// waitFor then polls until the service has stopped itself.
		CheckforuploadService service = Robolectric.buildService(CheckforuploadService.class, intent).create().get();
		waitFor("上传服务停下", () -> shadowOf(service).isStoppedBySelf());
	}

	/** query() 取到的下一行：id、weight、文件名；队列空时 null */
	private String[] next() {
		Cursor c = UploadDB.getInstance(app).query();
		// The cursor is closed even when reading fails, so repeated polling inside waitFor leaves
		// no cursors open.
		try {
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(5), c.getString(7) } : null;
		} finally {
			c.close();
		}
	}

	private String body(String path) {
		return new String(bodies.get(path), UTF_8);
	}

	/** 断网：还有 WiFi 但没连上（Tools.isConnect 为 false） */
	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network info is present but DISCONNECTED, so a check that needs a connected network
		// fails.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	// ---------- 附近的人 ----------

	@Test
	public void nearlyPeopleRows() throws Exception {
		// This checks that a drawable from the list library's resources resolves in the app's
		// resources under the expected name.
		assertEquals("head_logol", app.getResources().getResourceEntryName(com.example.xlistviewdemo.R.drawable.head_logol));
		// The local file lives at Utils.savePath plus the headPic path.
		File local = new File(Utils.savePath + "/upload/head/h7-local.png");
		local.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write(png());
		}
		// The server copy is served at /CloudBase plus the headPic path, the same prefix that
		// uploads arrive under.
		pictures.put("/CloudBase/upload/head/h7-server.png", png());
		NearlyPeopleAdapter adapter = new NearlyPeopleAdapter(app);
		adapter.addDatas(rows("[{realName:'王芳',sex:'女',distance:2.5,user_signature:'你好',headPic:'/upload/head/h7-local.png'},"
				+ "{realName:'李明',sex:'男',distance:0.8,user_signature:'常来看看',headPic:'/upload/head/h7-server.png'}]"));
		ListView list = new ListView(app);
		View fang = adapter.getView(0, null, list), ming = adapter.getView(1, null, list);
		assertEquals(Arrays.asList("王芳", "2.5km", "你好"), texts(fang));
		assertEquals(Arrays.asList("李明", "0.8km", "常来看看"), texts(ming));
		// Gender 女 maps to the girl drawable and 男 maps to boy.
		assertEquals(R.drawable.girl, source(image(fang, R.id.nearly_people_gender)));
		assertEquals(R.drawable.boy, source(image(ming, R.id.nearly_people_gender)));
		// 头像：本地有文件就用它，没有就从服务器取
		assertEquals(local.getAbsolutePath(), source(image(fang, R.id.nearly_people_logol)));
		// A downloaded head is decoded from bytes, so source() reports "bytes" once the background
		// fetch has finished.
		waitFor("下载头像", () -> "bytes".equals(source(image(ming, R.id.nearly_people_logol))));
		assertTrue(paths.contains("/CloudBase/upload/head/h7-server.png"));
		// 附近的人的翻页：有几页就报几页，还没放进页时不报页
		assertEquals(0, new NearlyPagerAdapter(null).getCount());
	}

	@Test
	public void nearlyPeopleCutsAndCaches() throws Exception {
		NearlyPeopleAdapter adapter = new NearlyPeopleAdapter(app);
		adapter.addDatas(rows("[{realName:'一二三四五六',user_signature:'一二三四五六七八九十一二三四五六'},"
				+ "{realName:'一二三四五六七',user_signature:'一二三四五六七八九十一二三四五六七'},"
				+ "{realName:'空',sex:'',user_signature:''}]"));
		ListView list = new ListView(app);
		// A name of six characters and a signature of sixteen are shown unchanged. With one more
		// character each, they are cut to those lengths and followed by "...".
		assertEquals(Arrays.asList("一二三四五六", "0.0km", "一二三四五六七八九十一二三四五六"), texts(adapter.getView(0, null, list)));
		assertEquals(Arrays.asList("一二三四五六...", "0.0km", "一二三四五六七八九十一二三四五六..."),
				texts(adapter.getView(1, null, list)));
		View empty = adapter.getView(2, null, list);
		// Empty sex and signature make both views INVISIBLE, which keeps their space in the row.
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.nearly_people_sign).getVisibility());
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.nearly_people_gender).getVisibility());

		// 缓存：下过的头像再显示时不再下载；deleteBitmap 或 clearLogol 之后重新下载
		pictures.put("/CloudBase/upload/head/h7-cache.png", png());
		adapter.clear();
		adapter.addDatas(rows("[{realName:'陈静',headPic:'/upload/head/h7-cache.png'}]"));
		// showHead returns the running fetch count, so 1 followed by 1 means the second showing
		// came from the cache.
		assertEquals(1, showHead(adapter));
		assertEquals(1, showHead(adapter));
		// The cache key is the picture's full URL, including the host and the /CloudBase prefix.
		adapter.deleteBitmap("http://127.0.0.1:8080/CloudBase/upload/head/h7-cache.png", false);
		assertEquals(2, showHead(adapter));
		adapter.clearLogol();
		assertEquals(3, showHead(adapter));
	}

	/** 显示第一行，等下载任务放上头像（不再是本地那个不存在的文件），返回至今从服务器取头像的次数 */
	private int showHead(NearlyPeopleAdapter adapter) {
		View row = adapter.getView(0, null, new ListView(app));
		waitFor("头像", () -> {
			Object from = source(image(row, R.id.nearly_people_logol));
			// A row without a downloaded head first points at a local path under savePath, so the
			// wait ends once the image comes from somewhere else.
			return from != null && !from.toString().startsWith(Utils.savePath);
		});
		return Collections.frequency(paths, "/CloudBase/upload/head/h7-cache.png");
	}

	private static ArrayList<Salesman> rows(String json) {
		return Constant.getGson().fromJson(json, new TypeToken<ArrayList<Salesman>>() {
		}.getType());
	}

	private static List<String> texts(View row) {
		return Arrays.asList(text(row, R.id.nearly_people_name), text(row, R.id.nearly_people_distance),
				text(row, R.id.nearly_people_sign));
	}

	private static Drawable image(View row, int id) {
		return ((ImageView) row.findViewById(id)).getDrawable();
	}

	/** 图从哪来：drawable 的资源 id、图片文件的路径，或 "bytes"（下载的数据）；没有图时 null */
	private static Object source(Drawable d) {
		if (!(d instanceof BitmapDrawable)) {
			// A drawable that is not a bitmap is reported by the resource id it was created from.
			return d == null ? null : shadowOf(d).getCreatedFromResId();
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return shadowOf(b).getCreatedFromBytes() != null ? "bytes" : shadowOf(b).getCreatedFromPath();
	}

	private static byte[] png() throws java.io.IOException {
		// This writes a 4 by 4 RGB image as PNG: small, but decodable.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------- DateSharedPreferences ----------

	@Test
	public void updateLinkOnlyWithin24Hours() {
		DateSharedPreferences dsp = DateSharedPreferences.getInstance();
		String link = "http://127.0.0.1:8080/CloudBase/apk/CloudBase.apk";
		// With nothing stored, the getter returns the default text.
		assertEquals("urldefault", dsp.AppUpdate(app));
		dsp.AppUpdate(app, link);
		assertEquals(link, dsp.AppUpdate(app));
		long day = 24 * 60 * 60 * 1000L;
		// Moving the saved time back to one minute short of 24 hours keeps the link valid. Exactly
		// 24 hours back puts it out of range, so the default is returned.
		app.getSharedPreferences("AppUpdate", 0).edit().putLong("time", System.currentTimeMillis() - day + 60000).commit();
		assertEquals(link, dsp.AppUpdate(app));
		app.getSharedPreferences("AppUpdate", 0).edit().putLong("time", System.currentTimeMillis() - day).commit();
		assertEquals("urldefault", dsp.AppUpdate(app));
		dsp.AppUpdate(app, link);
		// Clearing drops the link at once, whatever its age.
		dsp.AppUpdateclesr(app);
		assertEquals("urldefault", dsp.AppUpdate(app));
	}
}
