/*
 * Asks the update server whether a newer build exists. getUpdateInfo builds a JSON body, posts it
 * with requestUpdate, and turns the reply into an UpdateInfo through parseUpdateResponse. The
 * resulting retState is 1 for a newer version, 0 for none, -2 for a negative server code, -1 for
 * an unreadable or mismatched reply, and -3 when no reply arrived. The request sends device
 * identifiers, screen size, locale, a timestamp and a token derived from them as headers.
 */
package com.yo.voicetranslate.update;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.yo.voicetranslate.speech.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApiClient {
    /**
     * Total number of attempts requestUpdate makes, counting the first one, not extra retries
     * after it.
     */
    public static int RETRY_COUNT = 5;
    /** The update server's address; runs and tests point it at this machine. */
    public static String updateUrl = "http://update.example/AppUpgradeServer/api/singleUpdate";

    /**
     * Used for the telephony and window services, the package name and the installed version code.
     */
    private Context context;

    public UpdateApiClient(Context context) {
        this.context = context;
        Log.d("UpdaterNew", "UpdateNew Create");
    }

    /**
     * Reads the stream as UTF-8 line by line, appending CRLF after each line, so lines a and b
     * come back as a\r\nb\r\n. A read error is logged and the text read so far is returned, and
     * both the stream and the reader are closed.
     */
    public static String readStream(InputStream in) {
        StringBuffer ret = new StringBuffer();
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new InputStreamReader(in,
                    "UTF-8"));
            while ((line = reader.readLine()) != null) {
                ret.append(line).append("\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
        return ret.toString();
    }

    /**
     * Makes up to RETRY_COUNT attempts and stops at the first HTTP 200, returning its body. A
     * non-200 code or a checked exception moves on to the next attempt, a RuntimeException
     * propagates at once, and null is returned when every attempt fails.
     */
    private String requestUpdate(String jsonPostData) {
        HttpURLConnection conn = null;
        int retryCount = 0;
        String ret = null;
        OutputStream os = null;
        while (retryCount < RETRY_COUNT) {
            retryCount++;
            try {
                String urlStr = updateUrl;
                URL url = new URL(
                        urlStr);
                TelephonyManager telManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String clientLocale = telManager.getSimCountryIso()
                        .toLowerCase();
                String IMEI = null;
                String IMSI = null;
                // Reading device ids can throw SecurityException without the phone permission;
                // both then stay null, and only IMSI is replaced by an empty string.
                try {
                    IMEI = telManager.getDeviceId();
                    IMSI = telManager.getSubscriberId();
                } catch (SecurityException e) {
                    Log.w("UpdaterNew", "device ids unavailable");
                }
                if (IMSI == null)
                    IMSI = "";

                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point outP = new Point();
                display.getSize(outP);
                // Height comes first, so a 1080 by 1920 portrait screen gives 1920*1080.
                String dpi = String.format("%d*%d", outP.y, outP.x);
                conn = (HttpURLConnection) url.openConnection();
                byte[] data = jsonPostData.getBytes("utf-8");
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                conn.setRequestProperty("Content-Type",
                        "application/json;charset=UTF-8");
                // Content-Length is the UTF-8 byte count of the body, which can exceed its
                // character count.
                conn.setRequestProperty("Content-Length",
                        String.valueOf(data.length));
                conn.setRequestProperty("version", "0.0.0");
                conn.setRequestProperty("versioncode", "0");// client
                                                            // version code
                conn.setRequestProperty("imsi", IMSI);
                conn.setRequestProperty("imei", IMEI);// identity
                conn.setRequestProperty("systemVersion", Build.VERSION.RELEASE);
                conn.setRequestProperty("device", Build.PRODUCT);
                conn.setRequestProperty("externalDevice", Build.MODEL);
                conn.setRequestProperty("dpi", dpi);
                conn.setRequestProperty("clientLocale", clientLocale);
                // A 17-digit timestamp down to milliseconds. The same string is sent as the
                // timestamp header and hashed into the token, so the two must stay identical.
                String timeStr = (new SimpleDateFormat("yyyyMMddHHmmssSSS"))
                        .format(new Date());
                conn.setRequestProperty("timestamp", timeStr);
                // A null IMEI is appended to the token input as the text null.
                String token = TokenUtil.buildToken(Build.PRODUCT, IMEI,
                        "0.0.0", "0", timeStr);
                conn.setRequestProperty("token", token);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                os = conn.getOutputStream();
                os.write(data);
                os.flush();
                int rec = conn.getResponseCode();
                Log.i("UpdaterNew", "ResponseCode:" + rec);
                if (rec == 200) {
                    ret = readStream(conn.getInputStream());
                    Log.d("UpdaterNew", "ret : %s" + ret);
                    break;
                }

                Log.e("UpdaterNew", "rec!=200");
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                Log.e("UpdaterNew", "Exception e");
                e.printStackTrace();
            } finally {

                // After every attempt, successful or not, the connection is disconnected and the
                // output stream closed.
                if (conn != null)
                    conn.disconnect();
                try {
                    if (os != null)
                        os.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return ret;
   }

    /**
     * Empty or null input gives -3. The JSON is parsed once to read result.resultCode: 0 gives 0,
     * a negative code gives -2, and a parse error gives -1. Only a positive code reaches the
     * second parse of data[0].
     */
    private UpdateInfo parseUpdateResponse(String respondStr) {
        final UpdateInfo result = new UpdateInfo();
        if (TextUtils.isEmpty(respondStr)) {
            result.retState = -3;
            return result;
        }
        try {
            JSONObject obj = new JSONObject(respondStr);
            int resultCode = obj.getJSONObject("result").getInt("resultCode");
            Log.d("UpdaterNew", "parseRespondStr-resultCode:" + resultCode);
            if (resultCode == 0) {
                result.retState = 0;
                return result;
            } else if (resultCode < 0) {
                result.retState = -2;
                return result;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result.retState = -1;
            return result;
        }
        try {
            JSONObject obj = new JSONObject(respondStr);
            JSONArray dataArray = obj.getJSONArray("data");
            JSONObject data = (JSONObject) dataArray.get(0);
            String pkgName = context.getPackageName();
            // The package name is compared ignoring case, and a different package gives -1. For
            // the same package, a versionCode of 12 against an installed 11 gives 1 with the
            // download details, while 11 or lower gives 0.
            if (pkgName.equalsIgnoreCase(data.getString("pkgName"))) {
                int versionCode = data.getInt("versionCode");
                int currentVersionCode = Utility.getVersionCode(context);
                if (versionCode > currentVersionCode) {
                    result.retState = 1;
                    result.versionName = data.getString("version");
                    result.downloadUrl = data.getString("downloadURL");
                    result.apkSize = data.getLong("apkSize");
                    result.releaseNotes = data.getString("releaseNotes");
                }else{
                    result.retState = 0;
			    }
            } else {
                result.retState = -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.retState = -1;
		
        }
        return result;
    }

    /**
     * Wraps a single DeviceInfo for this context in a JSON array; if building it fails, the error
     * is logged and null is returned.
     */
    private String buildRequestBody() {
        String result = null;
        JSONArray array;

        try {
            DeviceInfo dinfo = new DeviceInfo(context);
            array = new JSONArray();
            array.put(dinfo);
            result = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("UpdaterNew", "result=" + result);
        return result;
    }

    public UpdateInfo getUpdateInfo() {
        Log.d("UpdaterNew", "getUpdateApkInfo");
        String jsonData = buildRequestBody();
        String respond = requestUpdate(jsonData);
        return parseUpdateResponse(respond);
    }
}
