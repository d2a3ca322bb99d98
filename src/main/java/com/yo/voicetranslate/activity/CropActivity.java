/*
 * Lets the user take a photo through CameraActivity or pick an image from the gallery, crop part
 * of it, run text recognition on the crop and translate the recognized text, showing both in a
 * result card. A new image is loaded by LoadBitmapTask and handed to showBitmap, which posts a
 * delayed TIMEOUT_ADJUST message to the handler; calculateOverlaySize then places the crop overlay
 * and sets calculated, which rotateImage and finishCrop wait for. finishCrop crops the bitmap and
 * starts an OcrTask, while beginOcrTimeout and endOcrTimeout bracket each run with a 15-second
 * TIMEOUT_OCR message. The flags cropFinished, ocrDone and calculated decide which button actions
 * may run, and resetState clears them before each new image.
 */
package com.yo.voicetranslate.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.openapi.TranslateClient;
import com.baidu.mobstat.StatService;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.ocr.focus.OcrUtility;
import com.yo.voicetranslate.ocr.view.BaseOverlayView;
import com.yo.voicetranslate.ocr.view.CropImageView;
import com.yo.voicetranslate.ocr.view.CropOverlayView;
import com.yo.voicetranslate.ocr.view.ScanView;
import com.talletia.feedback.sdk.FeedbackManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class CropActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CropActivity";
    /**
     * Message codes for TimeoutHandler: showBitmap posts TIMEOUT_ADJUST 300 ms after a new bitmap,
     * and beginOcrTimeout posts TIMEOUT_OCR.
     */
    static final int TIMEOUT_ADJUST = 1;
    static final int TIMEOUT_OCR = 2;
    private static final long OCR_TIMEOUT = 15 * 1000;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private ImageButton okButton;
    private ImageButton rotateButton;
    private ImageButton reCameraButton;
    private CropImageView cropImageView;
    private CropOverlayView cropOverlayView;
    private FrameLayout cropContainer;
    private ScanView scanView;
    private TextView resultContainer;

    /**
     * Uri of the current image; for the camera it is the empty file created by takePhoto, and
     * finishCrop reads its path again to find the stored rotation angle.
     */
    private Uri imageUri;
    /**
     * Bitmap that is shown and cropped; rotation replaces it, and resetState and onDestroy recycle
     * it.
     */
    private Bitmap originalBitmap;
    private Handler handler;
    private DisplayMetrics displayMetrics;


    /**
     * False until the first calculateOverlaySize, which passes it to initOverlay so the overlay
     * can tell a first setup from a later one.
     */
    private boolean overlayInitialized = false;
    /**
     * Set once the user rotates the image by hand; finishCrop reads it only when the file reports
     * no rotation angle.
     */
    private boolean rotated = false;
    private RectF overlayRect;
    /**
     * Accumulated angle of the rotate button's animation, lowered by 90 on each press and reset to
     * 0 by resetState.
     */
    private float rotation = 0;
    private CardView resultCard;
    private TextView translateResultText; // 翻译结果
    private TextView translateResultTitle; // 翻译结果的title
    private TextView resultTitleText;
    private View dividerView;
    private ImageButton copyButton; // 复制翻译结果
    private ImageButton recognizeCopyButton; // 复制ocr结果
    private ImageButton collectionButton;
    private ImageButton cancelButton;
    private ImageButton galleryButton;
    private ImageButton backButton;
    /**
     * True from the start of a crop until it is cancelled or aborted, so repeated OK presses start
     * only one OCR run.
     */
    private boolean cropFinished = false;
    /**
     * Set when a result is shown; finishCrop does nothing until resetState clears it for a new
     * image.
     */
    private boolean ocrDone = false;
    private ImageButton reCameraCenterButton;
    private long taskId = -1;
    /**
     * True once calculateOverlaySize has run for the current bitmap; rotation and cropping wait
     * for it.
     */
    private boolean calculated = false;
    LoadBitmapTask loadTask;
    OcrTask ocrTask;
    ProgressBar translateProgress;
    private TranslateClient translateClient;
    boolean favorited = false;
    String recognizedText;
    String translatedText;
    /**
     * True between onResume and onPause; onOcrTimeout acts only while it is true.
     */
    boolean resumed = false;

    /**
     * Static, so ids keep increasing across every instance of the activity; runOcr increments it
     * under the taskMap lock.
     */
    private static long taskCounter = 1;

    final static ConcurrentHashMap/*<Integer, Object>*/ taskMap = new ConcurrentHashMap();

    /**
     * Gives each OCR run a new id and starts it on the thread pool, so it does not queue behind
     * other AsyncTasks on the serial executor; the lock keeps id allocation atomic across
     * instances.
     */
    private void runOcr(Bitmap bm) {
        synchronized (taskMap) {
            taskId = taskCounter++;
            ocrTask = new OcrTask(this, taskId, bm);
            ocrTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        }
    }

    /**
     * Remembers the Uri before loading, so later steps such as finishCrop read the path of the
     * image that is actually shown.
     */
    private void loadImage(Uri imgUri) {
        this.imageUri = imgUri;
        loadTask = new LoadBitmapTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{imgUri});
    }

    /**
     * Puts the text on the clipboard as plain text with no label and records a "copy" statistics
     * event first.
     */
    private void copyToClipboard(CharSequence v) {
        StatService.onEvent(this, "copy", "copy");
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, v));
        Toast.makeText(CropActivity.this, R.string.item_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches the screen from crop mode to result mode, keeps the raw text for copying, and sends
     * that raw text for translation from "en" to "zh" unless it is empty or the device is offline.
     */
    void showOcrResult(String result) {
        // No text at all (the engine failed) is shown as an empty result.
        if (result == null) {
            result = "";
        }
        okButton.setVisibility(View.GONE);

        favorited = false;
        collectionButton.setImageResource(R.drawable.star_outline);

        this.recognizedText = result;

        resultTitleText.setText(getString(R.string.camera_result));
        recognizeCopyButton.setVisibility(View.VISIBLE);

        reCameraButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        reCameraCenterButton.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
        cropOverlayView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        ocrDone = true;
        // Runs of two or more newlines become one, for display only; recognizedText and the
        // translation request keep the raw text, so "a\n\n\nb" shows as "a\nb".
        final String DOUBLE_LINE = "\n{2,}";
        String displayText = result.replaceAll(DOUBLE_LINE, "\n");
        scanView.setVisibility(View.GONE);
        resultCard.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.VISIBLE);

        Log.d(TAG, "updateOcrResult--result:" + result);

        // 结果无效但非空时仍尝试翻译
        if (OcrUtility.isValidOcrResult(result)) {
            resultContainer.setText(displayText);
        } else {
            resultContainer.setText(displayText);
            Toast.makeText(CropActivity.this, R.string.ocr_fail, Toast.LENGTH_SHORT).show();
            // Only an empty result stops here: the translation views are hidden and the title says
            // there is no result.
            if (TextUtils.isEmpty(result)) {
                recognizeCopyButton.setVisibility(View.GONE);
                resultTitleText.setText(getString(R.string.camera_translate_no_result));
                hideResultViews();
                return;
            }
        }
        // 开始翻译
        if (!com.yo.voicetranslate.speech.Utility.isNetworkConnected(this)) {
            Toast.makeText(CropActivity.this, R.string.network_connection_disabled, Toast.LENGTH_SHORT).show();
            hideResultViews();
        } else {
            // Created on first use and reused for later results; onDestroy releases it.
            if (translateClient == null) {
                translateClient = new TranslateClient(this, "YOUR_APP_ID", "YOUR_SECRET_KEY");
            }
            translateProgress.setVisibility(View.VISIBLE);
            // The progress bar stays visible until showTranslation hides it.
            translateClient.translate(result, "en", "zh", new TransResultCallback(this));
        }
    }


    /**
     * A timeout is ignored if the task has already finished or been cancelled, or if the activity
     * is not in the foreground.
     */
    final void onOcrTimeout() {
        if (isOcrRunning() && resumed) {
            Log.d(TAG, "onTimeOut");
            cancelOcr();
            Toast.makeText(CropActivity.this, R.string.ocr_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the current bitmap and, instead of measuring at once, posts TIMEOUT_ADJUST to the
     * handler 300 ms later.
     */
    void showBitmap(Bitmap bm) {
        originalBitmap = bm;
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.setImageBitmap(bm);
        handler.sendEmptyMessageDelayed(TIMEOUT_ADJUST, 300);
    }

    /**
     * A translation that arrives after the result container was hidden, for example by resetState
     * for a new image, is dropped.
     */
    void showTranslation(String result) {
        if (resultContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        this.translatedText = result;
        translateProgress.setVisibility(View.GONE);
        dividerView.setVisibility(View.VISIBLE);
        translateResultText.setVisibility(View.VISIBLE);
        translateResultText.setText(result);
        copyButton.setVisibility(View.VISIBLE);
        collectionButton.setVisibility(View.VISIBLE);
        translateResultTitle.setVisibility(View.VISIBLE);
    }

    private void sendFeedback() {
        new FeedbackManager(this).feedback();
    }

    /**
     * Must run after setContentView; every other method reads these fields without null checks.
     */
    private void bindViews() {
        okButton = findViewById(R.id.ok_action);
        okButton.setOnClickListener(this);
        rotateButton = findViewById(R.id.rotate_action);
        rotateButton.setOnClickListener(this);
        reCameraButton = findViewById(R.id.re_camera);
        reCameraButton.setOnClickListener(this);
        cropImageView = findViewById(R.id.crop_view);
        cropContainer = findViewById(R.id.crop_container);
        cropOverlayView = findViewById(R.id.crop_overlay_view);
        scanView = findViewById(R.id.scan_view);
        resultContainer = findViewById(R.id.result_container);
        resultCard = findViewById(R.id.cardview);
        translateResultText = findViewById(R.id.ocr_translate_result);
        translateResultTitle = findViewById(R.id.ocr_translate_result_title);
        resultTitleText = findViewById(R.id.result_container_title);
        translateProgress = findViewById(R.id.trans_progress);
        dividerView = findViewById(R.id.divider);
        copyButton = findViewById(R.id.result_copy);
        recognizeCopyButton = findViewById(R.id.result_recognize_copy);
        copyButton.setOnClickListener(this);
        recognizeCopyButton.setOnClickListener(this);

        collectionButton = findViewById(R.id.result_collection);
        collectionButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this);
        backButton = findViewById(R.id.crop_back);
        backButton.setOnClickListener(this);
        reCameraCenterButton = findViewById(R.id.re_camera_center);
        reCameraCenterButton.setOnClickListener(this);
        displayMetrics = getResources().getDisplayMetrics();
    }

    /**
     * Flips the favourite state and its star icon, then runs SaveTranslationTask in the background
     * on every toggle, both on and off.
     */
    private void toggleCollection() {
        this.favorited = !this.favorited;
        if (favorited) {
            collectionButton.setImageResource(R.drawable.star);
        } else {
            collectionButton.setImageResource(R.drawable.star_outline);
        }

        SaveTranslationTask saveTask = new SaveTranslationTask(this, this);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Cancels any OCR run, creates an empty jpg in the cache directory named from the current time
     * to the second, and passes its Uri as EXTRA_OUTPUT to CameraActivity.
     */
    private void takePhoto() {
        Log.d(TAG, "actionCamera--cancelOCRProcess");
        cancelOcr();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowStr = dateFormat.format(new Date(System.currentTimeMillis()));
        String path = OcrUtility.getCacheDirPath(getApplicationContext());
        Log.d(TAG, "path=" + path);
        File file = new File(path, nowStr + ".jpg");

        // Two calls in the same second produce the same name, so an old file is deleted and
        // created again empty.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.d(TAG, "file.createNewFile()--fail");
            e.printStackTrace();
            // If the file cannot be created, a toast is shown and the camera is not started.
            Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the camera starts so handleCameraResult can load this file when the camera
        // returns no data Intent.
        imageUri = Uri.fromFile(file);
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
        Log.d(TAG, "start camera");
    }

    /**
     * The button animation turns on every press, but the bitmap is turned -90 degrees only once it
     * is loaded and the overlay is calculated; the overlay is hidden until it is placed again for
     * the new bitmap.
     */
    private void rotateImage() {
        Log.d(TAG, "onRotateBitmap");
        rotation += -90;
        rotateButton.animate().rotation(rotation);

        if (originalBitmap == null) {
            Log.d(TAG, "onRotateBitmap-mOriginalBitmap == null");
            return;
        }
        if (!calculated) {
            Log.d(TAG, "onRotateBitmap-calculated false");
            return;
        }

        Bitmap rotated = OcrUtility.rotateBitmap(originalBitmap, -90, true);
        CropActivity.this.rotated = true;
        cropOverlayView.setVisibility(View.GONE);
        showBitmap(rotated);
    }

    /**
     * Maps the overlay's crop rectangle from screen coordinates to bitmap pixels, clamps it to the
     * bitmap and starts OCR on the result, aborting and clearing cropFinished when the mapping is
     * empty.
     */
    private void finishCrop() {
        if (cropFinished) {
            Log.d(TAG, "finishClicked-----return");
            return;
        }
        if (ocrDone) {
            return;
        }
        if (originalBitmap == null) {
            Log.d(TAG, "finishClicked---mOriginalBitmap == null");
            return;
        }
        if (!calculated) {
            Log.d(TAG, "finishClicked---calculated--false");
            return;
        }
        cropFinished = true;
        RectF area = cropOverlayView.getCropRect();
        RectF displayBounds = cropOverlayView.getDisplayBounds();
        // Edges are taken relative to the displayed image, not to the view.
        float left = area.left - displayBounds.left;
        float right = left + area.width();
        float top = area.top - displayBounds.top;
        float bottom = top + area.height();

        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();
        // Bitmap pixels per displayed pixel: a 2000-pixel-wide bitmap shown 500 pixels wide gives
        // ratioX 4, so a crop starting 50 pixels into the image gives cropLeft 200.
        float ratioX = bitmapWidth / displayBounds.width();
        float ratioY = bitmapHeight / displayBounds.height();
        Log.d(TAG, "onCropFinished-ratioX:" + ratioX + "--ratioY:" + ratioY);

        // A zero display size makes the ratios infinite or NaN; the check comes before they are
        // used, and cropFinished is cleared so the user can press OK again.
        if (displayBounds.width() == 0 || displayBounds.height() == 0) {
            Log.d(TAG, "onCropFinished-return-displayBounds");
            cropFinished = false;
            return;
        }
        int cropLeft = (int) (left * ratioX);
        int cropTop = (int) (top * ratioY);
        int cropWidth = (int) ((right - left) * ratioX);
        int cropHeight = (int) ((bottom - top) * ratioY);
        // Clamps the rectangle to the bitmap: cropLeft 1900 with width 200 on a 2000-pixel bitmap
        // gives width 100.
        cropLeft = cropLeft < 0 ? 0 : cropLeft;
        cropTop = cropTop < 0 ? 0 : cropTop;
        if (cropLeft + cropWidth > bitmapWidth) {
            cropWidth = bitmapWidth - cropLeft;
        }
        if (cropTop + cropHeight > bitmapHeight) {
            cropHeight = bitmapHeight - cropTop;
        }
        // Nothing is left after clamping, so the crop is abandoned and may be tried again.
        if (cropWidth <= 0 || cropHeight <= 0) {
            Log.d(TAG, "onCropFinished-cropWidth:" + cropWidth + "--cropHeight:" + cropHeight);
            cropFinished = false;
            return;
        }
        Log.d(TAG, "onCropFinished-cropLeft:" + cropLeft + "--cropTop:" + cropTop);

        Bitmap cropped = Bitmap.createBitmap(originalBitmap, cropLeft, cropTop, cropWidth, cropHeight);
        // A crop of the whole image is the image itself, and the scan recycles what it reads.
        if (cropped == originalBitmap) {
            cropped = originalBitmap.copy(originalBitmap.getConfig(), false);
        }
        // Rotation stored for the image file; a non-zero angle rotates the crop, and the unrotated
        // crop is recycled once OCR has been started on the rotated copy.
        int angle = OcrUtility.getRotationFromPath(this, imageUri.getPath());
        Bitmap rotatedBitmap = null;
        if (angle != 0) {
            rotatedBitmap = OcrUtility.rotateBitmap(cropped, angle, false);
        } else if (!rotated) {
            if ((float) cropHeight / cropWidth > 2) {
                Log.d(TAG, "onCropFinished-rotate automatically");

            }
        }

        // The bitmap given to OCR is also saved as a cache jpg named "p-" plus the current
        // milliseconds.
        String cacheDir = OcrUtility.getCacheDirPath(this);
        File temp = new File(cacheDir, "p-" + System.currentTimeMillis());
        final String CACHE_FILE_SUFFIX = ".jpg";
        String filePath = temp.getAbsolutePath() + CACHE_FILE_SUFFIX;
        if (rotatedBitmap != null) {
            OcrUtility.saveBitmap(rotatedBitmap, filePath);
            runOcr(rotatedBitmap);
            cropped.recycle();
        } else {
            OcrUtility.saveBitmap(cropped, filePath);
            runOcr(cropped);
        }
        // The scan view covers the same bounds as the displayed image while OCR runs; showCropView
        // and showOcrResult hide it.
        scanView.setDisplayBounds(displayBounds);
        scanView.setVisibility(View.VISIBLE);

    }

    /**
     * Places the crop overlay over the bitmap's intrinsic size, centred in the laid-out image
     * view; for a view 1080 wide and an intrinsic width of 800, offsetX is 140, so the overlay
     * runs from 140 to 940. If the view has no size yet, it falls back to the container or screen
     * size minus fixed dp margins, then marks the overlay as calculated.
     */
    final void calculateOverlaySize() {
        float w = cropContainer.getWidth();
        float h = cropContainer.getHeight();

        if (w == 0) {
            w = displayMetrics.widthPixels;
        }

        if (h == 0) {
            // When the container has not been measured, the height falls back to the screen height
            // minus 96 dp.
            float actionbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48 * 2, displayMetrics);
            h = displayMetrics.heightPixels - actionbarHeight;
        }
        final Rect imgRect = new Rect(cropImageView.getLeft(), cropImageView.getTop(),
                cropImageView.getRight(),
                cropImageView.getBottom());

        if (imgRect.left < imgRect.right && imgRect.top < imgRect.bottom) {
            BitmapDrawable bd = new BitmapDrawable(originalBitmap);
            final int trueWidth = bd.getIntrinsicWidth();
            final int trueHeight = bd.getIntrinsicHeight();
            final float offsetX = (imgRect.width() - trueWidth) / 2f;
            final float offsetY = (imgRect.height() - trueHeight) / 2f;
            float left = imgRect.left + offsetX;
            float top = imgRect.top + offsetY;
            overlayRect = new RectF(left, top, left + trueWidth, top + trueHeight);
        } else {
            float marginX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            float marginY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
            overlayRect = new RectF(marginX, marginY, w - marginX, h - marginY);
        }
        Log.d(TAG, "calculateOverlaySize-" + overlayRect.toString());
        ((BaseOverlayView) cropOverlayView).initOverlay(overlayRect, overlayInitialized);
        overlayInitialized = true;
        cropOverlayView.setVisibility(View.VISIBLE);
        calculated = true;
        Log.d(TAG, "calculateOverlaySize-mCropOverlayView.setVisibility(View.VISIBLE)");
    }

    /**
     * Reads AsyncTask's own cancellation state, so a task counts as running until its AsyncTask is
     * cancelled.
     */
    final boolean isOcrRunning() {
        return ocrTask != null && !ocrTask.isCancelled();
    }

    /**
     * Hides only the translation part of the card; the recognized text stays visible.
     */
    final void hideResultViews() {
        translateResultText.setVisibility(View.GONE);
        translateResultTitle.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        collectionButton.setVisibility(View.GONE);
    }

    private void clearTranslation() {
        translateResultText.setText(null);
    }

    /**
     * Any pending timeout is removed first, so at most one TIMEOUT_OCR is queued, and the screen
     * is kept on while OCR runs.
     */
    final void beginOcrTimeout() {
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeMessages(TIMEOUT_OCR);
        handler.sendEmptyMessageDelayed(TIMEOUT_OCR, OCR_TIMEOUT);
        Log.d(TAG, "beforeOCRTask-timeout-send");
    }

    /**
     * Undoes beginOcrTimeout: removes the pending timeout and lets the screen turn off again.
     */
    final void endOcrTimeout() {
        handler.removeMessages(TIMEOUT_OCR);
        // 取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d(TAG, "afterOCRTask-timeout-remove");
    }

    /**
     * Puts the screen back into crop mode before a new image is loaded and recycles the old
     * bitmap, so nothing may use it afterwards; clearing calculated makes rotation and cropping
     * wait for the new overlay.
     */
    private void resetState() {
        reCameraButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        reCameraCenterButton.setVisibility(View.GONE);
        galleryButton.setVisibility(View.GONE);
        cropOverlayView.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        resultCard.setVisibility(View.GONE);
        cropImageView.setImageBitmap(null);
        cropImageView.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);

        clearTranslation();

        cropFinished = false;
        ocrDone = false;
        calculated = false;
        rotation = 0;
        rotateButton.animate().rotation(0);

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    /**
     * Loads the file whose Uri takePhoto stored in imageUri, for a camera that returned no data
     * Intent.
     */
    private void handleCameraResult() {
        Log.d(TAG, "onCameraResult");
        loadTask = new LoadBitmapTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{imageUri});
    }

    /**
     * Stops a running OCR task by setting the task's own cancelled field rather than calling
     * AsyncTask.cancel, ends the timeout and returns to the crop view so OK can be pressed again.
     */
    private void cancelOcr() {
        Log.d(TAG, "cancelOCRProcess:" + ocrTask);
        if (!isOcrRunning()) {
            Log.d(TAG, "cancelOCRProcess-return:" + ocrTask);
            return;
        }
        if (ocrTask != null && !ocrTask.isCancelled()) {
            ocrTask.cancelled = true;
        }

        endOcrTimeout();
        cropFinished = false;
        showCropView();
    }

    private void showCropView() {
        scanView.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
    }

    private void pickFromGallery() {
        // 停止ocr处理
        cancelOcr();

        launchGalleryPicker();
    }

    private void launchGalleryPicker() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, REQUEST_GALLERY);
    }

    /**
     * A cancelled camera closes the activity, while a cancelled gallery pick leaves the current
     * image in place; a camera result with a data Intent loads its Uri, otherwise the file from
     * takePhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult-requestCode:" + requestCode + "---resultCode:" + resultCode);

        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                resetState();
                if (data != null) {
                    loadImage(data.getData());
                } else {
                    handleCameraResult();
                }
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (data != null) {
                resetState();
                loadImage(data.getData());
            } else {
                Log.d(TAG, "onActivityResult-REQUEST_GALLERY--data null");
            }
        }
    }

    /**
     * Routes every bound button; both camera buttons take a new photo, and the gallery button
     * cancels OCR before picking.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_action) {
            finishCrop();
        } else if (id == R.id.rotate_action) {
            rotateImage();
        } else if (id == R.id.re_camera) {
            takePhoto();
        } else if (id == R.id.cancel) {
            cancelOcr();
        } else if (id == R.id.feedback) {
            sendFeedback();
        } else if (id == R.id.gallery) {
            pickFromGallery();
        } else if (id == R.id.crop_back) {
            finish();
        } else if (id == R.id.re_camera_center) {
            takePhoto();
        } else if (id == R.id.result_collection) {
            toggleCollection();
        } else if (id == R.id.result_recognize_copy) {
            copyToClipboard(recognizedText);
        } else if (id == R.id.result_copy) {
            copyToClipboard(translatedText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "CropActivity-onCreate");

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.crop_activity);
        bindViews();
        com.yo.voicetranslate.speech.Utility.setSystemBarColors(this, 0xFF000000, 0xFF000000);
        // Created after bindViews, and before any call that may post to it.
        handler = new TimeoutHandler(this);

        // Without a "uri" extra the camera starts at once; otherwise the given image is loaded.
        imageUri = getIntent().getParcelableExtra("uri");
        if (imageUri == null) {
            takePhoto();
        } else {
            loadTask = new LoadBitmapTask(this);
            // Uses AsyncTask's default serial executor, unlike loadImage, which uses the thread
            // pool.
            loadTask.execute(new Uri[]{imageUri});
        }
    }

    /**
     * Cancels loading, releases the scan view's and current bitmaps and the translation client,
     * and removes every pending handler message so no timeout reaches the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        scanView.recycleBitmap();
        super.onDestroy();

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (translateClient != null) {
            translateClient.onDestroy();
        }

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        resumed = true;
    }
}
