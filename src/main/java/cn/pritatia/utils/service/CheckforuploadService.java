/*
 * Drains a local queue of pending uploads kept in UploadDB, sending one row at a time to the
 * server host supplied by NetWorkUtil. checkdata reads the first row of UploadDB.query() and
 * passes it to update, which starts a worker thread that picks one of three senders by the row's
 * submit type: multipart files, a raw zip body, or URL-encoded form fields. On success the row and
 * its files go to UploadDB.Deleted(id, filenames). On failure with the network still up, the row
 * gets UploadDB.Update(id). In both cases the thread waits 500 ms and calls checkdata again. The
 * loop ends with UploadDB.Update() and stopSelf when the queue is empty or the network is down,
 * while the volatile isDestory flag set by onDestroy halts the chain and cuts off file streaming.
 */
package cn.pritatia.utils.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import cn.pritatia.utils.network.DateTimeUtil;
import cn.pritatia.utils.network.MtnosHttpConst;
import cn.pritatia.utils.network.MyLog;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.util.Tools;
import cn.pritatia.utils.util.UploadDB;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未上传记录上传服务
 * @ClassName: CheckforuploadService
 */
public class CheckforuploadService extends Service {
	/**
	 * Shared between the main thread and the upload threads, hence volatile. It starts true, so
	 * nothing uploads until onCreate clears it, and onDestroy sets it again to end the
	 * checkdata/update loop and abort file reads.
	 */
	private volatile boolean isDestory=true;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.i("uploader", "服务启动");
		isDestory=false;
		// Without a connection the service stops at once and leaves the queue untouched for a
		// later start.
		boolean isnet=Tools.isConnect(this);
		if(isnet){
			// The no-argument Deleted() runs before the first query, so whatever it removes can
			// never be picked as the first row.
			UploadDB.getInstance(this).Deleted();
			// This first checkdata runs on the main thread. Each later one runs on the worker
			// thread spawned by update, so the loop is a chain of threads, one per row.
			checkdata();
		}else{
			stopSelf();
		}
		
	}
	
	@Override
	public void onDestroy() {
		isDestory=true;
		MyLog.i("uploader", "本服务停止");
		super.onDestroy();
	}
	
	/**
	 * Each call starts one thread for one row. submitType 2 sends multipart files, 3 sends only
	 * the first file name as a zip body, and any other value sends form fields, gzipped unless the
	 * type is 0 (so type 1 is gzipped).
	 */
	private void update(final String id,final String url, final String parms,final int submitType,final String[] filenames) {
		new Thread() {
			@Override
			public void run() {
				// Checked once when the thread starts. A stop during the upload is noticed only by
				// the file senders' read loops and by the next checkdata.
				if(!isDestory){
				boolean issuccess;
				if(submitType==2){
					MyLog.d("uploader", "*****************************提交文件****************************");
					issuccess=uploadFile(CheckforuploadService.this, url, parms, filenames);
				}else if(submitType==3){
					MyLog.d("uploader", "*****************************提交zip文件****************************");
					issuccess=uploadZipFile(CheckforuploadService.this, url, (filenames!=null&&filenames.length>0)?filenames[0]:null);
				}else{
					MyLog.d("uploader", "*****************************提交字符流****************************");
					issuccess=getHttpcommon(CheckforuploadService.this, url,parms,submitType!=0);
				}
				if (issuccess) {
					MyLog.i("uploader", "上传数据id:" + id + "成功");
					// The file list is passed along with the id and is null when the row named no
					// files.
					boolean isok=UploadDB.getInstance(CheckforuploadService.this).Deleted(id,filenames);
					if(isok){
						MyLog.i("uploader", "删除id：" + id + "成功!");
					}else{
						MyLog.i("uploader", "删除id：" + id + "失败!");
					}
				}else{
					// Update(id) runs only while a connection exists, so a failure caused by
					// losing the network leaves the row as it was.
					boolean isnet=Tools.isConnect(CheckforuploadService.this);
					if(isnet){
						UploadDB.getInstance(CheckforuploadService.this).Update(id);
					}
					MyLog.i("uploader", "上传数据id:" + id + "失败!");
				}
				try {
					// The 500 ms pause spaces out consecutive requests. The following checkdata
					// call then takes whatever is now the first row of the query.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				checkdata();
				}
			}
		}.start();
	}

	/**
	 * Only the cursor's first row is handled per call. The column indexes 0, 2, 3, 4 and 7 must
	 * match the layout that UploadDB.query() returns.
	 */
	private void checkdata() {
		if(!isDestory){
		try {
			boolean isnet=Tools.isConnect(this);
			if(isnet){
				Cursor c = UploadDB.getInstance(CheckforuploadService.this).query();
				if (c!=null&&c.getCount()>0) {
					if (c.moveToFirst()) {
						String id = c.getString(0);
						String url = c.getString(2);
						String parms = c.getString(3);
						String filenames=c.getString(7);
						// An empty or null file column gives null instead of a one-element array.
						// Otherwise split cuts the column at each FileNameDelimiter match,
						// treating the delimiter as a regular expression, so two joined names give
						// a two-element array.
						update(id, url, parms, c.getInt(4), (filenames!=null&&filenames.length()>0)?filenames.split(UploadDB.FileNameDelimiter):null);
					}
					c.close();
				} else {
					// Empty queue: the no-argument Update() runs before the service stops itself,
					// the same as on the no-network path below.
					UploadDB.getInstance(CheckforuploadService.this).Update();
					stopSelf();
				}
			}else{
				UploadDB.getInstance(CheckforuploadService.this).Update();
				stopSelf();
			}
		} catch (Exception e) {
			// After an exception here no update thread is started and stopSelf is not called, so
			// the loop simply ends.
			e.printStackTrace();
		}
		}
	}

	/**
	 * 上传字符流
	 */
	private boolean getHttpcommon(Context context,String mUrl, String parms, boolean isGZip) {
		// Starts true and is cleared on each failing path: non-200 status, a success field other
		// than 1, an unparsable reply, an I/O error, or a parms string that is not JSON.
		boolean result = true;
		StringBuilder url = new StringBuilder();
		// mUrl is appended directly after the host with no separator added, so it must carry its
		// own leading path separator.
		url.append("http://")
				.append(NetWorkUtil.getInstance().getServer_host(context))
				.append(mUrl);
		System.out.println(url.toString());
		HttpURLConnection url_con = null;
		InputStream in = null;
		try {
			URL Url = new URL(url.toString());
			url_con = (HttpURLConnection) Url.openConnection();
			url_con.setRequestMethod("POST");
			if (NetWorkUtil.cookie != null) {
				url_con.setRequestProperty("Cookie", NetWorkUtil.cookie);
			}
			url_con.setRequestProperty("Accept-Encoding", "gzip");
			url_con.setRequestProperty("Accept-Language", "UTF-8");
			// 设置链接超时的最大时间，毫秒为单位
			url_con.setConnectTimeout(MtnosHttpConst.HTTP_CONNECTION_TIMEOUT);
			// 设置读超时的最大时间，毫秒为单位
			url_con.setReadTimeout(MtnosHttpConst.HTTP_SO_TIMEOUT);
			url_con.setDoOutput(true);
			url_con.setDoInput(true);
			String paramsStr = "";
			// A parms string that is not JSON throws here, and the Throwable handler below counts
			// that as a failed submit.
			JSONObject jparams = new JSONObject(parms);
			if (jparams != null) {
				JSONArray names = jparams.names();
				for (int i = 0; i < names.length(); i++) {
					// Each key and value is URL-encoded and prefixed with &. For example,
					// {"a":1,"b":"x y"} becomes "&a=1&b=x+y", leading ampersand included, with
					// pair order following names().
					paramsStr += "&"
							+ URLEncoder.encode(names.optString(i), "UTF-8")
							+ "="
							+ URLEncoder.encode(String.valueOf(jparams
									.opt(names.optString(i).toString())), "UTF-8");
				}
			}
			// Integer division, so a 3000-character string logs 2.
			MyLog.i("uploader", "压缩前:" + paramsStr.toString().length() / 1024);
			if (!isGZip) {
				// After URLEncoder the string is pure ASCII, so the platform default charset used
				// by getBytes() yields the same bytes as UTF-8.
				byte[] b = paramsStr.getBytes();
				url_con.getOutputStream().write(b, 0, b.length);
				url_con.getOutputStream().flush();
				url_con.getOutputStream().close();
			} else {
				// Closing the gzip stream writes its trailer and also closes the connection's
				// output stream, which ends the request body.
				GZIPOutputStream gOS = new GZIPOutputStream(
						url_con.getOutputStream());
				gOS.write(paramsStr.getBytes());
				gOS.flush();
				gOS.close();
			}
			in = url_con.getInputStream();
			if (url_con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Any non-null Content-Encoding is treated as gzip. The inflated bytes then have 8
				// subtracted from each byte, with byte wraparound (e.g. -128 becomes 120), before
				// being read as JSON.
				if (url_con.getContentEncoding() != null) {
					ByteArrayOutputStream barrOut = new ByteArrayOutputStream();
					GZIPInputStream gInputStream = new GZIPInputStream(in);
					byte[] by = new byte[1024];
					int len = 0;
					while ((len = gInputStream.read(by)) != -1) {
						barrOut.write(by, 0, len);
					}
					byte[] getb = barrOut.toByteArray();
					barrOut.close();
					// 解密
					for (int i = 0; i < getb.length; i++) {
						getb[i] = (byte) (getb[i] - 8);
					}
					try {
						JSONObject o = new JSONObject(new String(getb));
						// getInt throws when success is missing or not numeric, and the catch
						// turns that into a failure.
						int success = o.getInt("success");
						if (success != 1) {
							MyLog.i("uploader", o.getString("result") + "---"
									+ o.getInt("success"));
							result = false;
						}
						;
					} catch (JSONException e) {
						e.printStackTrace();
						result = false;
					}
				} else {
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(in, "UTF-8"));
					try {
						// Only the first line of the plain reply is parsed as the JSON result.
						JSONObject o = new JSONObject(rd.readLine());
						int success = o.getInt("success");
						if (success != 1) {
							MyLog.i("uploader", o.getString("result") + "---"
									+ o.getInt("success"));
							result = false;
						}
						;
					} catch (JSONException e) {
						result = false;
					}
				}
			} else {
				MyLog.i("uploader",
						"ResponseCode:" + url_con.getResponseCode());
				result = false;
			}
			in.close();
		} catch (IOException e) {
			result = false;
			MyLog.i("uploader", e.getMessage());
			e.printStackTrace();
		} catch (Throwable e) {
			// 参数不是JSON等其他异常：同样算提交失败
			result = false;
			e.printStackTrace();
		} finally {
			if (url_con != null)
				url_con.disconnect();
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		MyLog.i("uploader", "~~~~");
		return result;
	}
	
	/**
	 * 提交zip压缩文件
	 * 
	 * @param context
	 *            上下文语境
	 * @param uploadUrl
	 *            上传地址（不包同域名与端口号部分）
	 * @param filename
	 *            文件名（全路径部分）
	 */
	public boolean uploadZipFile(Context context, String uploadUrl,
			String filename) {

		boolean issuccess = false;
		// A null name arrives when the row had no files. The method then returns false without
		// opening any connection.
		if (filename == null) {
			MyLog.d("uploader", "文件名为空!");
			return issuccess;
		}
		File dataZip = new File(filename);
		if (!dataZip.exists() || !dataZip.isFile()) {
			MyLog.d("uploader", "文件名:" + filename + "不存在");
			return issuccess;
		}
		HttpURLConnection httpURLConnection = null;
		DataInputStream inputStream = null;
		String result = "提交成功";
		try {
			URL url = new URL("http://" + NetWorkUtil.getInstance().getServer_host(context)+uploadUrl);

			httpURLConnection = (HttpURLConnection) url.openConnection();// 打开连接
			httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
			httpURLConnection.setRequestProperty("Content-Type",
					"application/zip"); // 设置发送数据的格式
			httpURLConnection.setRequestProperty("Content-Length", ""
					+ dataZip.length()); // 设置分配空间的大小
			httpURLConnection.setRequestProperty("connection", "Keep-Alive");
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			// Chunk length 0 selects the default chunk size, so the file streams out without being
			// buffered whole in memory.
			httpURLConnection.setChunkedStreamingMode(0);
			// 往服务器里面发送数据
			DataOutputStream outputStream = new DataOutputStream(
					httpURLConnection.getOutputStream());
			inputStream = new DataInputStream(
					new FileInputStream(dataZip));
			byte[] buffer = new byte[1024]; // 设置缓存
			int count = 0;
			// The flag is tested after each 1024-byte read and before that block is written, so a
			// stop takes effect within one block.
			while (((count = inputStream.read(buffer)) != -1)&&!isDestory) { // count
																// 是指读到缓存里面的数据长度
				outputStream.write(buffer, 0, count);
			}
			// 服务停了、文件没传完：不结束请求，不完整的文件不提交
			if (isDestory) {
				// The catch below records this message as the result and false is returned, so
				// update keeps the row in the queue.
				throw new IOException("服务已停止，文件未传完");
			}
			// 清除操作
			outputStream.flush();
			outputStream.close();
			inputStream.close();

			// 获取返回值
			InputStream in = httpURLConnection.getInputStream();
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {// 若返回码是200

				if (httpURLConnection.getContentEncoding() != null) {
					ByteArrayOutputStream barrOut = new ByteArrayOutputStream();
					GZIPInputStream gInputStream = new GZIPInputStream(in);
					byte[] by = new byte[1024];
					int len = 0;
					while ((len = gInputStream.read(by)) != -1) {
						barrOut.write(by, 0, len);
					}
					byte[] getb = barrOut.toByteArray();
					barrOut.close();
					// 解密
					for (int i = 0; i < getb.length; i++) {
						getb[i] = (byte) (getb[i] - 8);
					}

					String resultStr = new String(getb);

					JSONObject jobj = new JSONObject(resultStr);
					// optInt gives 0 for a missing success field, so an absent field counts as
					// failure without throwing.
					if (jobj.optInt("success") == 1) {
						issuccess = true;

					} else {
						// result only feeds the final log line. The return value depends on
						// issuccess alone.
						result = jobj.optString("result");
					}
				} else {
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(in, "UTF-8"));
					String resultStr = rd.readLine();
					JSONObject jobj = new JSONObject(resultStr);
					if (jobj.optInt("success") == 1) {
						issuccess = true;
					} else {
						result = jobj.optString("result");
					}
					rd.close();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			result = e.getMessage();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpURLConnection != null) {
				try {
					httpURLConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		MyLog.d("uploader", "提交结果:" + result);
		return issuccess;
	}

	/**
	 * android上传文件到服务端
	 * @param context
	 * @param uploadUrl 不包括域名端口的相对路径
	 * @param uploaddata 上传数据 
	 * @param filenames 上传文件名列表
	 * @return 上传成功与否的结果
	 */
	public boolean uploadFile(Context context, String uploadUrl,
			String uploaddata, String[] filenames) {
		// A new random boundary per request. Field values and file bytes are written unchanged
		// between boundaries.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
		String PREFIX = "--";
		String LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";
		String resultStr = "";

		URL uri;
		DataOutputStream outStream = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		boolean isSuccess = false;
		try {
			uri = new URL("http://"
					+ NetWorkUtil.getInstance().getServer_host(context)+uploadUrl);
			conn = (HttpURLConnection) uri.openConnection();
			// 读取超时时间
			conn.setReadTimeout(130000);
			// 允许输入
			conn.setDoInput(true);
			// 允许输出
			conn.setDoOutput(true);
			// 不允许使用缓存
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// 设置接收压缩文件
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";"
					+ "boundary=" + BOUNDARY);
			// 连接超时为1分钟
			conn.setConnectTimeout(60000);
			// 设置Cookies
			conn.setRequestProperty("Cookie", NetWorkUtil.cookie);

			// 普通表单字段
			HashMap<String, String> params = new HashMap<String, String>();
			if (uploaddata != null) {
				try {
					// Every JSON value is stored by its toString form, so a nested object or array
					// becomes its JSON text in a single field.
					JSONObject jobj = new JSONObject(uploaddata);
					if (jobj != null) {
						JSONArray names = jobj.names();
						for (int i = 0; i < names.length(); i++) {
							params.put(names.optString(i), jobj
									.opt(names.optString(i)).toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 数据不是JSON：不能只传文件
					return isSuccess;
				}
			}
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				// submittime is added whenever parsing succeeded and replaces any same-named key
				// from uploaddata. HashMap iteration gives no fixed field order.
				params.put("submittime", DateTimeUtil.getCurrDateTimeStr());
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINEND);
					// Each field becomes one part: boundary line, three header lines, blank line,
					// value, line end. For example, key k with value v gives --boundary, the
					// name="k" header, the two type headers, a blank line, then v.
					sb.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + LINEND);
					sb.append("Content-Type: text/plain; charset=" + CHARSET
							+ LINEND);
					sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
					sb.append(LINEND);
					sb.append(entry.getValue());
					sb.append(LINEND);
				}
			}

			outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(sb.toString().getBytes());
			// 发送文件数据
			List<File> files=new ArrayList<File>();
			if(filenames!=null&&filenames.length>0){
				for(int i=0;i<filenames.length;i++){
					File file=new File(filenames[i]);
					// Names that are not existing regular files are skipped, so a row whose files
					// are all gone still posts its fields alone.
					if(file.isFile()){
						files.add(file);
					}
				}
			}
			if (files != null)
				for (int i = 0; i < files.size(); i++) {
					File file = files.get(i);
					MyLog.e("uploader", "上传文件:" + file.getAbsolutePath() + "开始");
					StringBuilder sb1 = new StringBuilder();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append(LINEND);
					// name是post中传参的键 filename是文件的名称
					sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINEND);
					sb1.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINEND);
					sb1.append(LINEND);

					outStream.write(sb1.toString().getBytes());
					is = new FileInputStream(file);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1&&!isDestory) {
						outStream.write(buffer, 0, len);
					}

					is.close();
					// 服务停了、文件没传完：不结束请求，不完整的文件不提交
					if (isDestory) {
						throw new IOException("服务已停止，文件未传完");
					}
					outStream.write(LINEND.getBytes());
					MyLog.e("uploader", "上传文件:" + file.getAbsolutePath() + "完成");
				}

			// 请求结束标志
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			outStream.write(end_data);
			outStream.flush();
			// 取得响应
			int res = conn.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK) {

				InputStream in = conn.getInputStream();
				String result;
				if (conn.getContentEncoding() != null) {
					ByteArrayOutputStream barrOut = new ByteArrayOutputStream();
					GZIPInputStream gInputStream = new GZIPInputStream(in);
					byte[] by = new byte[1024];
					int len = 0;
					while ((len = gInputStream.read(by)) != -1) {
						barrOut.write(by, 0, len);
					}
					byte[] getb = barrOut.toByteArray();
					barrOut.close();
					// 解密
					for (int i = 0; i < getb.length; i++) {
						getb[i] = (byte) (getb[i] - 8);
					}
					result = new String(getb);
				} else {
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(in, "UTF-8"));
					result = rd.readLine();
					rd.close();
				}
				in.close();
				// Both reply branches feed one parse. getInt throws on a missing success field,
				// and the outer catch turns that into false.
				JSONObject jsonObj = new JSONObject(result);
				int success = jsonObj.getInt("success");
				if (success == 1) {
					resultStr = "";
					return isSuccess = true;
				} else {

					resultStr = "提交失败:" + jsonObj.getString("result");
					return isSuccess = false;
				}

			} else {
				resultStr = "提交失败:" + res;
				return isSuccess = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, JSON errors included, is logged with the same network-timeout
			// message.
			resultStr = "网络超时,请检查网络是否可用";
			isSuccess = false;
			return isSuccess;
		} finally {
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
			if (conn != null) {
				conn.disconnect();
			}
			// The finally block runs after each return above, so resultStr is logged once the
			// streams and connection are released.
			MyLog.d("uploader", resultStr);
		}

	}
}
