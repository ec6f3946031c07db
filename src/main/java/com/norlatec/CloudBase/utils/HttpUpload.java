/*
 * Turns the two JSON strings a caller holds into one multipart upload. The first string goes out
 * unchanged as the salesbean form field. The second is parsed into groups of file paths, which are
 * flattened into one list for NetWorkUtil.startUploadFile. The map's keys are dropped, so the
 * server gets the files only in the map's order, with no group names.
 */
package com.norlatec.CloudBase.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import android.content.Context;
import android.os.Handler;

import cn.pritatia.utils.network.NetWorkUtil;

import com.google.gson.reflect.TypeToken;

/**
 * 上传图片：业务员信息作为"salesbean"参数，图片文件随表单一起上传。
 * 服务器的回复由NetWorkUtil送到handler，what = url.hashCode()。
 */
public class HttpUpload {
	private static HttpUpload instance;

	private HttpUpload() {
	}

	public static synchronized HttpUpload getInstance() {
		if (instance == null) {
			instance = new HttpUpload();
		}
		return instance;
	}

	/**
	 * @param datas {业务员的JSON, 图片表的JSON(LinkedHashMap<String, String[]>，值是文件路径)}
	 * @param tip 进度框信息
	 */
	public void uploadImage(Context context, String url, Handler handler,
			String[] datas, String tip) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("salesbean", datas[0]);
		// A LinkedHashMap keeps the JSON order of the groups, so {"a":["1","2"],"b":["3"]} gives
		// the files 1, 2, 3 in that order.
		LinkedHashMap<String, String[]> map = Constant.getGson().fromJson(datas[1],
				new TypeToken<LinkedHashMap<String, String[]>>() {
				}.getType());
		List<String> filenames = new ArrayList<String>();
		// Gson returns null for empty JSON text, and in that case the request goes out with no
		// files.
		if (map != null) {
			for (String[] paths : map.values()) {
				for (String path : paths) {
					filenames.add(path);
				}
			}
		}
		NetWorkUtil.getInstance().startUploadFile(context, handler, url,
				params, filenames, true, tip);
	}
}
