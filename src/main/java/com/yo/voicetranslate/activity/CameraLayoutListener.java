/*
 * Records a view's new size on the camera activity and rebuilds its preview transform when
 * something relevant has changed. A rebuild happens when the size, the landscape flag or a pending
 * aspect-ratio request differs from what was last applied.
 */
package com.yo.voicetranslate.activity;

import android.view.View;

class CameraLayoutListener
  implements View.OnLayoutChangeListener
{
  final CameraActivity camera;

  CameraLayoutListener(CameraActivity camera)
  {
    this.camera = camera;
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
  {
    int width = right - left;
    int height = bottom - top;
    // aspectRatioSet forces one rebuild even when the size and orientation are unchanged. It is
    // cleared afterwards, so the next layout of the same size is skipped.
    if ((this.camera.previewWidth != width) || (this.camera.previewHeight != height) || (this.camera.landscape != this.camera.previousLandscape) || (this.camera.aspectRatioSet))
    {
      this.camera.previewWidth = width;
      this.camera.previewHeight = height;
      this.camera.updatePreviewTransform(width, height);
      this.camera.aspectRatioSet = false;
    }
  }
}
