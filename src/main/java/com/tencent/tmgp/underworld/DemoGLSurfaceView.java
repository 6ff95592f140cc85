/*
 * A game GL view that owns the renderer and touch handler. On creation it copies resource packs
 * from the app's raw resources into a hidden folder on external storage. The constructor sets Dir,
 * creates MainView, Touch and SDCard, then copies. SDCard must exist before copyImg runs, since
 * every copy goes through it.
 */
package com.tencent.tmgp.underworld;

import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView {
	public int			snd_num					= 256;
	public int			same_time				= 5;
	private MainView	mRenderer;
	private String		Font					= "nanumgothic";
	private String		ImgString				= "heavensclash";
	private String		list					= "list";
	private String		rep						= ".rep";
	private String		txt						= ".txt";
	private String		foundation				= "foundation";
	private String		reslist					= "respackver";
	private String		res						= ".res";
	private String		android_kor				= "android_kor";
	private Underworld	Instance				= null;
	private SDCard		sd;
	private Touch		touch;
	private String		Dir;

	public DemoGLSurfaceView(Underworld context) {
		super(context);
		Instance = context;
		Dir = "." + Instance.pack;
		setRender();
		initTouch();
		initSDCard();

		copyBillDat();
		copyImg();

		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// The android_kor list is copied on every start, with no size check.
		String RepLisetSet = filePath + "/" + "." + Instance.pack + "/"
				+ android_kor + res;
		System.out.println("Copy Resource list!");
		sd.copySDCard(RepLisetSet, android_kor, Dir);
	}

	public void onResume() {
		System.out.print("onResume");
		super.onResume();
	}

	public void onPause() {
		System.out.print("onPause");
		super.onPause();
	}

	private void copyBillDat() {
	}

	private void copyFont() {
	}

	private void copyImg() {
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// The storage root is handed to native code before any pack is checked.
		MainView.nativeSetSDCard(filePath.toCharArray());
		String RepSet = filePath + "/" + "." + Instance.pack + "/" + foundation
				+ rep;
		String RepLisetSet = filePath + "/" + "." + Instance.pack + "/"
				+ foundation + list + txt;

		int iSDSize = sd.GetSDFileSize(RepSet, foundation, Dir);
		int iRawSize = sd.GetRawFileSize(foundation);

		// A pack is copied when the SD copy is missing or empty (size 0) or its size differs from
		// the raw resource. For example, SD 0 against raw 4096 copies, while equal nonzero sizes
		// skip the copy.
		if (iSDSize == 0 || iSDSize != iRawSize) {
			System.out.println("Copy Resource pack!");
			sd.copySDCard(RepSet, foundation, Dir);
		}

		iSDSize = sd.GetSDFileSize(RepLisetSet, foundation + list, Dir);
		iRawSize = sd.GetRawFileSize(foundation + list);

		if (iSDSize == 0 || iSDSize != iRawSize) {
			System.out.println("Copy Resource packlist!");
			sd.copySDCard(RepLisetSet, foundation + list, Dir);
		}
	}

	public void setRender() {
		mRenderer = new MainView(Instance);
		setRenderer(mRenderer);
	}

	private void initSDCard() {
		sd = new SDCard(Instance);
	}

	private void initTouch() {
		touch = new Touch();
	}

	/**
	 * Every event is consumed by returning true.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		onTouch(event);
		return true;
	}

	private void onTouch(MotionEvent event) {
		touch.onTouchEvent(event);
	}
}
