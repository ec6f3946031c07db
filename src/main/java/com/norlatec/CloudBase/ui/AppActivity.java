/*
 * Offers two downloads, each taken from a different path on the WapConstant.IP server. After
 * confirmation, showLoadlayout builds a progress dialog and DownloadTask copies the file in
 * 1024-byte chunks to a fixed file on external storage, publishing a percentage as it goes. The
 * flag isruning links the dialog's cancel button to the copy loop and to onPostExecute. When the
 * copy completes without cancellation, the file is opened with the package-archive viewer intent.
 * The dialog fields must be set by showLoadlayout before the task runs, because the task's
 * progress updates and its final dismiss use them.
 */
package com.norlatec.CloudBase.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppActivity extends BaseActivity {
	/**
	 * Each view starts a different download; both write to the same local file.
	 */
	private TextView now_down;
	private TextView now_down_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_area);
		Log.e("AppActivity", getLocalClassName());
		init();
	}

	private void init() {

		now_down = (TextView) findViewById(R.id.lijixiazai);
		now_down_2 = (TextView) findViewById(R.id.lijixiazai_2);
		now_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);
				builder.setTitle("下载apk!");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setCancelable(false);
				builder.setPositiveButton("立即下载",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Must run before execute: the task's progress updates and final
								// dismiss use the progressBar, teView and alertDialog set here.
								showLoadlayout();
								new DownloadTask().execute(WapConstant.IP + "/EnergysavingData/apk/jnk.apk");
							}
						});
				builder.setNeutralButton("以后再说", null);
				builder.show();
			}
		});

		now_down_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);
				builder.setTitle("下载apk!");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setCancelable(false);
				builder.setPositiveButton("立即下载",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								showLoadlayout();
								new DownloadTask().execute(WapConstant.IP + "/EnergysavingData/apk/Vv4.3.17.apk");
							}
						});
				builder.setNeutralButton("以后再说", null);
				builder.show();
			}
		});
	}

	private AlertDialog.Builder mbuilder;
	private ProgressBar progressBar;
	private TextView teView;

	/**
	 * Builds a dialog that cannot be dismissed from outside. Its only button clears isruning,
	 * which ends the copy loop and stops the install from starting.
	 */
	private void showLoadlayout() {
		mbuilder = new AlertDialog.Builder(this);
		mbuilder.setTitle("下载apk!");
		mbuilder.setIcon(android.R.drawable.ic_dialog_info);
		mbuilder.setCancelable(false);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_loadapk, null);
		progressBar = (ProgressBar) layout.findViewById(R.id.down_pb);
		progressBar.setProgress(0);
		teView = (TextView) layout.findViewById(R.id.tv2);
		mbuilder.setView(layout);
		mbuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				isruning = false;
				alertDialog.dismiss();
			}
		});
		alertDialog = mbuilder.create();
		alertDialog.show();
	}

	private AlertDialog alertDialog;
	/**
	 * Set true when the task starts and false by the cancel button; both the copy loop and
	 * onPostExecute read it.
	 */
	private boolean isruning = false;

	private class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			isruning = true;
			String APK_PATH = Environment.getExternalStorageDirectory()
					+ "/saleman_cahe/";
			File file = new File(APK_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The fixed name "a.apk" means each download replaces the previous one, since
			// FileOutputStream truncates the file on open.
			File apkfile = new File(file, "a.apk");
			if (!apkfile.exists()) {
				try {
					apkfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				URL murl = new URL(params[0]);
				URLConnection conexion = murl.openConnection();
				// Kept as a float so total / lenghtOfFile is a fraction rather than an integer
				// division that would stay at 0.
				float lenghtOfFile = conexion.getContentLength();
				InputStream input = new BufferedInputStream(murl.openStream());
				OutputStream output = new FileOutputStream(apkfile);

				byte data[] = new byte[1024];
				long total = 0;

				int count;
				// Stops early when the user cancels the download dialog
				while ((count = input.read(data)) != -1 && isruning) {
					total += count;
					output.write(data, 0, count);
					// For example, after 1024 of 4096 bytes, 1024 / 4096.0 * 100 = 25, so the bar
					// shows 25%.
					publishProgress((int) (total / lenghtOfFile * 100));
				}
				// Closes the progress dialog whether the loop finished or was stopped by cancel.
				alertDialog.dismiss();
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns null, which makes onPostExecute show the failure toast.
				apkfile = null;
			}
			return apkfile;
		}

		@Override
		protected void onPostExecute(File result) {
			// A cancelled download still returns its partly written file. With isruning false it
			// is neither installed nor reported as a failure.
			if (result != null && result.exists() && result.isFile()) {
				if (isruning) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(result),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}
				super.onPostExecute(result);
			} else {
				Toast.makeText(AppActivity.this, "下载安装包失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage from doInBackground, shown on the bar and as text such
			// as "25%".
			progressBar.setProgress(values[0]);
			teView.setText(values[0] + "%");
			super.onProgressUpdate(values);
		}
	}
}
