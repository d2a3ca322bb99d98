/*
 * Runs a full-screen, portrait-locked camera screen that shows the camera preview on a
 * TextureView, scales it to the camera aspect ratio and finishes with a result. The activity
 * either returns a gallery pick via setResult or ends with finishWithCode. onCreate builds the
 * views and a CameraUiController that opens the camera for the caller's MediaStore.EXTRA_OUTPUT
 * Uri. The surface callbacks start and stop the preview, and onResume and onPause turn the
 * orientation listener, presenter, display listener and sensors on and off. calculateOrientation
 * turns accelerometer and magnetometer readings into an orientation while the device lies flat and
 * calls onOrientationChanged, which rotates the overlay and action icons. orientation, landscape
 * and aspectRatio are shared state read by updatePreviewTransform.
 */
package com.yo.voicetranslate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.ocr.focus.CameraManager;
import com.yo.voicetranslate.ocr.focus.CameraUtils;
import com.yo.voicetranslate.ocr.focus.OcrUtility;
import com.yo.voicetranslate.ocr.ui.focus.FocusRingView;
import com.yo.voicetranslate.ocr.view.CameraRootView;
import com.yo.voicetranslate.ocr.view.CaptureOverlayView;
import com.yo.voicetranslate.ocr.view.OnDisplayChangeListener;
import com.yo.voicetranslate.speech.Utility;

public class CameraActivity extends Activity implements TextureView.SurfaceTextureListener,
		View.OnClickListener {

	/**
	 * Created in initialize after the views are found, and released in onDestroy.
	 */
	CameraUiController presenter;

	private SurfaceTexture surfaceTexture;

	private boolean surfaceReady = false;
	private boolean previewEnabled = true;
	/**
	 * Set in onResume; onOrientationChanged does nothing while this is false, so orientation
	 * events before the first resume are ignored.
	 */
	private boolean resumed = false;
	/**
	 * Degrees, or ORIENTATION_UNKNOWN until set; calculateOrientation overwrites it while the
	 * device is flat.
	 */
	int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	boolean landscape = false;
	boolean previousLandscape = false;
	/**
	 * Width-to-height ratio used by updatePreviewTransform; stays 4:3 until setAspectRatio
	 * replaces it.
	 */
	private float aspectRatio = 4f / 3f;

	boolean aspectRatioSet = false;

	/**
	 * Zero means the size is not known yet; onSurfaceTextureAvailable only applies the transform
	 * when both are non-zero.
	 */
	int previewWidth = 0;
	int previewHeight = 0;

	private Matrix transformMatrix = null;

	private float scaledWidth = 0;
	private float scaledHeight = 0;

	// rotate the icon before take a photo
	private int totalRotateCount = 0;
	private boolean capturing = false;

	private ImageView galleryButton, okButton, backButton;

	private TextureView previewTexture;
	private FocusRingView focusRingView;
	private CaptureOverlayView captureOverlay;
	private CameraRootView rootView;
	private OnDisplayChangeListener displayChangeListener;

	private CameraOrientationListener orientationListener;

	/**
	 * Passes the running totalRotateCount to CameraUtils.getPictureRotation so the new icon angle
	 * builds on the previous one. It then gives the overlay the angle from
	 * CameraUtils.invertAngle(currentOrientation), asks the presenter to refit the preview and
	 * animates the icons to the new total.
	 */
	void onOrientationChanged(int previousOrientation, int currentOrientation) {
		if (resumed) {
			totalRotateCount = CameraUtils.getPictureRotation(
					currentOrientation, previousOrientation, totalRotateCount);
			int degree = CameraUtils.invertAngle(currentOrientation);
			captureOverlay.setOrientationDegree(degree);
			presenter.resizePreviewAspectRatio();
			rotateActionIcon(totalRotateCount);
			Log.d("CameraActivity",
					"onOrientationChanged-oldOrientation:" + previousOrientation
							+ "--roundOrientation:" + currentOrientation
							+ "--totalRotateCount:" + totalRotateCount);
		}
	}
	
	private void returnResult(Intent data) {
		setResult(Activity.RESULT_OK, data);
	}

	/**
	 * Animates to an absolute rotation, so passing the accumulated total is needed; the back
	 * button is not rotated.
	 */
	private void rotateActionIcon(int degree) {
		Log.d("CameraActivity", "rotateActionIcon:" + degree);
		okButton.animate().rotation(degree);
		galleryButton.animate().rotation(degree);
	}

	void onPreviewChanged() {

	}

	/**
	 * In landscape the preview is fitted inside the view: a 1000x600 view at 4:3 gives about
	 * 800x600, while a 700x600 view hits the width limit and gives 700x525. In portrait each side
	 * is at least the view size, so the preview fills and crops: a 1080x1920 view at 4:3 gives
	 * about 1440x1920, so sx is about 1.33 and sy is 1.
	 */
	void updatePreviewTransform(int width, int height) {
		transformMatrix = previewTexture.getTransform(transformMatrix);
		float scaledWidth, scaledHeight;
		if (landscape) {
			scaledWidth = aspectRatio * height;
			if (scaledWidth > width) {
				scaledWidth = width;
				scaledHeight = scaledWidth / aspectRatio;
			} else {
				scaledHeight = height;
			}
		} else {
			if (width > height) {
				scaledWidth = Math.max(width, (int) (height * aspectRatio));
				scaledHeight = Math.max(height, (int) (width / aspectRatio));
			} else {
				scaledWidth = Math.max(width, (int) (height / aspectRatio));
				scaledHeight = Math.max(height, (int) (width * aspectRatio));
			}
		}
		if (this.scaledWidth != scaledWidth || this.scaledHeight != scaledHeight) {
			this.scaledWidth = scaledWidth;
			this.scaledHeight = scaledHeight;
		}
		float sx = scaledWidth / width;
		float sy = scaledHeight / height;
		// Scaling about the view centre keeps any letterbox or crop symmetric on both sides.
		transformMatrix.setScale(sx, sy, width / 2f, height / 2f);
		previewTexture.setTransform(transformMatrix);
		// Use the preview result to calculate focus area.
		// The calculation is based on the size of view.
		RectF previewWindow = new RectF(0, 0, width, height);
		// Maps the view rectangle through the same scale, so the focus rect is the on-screen
		// preview area; in portrait it can extend past the view edges.
		transformMatrix.mapRect(previewWindow);
		RectF rect = previewWindow;
		presenter.setFocusRect(OcrUtility.toRect(rect));
	}

	private void resetFlags() {
		surfaceReady = false;
		landscape = false;
		previousLandscape = false;
	}

	/**
	 * Locks portrait and finds the views before the presenter is constructed. openCameraForOutput
	 * receives null when the caller gave no EXTRA_OUTPUT.
	 */
	private void initialize() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setFullscreenWindow();
		findViews();
		resetFlags();
		presenter = new CameraUiController(this);
		presenter.openCameraForOutput((Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	private void findViews() {
		okButton = findViewById(R.id.ok_action);
		okButton.setOnClickListener(this);
		backButton = findViewById(R.id.camera_back);
		backButton.setOnClickListener(this);
		galleryButton = findViewById(R.id.gallery);
		galleryButton.setOnClickListener(this);
		previewTexture = findViewById(R.id.preview_content);
		previewTexture.setSurfaceTextureListener(this);
		previewTexture.addOnLayoutChangeListener(layoutChangeListener);
		captureOverlay = findViewById(R.id.reference_view);
		rootView = findViewById(R.id.root_view);
		orientationListener = new CameraOrientationListener(this, this);
		focusRingView = findViewById(R.id.focus_ring);
		focusRingView.setGestureListener(gestureListener);
	}

	private void setFullscreenWindow() {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Crossfade instead of the default rotate animation when the window rotates.
		winParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
		win.setAttributes(winParams);
	}

	/**
	 * One listener is kept across resumes; onPause detaches it from the root view.
	 */
	private void setupDisplayListener() {
		if (displayChangeListener == null) {
			displayChangeListener = new CameraDisplayListener(this);
		}
		rootView.setDisplayChangeListener(displayChangeListener);
	}

	/**
	 * Detaches the preview texture before stopping the preview, and returns early when
	 * CameraManager has no instance.
	 */
	private void releaseCamera() {
		if (CameraManager.getInstance() == null) {
			Log.d("CameraActivity", "onPreviewDestroy-return null");
			return;
		}
		CameraManager.getInstance().setPreviewTexture(null);
		CameraManager.getInstance().stopPreview();

	}

	public void finishWithCode(int code) {
		setResult(code);
		finish();
	}

	/**
	 * Keeps the previous value so a change between portrait and landscape can be detected.
	 */
	public void setLandscape(boolean landscape) {
		previousLandscape = this.landscape;
		this.landscape = landscape;
	}

	/**
	 * Rejects zero or negative ratios. The ratio is inverted when landscape is set and the
	 * configuration is not portrait, so 4/3 becomes 0.75. requestLayout lets the layout change
	 * listener react to the new ratio.
	 */
	public void setAspectRatio(float ratio) {
		if (ratio <= 0.0) {
			throw new IllegalArgumentException();
		}

		if (landscape
				&& getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			ratio = 1 / ratio;
		}
		Log.d("CameraActivity", "setAspectRatio() ratio[" + ratio
				+ "] mAspectRatio[" + aspectRatio + "]");
		aspectRatio = ratio;
		aspectRatioSet = true;
		previewTexture.requestLayout();
	}

	public boolean isSurfaceReady() {
		return surfaceReady;
	}

	public FocusRingView getFocusRingView() {
		return focusRingView;
	}

	/**
	 * A field initializer runs when the activity is constructed, so this is already set when
	 * findViews hands it to the focus ring in onCreate.
	 */
	private GestureDetector.OnGestureListener gestureListener = new CameraTapListener(this);

	public boolean isCaptureEnabled() {
		return capturing;
	}

	/**
	 * Request code 3 is the one onActivityResult handles.
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 3);
	}

	private SensorManager sensorManager;
	private Sensor accelerometer, magnetometer;

	private void initSensors() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on a device without that sensor.
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	private void registerSensors() {
		sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * calculateOrientation reads these as the latest accelerometer and magnetometer vectors.
	 */
	float[] accelValues = new float[3];
	float[] magValues = new float[3];
	/**
	 * Flat-mode state: the orientation and compass heading when the device went flat, plus the
	 * last and current orientation derived from heading changes.
	 */
	private boolean isFlat = false;
	private float flatAngle = 0f;
	private int toFlatOrientation = 0;
	private int lastFlatOrientation = 0;
	private int currentFlatOrientation = 0;

	/**
	 * Converts the rotation matrix into azimuth, pitch and roll in degrees. The device counts as
	 * flat when pitch is under 20 degrees but not exactly zero and roll is under 20 degrees, and
	 * it leaves flat mode only past 30 degrees. Between 20 and 30 the state is kept, so a pitch of
	 * 25 neither enters nor leaves flat mode.
	 */
	void calculateOrientation() {
		float[] values = new float[3];
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null, accelValues, magValues);
		SensorManager.getOrientation(R, values);
		values[0] = (float) Math.toDegrees(values[0]);
		values[1] = (float) Math.toDegrees(values[1]);
		values[2] = (float) Math.toDegrees(values[2]);

		// small pitch and roll: the device is lying flat
		if ((Math.abs(values[1]) > 0.001) && (Math.abs(values[1]) < 20)
				&& (Math.abs(values[2]) < 20)) {

			if (!isFlat) {
				// On entering flat mode the current orientation (0 if unknown) and the compass
				// heading become the baseline for later heading changes.
				toFlatOrientation = ((orientation == OrientationEventListener.ORIENTATION_UNKNOWN) ? 0
						: orientation);
				currentFlatOrientation = lastFlatOrientation = toFlatOrientation;
				flatAngle = values[0];
				isFlat = true;
				Log.d("CameraActivity",
						"calculateOrientation-isFlat=true-toFlateOrientation:"
								+ toFlatOrientation + "--toFlatAngle:"
								+ flatAngle);
			} else {
				currentFlatOrientation = CameraUtils.getFlatOrientation(
						toFlatOrientation, flatAngle, values[0],
						lastFlatOrientation);
				// orientation is updated on every flat reading, so getOrientation reports the
				// heading-derived value.
				orientation = currentFlatOrientation;
				if (currentFlatOrientation != lastFlatOrientation) {
					Log.d("CameraActivity",
							"calculateOrientation-lastFlatOrientation:"
									+ lastFlatOrientation
									+ "--currentFlatOrientation:"
									+ currentFlatOrientation);
					onOrientationChanged(lastFlatOrientation,
							currentFlatOrientation);
					// Updated after the callback so onOrientationChanged receives the old and new
					// values.
					lastFlatOrientation = currentFlatOrientation;
				}

			}

		} else if (Math.abs(values[1]) > 30 || Math.abs(values[2]) > 30) {
			isFlat = false;
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause.
	 */
	final SensorEventListener sensorListener = new CameraSensorListener(this);

	private View.OnLayoutChangeListener layoutChangeListener = new CameraLayoutListener(this);
	
	/**
	 * A gallery pick returns its Intent as RESULT_OK and closes the camera. A cancelled pick with
	 * null data leaves the camera open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			if (data != null) {
				returnResult(data);
				finish();
			} else {
				Log.d("CameraActivity", "onActivityResult-REQUEST_GALLERY--data null");
			}
		}
	}

	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}

	public int getOrientation() {
		return orientation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_action:
			// The ok button asks the presenter to autofocus rather than capturing directly.
			presenter.triggerAutoFocus();
			break;
		case R.id.gallery:
			openGallery();
			break;
		case R.id.camera_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v("CameraActivity", "onConfigurationChanged");
		// Display orientation is reapplied before the preview aspect ratio is resized.
		presenter.setDisplayOrientation();
		presenter.resizePreviewAspectRatio();
	}

	@Override
	protected void onCreate(Bundle instance) {
		super.onCreate(instance);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.camera_layout);
		initialize();
		Utility.setSystemBarColors(this, Color.BLACK, Color.BLACK);
		Log.d("CameraActivity", "onCreate");
		initSensors();
	}

	@Override
	protected void onDestroy() {
		// The gesture listener is detached before the presenter is released.
		focusRingView.setGestureListener(null);
		presenter.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Sensor and orientation input stop before the presenter pauses, so no rotation work
		// reaches a paused camera.
		sensorManager.unregisterListener(sensorListener);
		orientationListener.disable();
		super.onPause();
		Log.d("CameraActivity", "onPause");
		presenter.onPause();
		rootView.clearDisplayChangeListener();
	}

	@Override
	protected void onResume() {
		// Mirrors onPause: orientation input starts first, then the presenter resumes, the display
		// listener is attached and the sensors are registered.
		orientationListener.enable();
		super.onResume();
		resumed = true;
		Log.d("CameraActivity", "onResume");
		presenter.onResume();
		setupDisplayListener();
		registerSensors();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		Log.d("CameraActivity", "onSurfaceTextureAvailable");

		// The texture is stored and surfaceReady set before startPreview, so getSurfaceTexture and
		// isSurfaceReady already report them during that call.
		surfaceTexture = surface;
		if (!surfaceReady) {
			surfaceReady = true;
		}
		presenter.startPreview();
		if (previewHeight != 0 && previewWidth != 0) {
			Log.d("CameraActivity", "onSurfaceTextureAvailable-mPreviewWidth:"
					+ previewWidth + "--mPreviewHeight:" + previewHeight);
			updatePreviewTransform(previewWidth, previewHeight);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.d("CameraActivity", "onSurfaceTextureDestroyed");
		surfaceReady = false;
		surfaceTexture = null;
		releaseCamera();
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		Log.d("CameraActivity", "onSurfaceTextureSizeChanged");
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

}
