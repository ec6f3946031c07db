/*
 * Keeps one shared Gson instance so every caller parses and prints JSON the same way.
 */
package com.norlatec.CloudBase.utils;

import com.google.gson.Gson;

/**
 * 全局共用的对象
 */
public class Constant {
	private static final Gson gson = new Gson();

	/** 全应用共用的一个Gson */
	public static Gson getGson() {
		return gson;
	}
}
