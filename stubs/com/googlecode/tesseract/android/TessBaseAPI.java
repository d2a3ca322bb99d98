// Stand-in for the Android OCR library's TessBaseAPI (an Android-only native build that can't be
// loaded here). It hands the work on to the Tesseract engine that org.bytedeco:tesseract serves for
// this machine, so the text is really read from the image. Only the members the app calls.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import org.bytedeco.javacpp.BytePointer;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {

    private org.bytedeco.tesseract.TessBaseAPI engine = new org.bytedeco.tesseract.TessBaseAPI();
    private boolean initialized;

    /**
     * datapath is the folder that holds "tessdata/"; lang names the data file, e.g. "eng" for
     * tessdata/eng.traineddata. Returns false when the data can't be loaded.
     */
    public boolean init(String datapath, String lang) {
        if (!datapath.endsWith(File.separator)) {
            datapath += File.separator;
        }
        File data = new File(datapath + "tessdata" + File.separator + lang + ".traineddata");
        initialized = data.isFile() && engine.Init(datapath + "tessdata", lang) == 0;
        return initialized;
    }

    public boolean setVariable(String var, String value) {
        return initialized && engine.SetVariable(var, value);
    }

    /** The engine reads the bitmap as 8-bit RGBA rows. Ignored when init failed. */
    public void setImage(Bitmap bmp) {
        if (!initialized) {
            return;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        engine.SetImage(rgba, w, h, 4, w * 4);
    }

    /** Throws IllegalStateException when init failed or end() has run. */
    public String getUTF8Text() {
        checkInitialized();
        BytePointer text = engine.GetUTF8Text();
        if (text == null) {
            return "";
        }
        try {
            return text.getString(StandardCharsets.UTF_8);
        } finally {
            text.deallocate();
        }
    }

    public int meanConfidence() {
        return initialized ? engine.MeanTextConf() : 0;
    }

    public void end() {
        if (engine != null) {
            engine.End();
            engine.close();
            engine = null;
        }
        initialized = false;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("TessBaseAPI is not initialized");
        }
    }
}
