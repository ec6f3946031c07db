/*
 * Keeps a queue of pending uploads in the SQLite table T_updatedata, with the database methods
 * serialised by one shared ReentrantLock. Rows enter through Insert, and query hands out one row
 * at a time by lowest weight. Update(id) raises a row's weight, Update() resets all weights, and
 * Deleted drops old rows or one finished row together with its files. The threaded Insert first
 * writes a list of lines to a .dat file and zips it. It then queues a row pointing at the zip and
 * starts CheckforuploadService if it is not already running.
 */
package cn.pritatia.utils.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import cn.pritatia.utils.network.DateTimeUtil;
import cn.pritatia.utils.network.MyLog;
import cn.pritatia.utils.service.CheckforuploadService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadDB{
	/**
	 * Joins several file paths into one stored column, e.g. {"a.zip","b.zip"} becomes
	 * "a.zip<!!!!>b.zip"; splitting on the same string recovers the paths.
	 */
	public static final String FileNameDelimiter = "<!!!!>";
	private static UploadDB instance;
	private SQLiteDatabase db;
	private SQLiteHelperOfUploadData sqlHelper;
	private Lock mLock;

	public static UploadDB getInstance(Context context) {
		if (instance == null)
			instance = new UploadDB(context);
		return instance;
	}


	private UploadDB(Context context) {
		sqlHelper = new SQLiteHelperOfUploadData(context);
	}

	/**
	 * Opens the writable database lazily and reopens it if an earlier handle was closed; each
	 * database method calls it while holding the lock.
	 */
	private void openDB() {
		if(db == null || !db.isOpen())
			db = sqlHelper.getWritableDatabase();
	}
	
	private Lock getLock()
	{
		if(mLock == null)
			mLock = new ReentrantLock();
		return mLock;
	}
	
	public Cursor query()
	{
		Cursor cursor = null;
		this.getLock().lock();
		try {
		openDB();
		// Ordering is by ascending weight, then descending id, so among the least-incremented rows
		// the newest comes first, and rows whose weight exceeds 3 are never returned. The cursor
		// is still open when the lock is released, so the caller must close it; it is null if the
		// query threw.
		cursor = db.rawQuery("select * from T_updatedata where weight <= 3 order by weight,id desc limit 1", null);
		}catch(Exception e){};
		this.getLock().unlock();
		return cursor;
		}
	public boolean Insert(String id, String funcname, String url, String params, int uploadtype)
	{
		return Insert(id, funcname, url, params, uploadtype, null);
	}
	
	public boolean Insert(String id, String funcname, String url, String params, int uploadtype, String[] filenames)
	{
		boolean result = false;
		this.getLock().lock();
		try 
		{
			openDB();
			String filenameStr = "";
			if(filenames != null)
			{
				for(int i = 0; i<filenames.length; i++)
				{
					filenameStr += (filenameStr.length() > 0 ? FileNameDelimiter : "") + filenames[i];
				}
			}
			
			// The sixth value is a fixed 0. String.valueOf turns a null String argument into the
			// text "null", so the threaded Insert below stores params as "null".
			String sql = "insert into T_updatedata values(?,?,?,?,?,0,?,?)";
			MyLog.i("uploader",sql);
			db.execSQL(sql, new Object[]{String.valueOf(id), String.valueOf(funcname), String.valueOf(url),
					String.valueOf(params), uploadtype, DateTimeUtil.getCurrDateStr(), filenameStr}); 
			result = true;
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The unlock sits after the catch, so an exception from execSQL still releases the lock
		// before false is returned.
		this.getLock().unlock();
		return result;
	}
	
	/**
	 * Returns at once: synchronized only covers starting the thread, and the file work and queue
	 * insert run on the new thread. Nothing happens when sqlHelper is null or datas is empty;
	 * otherwise sqlHelper is unused, and the insert goes through the instance's own helper.
	 */
	public synchronized void Insert(final Context context, final Handler mHandler, final SQLiteHelperOfUploadData sqlHelper, 
			final String id, final String funcname, final String url, final List<String> datas)
	{
		new Thread()
		{
			public void run() {
				if (sqlHelper != null && datas != null && datas.size() > 0) 
				{
					try{
					try{
						ZipOutputStream zipOutputStream;	
						String filepath_tmp = "";
						String filepath_zip = "";
						// Uses external storage when it is mounted, else the app's private files
						// directory; mkdir creates only the last directory level.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
						{
							filepath_tmp = Environment.getExternalStorageDirectory() + "/mtkj_bj_uploaddata_tmp/";
							filepath_zip = Environment.getExternalStorageDirectory() + "/mtkj_bj_uploaddata_zip/";
						}
						else
						{
							filepath_tmp = context.getFilesDir().getAbsolutePath() + "/mtkj_bj_uploaddata_tmp";
							filepath_zip = context.getFilesDir().getAbsolutePath() + "/mtkj_bj_uploaddata_zip";
						}
						
						MyLog.d("uploader", "filepath:" + filepath_tmp);
						File filetmp = new File(filepath_tmp);
						if (!filetmp.exists()) 
						{
							filetmp.mkdir();
						}
						filetmp = new File(filepath_zip);
						if (!filetmp.exists()) 
						{
							filetmp.mkdir();
						}
	
						FileWriter fileWriter ;
						
						// Both files are named after id, so a second call with the same id
						// overwrites the earlier .dat and .zip.
						File dataFile = new File(filepath_tmp, id + ".dat");
						File dataZip = new File(filepath_zip, id + ".zip");
						
						fileWriter = new FileWriter(dataFile);

						BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
						
						zipOutputStream = new ZipOutputStream(new FileOutputStream(dataZip));
						zipOutputStream.setComment("www.uploader.example");
						zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
						zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
						
						for (int j = 0,k = 0; j < datas.size(); j++) 
						{
							bufferedWriter.write(datas.get(j), 0, datas.get(j).length());
							bufferedWriter.newLine();
							// k is compared before it increments, so the first flush comes after
							// 1001 lines (at j = 1000) and then every 1001 lines.
							if (k++ == 1000) 
							{
								bufferedWriter.flush();
								k = 0;
							}
						}
						bufferedWriter.flush();
						bufferedWriter.close();
						
						MyLog.i("uploader", "压缩前文件大小:" + dataFile.length());
						FileInputStream fis;
						byte[] buffer = new byte[10240];
						int len;
						fis = new FileInputStream(dataFile);
						// The archive holds a single entry named after the .dat file, e.g.
						// "42.dat", copied in 10 KB chunks.
						ZipEntry zipentry = new ZipEntry(dataFile.getName());
						zipentry.setTime(dataFile.lastModified());
						zipOutputStream.putNextEntry(zipentry);
						while ((len = fis.read(buffer)) > 0) 
						{
							zipOutputStream.write(buffer,0,len);
							zipOutputStream.flush();
						}
						zipOutputStream.closeEntry();
						zipOutputStream.close();
						fis.close();
						
						try
						{
							//删除原文件
							if(dataFile.exists())
								dataFile.delete();
						}
						catch(Exception e)
						{
							MyLog.e("uploader", "3" + e.getMessage());
							e.printStackTrace();
							MyLog.d("uploader", "删除原文件:" + dataFile.getAbsolutePath() + "失败");
						}
	
						MyLog.i("uploader", "压缩后文件大小:" + dataZip.length());
						//文件处理完毕后，将数据插入数据库
						UploadDB.this.Insert(id, funcname, url, null, 3, new String[]{dataZip.getAbsolutePath()});
					}
					catch(Exception e)
					{
						MyLog.e("uploader", "4" + e.getMessage());
						MyLog.d("uploader", "压缩失败");
						e.printStackTrace();
					}
					// Posted through mHandler so the Toast is shown on that handler's thread; it
					// sits outside the inner try, so it appears even when compression failed.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context, "测试完成!提交数据已进入队列", Toast.LENGTH_SHORT).show();
						}
					});
					//开启上传服务
					if(!Tools.isServiceRunning(context, CheckforuploadService.class.getName()))
					{
						Intent intent = new Intent(context, CheckforuploadService.class);
						context.startService(intent);
					}
					}
					catch(Exception e)
					{
						MyLog.e("uploader", "5" + e.getMessage());
						e.printStackTrace();
						MyLog.e("uploader", "" + e.getMessage());
					}
				}
			}
		}.start();
	}
	
	/**
	 * Each call moves the row later in query's order; once its weight exceeds 3, query skips it
	 * until Update() resets all weights.
	 */
	public boolean Update(String id)
	{
		boolean result = false;
		this.getLock().lock();
		try{
			openDB();
			String sql = "update T_updatedata set weight = weight + 1 where id=?";
			db.execSQL(sql, new Object[]{String.valueOf(id)}); 
			result = true;
		}
		catch(Exception e){}
		this.getLock().unlock();
		return result;
	}
	
	/**
	 * Resets every row's weight to 0, so rows that query had stopped returning become eligible
	 * again.
	 */
	public void Update()
	{
		this.getLock().lock();
		try{
			openDB();
			String sql = String.format("update T_updatedata set weight = 0");
			db.execSQL(sql); 
		}
		catch(Exception e){
			MyLog.d("uploader", "更新T_updatedata的weight失败");
			e.printStackTrace();}
		this.getLock().unlock();
	}
	
	public boolean Deleted()
	{
		boolean result = false;
		this.getLock().lock();
		try{
			openDB();
			// The comparison is textual and matches rows whose createtime string sorts before the
			// string from DateTimeUtil.getDateBeforeMonth().
			db.execSQL(String.format("delete from T_updatedata where createtime < '%s'", DateTimeUtil.getDateBeforeMonth())); 
			result = true;
		}
		catch(Exception e){}
		this.getLock().unlock();
		return result;
	}
	
	public boolean Deleted(String id, String[] filenames)
	{
		boolean result = false;
		this.getLock().lock();
		try{
			openDB();
			// The row is deleted before its files; a file whose delete throws is logged and
			// skipped, and the result stays true.
			db.execSQL("delete from T_updatedata where id = ?", new Object[]{String.valueOf(id)}); 
			if(filenames != null && filenames.length > 0)
			{
				File tmpfile;
				for(int i = 0; i < filenames.length; i++)
				{
					tmpfile = new File(filenames[i]);
					if(tmpfile.exists())
					{
						try{
						tmpfile.delete();
						MyLog.d("uploader", "删除文件:" + tmpfile.getName() + "成功");
						}catch(Exception e)
						{
							e.printStackTrace();
							MyLog.d("uploader", "删除文件:" + tmpfile.getName() + "失败");
						}
					}
				}
			}
			result = true;
		}
		catch(Exception e){}
		this.getLock().unlock();
		return result;
	}
}
