/*
 * Sends POST form requests and multipart file uploads to the host named by the server_host_release
 * string resource, each on its own worker thread, and reports the outcome to a caller's Handler.
 * Each call gets a long tag that keys the shared static tables: tipinfos holds the dialog text,
 * requestcounts the attempt number, connectiontags the requests still live, and showprogresslist
 * the ones that asked for the progress dialog. The worker sends what -1, then the result message,
 * then what -2, with arg1 set to success, failure or cancel and obj holding the reply body.
 * Removing a tag from connectiontags, as the dialog's back key does, cancels that request at its
 * next check, and a cancelled request sends nothing after the -1. A failed attempt is retried in
 * place until its count passes 3.
 */
package cn.pritatia.utils.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.xlistviewdemo.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Used as a lazily created singleton: the static tables and cookie are shared by every request,
 * while context and pd belong to the one instance and are overwritten by each start call.
 */
public class NetWorkUtil {
	/**
	 * Session cookie taken from the first response that has Set-Cookie, cut at its first ';' and
	 * sent on later requests; once non-null it is never read from a response again.
	 */
	public static String cookie = null;
	private static NetWorkUtil mNetWorkUtil;
	// 请求在各自的线程里增删这些表，用同步的表
	private static List<Long> showprogresslist = Collections.synchronizedList(new ArrayList<Long>());
	private static List<Long> connectiontags = Collections.synchronizedList(new ArrayList<Long>());
	/**
	 * Attempt number per tag, starting at 1; the entry is dropped once an attempt succeeds, is
	 * cancelled, or the count exceeds 3.
	 */
	private static Map<Long, Integer> requestcounts = Collections.synchronizedMap(new HashMap<Long, Integer>());
	private static Map<Long, String> tipinfos = Collections.synchronizedMap(new HashMap<Long, String>());
	private Context context;
	/**
	 * Dialog text used when the caller passes a null or empty tipinfo.
	 */
	private final String tipinfo = "数据加载中...";
	/**
	 * One dialog shared by every request that shows progress.
	 */
	private ProgressDialog pd = null;
	/**
	 * Counter mixed into tags by getTag so that calls in the same millisecond get different tags.
	 */
	private int requetIndex = 1;
	/**
	 * Creates the instance on first call and rebuilds any shared table found null, so callers get
	 * non-null tables.
	 */
	public static NetWorkUtil getInstance()
	{
		if(mNetWorkUtil==null)
		{
			 mNetWorkUtil=new NetWorkUtil();
		}
		if(showprogresslist==null)
		{
			showprogresslist=Collections.synchronizedList(new ArrayList<Long>());
		}
		if(connectiontags==null)
		{
			connectiontags=Collections.synchronizedList(new ArrayList<Long>());
		}
		if(requestcounts==null)
		{
			requestcounts=Collections.synchronizedMap(new HashMap<Long, Integer>());
		}
		if(tipinfos==null)
		{
			tipinfos=Collections.synchronizedMap(new HashMap<Long, String>());
		}
		return mNetWorkUtil;

	}

	public String getServer_host(Context context){
		return context.getResources().getString(R.string.server_host_release);
	}
	/**
	 * 无图片的表单提交
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param funcName
	 *            方法名
	 */
	public void startOneHttpRequestWithParamsWithoutShowProgress(Context context, Handler handler, final String url,
																 final HashMap<String, Object> params, final String funcName) {
		// Empty tipinfo falls back to the default text and hascode -1 makes what default to
		// url.hashCode(); no dialog is shown.
		startOneHttpRequestWithParams(context, handler, url, params, false, "", -1, funcName);

	}

	/**
	 * 无图片的表单提交
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 */
	public void startOneHttpRequestWithParamsWithoutShowProgress(Context context,
																 Handler handler, final String url,
																 final HashMap<String, Object> params) {
		startOneHttpRequestWithParams(context, handler, url, params, false, "", -1);
	}

	/**
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param hascode
	 *            返回信息的what
	 * @param funcName
	 *            方法名
	 */
	public void startOneHttpRequestWithParamsWithoutShowProgress(Context context,
																 Handler handler, final String url,
																 final HashMap<String, Object> params, final int hascode, final String funcName) {
		// Same as above but the result message uses hascode as its what.
		startOneHttpRequestWithParams(context, handler, url, params, false, "", hascode, funcName);
	}

	/**
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param hascode
	 *            返回信息的what
	 */
	public void startOneHttpRequestWithParamsWithoutShowProgress(Context context,
																 Handler handler, final String url,
																 final HashMap<String, Object> params, final int hascode) {
		startOneHttpRequestWithParams(context, handler, url, params, false, "", hascode);
	}

	/**
	 * 表单提交
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param isshow_progress
	 *            是否显示进度框
	 * @param tipinfo
	 *            进度框信息
	 * @param funcName
	 *            方法名
	 */
	public synchronized void startOneHttpRequestWithParams(Context context, Handler handler, final String url,
														   final HashMap<String, Object> params, final boolean isshow_progress, String tipinfo, String funcName) {
		// hascode -1, so the result what is url.hashCode().
		startOneHttpRequestWithParams(context, handler, url, params, isshow_progress, tipinfo, -1, funcName);
	}

	/**
	 * 表单提交
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param isshow_progress
	 *            是否显示进度框
	 * @param tipinfo
	 *            进度框信息
	 */
	public synchronized void startOneHttpRequestWithParams(Context context, Handler handler, final String url,
														   final HashMap<String, Object> params, final boolean isshow_progress, String tipinfo) {
		startOneHttpRequestWithParams(context, handler, url, params, isshow_progress, tipinfo, -1);
	}

	/**
	 * 表单提交
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param isshow_progress
	 *            是否显示进度框
	 * @param tipinfo
	 *            进度框信息
	 * @param hascode
	 *            返回信息的what
	 */
	public synchronized void startOneHttpRequestWithParams(Context context, Handler handler, final String url,
														   final HashMap<String, Object> params, final boolean isshow_progress, String tipinfo, final int hascode) {
		// An empty funcName is passed on; request does not use it to build the URL.
		startOneHttpRequestWithParams(context, handler, url, params, isshow_progress, tipinfo, hascode, "");
	}

	/**
	 * 表单提交
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param isshow_progress
	 *            是否显示进度框
	 * @param tipinfo
	 *            进度框信息
	 * @param hascode
	 *            返回信息的what
	 * @param funcName
	 *            方法名
	 */
	public synchronized void startOneHttpRequestWithParams(final Context context, final Handler handler, final String url,
														   final HashMap<String, Object> params, final boolean isshow_progress, String tipinfo, final int hascode, final String funcName) {
		// Kept for showProgress, which shows a dialog only for an Activity context; each call
		// replaces the context of earlier ones.
		this.context = context;
		// This tag keys the request in every shared table and is passed through all retries.
		final long tag = getTag();

		if (!TextUtils.isEmpty(tipinfo)) {
			tipinfos.put(tag, tipinfo);
		} else {
			tipinfos.put(tag, this.tipinfo);
		}

		// First attempt; request raises this on each failed attempt.
		requestcounts.put(tag, 1);
		// The dialog is built here on the calling thread, before the worker starts.
		if (isshow_progress) {
			MyLog.d("yuqi", "添加progress:" + tag);
			showprogresslist.add(tag);
			if (showprogresslist.contains(tag)) {
				showProgress(tag);
			}
		}

		new Thread() {
			public void run() {
				// Result message: getData().getInt("server") is 0 and what is hascode, or
				// url.hashCode() when hascode is -1.
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("server", 0);
				msg.setData(bundle);
				if (hascode == -1) {
					msg.what = url.hashCode();
				} else {
					msg.what = hascode;
				}

				// what -1 signals the start; it goes out before the request, so the handler gets
				// it even if the request is later cancelled.
				handler.sendMessage(handler.obtainMessage(-1));
				// Blocks this worker through every retry; request fills msg.arg1 and msg.obj.
				request(context, url, params, msg, tag, funcName);
				// On cancel nothing more is sent and the dialog is left alone, since the back key
				// that cancels also dismisses it.
				if (msg.arg1 != MtnosHttpConst.HTTP_MSG_ARG1_CANCEL) {
					hideProgress(tag);
					handler.sendMessage(msg);
					// what -2 signals the end and always follows the result message.
					handler.sendMessage(handler.obtainMessage(-2));
				} else {
					MyLog.d("yuqi", "取消http请求");
				}
			}

		}.start();
	}

	/**
	 * 上传文件
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param filenames
	 *            文件路径
	 * @param isshow_progress
	 *            是否显示进度框
	 * @param tipinfo
	 *            进度框信息
	 */
	public synchronized void startUploadFile(Context context, Handler handler, final String url, final HashMap<String, Object> params,
											 final List<String> filenames, final boolean isshow_progress, String tipinfo) {
		startUploadFile(context, handler, url, params, filenames, isshow_progress, tipinfo, "");
	}

	/**
	 * 上传文件
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param filenames
	 *            文件路径
	 * @param isshow_progress
	 *            是否显示进度框
	 * @param tipinfo
	 *            进度框信息
	 * @param funcName
	 *            方法名
	 */
	public synchronized void startUploadFile(Context context, Handler handler, final String url,
											 final HashMap<String, Object> params, final List<String> filenames,
											 final boolean isshow_progress, String tipinfo, final String funcName) {
		this.context = context;
		final long tag = getTag();

		if (!TextUtils.isEmpty(tipinfo)) {
			tipinfos.put(tag, tipinfo);
		} else {
			tipinfos.put(tag, this.tipinfo);
		}

		requestcounts.put(tag, 1);
		if (isshow_progress) {
			MyLog.d("yuqi", "添加progress:" + tag);
			showprogresslist.add(tag);
			if (showprogresslist.contains(tag)) {
				showProgress(tag);
			}
		}

		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("server", 0);
				msg.setData(bundle);
				// Uploads have no hascode, so what is always url.hashCode().
				msg.what =
						url.hashCode();

				handler.sendMessage(handler.obtainMessage(-1));
				uploadFile(context, url, params, filenames, msg, tag, funcName);
				if (msg.arg1 != MtnosHttpConst.HTTP_MSG_ARG1_CANCEL) {
					hideProgress(tag);
					handler.sendMessage(msg);
					handler.sendMessage(handler.obtainMessage(-2));
				} else {
					MyLog.d("yuqi", "取消http请求");
				}
			}

		}.start();
	}
	/**
	 * Example: elapsedRealtime 5000 ms and requetIndex 2 give 5000*1000 + 2 = 5000002;
	 * synchronized so concurrent calls never reuse a counter value.
	 */
	private synchronized long getTag(){
		requetIndex++;
		// 获取开机后到目前时刻的毫秒数
		long currentTimeStamp = SystemClock.elapsedRealtime() * 1000;
		return currentTimeStamp + requetIndex%1000;
	}

	/**
	 * 表单提交
	 *
	 * @param context
	 * @param handler
	 *            返回信息:Handler的Message.what=url.hashCode,Message.
	 *            getData().getInt("server")=0
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param isshow_progress
	 *            是否显示进度框
	 * @param tipinfo
	 *            进度框信息
	 * @param hascode
	 *            返回信息的what
	 */
	public synchronized void startOneHttpRequestWithParamsReturnSuccess(Context context, Handler handler, final String url,
																		final HashMap<String, Object> params, final boolean isshow_progress, String tipinfo, final int hascode) {
		startOneHttpRequestWithParamsReturnSuccess(context, handler, url, params, isshow_progress, tipinfo, hascode, "");
	}

	/**
	 * 表单提交
	 *
	 * @param context
	 * @param handler
	 *            返回信息
	 * @param url
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param isshow_progress
	 *            是否显示进度框
	 * @param tipinfo
	 *            进度框信息
	 * @param hascode
	 *            返回信息的what
	 * @param funcName
	 *            方法名
	 */
	public synchronized void startOneHttpRequestWithParamsReturnSuccess(final Context context, final Handler handler, final String url,
																		final HashMap<String, Object> params, final boolean isshow_progress, String tipinfo, final int hascode, final String funcName) {
		this.context = context;
		// Tag uses a random 0 to 999 offset instead of getTag, e.g. 5000 ms and 417 give 5000417.
		final long tag = SystemClock.elapsedRealtime() * 1000 + (new Random()).nextInt(1000);

		if (!TextUtils.isEmpty(tipinfo)) {
			tipinfos.put(tag, tipinfo);
		} else {
			tipinfos.put(tag, this.tipinfo);
		}

		requestcounts.put(tag, 1);

		if (isshow_progress) {
			MyLog.d("yuqi", "添加progress:" + tag);
			showprogresslist.add(tag);
			if (showprogresslist.contains(tag)) {
				showProgress(tag);
			}
		}

		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("server", 0);
				msg.setData(bundle);
				if (hascode == -1) {
					msg.what = url.hashCode();
				} else {
					msg.what = hascode;
				}

				handler.sendMessage(handler.obtainMessage(-1));
				request(context, url, params, msg, tag, funcName);
				if (msg.arg1 != MtnosHttpConst.HTTP_MSG_ARG1_CANCEL) {
					hideProgress(tag);

					// If the body parses as a JSONObject, obj becomes its re-serialised text and
					// arg1 is set to success. request sets obj only on success, so a failed
					// attempt leaves obj null, toString throws, the catch swallows it and the
					// message goes out unchanged.
					try {
						JSONObject tmp = new JSONObject(msg.obj.toString());
						msg.obj = tmp.toString();
						msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_SUCCESS;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					handler.sendMessage(msg);

					handler.sendMessage(handler.obtainMessage(-2));
				} else {
					MyLog.d("yuqi", "取消http请求");
				}
			}

		}.start();
	}

	/**
	 * 表单提交
	 *
	 * @param context
	 * @param url
	 * @param params
	 * @param msg
	 * @param tag
	 */
	public void request(final Context context, final String url, final HashMap<String, Object> params, final Message msg, final long tag) {
		request(context, url, params, msg, tag, "");
	}

	/**
	 * 表单提交
	 *
	 * @param context
	 * @param url
	 * @param params
	 * @param msg
	 * @param tag
	 * @param funcName
	 */
	public void request(final Context context, final String url, final HashMap<String, Object> params,
						final Message msg, final long tag, final String funcName) {
		// The host is read again on every attempt, so retries rebuild the same URL.
		String server_host = getServer_host(context);
		String urlAll = new StringBuilder().append("http://").append(server_host).append(url).toString();

		MyLog.d("yuqi", "1---request:" + tag + "---count:" + requestcounts.get(tag) + " url:" + url);

		HttpURLConnection url_con = null;
		InputStream in = null;
		boolean success = true;

		try {
			URL Url = new URL(urlAll);
			url_con = (HttpURLConnection) Url.openConnection();
			// 重试时任务已在表中，不再加一份（取消时只移除一份）
			if (!connectiontags.contains(tag)) {
				connectiontags.add(tag);
			}
			url_con.setRequestMethod("POST");
			// 将Cookie设置到HTTP请求报头
			if (cookie != null) {
				url_con.setRequestProperty("Cookie", cookie);
			}
			url_con.setRequestProperty("Accept-Encoding", "gzip"); // 告诉服务器我们已经做好接受
			// gzip压缩包的准备，这样服务器便会返回一个压缩文件给我们

			url_con.setRequestProperty("Accept-Language", "UTF-8");
			// 连接超时机制
			url_con.setConnectTimeout(MtnosHttpConst.HTTP_CONNECTION_TIMEOUT);
			url_con.setReadTimeout(MtnosHttpConst.HTTP_SO_TIMEOUT);

			// 设置是否向httpUrlConnection输出
			url_con.setDoOutput(true);
			// 设置是否从httpUrlConnection读入，默认情况下是true;
			url_con.setDoInput(true);

			// Form body of URL-encoded pairs, each prefixed by '&' in HashMap order: {a=1, b="x
			// y"} gives "&a=1&b=x+y"; values pass through String.valueOf, so a null value is sent
			// as "null".
			String strparams = "";
			if (params != null && params.size() > 0) {
				Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Object> entey = iter.next();
					strparams += "&" + URLEncoder.encode(entey.getKey(), "UTF-8") + "="
							+ URLEncoder.encode(String.valueOf(entey.getValue()), "UTF-8");
				}
			}

			// URLEncoder output is ASCII, so the default charset of getBytes() does not change the
			// bytes.
			byte[] b = strparams.getBytes();

			url_con.getOutputStream().write(b, 0, b.length);

			// 发送数据
			url_con.getOutputStream().flush();
			// 关闭写数据流
			url_con.getOutputStream().close();
			in = url_con.getInputStream();

			// 如果这个任务取消了，则直接返回
			if (!connectiontags.contains(tag)) {
				msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
				return;
			}

			// Any status other than 200 that gets this far, such as 204 or an unfollowed redirect,
			// counts as a failure.
			if (url_con.getResponseCode() == HttpURLConnection.HTTP_OK) {

				// Any Content-Encoding is treated as gzip, matching the Accept-Encoding sent
				// above.
				if (url_con.getContentEncoding() != null) {
					ByteArrayOutputStream barrOut = new ByteArrayOutputStream();

					GZIPInputStream gInputStream = new GZIPInputStream(in);

					// Cancellation is checked after each 1024-byte chunk, so a cancel during a
					// large reply stops within one read.
					byte[] by = new byte[1024];
					int len = 0;

					while (true) {

						len = gInputStream.read(by);
						if (len == -1) {
							break;
						}

						// 如果这个任务取消了，则直接返回
						if (!connectiontags.contains(tag)) {
							msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
							return;
						}

						barrOut.write(by, 0, len);
					}

					byte[] getb = barrOut.toByteArray();
					barrOut.close();

					// 解密
					for (int i = 0; i < getb.length; i++) {
						// Each byte is lowered by 8 with byte wrap-around, e.g. 0x08 becomes 0x00
						// and 0x02 becomes 0xFA; only gzip-encoded replies get this step, the
						// plain branch is read as it arrives.
						getb[i] -= 8;
					}

					// 如果这个任务取消了，则直接返回
					if (!connectiontags.contains(tag)) {
						msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
						return;
					}

					msg.obj = new String(getb);
					msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_SUCCESS;
				} else {
					BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));

					// 如果这个任务取消了，则直接返回
					if (!connectiontags.contains(tag)) {
						msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
						rd.close();
						return;
					}

					// readAll collects every line, not only the first.
					msg.obj = readAll(rd);
					msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_SUCCESS;
					rd.close();
				}

			} else {
				if (url_con != null) {
					// 如果这个任务取消了，则直接返回
					if (!connectiontags.contains(tag)) {
						msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
						return;
					}
				}

				// A false success makes the finally block retry or give up.
				success = false;

				msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_FAILED;
			}

			try {

				// After a failure obj is null, so toString throws here; this inner catch keeps
				// that from reaching the outer catch.
				MyLog.d(NetWorkUtil.class.getSimpleName(), String.format("request url:%s\nrequest result:%s", url, msg.obj.toString()));

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			// Timeouts, connection errors and error status codes land here; if the tag was removed
			// meanwhile the attempt is a cancel, success stays true and no retry follows.
			e.printStackTrace();
			if (url_con != null) {
				// 如果这个任务取消了，则直接返回
				if (!connectiontags.contains(tag)) {
					msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
					return;
				}
			}

			success = false;
			msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_FAILED;
		} finally {
			// Table cleanup runs only when a connection was opened; a cancel returns with success
			// still true, so its entries are cleared here too.
			if (url_con != null) {
				// 如果执行成功或已经执行过3次，则移除任务
				if (success || (requestcounts != null && requestcounts.containsKey(tag)
						&& requestcounts.get(tag) > 3)) {
					MyLog.d("yuqi", "2---request:" + tag + "---count:" + requestcounts.get(tag));

					connectiontags.remove(tag);

					tipinfos.remove(tag);

					requestcounts.remove(tag);
				}

				MyLog.d("yuqi", "3---request:" + tag + "---count:" + requestcounts.get(tag));
				// The cookie is captured only while none is held, so the first Set-Cookie seen
				// sticks for the life of the process.
				if (cookie == null) {
					String cookieValue = url_con.getHeaderField("Set-Cookie");

					if (cookieValue == null) {
						cookie = null;
					} else {
						// Keeps only the first name=value: "SID=abc; Path=/" becomes "SID=abc".
						int index = cookieValue.indexOf(";");

						cookie = index == -1 ? cookieValue : cookieValue.substring(0, index);
					}
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 如果执行失败且执行次数小于等于3，则重复执行请求
			if (!success && requestcounts.get(tag) != null && requestcounts.get(tag) <= 3) {
				requestcounts.put(tag, requestcounts.get(tag) + 1);

				this.request(context, url, params, msg, tag, funcName);
			}
		}

	}

	/**
	 * 读出整个回复（多行的不只取第一行）
	 */
	private static String readAll(BufferedReader rd) throws IOException {
		// Lines are joined with '\n' whatever their original ending and no trailing newline is
		// kept: "a\r\nb\n" reads back as "a\nb", and an empty stream gives "".
		StringBuilder body = new StringBuilder();
		for (String line = rd.readLine(); line != null; line = rd.readLine()) {
			body.append(body.length() > 0 ? "\n" : "").append(line);
		}
		return body.toString();
	}

	/**
	 * 显示进度框
	 *
	 * @param tag
	 */
	private void showProgress(final Long tag) {
		try {
			// Only one dialog exists at a time: a request that asks for progress while it shows
			// just joins showprogresslist, and a non-Activity context shows no dialog at all.
			if ((pd != null && pd.isShowing()) || !(context instanceof Activity)) {
				MyLog.d("yuqi", "progress is showing");
			} else {
				pd = new ProgressDialog(context);
				pd.setCanceledOnTouchOutside(false);

				pd.show();
				pd.setContentView(R.layout.util_progresslayout);
				TextView tvMsg = (TextView) pd.findViewById(R.id.id_tv_loadingmsg);
				// Text comes from the tag that opened the dialog; later requests sharing it do not
				// change the text.
				tvMsg.setText(tipinfos.get(tag));

				pd.getWindow().getAttributes().gravity = Gravity.CENTER;

				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back cancels every request in showprogresslist, not just the one that
						// opened the dialog: removing their tags from connectiontags makes request
						// and uploadFile return as cancelled at the next check, and dropping
						// requestcounts stops retries.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							for (int i = 0; i < showprogresslist.size(); i++) {
								MyLog.d("yuqi", "取消请求:" + showprogresslist.get(i));
								// get(i) yields a Long, so this removes by value rather than by
								// index.
								connectiontags.remove(showprogresslist.get(i));
								tipinfos.remove(showprogresslist.get(i));
								requestcounts.remove(showprogresslist.get(i));
							}
							showprogresslist.clear();
							if (pd != null) {
								pd.dismiss();
							}
							// Returning true consumes the key, so the dialog does not also run its
							// default back handling.
							return true;
						}

						return false;
					}
				});

				pd.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.bg_progress));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏进度框
	 *
	 * @param tag
	 */
	private void hideProgress(final long tag) {
		try {
			// A tag that never asked for progress leaves the dialog alone. remove(tag) boxes the
			// long, so it removes by value; the shared dialog is dismissed when any listed tag
			// finishes, even if other tags remain listed.
			if (!showprogresslist.contains(tag)) {
				MyLog.d("yuqi", "progress[" + showprogresslist.toString() + "]:" + tag + "没有显示");
			} else {
				if (pd != null) {
					MyLog.d("yuqi", "移除progress:" + tag);
					showprogresslist.remove(tag);
					pd.dismiss();
				} else {
					MyLog.d("yuqi", "pd is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件
	 *
	 * @param uploadUrl
	 *            请求的接口名
	 * @param params
	 *            请求参数
	 * @param filenames
	 *            文件路径
	 * @param msg
	 * @param funcName
	 */
	public void uploadFile(Context context, final String uploadUrl, final HashMap<String, Object> params,
						   final List<String> filenames, final Message msg, final long tag, String funcName) {
		// The body is multipart/form-data: one text part per param, one binary part named "file"
		// per existing regular file, then the closing boundary; the random UUID boundary keeps it
		// distinct from the content.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		String LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";
		DataOutputStream outStream = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		boolean success = true;
		try {
			// getInstance is used only to read the host, so the URL has the same shape as in
			// request.
			URL uri = new URL("http://" + NetWorkUtil.getInstance().getServer_host(context) + uploadUrl);
			MyLog.d("yuqi", "1---upload:" + tag + "---count:" + requestcounts.get(tag) + " url:" + uploadUrl);
			conn = (HttpURLConnection) uri.openConnection();
			// Timeouts here are fixed at 130 s read and 60 s connect rather than the
			// MtnosHttpConst values request uses.
			conn.setReadTimeout(130 * 1000); // 读取超时

			conn.setDoInput(true);// 允许输入
			conn.setDoOutput(true);// 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Encoding", "gzip"); // 告诉服务器我们已经做好接受
			// gzip压缩包的准备，这样服务器便会返回一个压缩文件给我们
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
			// 连接超时
			conn.setConnectTimeout(60 * 1000);
			conn.setRequestProperty("Cookie", cookie);

			// 首先组拼文本类型的参数
			StringBuilder sb = new StringBuilder();
			// Each text part is "--boundary", its headers, a blank line, then the value's toString
			// text without URL encoding, ended by CRLF.
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINEND);
					sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
					sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
					sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
					sb.append(LINEND);
					sb.append(entry.getValue());
					sb.append(LINEND);
				}
			}

			// 重试时任务已在表中，不再加一份（取消时只移除一份）
			if (!connectiontags.contains(tag)) {
				connectiontags.add(tag);
			}

			outStream = new DataOutputStream(conn.getOutputStream());

			outStream.write(sb.toString().getBytes());

			// 如果这个任务取消了，则直接返回
			if (!connectiontags.contains(tag)) {
				msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
				return;
			}

			// Paths that are not existing regular files are skipped; a null or empty list sends
			// only the text parts.
			List<File> files = new ArrayList<File>();
			if (filenames != null && filenames.size() > 0) {
				for (int i = 0; i < filenames.size(); i++) {
					File file = new File(filenames.get(i));

					if (file.isFile()) {
						files.add(file);
					}
				}
			}

			// 发送文件数据
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {

					MyLog.d("yuqi", "文件:" + files.get(i).getAbsolutePath());
					File file = files.get(i);
					StringBuilder sb1 = new StringBuilder();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append(LINEND);

					sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINEND);
					sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
					sb1.append(LINEND);
					outStream.write(sb1.toString().getBytes());

					is = new FileInputStream(file);
					byte[] buffer = new byte[1024];
					int len = 0;

					// Cancellation is checked before writing each 1024-byte chunk of a file.
					while ((len = is.read(buffer)) != -1) {
						// 如果这个任务取消了，则直接返回
						if (!connectiontags.contains(tag)) {
							msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
							is.close();
							return;
						}

						outStream.write(buffer, 0, len);
					}

					is.close();
					outStream.write(LINEND.getBytes());
				}
			}

			// 请求结束标志
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();

			outStream.write(end_data);
			outStream.flush();

			// 得到响应码
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// success
				InputStream in = conn.getInputStream();
				String result = "";

				if (conn.getContentEncoding() != null) {
					ByteArrayOutputStream barrOut = new ByteArrayOutputStream();

					GZIPInputStream gInputStream = new GZIPInputStream(in);

					byte[] by = new byte[1024];
					int len = 0;

					while (true) {

						len = gInputStream.read(by);
						if (len == -1) {
							break;
						}

						barrOut.write(by, 0, len);
					}

					byte[] getb = barrOut.toByteArray();
					barrOut.close();

					// 解密
					for (int i = 0; i < getb.length; i++) {
						getb[i] -= 8;
					}

					result = new String(getb);
				} else {
					BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					result = readAll(rd);
					rd.close();
				}

				in.close();

				// 如果这个任务取消了，则直接返回
				if (!connectiontags.contains(tag)) {
					msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
					return;
				}

				msg.obj = result;
				msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_SUCCESS;
			} else {
				if (uploadUrl != null) {
					// 如果这个任务取消了，则直接返回
					if (!connectiontags.contains(tag)) {
						msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
						return;
					}
				}

				success = false;

				msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (uploadUrl != null) {
				// 如果这个任务取消了，则直接返回
				if (!connectiontags.contains(tag)) {
					msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_CANCEL;
					return;
				}
			}

			success = false;

			msg.arg1 = MtnosHttpConst.HTTP_MSG_ARG1_FAILED;
		} finally {
			// Same cleanup rules as request: tables are cleared after success, cancel, or a fourth
			// failed attempt.
			if (conn != null) {
				// 如果执行成功或已经执行过3次，则移除任务
				if (success || (requestcounts != null && requestcounts.containsKey(tag)
						&& requestcounts.get(tag) > 3)) {
					MyLog.d("yuqi", "2---upload:" + tag + "---count:" + requestcounts.get(tag));

					connectiontags.remove(tag);

					tipinfos.remove(tag);

					requestcounts.remove(tag);
				}

				MyLog.d("yuqi", "3---upload:" + tag + "---count:" + requestcounts.get(tag));
				if (cookie == null) {
					String cookieValue = conn.getHeaderField("Set-Cookie");

					if (cookieValue == null) {
						cookie = null;
					} else {
						int index = cookieValue.indexOf(";");

						cookie = index == -1 ? cookieValue : cookieValue.substring(0, index);
					}
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 如果执行失败且执行次数小于等于3，则重复执行请求
			if (!success && requestcounts.get(tag) != null && requestcounts.get(tag) <= 3) {
				requestcounts.put(tag, requestcounts.get(tag) + 1);

				this.uploadFile(context, uploadUrl, params, filenames, msg, tag, funcName);
			}
		}
	}
}
