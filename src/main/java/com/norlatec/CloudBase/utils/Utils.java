/*
 * Reads the logged-in salesman from stored JSON, and formats amounts to two decimals.
 */
package com.norlatec.CloudBase.utils;

import android.content.Context;
import android.os.Environment;

import com.norlatec.CloudBase.bean.Salesman;

public class Utils {
	public static String savePath= Environment.getExternalStorageDirectory()+"/云库裂变/";

	public static Salesman getSalesman(Context context) {
		Salesman salesman = null;
		DateSharedPreferences dsp = DateSharedPreferences.getInstance();
		String salesmanValue = dsp.getLogin(context);
		// Gson returns null for a null string, so this yields null when no login is stored.
		salesman = Constant.getGson().fromJson(salesmanValue, Salesman.class);
		return salesman;
	}

	public static String FormatString(double v){
		// Rounds half-up in the default locale. For example, 3.456 becomes "3.46".
		return String.format("%.2f", v);
	}

}
