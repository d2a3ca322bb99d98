package com.yo.voicetranslate.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.ocr.focus.OcrUtility;

import java.io.FileNotFoundException;

/**
 * Loads the image to crop off the UI thread. The bitmap is made to fit the crop container, because
 * the crop screen shows it unscaled and centred and lays the overlay over that area.
 */
class LoadBitmapTask extends AsyncTask<Uri, Void, Bitmap> {
    final CropActivity activity;

    /**
     * The size the bitmap must fit. Before the first layout the container falls back to the
     * screen less both bars, as in calculateOverlaySize.
     */
    private final int width;
    private final int height;

    LoadBitmapTask(CropActivity activity) {
        this.activity = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View container = activity.findViewById(R.id.crop_container);
        int w = container.getWidth();
        int h = container.getHeight();
        if (w == 0) {
            w = metrics.widthPixels;
        }
        if (h == 0) {
            h = metrics.heightPixels
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48 * 2, metrics);
        }
        width = w;
        height = h;
    }

    @Override
    protected Bitmap doInBackground(Uri... params) {
        try {
            Bitmap bitmap = OcrUtility.decodeSampledBitmap(activity, params[0], width, height);
            if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
                return bitmap;
            }
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            Bitmap fitted = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                    (int) (bitmap.getHeight() * scale), true);
            OcrUtility.recycleBitmap(bitmap);
            return fitted;
        } catch (FileNotFoundException e) {
            Log.d("CropActivity", "LoadBitmapTask--FileNotFoundException");
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            activity.showBitmap(bitmap);
        } else {
            Toast.makeText(activity, R.string.ocr_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
