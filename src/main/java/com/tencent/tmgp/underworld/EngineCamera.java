/*
 * Opens the device camera and hands photo capture to the system camera app through an intent,
 * using request code 1 for the result.
 */
package com.tencent.tmgp.underworld;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class EngineCamera{

	private Camera mCamera;
	private int TAKE_PICTURE = 1;
	private Uri uri;
	private Underworld Instance;
	public EngineCamera(Underworld Instance){
		this.Instance = Instance;
	}
	public void createCamera(){
		mCamera = Camera.open();
	}
	public void startCamera(){
		// The capture app takes the camera, so this one lets it go.
		if(mCamera != null) mCamera.release();
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Instance.startActivityForResult(i, TAKE_PICTURE);
	}
	/**
	 * Like startCamera, but asks the capture app to write the full image to test.jpg at the
	 * external storage root instead of only returning a small bitmap.
	 */
	public void saveFullImage(){
		if(mCamera != null) mCamera.release();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory(), "test.jpg")
;
		uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		Instance.startActivityForResult(intent, TAKE_PICTURE);

	}
}
