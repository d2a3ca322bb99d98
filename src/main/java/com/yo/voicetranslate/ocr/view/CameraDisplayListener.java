/*
 * Passes DisplayManager callbacks to the owning CameraRootView. Only display changes are
 * forwarded, to whatever OnDisplayChangeListener the view holds at that moment; added and removed
 * displays are ignored.
 */
package com.yo.voicetranslate.ocr.view;

import android.hardware.display.DisplayManager;

class CameraDisplayListener implements DisplayManager.DisplayListener {

    final CameraRootView view;
    CameraDisplayListener(CameraRootView view){
        this.view=view;
    }

    @Override
    public void onDisplayAdded(int displayId) {

    }

    @Override
    public void onDisplayChanged(int displayId) {
        if(view.displayChangeListener!=null){
            view.displayChangeListener.onDisplayChanged();
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {

    }
}
