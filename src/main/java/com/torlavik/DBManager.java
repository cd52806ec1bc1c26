package com.torlavik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {

	public static final String DB_NAME = "train_new";

	private static final String PACKAGE_NAME = "com.torlavik";
	/**
	 * Environment.getDataDirectory() gives "/data", so this becomes "/data/data/com.torlavik", and
	 * the file sits directly in that folder.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() 
			+ "/" + PACKAGE_NAME;

	private final int BUFFER_SIZE = 400000;

	private SQLiteDatabase database;
	private Context mContext;

	public DBManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 打开数据库
	 */
	public void openDatabase() {
		this.database = openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * 打开数据库
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		// A failed copy returns the current field, which is null before any open.
		SQLiteDatabase db=database;
		File file = new File(dbfile);
		// The packaged database is copied from the raw resource only on first run; an existing
		// file is never overwritten.
		if (!file.exists()) {
			InputStream is = this.mContext.getResources().openRawResource(
					R.raw.train_new); // 欲导入的数据库
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				db=SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so the next run copies again.
				file.delete();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			db=SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}

		return db;
	}

	/**
	 * Can be called repeatedly, or before any open, without effect.
	 */
	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}

	}

}
