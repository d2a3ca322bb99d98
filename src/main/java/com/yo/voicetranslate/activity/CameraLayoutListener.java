package com.yo.voicetranslate.activity;

import android.view.View;

/**
 * Recomputes the camera preview transform when the view size or orientation changes, or when
 * aspectRatioSet forces a pass. The flag is cleared afterwards.
 */
class CameraLayoutListener
  implements View.OnLayoutChangeListener
{
  final CameraActivity camera;

  CameraLayoutListener(CameraActivity paramCameraActivity)
  {
    this.camera = paramCameraActivity;
  }

  @Override
  public void onLayoutChange(View paramView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    // Size comes from the new bounds; for example, left 0 and right 1080 give a width of 1080.
    int i = paramInt3 - paramInt1;
    int j = paramInt4 - paramInt2;
    if ((this.camera.previewWidth != i) || (this.camera.previewHeight != j) || (this.camera.landscape != this.camera.previousLandscape) || (this.camera.aspectRatioSet))
    {
      this.camera.previewWidth = i;
      this.camera.previewHeight = j;
      this.camera.updatePreviewTransform(i, j);
      this.camera.aspectRatioSet = false;
    }
  }
}
