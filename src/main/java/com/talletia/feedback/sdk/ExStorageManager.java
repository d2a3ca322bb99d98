package com.talletia.feedback.sdk;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A small utility class that intended to save strings into external storage.
 * 
 */
public class ExStorageManager {
	private String fileDirName = "com.talletia.feedback.file";

	private File getTargetDir() {
		if (isExternalStorageUsable()) {

			File path = Environment.getExternalStorageDirectory();
			String targetFile = path.getPath() + "/" + fileDirName;
			path = new File(targetFile);
			return path;
		}
		return null;
	}

	private boolean isExternalStorageUsable() {
		/* Checks if external storage is available for read and write */
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * delete data from the external storage *
	 * 
	 * @param key
	 *            a key name stands for target data *
	 */
	public void deleteData(String key) {
		File targetPath = getTargetDir();
		if (targetPath != null && targetPath.exists()) {
			File file = new File(targetPath, "feedback.cfg");
			try {
				FileInputStream in = new FileInputStream(file);
				Properties property = new Properties();
				try {
					property.load(in);
				} finally {
					in.close();
				}
				property.remove(key);
				FileOutputStream out = new FileOutputStream(file);
				try {
					property.store(out, "");
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * delete File *
	 */
	public void deleteFile() {
		File path = getTargetDir();
		if (path != null && path.exists() && path.isDirectory()) {
			File[] files = path.listFiles();
			for (File file : files) {
				file.delete();
			}
			path.delete();
		}
	}

	/**
	 * get data form the storage *
	 * 
	 * @param key
	 *            a key name stands for target data *
	 */
	public Object getData(String key) {
		String objstr = null;
		File targetPath = getTargetDir();
		if (targetPath != null && targetPath.exists()) {
			File file = new File(targetPath, "feedback.cfg");
			try {
				FileInputStream in = new FileInputStream(file);
				Properties property = new Properties();
				try {
					property.load(in);
				} finally {
					in.close();
				}
				Object obj = property.get(key);
				if (obj != null) {
					objstr = obj.toString();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return objstr;
	}

	/**
	 * put data into external storage *
	 * 
	 * @param key
	 *            a key name stands for target data *
	 * @param value
	 *            data intended to store *
	 */
	public void putData(String key, Object value) {
		File targetPath = getTargetDir();
		if (null != targetPath) {
			if (targetPath != null && !targetPath.exists()) {
				targetPath.mkdir();
			}
			File file = new File(targetPath, "feedback.cfg");
			try {
				deleteData(key);
				FileOutputStream out = new FileOutputStream(file, true);
				Properties property = new Properties();
				try {
					property.put(key, value);
					property.store(out, "");
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
