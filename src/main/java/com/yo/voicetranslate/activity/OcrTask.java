/*
 * Recognizes English text in a bitmap with Tesseract, off the UI thread, for CropActivity. The
 * constructor registers the task in CropActivity.taskMap under its id. onPreExecute starts the
 * activity's timeout and doInBackground runs recognition. onPostExecute removes the task from the
 * map, stops the timeout, and shows the text only if the activity is resumed and still holds an
 * ocrTask. Cancellation recycles the bitmap and suppresses the result.
 */
package com.yo.voicetranslate.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.googlecode.tesseract.android.TessBaseAPI;

class OcrTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "CropActivity";
    final CropActivity activity;
    
    Bitmap bitmap;
    /**
     * Created fresh by each recognizeText call and set to null by releaseResources.
     */
    public TessBaseAPI tessApi;
    /** The current OCR task ID. */
    private final long taskId;
    /**
     * Set by cancelOcr; checked together with isCancelled() before any result reaches the UI.
     */
    public boolean cancelled = false;

    public OcrTask(CropActivity activity,long taskId,Bitmap bitmap){
        super();
        this.activity = activity;
        this.taskId = taskId;
        this.bitmap = bitmap;
        CropActivity.taskMap.put(taskId, this);
        Log.d(TAG, "mActiveOCRTasks.put-id:"+this.taskId+"--size:"+CropActivity.taskMap.size());
    }
    /**
     * 识别指定位图中的文字。
     * 
     * @param bitmap 要识别的位图
     * @return 识别出来的文本，如果识别失败，则返回null
     */
    public String recognizeText(Bitmap bitmap) {
        // Returns null without touching the bitmap when the activity reports that no OCR is
        // running.
        if (!activity.isOcrRunning()) {
            Log.d(TAG, "getOCRResult--return null");
            return null;
        }

        tessApi = new TessBaseAPI();
        String pathName = new StringBuilder(Environment.getExternalStorageDirectory()
        .getAbsolutePath()).append("/VoiceTranslate/").toString();
        // Language data is looked up in the VoiceTranslate folder on external storage, for the eng
        // language.
        tessApi.init(pathName, "eng");
        tessApi.setVariable("save_blob_choices", "T");
        Log.d(TAG, "getOCRResult--setImage");
        tessApi.setImage(bitmap);

        String textResult = null;
        try {
            Log.d(TAG, "getOCRResult--baseApi.getUTF8Text");
            // Stays null if the engine throws IllegalStateException.
            textResult = tessApi.getUTF8Text();
            if (activity.ocrTask != null) {
                Log.d(TAG, "getOCRResult--meanConfidence:"+tessApi.meanConfidence());
            }
        } catch (IllegalStateException e) {
            Log.d(TAG, "getOCRResult--IllegalStateException");
        } finally {
            Log.d(TAG, "getOCRResult--bitmap.recycle");
            // Recycled in finally whether or not recognition succeeded, so the bitmap is unusable
            // after this call; later recycle calls check isRecycled first.
            bitmap.recycle();
        }
        Log.d(TAG, "getOCRResult--baseApi.end:"+this);
        // Frees the engine's native resources.
        tessApi.end();
        return textResult;
    }
    
   // OCR the image in background thread
    protected String runOcr(Void... params) {
        return recognizeText(bitmap);
    }
    /**
     * Cancel the ocr process
     */
    public void cancelOcr() {
        cancelled = true;
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        Log.d(TAG, "cancelOCR-end");
    }
    protected void handleOcrResult(String savedSourceText){
        // Removed before the cancel check, so a cancelled task that reaches this point is still
        // unregistered.
        CropActivity.taskMap.remove(taskId);
        Log.d(TAG, "mActiveOCRTasks.remove:"+taskId+"--size:"+CropActivity.taskMap.size());
        if (cancelled || isCancelled()) { // Cancel ocr and return
            Log.d(TAG, "onPostExecute--cancel-return:"+this);
            return;
        }

        activity.endOcrTimeout();

        // Update UI to show ocr result
        if (activity.resumed) {
            if (activity.ocrTask != null) {
                // 界面显示OCR结果
                Log.d(TAG, "onPostExecute-updateOcrResult"+this);
                activity.showOcrResult(savedSourceText);
            }
        }
        releaseResources();
        activity.ocrTask = null;
    }
    
    public void releaseResources(){
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        tessApi = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        return runOcr(params);
    }
    
    @Override  
    protected void onCancelled() {  
        super.onCancelled();  
        Log.d(TAG, "OCRTask--onCancelled");
        // AsyncTask calls this instead of onPostExecute after cancellation, so only the flag and
        // the bitmap are handled here.
        cancelOcr();
    }  

    @Override
    protected void onPostExecute(String result) {
        handleOcrResult(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "onPreExecute-"+this);
        activity.beginOcrTimeout();
    }
}
