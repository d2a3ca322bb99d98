/*
 * Static helpers for the OCR camera screen. They check focus and metering support for
 * FocusOverlayManager, convert between Rect and RectF, read EXIF rotation, decode, rotate and save
 * bitmaps as JPEG, and decide whether recognized text is acceptable. They also stage the OCR
 * language data: hasTrainedData checks tessdataDir for every name in trainedDataFiles, and
 * prepareTrainedData copies missing files from the app assets, returning a code that
 * getLoadErrorMessage turns into a string resource. The class holds no mutable state.
 */
package com.yo.voicetranslate.ocr.focus;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.Parameters;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.offline.OfflineFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OcrUtility {

    /**
     * Resolved once when the class loads; hasTrainedData and prepareTrainedData both work in this
     * directory.
     */
    public static final String tessdataDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceTranslate/tessdata/";

    /**
     * Each name is both the asset path that prepareTrainedData copies and the file name that
     * hasTrainedData looks for.
     */
    public static final String[] trainedDataFiles = {
            "eng.cube.bigrams",
            "eng.cube.fold",
            "eng.cube.lm",
            "eng.cube.nn",
            "eng.cube.params",
            "eng.cube.size",
            "eng.cube.word-freq",
            "eng.tesseract_cube.nn",
            "eng.traineddata"
    };
    /**
     * Compared against free space plus the bytes this run has already copied, before each file,
     * whether or not that file still needs copying.
     */
    private static final Long requiredSpace = 38273024L; // 38M
    public static final String TAG = "OcrUtility";


    /**
     * Only the three plain rotation tags map to degrees; normal, flipped, transposed and unknown
     * orientations give 0.
     */
    public static int orientationToDegrees(int orientation) {
        int degree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
        }
        return degree;
    }



    /**
     * Tests max first, so when min is above max, clamp(12, 10, 8) gives 8 but clamp(5, 10, 8)
     * gives 10.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    /**
     * A missing orientation tag counts as normal and an unreadable file is logged, and both give
     * 0.
     */
    public static int getRotationFromPath(Context context, String path) {
        int degrees = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            degrees = orientationToDegrees(orientation);
            Log.d(TAG, "getRotationFromPath--orientation:" + orientation + "--rotation:" + degrees);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "getRotationFromPath--IOException");
        }
        return degrees;
    }

    /**
     * Returns -1 on success, and 2 on an IOException after deleting the partial destination; these
     * match the codes that prepareTrainedData and getLoadErrorMessage use. Errors while closing
     * are only logged and leave the result at -1.
     */
    private static int copyAssetToFile(Context context, String srcFile, String dstFile) {
        Log.d(TAG, "Copy " + srcFile + " to " + dstFile);
        BufferedInputStream assetsStream = null;
        BufferedOutputStream fileStream = null;
        try {
            assetsStream = new BufferedInputStream(
                    context.getAssets().open(srcFile));
            fileStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            int curPos;
            byte[] buffer = new byte[1024];
            while ((curPos = assetsStream.read(buffer)) > 0) {
                fileStream.write(buffer, 0, curPos);
            }
        } catch (IOException e) {
            Log.d(TAG, "copyAssetsToFilesystem--Exception:");
            e.printStackTrace();
            new File(dstFile).delete();
            return 2;
        } finally {
            try {
                if (assetsStream != null)
                    assetsStream.close();
                if (fileStream != null)
                    fileStream.close();
            } catch (IOException e) {
                Log.d(TAG, "copyAssetsToFilesystem--Exception2:");
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * For 4000 by 3000 with a 1000 by 1000 request, the width and height ratios are 4 and 3,
     * giving 3. For 1500 by 900 the height ratio truncates to 0 and so does the result, which the
     * decoder treats as no subsampling.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Log.d(TAG, "calculateSize-outHeight:" + height + "--outWidth:" + width);
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = (int) (1.0 * height / reqHeight);

            final int widthRatio = (int) (1.0 * width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = Math.min(heightRatio, widthRatio);

        }

        return inSampleSize;
    }

    private static void closeStream(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes twice: a bounds-only pass that reads the dimensions, then a sampled pass on a
     * freshly opened stream, because the first pass consumed the first stream. Throws
     * FileNotFoundException when the URI cannot be opened, and returns null if the data is not a
     * decodable image.
     */
    public static Bitmap decodeSampledBitmap(
            Context context, Uri uri, int reqWidth, int reqHeight)
            throws FileNotFoundException {
        ContentResolver cr = context.getContentResolver();
        InputStream stream = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        stream = cr.openInputStream(uri);
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.decodeStream(stream, null, options);
        closeStream(stream);

        // Calculate inSampleSize
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        stream = cr.openInputStream(uri);
        Bitmap picture = BitmapFactory.decodeStream(stream, null, options);
        closeStream(stream);

        return picture;
    }

    /**
     * A zero rotation returns the same bitmap and never recycles it, even when needRecycle is
     * true; otherwise the source is recycled only after the filtered, rotated copy exists.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation,
                                      boolean needRecycle) {
        if (rotation == 0) return source;
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix m = new Matrix();
        m.postRotate(rotation);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, w, h, m, true);
        if (needRecycle) recycleBitmap(source);
        return bitmap;
    }

    public static Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        rectFToRect(rectF, rect);
        return rect;
    }

    public static RectF toRectF(Rect r) {
        return new RectF(r.left, r.top, r.right, r.bottom);
    }

    /**
     * Codes 1, 2 and 3 are the directory, copy and space failures from prepareTrainedData; any
     * other value, including its success code -1, maps to the unknown-failure string.
     */
    public static final String getLoadErrorMessage(Context context, int errorCode) {
        int resId = R.string.load_ocr_fail_unkown;
        if (errorCode == 1) {
            resId = R.string.load_ocr_fail_create;
        } else if (errorCode == 2) {
            resId = R.string.load_ocr_fail_IO;
        } else if (errorCode == 3) {
            resId = R.string.load_ocr_fail_space;
        }
        Resources res = context.getResources();
        return res.getString(resId);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        try {
            bitmap.recycle();
        } catch (Throwable t) {
            Log.w(TAG, "WARNING: unable recycle bitmap-", t);
        }
    }

    /**
     * Takes a file path, creates the file if needed and writes a JPEG at quality 100; I/O errors
     * are printed and not reported to the caller.
     */
    public static void saveBitmap(Bitmap bitmap, String uri) {
        File file = new File(uri);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each edge is rounded on its own with Math.round, so 10.5 becomes 11 and -0.5 becomes 0.
     */
    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * Accepts only ASCII letters and digits, the marks , . ? ; and space, newline and carriage
     * return; everything else, accented letters included, counts as invalid.
     */
    public static boolean isValidOcrChar(char c) {
        boolean isValid = false;
        if ((c >= 'a') && (c <= 'z')) {
            isValid = true;
        } else if ((c >= 'A') && (c <= 'Z')) {
            isValid = true;
        } else if ((c >= '0') && (c <= '9')) {
            isValid = true;
        } else if (c == ',') {
            isValid = true;
        } else if (c == '.') {
            isValid = true;
        } else if (c == '?') {
            isValid = true;
        } else if (c == ';') {
            isValid = true;
        } else if (c == ' ') {
            isValid = true;
        } else if (c == '\n') {
            isValid = true;
        } else if (c == '\r') {
            isValid = true;
        }
        return isValid;
    }

    /**
     * A missing directory is created and reported as no data. Otherwise the listing must hold at
     * least as many entries as there are required names, and each name must appear; files are
     * matched by name only.
     */
    public static boolean hasTrainedData(Context context) {
        File dir = new File(tessdataDir);
        if (!dir.exists()) {
            boolean sucess = dir.mkdirs();
            Log.d(TAG, "dir.mkdirs()-success:" + sucess);
            return false;
        }

        File[] files = dir.listFiles();
        if ((null == files) || (files.length < trainedDataFiles.length)) return false;

        for (int i = 0; i < trainedDataFiles.length; i++) {
            String name = trainedDataFiles[i];
            boolean find = false;
            for (File file : files) {
                if (name.equals(file.getName())) {
                    find = true;
                    break;
                }
            }
            if (!find) return false;
        }

        return true;
    }

    public static boolean isMeteringSupported(Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    /**
     * Rejects null or empty text, then fails a result only when more than a tenth of its
     * characters are invalid and it is longer than two characters. For example, "Hello!!" has 2
     * invalid out of 7, about 0.29, and fails; "!!" passes because its length is 2; one invalid in
     * ten is exactly 0.1 and passes.
     */
    public static boolean isValidOcrResult(String result) {
        if (TextUtils.isEmpty(result) || (result.length() <= 0) || result.equalsIgnoreCase("")) {
            return false;
        }
        int invalidCount = 0;
        int len = result.length();
        for (int i = 0; i < len; i++) {
            char ch = result.charAt(i);
            if (!isValidOcrChar(ch)) {
                invalidCount++;
            }
        }
        float percent = (float) invalidCount / len;
        Log.d(TAG, "isValidEngOCResult-invalidCount:" + invalidCount + "--len:" + len
                + "--percent:" + percent);
        if ((percent > 0.1) && (len > 2)) return false;
        return true;
    }

    /**
     * A null list gives false; matching uses equals through indexOf, so a null key matches only a
     * null element.
     */
    public static boolean listContains(String key, List list) {
        boolean ret = false;
        if (list == null) return ret;
        ret = list.indexOf(key) >= 0;
        return ret;
    }

    /**
     * Copies each missing data file from assets into tessdataDir in list order and stops at the
     * first failure: 1 when the directory cannot be created, 3 when space is short, 2 when a copy
     * fails. Files already present are skipped, so a later run picks up where an earlier one
     * stopped, and -1 means every file exists.
     */
    public static int prepareTrainedData(Context context) {
        int ret = -1;
        long copied = 0;
        for (int i = 0; i < trainedDataFiles.length; i++) {
            String dstName = tessdataDir + trainedDataFiles[i];
            File file = new File(tessdataDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.d(TAG, "Create \"" + tessdataDir + "\" fail!");
                    ret = 1;
                    break;
                }
            }
            File dstFile = new File(dstName);

            long remaining = OfflineFileUtils.getAvailableBytes(tessdataDir);

            // Adding copied back counts the space this run has already used. For example,
            // 40,000,000 bytes free at the start, then 30,000,000 free after a 10,000,000-byte
            // copy, still sums to 40,000,000, so the run's own copies do not trip the check.
            if (remaining + copied < requiredSpace) {
                Log.d(TAG, "Create \"" + tessdataDir + "\" no space!,remaining:" + remaining);
                ret=3;
                break;
            }
            if (!dstFile.exists()) {
                ret = copyAssetToFile(context, trainedDataFiles[i], dstName);
                // A failed copy deletes its file, so its length is 0 and nothing is added before
                // the loop breaks.
                copied += dstFile.length();
            }
            if (ret != -1) {
                break;
            }
        }
        return ret;
    }

    /**
     * Area focus needs at least one focus area and auto in the supported modes; a null mode list
     * gives false.
     */
    public static boolean isFocusAreaSupported(Parameters parameters) {
        return (parameters.getMaxNumFocusAreas() > 0
                && listContains(Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes()));
    }

    /**
     * Uses the external cache when external storage is mounted, and the internal cache directory
     * otherwise.
     */
    public static String getCacheDirPath(Context context) {
        String state = Environment.getExternalStorageState();
        String path = "";
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            Log.d("OCRDemo", "getExternalCacheDir");
            path = context.getExternalCacheDir().getAbsolutePath();
        } else {
            Log.d("OCRDemo", "getCacheDir");
            path = context.getCacheDir().getAbsolutePath();
        }
        return path;
    }
}
