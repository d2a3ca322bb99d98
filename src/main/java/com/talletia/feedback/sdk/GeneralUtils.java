/*
 * Static helpers for the feedback flow: checking whether a package is present, copying an APK from
 * assets to a file, and a confirmation dialog whose positive button starts the platform installer
 * on that file while its negative button falls back to web feedback through the given
 * FeedbackManager.
 */
package com.talletia.feedback.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GeneralUtils {

	/**
	 * Scans every installed package and compares names without regard to case.
	 */
	public static boolean isApkExist(Context context, String packageName) {
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		boolean flag = false;
		int i = 0;
		while (i < list.size()) {
			if (((PackageInfo) list.get(i)).packageName.equalsIgnoreCase(packageName)) {
				flag = true;
				break;
			}
			i++;
		}
		return flag;
	}

	/**
	 * Tests only whether the package's data directory path exists, without querying the package
	 * manager.
	 */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * Returns true without copying when the target file already exists, so a stale file is kept.
	 * Copies in 1 KB chunks.
	 */
	public static boolean retrieveApkFromAssets(Context context, String fileName, String path) {
		boolean flag = true;
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = context.getAssets().open(fileName);
					fos = new FileOutputStream(file);
					byte[] temp = new byte[1024];
					int i = 0;
					while ((i = is.read(temp)) != -1) {
						fos.write(temp, 0, i);
					}

					fos.flush();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						if (is != null) {
							is.close();
						}
					}
				}
			}
		} catch (IOException e) {
			// Removes the partial file and shows the error message both as a toast and in a
			// dialog.
			flag = false;
			file.delete();
			Toast.makeText(context, e.getMessage(), 2000).show();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(e.getMessage());
			builder.show();
			e.printStackTrace();
		}
		return flag;
	}

	public static void showInstallConfirmDialog(final Context context, final String filePath, final FeedbackManager feedbackManager) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("安装提示");
		dialog.setMessage("反馈需要安装中兴用户反馈客户端，确认安装吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				try {
					// Mode 644 leaves the owner read-write and everyone else read-only, letting
					// the installer read a file in app-private storage.
					String command = "chmod 644 " + filePath;
					Runtime.getRuntime().exec(command);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent("android.intent.action.VIEW");
				// NEW_TASK is needed because the context may not be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
				context.startActivity(intent);

			}

		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				feedbackManager.launchWebFeedback(true);
			}
		});
		dialog.show();
	}
}
