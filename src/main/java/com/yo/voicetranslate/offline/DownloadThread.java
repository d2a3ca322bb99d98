/*
 * Downloads one offline package over HTTP into a ".tmp" file, resuming from that file's length
 * with a Range header and making up to maxTryCount attempts, then renames the file and unzips it
 * into the expressions directory. Progress, total size and outcome are written to the content
 * provider row whose url matches the task. Failure reasons are also sent to the errorHandler of
 * the context, which must be a DownloadService. A partial wake lock is held during each attempt
 * and released in the outer finally.
 */
package com.yo.voicetranslate.offline;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.PowerManager;
import android.text.format.Formatter;
import android.util.Log;

import com.yo.voicetranslate.speech.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread implements Runnable {
	/**
	 * Number of loop iterations in run(); each iteration is one download attempt.
	 */
	private static int maxTryCount = 5;
	private final DownloadInfo task;
	private final Context context;
	/**
	 * Byte count at the last progress write; set to the ".tmp" length on resume, so the first
	 * write waits for 4 KB of new data.
	 */
	private long bytesNotified = 0;
	private long lastNotifyTime = 0;
	public boolean isWifi = false;
	public boolean isUnzipping = false;
	public DownloadThread(Context context, DownloadInfo info) {
		this.context = context;
		task = info;
	}

	private void sendMessage(int msgWhat) {
		// Throws ClassCastException if the context is not a DownloadService.
		DownloadService service = (DownloadService) context;
		service.errorHandler.sendEmptyMessage(msgWhat);
	}

	private void unzipDownload() {
		isUnzipping = true;
		Log.d("DownloadThread", "unZiping = true");
		boolean success = unzipDownloaded(task.fileName);
		isUnzipping = false;
		Log.d("DownloadThread", "unZiping = false");
		if (success == false) {
			String path = OfflineFileUtils.getExpressionsDir(this.context);
			// A failed unzip removes only this package's downloaded archive.
			new File(path + File.separator + task.fileName).delete();
			// Passing -1 as len leaves down_length unchanged in the database.
			updateDownloadResult(7, -1, false);
		} else {
			updateDownloadResult(0, -1, false);
		}
	}

	// reason 0: finished, 4: stopped by user, 7: unzip failed, anything else: resume later
	private void updateDownloadResult(int reason, long len, boolean unzip) {
		ContentValues values = new ContentValues();

		if (reason == 0) {

			// Passing true stores state 3, meaning downloaded but not yet unzipped, which the
			// check at the top of run() looks for; false stores state 4 after the unzip.
			if (unzip)
				values.put("state", 3);
			else
				values.put("state", 4);
			Log.d("DownloadThread", "updateDownloadResult-STATUS_FINISH--unzip:" + unzip);
		} else if (reason == 4) {
			Log.d("DownloadThread", "updateDownloadResult-DOWNLOAD_USER_STOP:" + task.fileName);
		} else if (reason == 7) {
			sendMessage(reason);
			values.put("state", 0);
			Log.d("DownloadThread", "DOWNLOAD_UNZIP_FAILED:" + task.fileName);
		} else {
			sendMessage(reason);
			values.put("state", 2);
			Log.d("DownloadThread", "updateDownloadResult-save database resume:" + task.fileName);
		}

		if (reason != 4) {
			values.put("reason", reason);
		}

		if (len > -1) {
			values.put("down_length", len);
		}

		updateDatabase(values);
	}

	private void updateDatabase(ContentValues values) {
		final Context ctx = context;
		ContentResolver ctr = ctx.getContentResolver();

		// Rows are matched by url, so every row with the same url is updated.
		ctr.update(DownloadInfo.CONTENT_URI, values, "url=?", new String[] { String.valueOf(task.url) });

	}

	private boolean shouldUpdateProgress(long hasGot) {
		long now = System.currentTimeMillis();
		// Both limits must be met: 5000 new bytes after only 1000 ms gives false, which throttles
		// database writes.
		return hasGot - bytesNotified >= 1024 * 4 && now - lastNotifyTime >= 1500;
	}

	/**
	 * Any unzip exception becomes false; the archive is deleted here only after a successful
	 * unzip.
	 */
	private boolean unzipDownloaded(String fileName) {
		boolean unZipFinished = true;
		String saveDir = OfflineFileUtils.getExpressionsDir(context);

		try {
			Log.d("DownloadThread", "UnzipTask-fileName:" + fileName);
			OfflineFileUtils.unzipToDir(saveDir, fileName);
		} catch (IOException e) {
			unZipFinished = false;
			Log.d("DownloadThread", "UnzipTask-IOException:" + fileName);
		} catch (Exception e) {
			unZipFinished = false;
			Log.d("DownloadThread", "UnzipTask-Exception:" + fileName);
			e.printStackTrace();
		}
		Log.d("DownloadThread", "unZipDownloaded--result:" + unZipFinished);
		if (unZipFinished) {
			File localZipFile = new File(saveDir + File.separator + fileName);

			if (localZipFile.exists()) {
				boolean result = localZipFile.delete();
				Log.d("DownloadThread", "unZipDownloaded--delete--" + fileName + "--result:" + result);
			}
		}

		return unZipFinished;
	}

	private void saveTotalSize(long total) {
		ContentValues values = new ContentValues();
		values.put("total_length", total);
		Log.d("DownloadThread", "DownloadThread--saveTotalSize-total:" + total + "--name:" + task.fileName);
		updateDatabase(values);
	}

	private boolean isUserCancelled() {
		// The read loop calls this before each write, so it stops once task.state is 2.
		boolean userPause = task.state == 2;

		if (userPause) {
			Log.d("DownloadThread", "DownloadPackTask-user-cancel:" + task.fileName);

		}

		return userPause;
	}

	private void publishProgress(long hasGot) {
		ContentValues values = new ContentValues();
		values.put("down_length", hasGot);
		Log.d("DownloadThread", "DownloadThread--publishProgress-hasGot:" + hasGot + "--mBytesNotified:" + bytesNotified
				+ "--name:" + task.fileName + "--thread:" + Thread.currentThread());
		Log.d("DownloadThread", "DownloadThread--publishProgress-mLastNotifyTime:" + lastNotifyTime + "--name:" + task.fileName);
		updateDatabase(values);
	}

	@Override
	public void run() {
		int count = 0;
		Log.d("DownloadThread", "isFirstWiFi-" + isWifi);
		String url;
		PowerManager.WakeLock wl = null;
		while (count < maxTryCount) {
			// stays -1 when the read loop ends without an exception
			int errorCode = -1;
			long hasGot = 0;
			long total = 0;

			count++;

			try {

				// Every attempt after the first waits one second before it starts.
				if (count > 1) {
					try {

						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Log.d("DownloadThread", "InterruptedException ");
						e.printStackTrace();
					}
				}

				// state 3 is stored once the download has finished and only unzipping is left
				if (task.state == 3
						&& OfflineFileUtils.expressionExists(context, task.fileName)) {
					// The archive is already complete, so the download is skipped and the thread
					// ends after unzipping.
					unzipDownload();
					break;
				}

				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// Each attempt acquires a new lock, and the outer finally releases it on every
				// exit, including continue and return.
				wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadThread");
				wl.acquire();

				url = task.url;
				Log.d("DownloadThread", "DownloadThread:" + Thread.currentThread() + "+fileName:" + task.fileName + "--tryCount:"
						+ count);

				HttpURLConnection connection = null;
				InputStream in = null;
				BufferedInputStream binr = null;

				String fileName = task.fileName;
				String path = OfflineFileUtils.getExpressionsDir(context);

				String filePath = path + fileName;
				File _save = null;
				RandomAccessFile raf = null;

				try {

					File localZipFile = new File(path);

					if (!localZipFile.exists()) {
						localZipFile.mkdirs();
					}

					// Partial data is kept in fileName plus ".tmp"; its length is the offset to
					// resume from.
					_save = new File(filePath + ".tmp");

					if (_save.exists()) {

						hasGot = _save.length();
						bytesNotified = hasGot;
						Log.d("DownloadThread", "DownloadPackTask-hasSaved:" + hasGot + "+_save:" + _save.getAbsolutePath()
								+ "--name:" + task.fileName);
					}

					else {

						boolean result = _save.createNewFile();
						Log.d("DownloadThread", "DownloadPackTask-save.createNewFile:" + result + "-path:"
								+ _save.getAbsolutePath() + "--name:" + task.fileName);
					}

					raf = new RandomAccessFile(_save, "rw");
					// Writes append after the bytes that are already saved.
					raf.seek(hasGot);

					URL url2 = new URL(url);
					connection = (HttpURLConnection) url2.openConnection();

					connection.setConnectTimeout(2000);
					connection.setReadTimeout(1000);

					// With 10240 bytes saved this asks for "bytes=10240-", the rest of the file.
					connection.setRequestProperty("Range", "bytes=" + hasGot + "-");
					in = connection.getInputStream();
					Log.d("DownloadThread", "DownloadPackTask-connection.getInputStream");
					if (in == null) {
						if (count < maxTryCount) {
							Log.d("DownloadThread", "DownloadPackTask-continue1");
							// Goes to the next attempt; both finally blocks still close the
							// streams and release the lock.
							continue;
						}

						Log.d("DownloadThread", "in == null");
						errorCode = 1;
						updateDownloadResult(errorCode, hasGot, false);
						return;
					}

					String cr = connection.getHeaderField("Content-Range");

					Log.d("DownloadThread", "DownloadPackTask-contentRange:" + cr + "--name:" + task.fileName);

					int code = connection.getResponseCode();

					Log.d("DownloadThread", "connection.getResponseCode:" + code + "--name:" + task.fileName);

					if (cr != null) {

						// Takes the text after "/" as the full size, so "bytes 10240-99999/100000"
						// gives 100000. A non-numeric value throws NumberFormatException, which
						// the generic catch turns into reason 3.
						total = Long.valueOf(cr.substring(cr.indexOf("/") + 1));
						saveTotalSize(total);
					}

					// Free space is checked only on a fresh download, against the part of path
					// before its last '/'.
					if (hasGot == 0) {
						int lastIndex = path.lastIndexOf("/");

						if (total > 0 && lastIndex > 0) {
							String disk = path.substring(0, lastIndex);

							long remaining = OfflineFileUtils.getAvailableBytes(disk);
							Log.d("DownloadThread", "path:" + path + "--remaining:" + Formatter.formatFileSize(context, remaining)
									+ "--name:" + task.fileName);

							if (remaining < total) {
								errorCode = 5;
								// Reason 5 ends the thread at once, with no retry.
								updateDownloadResult(errorCode, hasGot, false);
								return;
							}
						}
					}

					Log.d("DownloadThread", "DownloadPackTask-before code == 200 || code == 206");

					if (code == 200 || code == 206) {
						isWifi = Utility.isWifiConnected(context);
						// reason 10: the download waits for a Wi-Fi connection
						if (task.reason == 10 && !isWifi) {
							Log.d("DownloadThread", "DOWNLOAD_WIFI_REVOKE current not wifi return");
							// Returns without writing any result to the database.
							return;
						}
						Log.d("DownloadThread", "isFirstWiFi-" + isWifi);

						// A 200 reply to a resumed request carries the whole file, so the ".tmp"
						// file is emptied and counting restarts at zero.
						if (code == 200 && hasGot > 0) {
							raf.setLength(0);
							raf.seek(0);
							hasGot = 0;
							bytesNotified = 0;
						}

						// Restarting the clock delays the first progress write by at least 1.5
						// seconds.
						lastNotifyTime = System.currentTimeMillis();
						binr = new BufferedInputStream(in, 2048);
						byte[] readByte = new byte[2048];

						int readLength = binr.read(readByte);

						// Ends when read returns -1 at end of stream, or on cancel; a read that
						// exceeds the 1000 ms timeout throws and is caught as reason 1.
						while (readLength > 0 && !isUserCancelled()) {
							raf.write(readByte, 0, readLength);
							hasGot += readLength;

							if (shouldUpdateProgress(hasGot)) {
								publishProgress(hasGot);
								lastNotifyTime = System.currentTimeMillis();
								bytesNotified = hasGot;

								Log.d("DownloadThread", "DownloadThread--shouldUpdateProgress-mLastNofifyTime:" + lastNotifyTime
										+ "--mBytesNotified:" + bytesNotified + "--name:" + task.fileName);
							}

							readLength = binr.read(readByte);
						}
					} else {
						// Any status other than 200 or 206 is retried until the last attempt,
						// which stores reason 1.
						if (count < maxTryCount) {
							Log.d("DownloadThread", "DownloadThread-continue2");
							continue;
						}

						updateDownloadResult(1, hasGot, false);

						return;
					}
				} catch (MalformedURLException e) {
					// Error codes are only recorded here; they are reported in the retry step
					// below.
					errorCode = 2;
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					Log.d("DownloadThread", "DownloadPackTask-FileNotFoundException--name:" + task.fileName);
					errorCode = 6;
					e.printStackTrace();
				} catch (IOException e) {
					Log.d("DownloadThread", "DownloadPackTask-IOException--name:" + task.fileName);
					errorCode = 1;
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("DownloadThread", "DownloadPackTask-Exception:" + e.getMessage() + "--name:" + task.fileName);
					errorCode = 3;
					e.printStackTrace();
				} finally {
					try {
						// Runs on success, failure and continue alike, so the file and connection
						// are closed before the next attempt.
						if (raf != null) {
							raf.close();
						}

						if (binr != null) {
							binr.close();
						}

						if (in != null) {
							in.close();
						}
						if (connection != null) {
							connection.disconnect();
							Log.d("DownloadThread", "DownloadPackTask-connection.disconnect");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				boolean succ = false;

				// Success needs a known total, so with no Content-Range header total stays 0 and
				// the attempt never succeeds. With a total of 100000, hasGot 100000 succeeds.
				if (hasGot >= total && total > 0) {
					succ = true;
				}
				Log.d("DownloadThread", "DownloadPackTask-DownloadPackTask-succ:" + succ + "--hasGot:" + hasGot);

				if (succ && _save != null) {
					// The ".tmp" suffix is dropped before unzipping, which reads the file under
					// its final name.
					_save.renameTo(new File(filePath));
				}

				if (succ) {
					// State 3 is stored before the unzip, matching the state 3 check at the top of
					// the loop.
					updateDownloadResult(0, hasGot, true);
					unzipDownload();
					return;
				} else if (isUserCancelled()) {
					updateDownloadResult(4, hasGot, false);
					return;
				} else {
					// Failure is stored only after the fourth attempt; a failed fifth attempt ends
					// the loop with nothing written. If the stream ended early without an
					// exception, errorCode is still -1, which falls into the resume-later branch
					// and stores state 2.
					if (count == 4) {
						Log.d("DownloadThread", " tryCount == 4 ");
						updateDownloadResult(errorCode, hasGot, false);
					}
				}
			} finally {
				Log.d("DownloadThread", "DownloadPackTask-finally:" + task.fileName);
				// Set to null so the next attempt or the loop exit cannot release it twice.
				if (wl != null) {
					wl.release();
					wl = null;
				}

			}
		}
	}
}
