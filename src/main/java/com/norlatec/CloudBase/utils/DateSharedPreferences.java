/*
 * Singleton wrapper around several SharedPreferences files holding guide flags, refresh data, a
 * name/pass pair, an app update URL and the logged-in user. Every public method first calls
 * dateshared, which replaces the shared settings and editor fields with those of its file. The
 * fields therefore refer only to the file chosen by the current call.
 */
package com.norlatec.CloudBase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each method first points settings and editor at its own preferences file ("pageview",
 * "refresh_time", "constant", "myLove", "AppUpdate", "login"). The same key in two methods can therefore
 * live in different files.
 */
public class DateSharedPreferences {
	private static DateSharedPreferences instance = null;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private DateSharedPreferences() {
	}

	public static DateSharedPreferences getInstance() {
		if (instance == null) {
			instance = new DateSharedPreferences();
		}
		return instance;
	}

	public String myGuide(Context context, String count) {
		dateshared(context, "pageview");
		// Returns the literal "isdefault" when the key was never saved.
		return settings.getString(count, "isdefault");
	}

	public void myGuideCread(Context context, String count, String countvlaue) {
		dateshared(context, "pageview");
		editor.putString(count, countvlaue);
		editor.commit();
	}

	public void save(Context context, String name, String content) {
		dateshared(context, "refresh_time");
		editor.putString(name, content);
		editor.commit();
	}

	public String get(Context context, String name, String defaultName) {
		dateshared(context, "refresh_time");
		return settings.getString(name, defaultName);
	}

	public void delete(Context context, String name) {
		dateshared(context, "refresh_time");
		editor.remove(name);
		editor.commit();
	}

	public void saveConstant(Context context, String name_constant,
			String pass_constant) {
		dateshared(context, "constant");
	
		// Writes under the fixed keys "name_constant" and "pass_constant", not under the argument
		// values.
		editor.putString("name_constant", name_constant);
		editor.putString("pass_constant", pass_constant);
		editor.commit();
	}


	public String[] getConstant(Context context, String name_constant,
			String pass_constant) {
		dateshared(context, "constant");

		// Reads under the keys passed in and falls back to the literal key names. For example,
		// getConstant(ctx, "name_constant", "pass_constant") returns the saved pair, or
		// {"name_constant","pass_constant"} when nothing was saved.
		String name = settings.getString(name_constant, "name_constant");
		String pass = settings.getString(pass_constant, "pass_constant");
		return new String[] { name, pass };
	}

//	清除love
	public void loveClear(Context context) {
		dateshared(context, "myLove");
		editor.clear();
		editor.commit();
	}
	
	public void datasClear(Context context) {
		// Clears the whole "refresh_time" file, so every entry written by save is removed.
		dateshared(context, "refresh_time");
		editor.clear();
		editor.commit();
	}
	
	public void AppUpdate(Context context, String appurl) {
		dateshared(context, "AppUpdate");
		editor.putString("appurl", appurl);
		// The save time lets AppUpdate(Context) expire the URL after a day.
		editor.putLong("time",System.currentTimeMillis());
		editor.commit();
	}

	public String AppUpdate(Context context) {
		dateshared(context, "AppUpdate");	
		// A missing time reads as 0 and skips the age check. Otherwise a URL saved 86,400,000 ms
		// (24 h) or more ago yields "urldefault": saved 25 h ago returns "urldefault", while saved
		// 2 h ago returns the stored appurl.
		long savedTime = settings.getLong("time", 0);
		if(savedTime!=0){
		long time=System.currentTimeMillis()-savedTime;//单位是毫秒
	
		if(time>=24*60*60*1000L)//验证过一天就不取保存的url了
		{
		return "urldefault";
		}
		}
	
		return settings.getString("appurl", "urldefault");
	}
	
	public void AppUpdateclesr(Context context) {
		dateshared(context, "AppUpdate");
		editor.clear();
		editor.commit();
	}

	/**
	 * 登录用户(Salesman的JSON)，存在"login"文件里；没有登录时返回null
	 */
	public String getLogin(Context context) {
		dateshared(context, "login");
		return settings.getString("salesman", null);
	}

	public void saveLogin(Context context, String salesman) {
		dateshared(context, "login");
		editor.putString("salesman", salesman);
		editor.commit();
	}

	public void clearLogin(Context context) {
		dateshared(context, "login");
		editor.clear();
		editor.commit();
	}
	
	private void dateshared(Context context, String dbname) {
		// MODE_PRIVATE keeps each file private to this app. edit() returns a fresh editor, so a
		// method's changes persist only through its own commit.
		settings = context.getSharedPreferences(dbname, Context.MODE_PRIVATE);
		editor = settings.edit();
	}
}
