/*
 * Runs a native game engine from a GLSurfaceView renderer and carries out the byte-coded requests
 * the engine sends back. onSurfaceCreated starts the engine once, onSurfaceChanged resizes it, and
 * onDrawFrame drives each frame. A frame packs touch, sensor, billing, text-edit and save-slot
 * state into nativeProcess, builds text textures when the engine asks for them, then calls
 * nativeRender. PlayLoop decodes the returned command buffer (sound, video, vibration, links,
 * billing, keyboard, login), and saveLoop and WriteFile handle the save-slot commands from
 * nativeSave. State is shared through the static Instance activity, the outgoing byJniBuf, the
 * four-slot save flags and the iSaveBackDelay countdown. DownloadGameIMG copies bundled resource
 * files to external storage once iLoadResource reaches 2.
 */
package com.tencent.tmgp.underworld;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Vibrator;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloadNotification;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Every callback here runs on the GL rendering thread. Work that touches views, toasts, intents or
 * login calls is therefore posted to Instance.mHandler rather than done inline.
 */
class MainView implements GLSurfaceView.Renderer
{
	// Game Information
	private static Underworld Instance;  

    /* Sound Information */
    public int snd_num 			= 255;			// 로딩할 사운드 전체갯수
    /**
     * Field initialisers run before the constructor body, so this value and snd_num are fixed when
     * initSound builds the Sound object. Changing either field later has no effect on that object.
     */
    public int same_time 			= 5;		// 한번에 플레이 가능한 사운드
    /**
     * Holds the array returned by nativeRender for the current frame only. PlayLoop reads it, and
     * onDrawFrame sets it back to null once saving is done.
     */
    private byte[] cmdBuffer; 
    
    /* Touch Information */
	private Touch touch;
	
	
	/**
	 * Outgoing input records for nativeProcess, appended by AssemBuf as a 4-byte code, a 4-byte
	 * length and the payload bytes. It is zeroed after nativeRender, so each record reaches native
	 * code in one frame only.
	 */
	public byte[] byJniBuf = new byte[1024];
	/**
	 * Count of valid bytes in byJniBuf. It is passed to nativeProcess alongside the buffer and
	 * reset to 0 every frame after rendering.
	 */
	public int iJniBufLen = 0;
    
	/**
	 * Created by initSDCard from the activity. DownloadGameIMG uses it to compare file sizes and
	 * to copy raw resources to external storage.
	 */
	private SDCard sd;
	
	/**
	 * Frame countdown for battery and memory sampling. At 0 the receiver is registered, free
	 * memory is read and the counter restarts at 1500. Since a frame lasts at least 37 ms, 1500
	 * frames is at least about 55.5 seconds.
	 */
	public int iGetBatteryTime = 0;
	/**
	 * Sampled on the same schedule as the battery and passed to nativeProcess cast to int.
	 */
	public long iFreeMEM = 0;
	/**
	 * False until the first onSurfaceChanged. onSurfaceCreated calls nativeInit only while it is
	 * false, and onSurfaceChanged uses it to tell a recreated surface from the first one.
	 */
	public boolean bCreat = false;	
	
	private String Font = "nanumgothic";
	/**
	 * Base name of the resource pack files. It is joined with rep, list and txt, for example to
	 * build the list file name ImgString + "list" + ".txt" and the pack name ImgString + ".rep".
	 */
	private String ImgString = "heavensclash";
	private String list = "list";
	private String rep = ".rep";
	private String txt = ".txt";
	private String foundation = "foundation";
	/**
	 * Raw resource name passed to the SDCard size and copy calls when the version file is checked
	 * or copied.
	 */
	private String resversion = "respackver";
	
	/* Save Information */
	public boolean[] bSave;
	/**
	 * Slots marked by save command 100. WriteFile copies each marked slot into internal storage
	 * when iSaveBackDelay counts down to 1.
	 */
	public boolean[] bSaveBack;
	/**
	 * Set by save command 105 after a slot file is copied out. saveLoop runs after nativeProcess,
	 * so the engine sees the flag on the next frame, after which onDrawFrame clears it.
	 */
	public boolean bReload;
	/**
	 * Byte array returned by nativeSave each frame and parsed by saveLoop.
	 */
	private byte[] saveBuffer; 
	/**
	 * Hidden directory name, "." followed by the package name. It is passed to every SDCard copy
	 * and size call.
	 */
	private String Dir;
	
	/**
	 * Player ID from save command 103. Unlike the local strID in saveLoop it persists between
	 * frames, so WriteFile can name internal files IDSet + ".0" to ".3".
	 */
	public String IDSet;
	private Uri uri;
	
	/**
	 * Counts drawn frames up to 2. When it reaches 2, DownloadGameIMG runs; if that call finds the
	 * expansion file not yet usable, it lowers the counter back to 1 so the next frame retries.
	 */
	public int iLoadResource = 0;
	
	/**
	 * Decides whether bundled resources may be copied, and copies them. In market mode 20 it first
	 * reports the expansion downloader's last state to native code and proceeds only on state 5,
	 * or on state 0 when the expansion file exists with exactly mRepSize bytes. In any other mode
	 * it always proceeds. The copy step refreshes the pack list when its size differs, and
	 * recopies the pack, list and version file when the stored version is missing or its first
	 * three characters differ.
	 */
	public void DownloadGameIMG() {

		boolean bCopyResource = false;

		// The expansion file path is external storage, then /Android/obb/, the package name, and
		// the main expansion file name that Helpers builds from versionCode.
		String filePathA =Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/obb";
		String  ExpensionpackPath = filePathA + "/" + Instance.pack + "/" +
				Helpers.getExpansionAPKFileName(Instance, true, Instance.versionCode);

        if (Instance.byMarketMode == 20)
        {
		 	// These are the last values DownloadNotification recorded statically. They are read
		 	// here and forwarded unchanged to nativeDownloadExtention.
		 	int iExpensionpackState = DownloadNotification.iOldState;
		 	int iExpensionpackNowbyte = DownloadNotification.iOldNowByte;
		 	int iExpensionpackTotalbyte = DownloadNotification.iOldTotalByte;
		 	
			nativeDownloadExtention(iExpensionpackState, iExpensionpackNowbyte, iExpensionpackTotalbyte);
			
			// State 5 allows the copy to go ahead. The same value is sent to native code below
			// when a complete file is found on disk.
			if (iExpensionpackState == 5)
			{
				bCopyResource = true;
			}
			else if (iExpensionpackState == 0)
			{		
	        	File file = new File(ExpensionpackPath);
	       		if (file.exists() == true && file.length() == Instance.mRepSize)
	       		{
	       			bCopyResource = true;
	        		// Tells native code the download is complete, using the full size as both
	        		// current and total bytes. The size is cast to int for the native call.
	        		nativeDownloadExtention(5, (int)Instance.mRepSize, (int)Instance.mRepSize);
	    		}
			}
        }
        else
        {
        	bCopyResource = true;
        }
        
        // Download.
        if (bCopyResource == true)
        {
        // Check First Execution.
		  	String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		  	// Every target below lives in the hidden "." + package directory on external storage:
		  	// RESVERSION is the stored version marker, RepSet the .rep pack and RepLisetSet the
		  	// pack list text file.
		  	String Version = null;
		  	String strRepPackVer = null;
		  	String ResVer = filePath + "/." + Instance.pack + "/" + "RESVERSION";
		  	String RepSet = filePath + "/." + Instance.pack + "/" + ImgString + rep;
		  	String RepLisetSet = filePath + "/." + Instance.pack + "/" + ImgString + list + txt;
		  	
		  	Instance.getApplicationContext().getResources().getIdentifier("respackver" + ".txt", Instance.path, Instance.pack);
		  	// The bundled version is the first line of the raw respackver resource. It is compared
		  	// below with the first line of the stored RESVERSION file.
		  	InputStream fis1 = Instance.getApplicationContext().getResources().openRawResource(R.raw.respackver);
            BufferedReader bufferReader1 = new BufferedReader(new InputStreamReader(fis1));
  		    try {
		  	    strRepPackVer = bufferReader1.readLine();      
                bufferReader1.close();
			    fis1.close();
	  	    } catch (IOException e) {
            	e.printStackTrace();
            }
            // The pack list is recopied whenever its copy on external storage is absent (size 0)
            // or differs in size from the raw resource. For example, a 0 against 4096 forces the
            // copy even when the version check later passes.
            int iSDSize = sd.GetSDFileSize(RepLisetSet, resversion, Dir);
		  	int iRawSize = sd.GetRawFileSize(ImgString + list);
		  		  	
		  	if (iSDSize == 0 || iSDSize != iRawSize) {			
				System.out.println("Copy Resource packlist!");
				sd.copySDCard(RepLisetSet, ImgString + list, Dir);				
			}
  		  	
            // bVer starts as whether RESVERSION exists. It is cleared below if reading fails or
            // the versions disagree, and a false value triggers the full copy.
            boolean bVer = new File(ResVer).exists();
       		if (bVer == true)        			
        	{
  		    	 try {
                 	FileInputStream fis = new FileInputStream(ResVer);
                 	BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));

  		    	 	Version = bufferReader.readLine();      
                    bufferReader.close();
			    	fis.close();
  	             } catch (IOException e) {
                 	e.printStackTrace();
                 	bVer = false;
                 }

                 // Only the first three characters of the bundled and stored versions are
                 // compared. Any difference, or a stored version that is empty, unreadable or
                 // shorter than three characters, forces a fresh copy below.
                 char [] szVer1 = strRepPackVer.toCharArray();
  		    	 char [] szVer2 = (Version == null) ? new char[0] : Version.toCharArray();
  		    	 
  		    	 if (szVer2.length < 3 || szVer1[0] != szVer2[0] || szVer1[1] != szVer2[1] || szVer1[2] != szVer2[2]) 
  		    	 {
  		    		bVer = false;
                 }
                 
        	}

		  	// Outside market mode 20 the .rep pack itself is copied from raw resources. In every
		  	// mode the pack list and the respackver version file are copied next.
		  	if (bVer == false)        			
		  	{
		  		if (Instance.byMarketMode != 20)
		  		{
				  	int iSDsize = sd.GetSDFileSize(RepSet, ImgString, Dir);
		        	int iRawsize = sd.GetRawFileSize(ImgString);
				  	
				  	System.out.println("Copy Resource pack!");
					sd.copySDCard(RepSet, ImgString, Dir);
		  		}
		  		
				int iSDsize = sd.GetSDFileSize(RepLisetSet, ImgString + list, Dir);
	        	int iRawsize = sd.GetRawFileSize(ImgString + list);
		  		
				System.out.println("Copy Resource packlist!");
				sd.copySDCard(RepLisetSet, ImgString + list, Dir);
				  		
				// RepLisetSet is reused here as the destination for the bundled version file,
				// respackver.txt in the same hidden directory.
				RepLisetSet = filePath + "/." + Instance.pack + "/" + "respackver" + ".txt";  
				  		
				iSDsize = sd.GetSDFileSize(RepLisetSet, resversion, Dir);
		        iRawsize = sd.GetRawFileSize(resversion);

		  		
				System.out.println("Copy Resource packlist!");
				sd.copySDCard(RepLisetSet, resversion, Dir);
		  	}
        }
        else
        {
        	// Not ready in mode 20: lowering the counter from 2 to 1 makes onDrawFrame raise it
        	// back to 2 on the next frame and call this method again. This polls once per drawn
        	// frame until the file is usable.
        	if (Instance.byMarketMode == 20)
        	{
        		iLoadResource--;
        	}
        }
	}	
	
	private void initSDCard() {
		sd = new SDCard(Instance);
	}
	
	private void initTouch() {
        touch = new Touch();
	}
	
	/**
	 * Creates the activity's Sound object, stored in its snd field, sized by snd_num total sounds
	 * and same_time simultaneous plays.
	 */
	public void initSound(Underworld gActivity) {
        gActivity.snd = new Sound(gActivity, snd_num, same_time);
	}
	
	/**
	 * Dir and Instance are set before the init calls because initSDCard builds SDCard from
	 * Instance. All four save and back-save flags start false.
	 */
	public MainView(Underworld gActivity) 
	{
		Dir = "." + gActivity.pack;
		
		Instance = gActivity;
		
		initSound(gActivity);
        initTouch();
		initSDCard();
		
		// Four slots, indexed 0 to 3 by the save commands. bSave maps in order onto the four save
		// booleans passed to nativeProcess.
		bSave = new boolean[4];
		bSaveBack = new boolean[4];
		bReload = false;
		iSaveBackDelay = 0;
		for(int i = 0; i < 4; i++)
		{
			bSave[i] = false;
			bSaveBack[i] = false;
		}
	}
	
	/**
	 * The GL context can be created more than once. Because bCreat turns true on the first
	 * onSurfaceChanged, nativeInit runs only for surfaces created before that point.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		if(bCreat == false)
		{
			// Runs before the device fields of the activity are read below and passed to
			// nativeInit.
			Instance.initCheckSystem();
			
	    	// Device strings are converted with getBytes(), which uses the platform default
	    	// charset. A null field in the activity would fail here before nativeInit.
	    	byte [] IMEI = Instance.IMEI.getBytes();
	    	byte [] PhoneNum = Instance.Number.getBytes();
	    	
	    	System.out.println("Width = " + Instance.width);
	    	System.out.println("Height = " + Instance.height);
	    	
	    	
	    	// Passes the activity's width and height. The real surface size arrives separately
	    	// through nativeResize in onSurfaceChanged.
	    	nativeInit(Instance.width, Instance.height, Instance.isRootingFlag, IMEI, PhoneNum, Instance.OSVer.getBytes(), Instance.ModeName.getBytes(), Instance.Telecom.getBytes(), Instance.DEVICE_ID.getBytes());	    	
		}
		
		System.out.println("onGLInit");
	}
	
	/**
	 * When the surface changes after the first creation while the game is paused, Pause is cleared
	 * so onDrawFrame starts drawing again. The engine is resized on every call.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int iWidth, int iHeight) 
	{
		if(bCreat == true && Instance.Pause == true)
		{
			Instance.Pause = false;
			System.out.println("NoLoad True");
		}
		
		bCreat = true;
		
		nativeResize(iWidth, iHeight);	
	}
	
	/**
	 * Runs one engine frame in a fixed order: input is packed, nativeProcess runs, text textures
	 * are built, nativeRender runs, outgoing input is cleared, render commands and save commands
	 * are handled, then the frame is paced, the keyboard is checked, resource loading advances and
	 * the login status is reset. One-shot flags are cleared only after nativeProcess has seen
	 * them.
	 */
	@Override
    public void onDrawFrame(GL10 gl) 
	{
		// While paused nothing runs, including pacing, the battery countdown and resource loading.
		if (Instance.Pause == true)
		{
			return;
		}
		long lStartTime = System.currentTimeMillis();

		// When the countdown hits 0 the battery receiver is registered again and free memory is
		// sampled. After that it restarts at 1500 and counts down one per drawn frame.
		if (iGetBatteryTime == 0)
		{
			iGetBatteryTime = 1500;
			Instance.registerReceiver(Instance.mBatInfoReceiver, Instance.varInternetFilter);
			
			iFreeMEM = Instance.GetFreeMemory();
		}
		else
		{
			iGetBatteryTime--;
		}

		// Must run before nativeProcess so the current edit text is in byJniBuf for this frame.
		CheckAssemBuf();
		
		nativeResourceProcess();

        // The argument order must match the native declaration exactly. Touch coordinates are cast
        // to short, so values outside -32768 to 32767 wrap, and the taskNum argument is always 0.
        nativeProcess(                 
                (short)Touch.ptr[0][0], (short)Touch.ptr[0][1], (short)Touch.ptr[0][2],
                (short)Touch.ptr[1][0], (short)Touch.ptr[1][1], (short)Touch.ptr[1][2],
                Touch.sensor[0], Touch.sensor[1], Touch.sensor[2], 
                Bill.sOnRecv,
                Bill.bOnFile,
                Instance.Pause, 
                Instance.iSystemKey, 
                iJniBufLen,
				byJniBuf,
                Instance.bOnTextEdit,
                Instance.snd.MovieplayState(),
                Instance.Battlevel,
                (int)iFreeMEM,
                Instance.SaveMD5,
                Instance.bSaveMD5,
                0,
                bSave[0],
                bSave[1],
                bSave[2],
                bSave[3],
                bReload,
                Instance.mPonBook.GetFrAPIState(),
                Instance.bResume,
                Instance.MSDK.GetStatus(),
                Instance.MSDK.szID.getBytes()
                );

        // The message flag is read and cleared on the handler's thread, not the GL thread, and one
        // runnable is posted every frame whether or not a message is waiting.
        Instance.mHandler.post(new Runnable() {
            public void run() {
                if(GCMIntentService.bMSG)
                {
                	Instance.EToast.ShowToast(GCMIntentService.strMSG, GCMIntentService.iType);
                	GCMIntentService.bMSG = false;
                }
            }
        });
        
		// One-shot flags are cleared after nativeProcess has received them, so each is reported
		// for exactly one frame.
		bReload = false;
        
        Bill.bOnFile = false;
        Instance.bResume = false;
       
        // Forcing this back to true means a false value, set by command 0x51 when the checksum
        // file cannot be read, reaches nativeProcess on exactly one following frame.
        if(!Instance.bSaveMD5)
        {
        	Instance.bSaveMD5 = true;
        }
        
		// A text edit closed elsewhere is torn down here, and both edit flags are reset, so
		// CheckAssemBuf stops sending its text.
		if (Instance.bOffedTextEdit)
		{
			Instance.ClearTextEditNKeyboard();
			Instance.bOnTextEdit = false;
			Instance.bOffedTextEdit = false;
		}
		
		// In texture mode, resources are processed again, then FontMake builds as many text
		// textures as native code reports. Otherwise the native font scheduler runs instead.
		if (nativeGetAsmblyFontTextureMode())
        {
			nativeResourceProcess();
            		
			int iFontEA = nativeGetAsmblyFontTextureEA();
            		
			FontMake(iFontEA);
        }
        else
        {
        	nativeFontScheduler();
        }
		
        cmdBuffer = nativeRender();
        
        // Only the used part of byJniBuf is zeroed. The edit text is sent again next frame by
        // CheckAssemBuf for as long as editing stays on.
        for (int i = 0 ; i < iJniBufLen; i++)
        {
        	byJniBuf[i] = 0;
        }
        iJniBufLen = 0;

        PlayLoop();

        // Save commands are fetched after PlayLoop, and WriteFile runs right after saveLoop, so a
        // delay set by command 100 starts counting down in the same frame.
        saveBuffer = nativeSave();
        saveLoop();
        WriteFile();

        cmdBuffer = null;

        long lEndTime = System.currentTimeMillis();
        // Frames are padded to 37 ms, about 27 per second. For example, a frame whose work takes
        // 12 ms sleeps for 25 ms; a frame slower than 37 ms gets no sleep.
        if (lEndTime - lStartTime < 37)
        {
            try {
				Thread.sleep(37 - (lEndTime - lStartTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }

        Instance.CheckEndKeyboard();
        
        // On the first drawn frame the counter goes from 0 to 1; on the second it reaches 2 and
        // DownloadGameIMG runs. After a successful call it stays at 2, so the copy is never
        // repeated.
        if (iLoadResource < 2)
        {
        	iLoadResource++;
        	if (iLoadResource == 2)
        	{
        		DownloadGameIMG();
        	}
        }
        
        // The login status was passed to nativeProcess earlier in this frame, so resetting it here
        // reports each status change once.
        Instance.MSDK.ResetStatus();
        
    }

    /**
     * Flattens Touch.ptr into shorts: each pointer row contributes its index followed by its
     * values, and three zeros are appended at the end. With rows of three values, four rows (4 × 4
     * = 16) plus the three zeros fill all 19 slots.
     */
    private short[] returnTouch() {

        short[] buf = new short[19];

        int num = 0;
        for (int i = 0; i < Touch.ptr.length; i++) {
        
            buf[num++] = (short)i;
   
            for (int j = 0; j < Touch.ptr[i].length; j++) {

                buf[num++] = (short)Touch.ptr[i][j];

            }

        }

        buf[num++] = 0;
        buf[num++] = 0;
        buf[num++] = 0;
        
        return buf;
    }
    
    /**
     * Appends one record to byJniBuf: the code as 4 bytes, the size as 4 bytes, then size bytes of
     * data, so each record takes 8 + size bytes. Reading index 3 down to 0 of the big-endian
     * buffer writes the bytes low byte first; code 1 becomes 01 00 00 00.
     */
    private void AssemBuf(int iInCode, int iSize, byte [] byAddData)
    {		
    	ByteBuffer buff = ByteBuffer.allocate(4);
    	
		buff.putInt(iInCode);
		// putInt has already stored the bytes in big-endian order, so changing the order
		// afterwards does not change what get(3) to get(0) return; the index reversal alone
		// produces the little-endian bytes.
		buff.order(ByteOrder.LITTLE_ENDIAN);
		
		byJniBuf[iJniBufLen++] = buff.get(3);
		byJniBuf[iJniBufLen++] = buff.get(2);
		byJniBuf[iJniBufLen++] = buff.get(1);
		byJniBuf[iJniBufLen++] = buff.get(0);
		buff.clear();
		
        buff = ByteBuffer.allocate(4);
		buff.putInt(iSize);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		
		byJniBuf[iJniBufLen++] = buff.get(3);
		byJniBuf[iJniBufLen++] = buff.get(2);
		byJniBuf[iJniBufLen++] = buff.get(1);
		byJniBuf[iJniBufLen++] = buff.get(0);
		buff.clear();
		
		// iSize must not exceed byAddData's length, and iJniBufLen + iSize must fit within
		// byJniBuf's 1024 bytes.
		System.arraycopy(byAddData, 0, byJniBuf, iJniBufLen, iSize);
		iJniBufLen += iSize;
    }
    
    /**
     * While a text edit is open, the edit's full text is sent every frame as a code 1 record,
     * encoded with the platform default charset.
     */
    private void CheckAssemBuf()
    {
    	if (Instance.bOnTextEdit)
    	{
       		AssemBuf(1, Instance.editTxt.getText().toString().getBytes().length, Instance.editTxt.getText().toString().getBytes());
    	}
    }
    
    /**
     * Countdown set to 60 by save command 100. WriteFile copies the back-save slots when it sees
     * 1, which is 59 frames after the command, at least about 2.2 seconds. A repeated command 100
     * restarts the wait.
     */
    public int iSaveBackDelay;
    /**
     * Parses saveBuffer: bytes 0 to 3 hold the record count, little-endian, and records start at
     * byte 10. Each record is a code byte followed by code-specific fields. The method stops early
     * when the activity is being destroyed or the count is 0.
     */
    private void saveLoop()
    {
    	int i;
    	
    	byte [] arr = new byte[4];
    	int iCmdEA;
    	
    	String strRStr = null;
    	String strDStr = null;
    	String strID = null;
    	String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    	String RepLisetSet = filePath + "/." + Instance.pack + "/";
    	
    	if (Instance.bDestroy) return;
    	
    	
    	for(i = 0; i < arr.length ; ++i)
		{
			arr[i] = saveBuffer[i];
		}
		
		// Byte2Integer reads the bytes little-endian, so 02 00 00 00 gives a count of 2 records.
		iCmdEA = Byte2Integer(arr);
		
		if (iCmdEA == 0) return;
		
		for(i = 4 ; i < arr.length ; ++i)
		{
			arr[i] = saveBuffer[i];
		}
		
		int iEA = Byte2Integer(arr);
		
		System.out.println("SndEA = " + iCmdEA);
		
		// saveBuffer 0~3 : command count
		int BufPoint = 8;
		// Bytes 4 to 9 are not read here; the first record code is at offset 10.
		BufPoint = BufPoint + 2;
		
		// Each case must advance BufPoint by exactly the size of its record, because the next code
		// is read where it stops. Codes 100, 101, 102 and 105 take 6 bytes, 104 takes 4, 103 takes
		// 5 plus the ID length, and an unknown code advances only 1.
		for(i = 0; i < iCmdEA; ++i)
		{
			//Read Cmd Code
			byte byCode = saveBuffer[BufPoint++];
			
			byte bySlot;
			
			switch(byCode)
			{
			case 100:
			{
				//Mark slot for back save
				BufPoint++;
		    	bySlot = saveBuffer[BufPoint++];
		    	
		    	// The slot byte is used directly as an index and must be 0 to 3. Marking a slot
		    	// only queues it; the copy happens in WriteFile once the countdown reaches 1.
		    	bSaveBack[bySlot] = true;
		    	iSaveBackDelay = 60;
				BufPoint = BufPoint + 3;
			}
			break;
			
			case 101:
			{
				//Check save slot
				BufPoint++;
		    	bySlot = saveBuffer[BufPoint++];
		    	
		    	if(bySlot == 0)
		    	{
		    		// strID is local to this call and set only by command 103. For the name to
		    		// carry the ID, 103 must come earlier in the same buffer; otherwise the
		    		// concatenation yields "null.0" and so on.
		    		strDStr = strID + ".0";
		    	}
		    	else if(bySlot == 1)
		    	{
		    		strDStr = strID + ".1";
		    	}
		    	else if(bySlot == 2)
		    	{
		    		strDStr = strID + ".2";
		    	}
		    	else if(bySlot == 3)
		    	{
		    		strDStr = strID + ".3";
		    	}
		    	
	    		try {
		    		// A slot counts as saved only if its internal file has bytes available. A
		    		// missing file leaves the flag as it was, and an empty file clears it.
		    		FileInputStream fis1 = Instance.openFileInput(strDStr);
					try {
						if(fis1.available() > 0)
						{
							bSave[bySlot] = true;
						}
						else
						{
							bSave[bySlot] = false;
						}

						fis1.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				BufPoint = BufPoint + 3;
			}
			break;
			
			case 102:
			{
				//Delete
				BufPoint++;
		    	bySlot = saveBuffer[BufPoint++];
		    	
		    	// The flag is cleared before the file is deleted, so the engine sees the slot as
		    	// empty even if nothing was on disk.
		    	bSave[bySlot] = false;
		    	
		    	if(bySlot == 0)
		    	{
		    		strDStr = strID + ".0";
		    	}
		    	else if(bySlot == 1)
		    	{
		    		strDStr = strID + ".1";
		    	}
		    	else if(bySlot == 2)
		    	{
		    		strDStr = strID + ".2";
		    	}
		    	else if(bySlot == 3)
		    	{
		    		strDStr = strID + ".3";
		    	}
				
				Instance.deleteFile(strDStr);
				BufPoint = BufPoint + 3;
			}
			break;
			
			case 103:
			{
				//ID Save Cmd.
				BufPoint = BufPoint + 2;
				// The ID length is one signed byte, so it must be 0 to 127. Each byte becomes one
				// char by a plain cast, so only single-byte characters map directly.
				int iIDLen = saveBuffer[BufPoint++];
				
				char [] szStr = new char[iIDLen];
		    	for(int k = 0; k < iIDLen ; ++k)
		    	{
		    		szStr[k] = (char)saveBuffer[BufPoint++];
		    	}
		    	
		    	strID = new String(szStr);
		    	// IDSet keeps the ID after this call returns, for WriteFile on later frames; strID
		    	// lasts only for the rest of this buffer.
		    	IDSet = new String(szStr);
		    	
		    	BufPoint = BufPoint + 1;
			}
			break;

			case 104:
			{
				//Clear all save flags
				for(int k = 0; k < 4; ++k)
				{
					// Clears only bSave; slots already marked for back-save in bSaveBack stay
					// marked.
					bSave[k] = false;
				}
				
				BufPoint = BufPoint + 3;
			}
			break;
			
			case 105:
			{
				//Copy saved data into the resource folder
				BufPoint++;
				bySlot = saveBuffer[BufPoint++];
		    	
		    	// Copies a slot's internal file out to a fixed file name for that slot in the
		    	// hidden external directory. On success bReload lets the engine reload it on the
		    	// next frame.
		    	String WName = null;
		    	
		    	if(bySlot == 0)
		    	{
		    		strRStr = strID + ".0";
		    	}
		    	else if(bySlot == 1)
		    	{
		    		strRStr = strID + ".1";
		    	}
		    	else if(bySlot == 2)
		    	{
		    		strRStr = strID + ".2";
		    	}
		    	else if(bySlot == 3)
		    	{
		    		strRStr = strID + ".3";
		    	}

		    	if(bySlot == 0)
		    	{
		    		WName = RepLisetSet + "fire_eft_shot" + ".gmf.lzm";
		    	}
		    	else if(bySlot == 1)
		    	{
		    		WName = RepLisetSet + "ui_frame" + ".bmp" + ".psn";
		    	}
		    	else if(bySlot == 2)
		    	{
		    		WName = RepLisetSet + "mob_eft" + ".bmp" + ".psn";
		    	}
		    	else if(bySlot == 3)
		    	{
		    		WName = RepLisetSet + "br_oileft" + ".bmp" + ".psn";
		    	}
		    	
		    	try {
	    			FileInputStream fis1 = Instance.openFileInput(strRStr);
	    			
	    			File f = new File(WName);
	    			FileOutputStream out = new FileOutputStream(f);
	    			OutputStreamWriter osw = new OutputStreamWriter(out);
	            	BufferedWriter writer = new BufferedWriter(osw);
	    			
	    			try {
	    				// The whole file is read in one call sized by available() and written out
	    				// through the FileOutputStream. A missing slot file skips the copy and
	    				// leaves bReload unchanged.
	    				byte[] buffer = new byte[fis1.available()];
	    		        fis1.read(buffer);
	    		        fis1.close();

	    				out.write(buffer);
	    				out.close();
	    				
	    				bReload = true;
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    			
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				BufPoint = BufPoint + 3;
			}
			break;

			default:
				break;
			}
		}
    	
	}
    
    /**
     * Reverse of save command 105: for each slot marked in bSaveBack, the fixed external file for
     * that slot is copied into internal storage as IDSet + ".n". It acts only on the frame where
     * iSaveBackDelay is 1; at 0 it does nothing, and above 1 it counts down.
     */
    private void WriteFile()
    {
    	int i;
    	
    	String strDStr = null;
        String strSStr = null;
        String strTStr = null;
    	String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    	String RepLisetSet = filePath + "/." + Instance.pack + "/";
    	
		// Worked trace: after command 100 sets 60, this method sees 60, 59, ... on successive
		// frames, and the copy happens on the frame it sees 1.
		if (iSaveBackDelay == 0)	return;
		else if (iSaveBackDelay != 1)	 
		{
			iSaveBackDelay--;
			return;
		}
    	
    	for(i = 0; i < 4; ++i)
		{
			if (bSaveBack[i])
			{
				if(i == 0)
		    	{
			    	strDStr = IDSet + ".0";
		    	}
				else if (i == 1)
				{
					strDStr = IDSet + ".1";
				}
				else if (i == 2)
				{
					strDStr = IDSet + ".2";
				}
				else if (i == 3)
				{
					strDStr = IDSet + ".3";
				}
				
				if(i == 0)
		    	{
					strSStr = "fire_eft_shot";
		    		strTStr = ".gmf.lzm";
		    	}
		    	else if(i == 1)
		    	{
		    		strSStr = "ui_frame" + ".bmp";
		    		strTStr = ".psn";
		    	}
		    	else if(i == 2)
		    	{
		    		strSStr = "mob_eft" + ".bmp";
		    		strTStr = ".psn";
		    	}
		    	else if(i == 3)
		    	{
		    		strSStr = "br_oileft" + ".bmp";
		    		strTStr = ".psn";
		    	}
		    	
		    	try {        
				  	File file = new File(RepLisetSet + strSStr + strTStr);
		            FileInputStream fis = new FileInputStream(file);
		            InputStreamReader isr = new InputStreamReader(fis);
		            BufferedReader reader = new BufferedReader(isr);
		            try {
		            	int iSize = fis.available();
		      
		            	// An empty or missing external file leaves the internal slot file
		            	// untouched. A non-empty one replaces it completely, because MODE_PRIVATE
		            	// truncates the file on open.
		            	if (iSize > 0)
		            	{
			            	FileOutputStream fos = Instance.openFileOutput(strDStr, Context.MODE_PRIVATE);

		            		byte[] buffer = new byte[fis.available()];
		            		fis.read(buffer);
			            	fis.close();

			            	fos.write(buffer);
			            	fos.close();
		            	}
		            	else
		            	{
		            		fis.close();
		            	}
		            } catch (IOException e) {
		            	e.printStackTrace();
		            }
			  	}
		        catch (FileNotFoundException e) {
		        	e.printStackTrace();
		        }
			}
		}
		
		// Brings the countdown from 1 to 0, so the copy happens once until command 100 sets it
		// again.
		iSaveBackDelay--;
    }

    /**
     * Decodes nativeRender's command buffer: bytes 0 to 3 hold the record count, little-endian,
     * and records start at byte 8. Each record begins with one unread byte and then a code byte.
     * Each case must advance BufPoint by exactly its record's size, since the next record starts
     * where it stops. Length bytes are signed, so payloads must be 0 to 127 bytes.
     */
    private void PlayLoop()
    {
    	byte [] arr = new byte[4];
    	int iCmdEA;
    	int i;
    	
    	if (Instance.bDestroy) return;
    	
    	
    	for(i = 0; i < arr.length ; ++i)
		{
			arr[i] = cmdBuffer[i];
		}
		
		iCmdEA = Byte2Integer(arr);
		
		if (iCmdEA == 0) return;
		
		for(i = 4 ; i < arr.length ; ++i)
		{
			arr[i] = cmdBuffer[i];
		}
		
		int iEA = Byte2Integer(arr);
		
		System.out.println("SndEA = " + iCmdEA);
		
		// cmdBuffer 0~3 : command count
		int BufPoint = 8;
		
		for(i = 0; i < iCmdEA; ++i)
		{
			// Skips the leading byte of each record; the code is the second byte.
			BufPoint++;
			
			//Read Cmd Code
			byte byCode = cmdBuffer[BufPoint++];

            	switch(byCode)
            	{
	            	// Music record: a skipped byte, a volume byte, a name length byte, then the
	            	// name. The name is stored on the activity, played, and then the volume is
	            	// applied.
	            	case 0x0:
	            	{
		            	int bVol, bSize, iLoop;
		            	
		            	BufPoint = BufPoint + 1;
		            	
		            	bVol = cmdBuffer[BufPoint++];
		            	
		            	bSize = cmdBuffer[BufPoint++];
		            	
		        	    byte [] buffer1 = new byte[bSize];
		        	    for(iLoop = 0; iLoop < bSize; ++iLoop)
		            	{
		        	    	buffer1[iLoop] = cmdBuffer[BufPoint++];
		            	}
		        	    
		        	    String strBuffer1;
		        	    strBuffer1 = new String(buffer1);
		        	    
		        	    Instance.strBGM = strBuffer1;

		        	    Instance.snd.playMusic(strBuffer1);
		        	    Instance.snd.setMusicVolume(bVol);

	            	}
	            	break;
	            	
	            	case 0x1:
	            	{
	            		//Length
		            	BufPoint = BufPoint + 4;
		            	
	            		Instance.snd.PauseMusic();
	            	}
	            	break;
	            	
	            	// Loads the named sound into slot iNum: a slot byte, a skipped byte, a length
	            	// byte, then the name bytes.
	            	case 0xa:
	            	{
	            		int iLoop;
	            		int iNum, bSize;
	            		
		            	iNum = cmdBuffer[BufPoint++];
		            	
		            	BufPoint = BufPoint + 1;
		            	
		            	bSize = cmdBuffer[BufPoint++];
		            	
		        	    byte [] buffer1 = new byte[bSize];
		        	    for(iLoop = 0; iLoop < bSize; ++iLoop)
		            	{
		        	    	buffer1[iLoop] = cmdBuffer[BufPoint++];
		            	}
		        	    
		        	    String strBuffer1;
		        	    strBuffer1 = new String(buffer1);
		        	    
		        	    Instance.snd.loadSound(strBuffer1, iNum);
	            	}
	            	break;
	            	
	            	// Plays sound bIndex using a volume byte and a loop byte; the two bytes in
	            	// between are skipped. This record takes 5 bytes after the code.
	            	case 0xb:
	            	{
	            		int bIndex;
	            		byte bVol, bLoop;
	            		
	            		bIndex = cmdBuffer[BufPoint++];
	            		
		            	bVol = cmdBuffer[BufPoint++];
		            	
		            	BufPoint = BufPoint + 2;
		            	
		            	bLoop = cmdBuffer[BufPoint++];
	            		 
	            		Instance.snd.playSound(bIndex, bVol, bLoop);
	            	}
	            	break;
	            	
	            	case 0xc:
	            	{
	            		int bNum;
	            		
	            		bNum = cmdBuffer[BufPoint++];
	            		
	            		//Length
		            	BufPoint = BufPoint + 3;
	            		
	            		Instance.snd.stopSound(bNum);
	            	}
	            	break;
	            	
	            	case 0xd:
	            	{
	            		int iNum;
	            		iNum = cmdBuffer[BufPoint++];
	            		
	            		//Length
		            	BufPoint = BufPoint + 3;
		            	
	            		Instance.snd.freeSound(iNum);
	            	}
	            	break;
	            	
	            	// Reads a video name and starts it one second later on the handler, so the
	            	// name is copied into final locals. Any exception from starting it is printed
	            	// and otherwise ignored.
	            	case 0x5:
	            	{
	            		int iLoop;
	            		final int bSize;
	            		
	            		BufPoint = BufPoint + 1;
	            		
	            		byte bTemp1 = cmdBuffer[BufPoint++];
	            		
	            		bSize = cmdBuffer[BufPoint++];
	            		
	        	        final byte [] buffer1 = new byte[bSize];
	        	        for(iLoop = 0; iLoop < bSize; ++iLoop)
	            		{
	        	        	buffer1[iLoop] = cmdBuffer[BufPoint++];
	            		}
	        	        
	        	        final String strmovie = new String(buffer1);
	        	        
	        	        Instance.mHandler.postDelayed(new Runnable() {
	                		public void run() {
	                    		try {
		        	            Instance.snd.PlayVideo(strmovie, false);
	                		} catch (Exception e) {
	                			System.out.println("URLException = " + e);
	                		}
	                	}
	                }, 1000);
	            	}
	            	break;
	            	
	            	case 0x6:
	            	{
	            		//Length
		            	BufPoint = BufPoint + 4;
		            	
		            	Instance.snd.StopVideo();
	            	}
	            	break;
	            	
	            	case 0x14:
	            	{
	            		byte byValue;
	            		int iTime;
	            		
	            		BufPoint = BufPoint + 1;
	            		
	            		byValue = (cmdBuffer[BufPoint++]);
	            		
		            	BufPoint = BufPoint + 2;
		            	
	            		// Each unit is 100 ms of vibration, so a value of 5 vibrates for 500 ms.
	            		iTime = byValue * 100;
	            		
	            		Vibrator vibe = (Vibrator) Instance.getSystemService(Context.VIBRATOR_SERVICE);
	            		vibe.vibrate(iTime);
	            	}
	            	break;
	            	
	            	case 0x32:
	            	{
	            		int iLoop;
	            		int iSize;
	            		
		            	BufPoint = BufPoint + 2;
		            	
		            	iSize = cmdBuffer[BufPoint++];
		            	
		            	final byte bufURL[] = new byte[iSize];
		            	for(iLoop = 0; iLoop < iSize; ++iLoop)
		            	{
		            		bufURL[iLoop] = cmdBuffer[BufPoint++];
		            	}
	
				        final String strURL = new String(bufURL);

	                	Instance.mHandler.postDelayed(new Runnable() {
	                		public void run() {
	                    		try {
	        	                	uri=Uri.parse("http://" + strURL);
	        	                	Intent intent=new Intent(Intent.ACTION_VIEW,uri);
	        	                	Instance.startActivity(intent);
	                    		} catch (Exception e) {
	                    			System.out.println("URLException = " + e);
	                    		}
	                    	}
	                    }, 1000);
	            	}
	            	break;
	            	
	            	// Copies iSize checksum bytes into the activity's SaveMD5 array, so iSize must
	            	// not exceed its length. The whole array is then written to the internal file
	            	// gomshine.pfs and bSaveMD5 is set on success.
	            	case 0x50:
	            	{
	            		// Store the save checksum
	            		int iLoop;
	            		int iSize;
	            		
		            	BufPoint = BufPoint + 2;
		            	
		            	iSize = cmdBuffer[BufPoint++];
		            	
		            	byte [] buffer3 = new byte[iSize];
		            	for(iLoop = 0; iLoop < iSize; ++iLoop)
		            	{
		            		Instance.SaveMD5[iLoop] = cmdBuffer[BufPoint++];
		            	}
		            	
		            	try {
		            		FileOutputStream fos = Instance.openFileOutput("gomshine.pfs", Context.MODE_PRIVATE);
		            		try {
		            			fos.write(Instance.SaveMD5);
		            			fos.close();
		            			Instance.bSaveMD5 = true;
		            		} catch (IOException e1) {
		            			e1.printStackTrace();
		            		}
		            	} catch (FileNotFoundException e1) {
		            		e1.printStackTrace();
		            	}
	            	}
	            	break;
	            	
	            	// Reads gomshine.pfs back into SaveMD5; this record has no bytes after the
	            	// code. On a missing or unreadable file bSaveMD5 becomes false, which
	            	// nativeProcess sees on the next frame before onDrawFrame sets it true again.
	            	case 0x51:
	            	{
	            		// Load the save checksum
	            		try {
	            			FileInputStream fis = Instance.openFileInput("gomshine.pfs");
	            			try {
	            				fis.read(Instance.SaveMD5);
	            				fis.close();
	            				Instance.bSaveMD5 = true;
	            			} catch (IOException e1) {
	            				Instance.bSaveMD5 = false;
	            				e1.printStackTrace();
	            			}
	            		} catch (FileNotFoundException e1) {
	            			Instance.bSaveMD5 = false;
	            			e1.printStackTrace();
	            		}
	            	}
	            	break;
	            	
	            	// Purchase request. The byte after the code picks the billing path; it is read
	            	// without advancing and is also the first of the two bytes skipped next. The
	            	// ID length follows as two little-endian bytes, then the ID, then a one-byte
	            	// tax length and the tax string.
	            	case 0x1e:
	            	{
	            		// Billing request.
	            		Bill.sOnRecv = 0;
	            		
	            		int iLoop;
	            		int iSize2;
	            		
	            		byte bTelecom = cmdBuffer[BufPoint];
	            		
		            	BufPoint = BufPoint + 2;
		            	
		            	//Length
		            	byte bySize2 = cmdBuffer[BufPoint++];
		            	byte bySize3 = cmdBuffer[BufPoint++];
	            		// Byte2Short combines the two length bytes low byte first; bytes 0x10 and
	            		// 0x01 give 272.
	            		int iTempI = Byte2Short(bySize2, bySize3);
	            		
	            		byte bufID[] = new byte[iTempI];
	            		for(iLoop = 0; iLoop < bufID.length; ++iLoop)
	            		{
	            			bufID[iLoop] = cmdBuffer[BufPoint++];
	            		}
				        final String AppID = new String(bufID);
				        
				        //Length
		            	iSize2 = cmdBuffer[BufPoint++];
		            	
	            		byte bufTax[] = new byte[iSize2];
	            		for(iLoop = 0; iLoop < bufTax.length; ++iLoop)
	            		{
	            			bufTax[iLoop] = cmdBuffer[BufPoint++];
	            		}

	            		final String taxID = new String(bufTax);

	            		// Each listed value posts the matching Bill request method and then
	            		// onPurchase(taxID) after one second. Value 2 and any unlisted value only
	            		// reset Bill.sOnRecv.
	            		switch(bTelecom)
		            	{
		            		case 0:
		            		case 14:
		            			//SKT Billing
		            			Instance.mHandler.postDelayed(new Runnable() {
		                			public void run() {
		                				Instance.bill.requestSKT(Instance, AppID, taxID, false);
		                				Instance.onPurchase(taxID);
		                			}
		                		}, 1000);
		            			break;
		            			
		            		case 2:
		                		break;
		            			
		            		case 5:
		            		case 6:
		            		case 16:
		            			//LGT Billing
			                	Instance.mHandler.postDelayed(new Runnable() {
		                    		public void run() {
				            			Instance.bill.requestLGT(Instance, AppID, taxID, false);
				            			Instance.onPurchase(taxID);
		                    		}
	        		            }, 1000);
			            		break;
			            	
		            		case 9:
		            			//Naver Billing
			                	Instance.mHandler.postDelayed(new Runnable() {
		                    		public void run() {
		                    			Instance.bill.requestNaver(Instance, AppID, taxID, false);
		                    			Instance.onPurchase(taxID);
		                    		}
	        		            }, 1000);
			            		break;
			            		
		            		case 10:
		            			//Midas Billing
			                	Instance.mHandler.postDelayed(new Runnable() {
		                			public void run() {
		                				Instance.bill.requestMidas(Instance, AppID, taxID, false);
		                				Instance.onPurchase(taxID);
		                			}
		                		}, 1000);
			            		break;
			            		
		            		case 15:
		            			//Olleh Billing
			                	Instance.mHandler.postDelayed(new Runnable() {
		                			public void run() {
		                				Instance.bill.requestOlleh(Instance, AppID, taxID, false);
		                				Instance.onPurchase(taxID);
		                			}
		                		}, 1000);
			            		break;
			            		
		            		case 3:
		            		case 13:
		            		case 20:
		            			//GOOGLE Market Billing
	            				Instance.mHandler.postDelayed(new Runnable() {
                    				public void run() {
                    					Instance.bill.requestGoogle(Instance, AppID, taxID, false);
                    					Instance.onPurchase(taxID);
                    				}
		                        }, 1000);
	            				break;
	            				
		            		default:
		            			break;
		            	}
	            	}
	            	break;
	            		
	            	case 0x1f:
	            	{
            			Bill.sOnRecv = 0;
	            	
            			//Length
            			BufPoint = BufPoint + 4;
	            	}
	            	break;
            		
            		// bDestroy is set before exiting, so PlayLoop and saveLoop return at once if
            		// they are entered again. System.exit does not return, so later records in
            		// this buffer are never handled.
            		case 0x28:
            		{
		            	System.out.println("System kill");
		            	
		            	//Length
		            	BufPoint = BufPoint + 4;
		            	
		            	Instance.bDestroy = true;
		            	System.exit(0);
            		}
            		break;
            		
            		// Opens a text edit with keyboard ID iKeyboardID and an optional initial text
            		// of iSize bytes. On the first request the activity's existing edit is
            		// removed, the edit flags are reset and an edit is added; the add call after
            		// that check also runs, on every request.
            		case 0x3c:
            		{
            			int iKeyboardID;
            			int iSize;
            			
            			iKeyboardID = cmdBuffer[BufPoint++];
            			
            			System.out.println("Key ID = " + iKeyboardID);
            			
		            	BufPoint = BufPoint + 1;
            			
		            	iSize = cmdBuffer[BufPoint++];
		            	
		            	if (iSize > 0)
		            	{
		            	
		            		byte [] text = new byte[iSize];
		            		for(int j = 0; j < iSize ; ++j)
		            		{
		            			text[j] = cmdBuffer[BufPoint++];
		            		}
		            		
		            		final byte [] setText = text;
		            		final int iEditID = iKeyboardID;
		            		Instance.mHandler.post(new Runnable() {
		                        public void run() 
		                        {
		                        	if(Instance.bFirstKeyboard)
		                        	{
		                        		Instance.bFirstKeyboard = false;
		                            		
		                        		Instance.delTextEditNKeyboard();
		                        		Instance.bOffedTextEdit = false;
		                            	Instance.bOnTextEdit = false;
		                        		
		                        		Instance.addTextEditNKeyboard(iEditID, setText);
		                        	}
		                            	
		                        	Instance.addTextEditNKeyboard(iEditID, setText);
		                        	
		                        }
		            		});
		            	}
		            	else
		            	{
			            	final int iEditID = iKeyboardID;
		            		Instance.mHandler.post(new Runnable() {
		                        public void run() 
		                        {
									if(Instance.bFirstKeyboard)
		                        	{
		                        		Instance.bFirstKeyboard = false;
		                            		
		                        		Instance.delTextEditNKeyboard();
		                        		Instance.bOffedTextEdit = false;
		                            	Instance.bOnTextEdit = false;
		                        		
		                        		Instance.addEmptyTextEditNKeyboard(iEditID);
		                        	}
		                            	
		                			Instance.addEmptyTextEditNKeyboard(iEditID);
		                        }
		                	});
		            	}	
            		}
            		break;
            		
            		// Removes the text edit on the handler's thread; this record takes 4 bytes
            		// after the code.
            		case 0x3d:
	            	{
            			//Length
		            	BufPoint = BufPoint + 4;
		            	
		            	Instance.mHandler.post(new Runnable() {
	                        public void run() {
	                        	Instance.delTextEditNKeyboard();
	                        }
	                    });
	            	}
	            	break;
	            	
	            	// Login-related records 0x78, 0x7a and 0x7b carry no bytes after the code and
	            	// only post the matching MSDK call. 0x79 skips one byte and passes the next as
	            	// the login mode.
	            	case 0x78:
	            	{
	            		Instance.mHandler.post(new Runnable() {
	                        public void run() {
	                        	Instance.MSDK.CallisLogin();
	                        }
	                    });
	            	}
	            	break;
	            	
	            	case 0x79:
	            	{
	            		BufPoint = BufPoint + 1;
	            		
	            		final int iLoginMode = cmdBuffer[BufPoint++];
	            		
	            		Instance.mHandler.post(new Runnable() {
	                        public void run() {
	                        	Instance.MSDK.CallLogin(iLoginMode);
	                        }
	                    });
	            	}
	            	break;
	            	
	            	case 0x7a:
	            	{
	            		Instance.mHandler.post(new Runnable() {
	                        public void run() {
	                        	Instance.MSDK.CallLogout();
	                        }
	                    });
	            	}
	            	break;
	            	
	            	case 0x7b:
	            	{
	            		Instance.mHandler.post(new Runnable() {
	                        public void run() {
	                        	Instance.MSDK.CallSetting();
	                        }
	                    });
	            	}
	            	break;
            		
				    default:
				    	break;
            	}
	           
		}
	}
    
	public int GetBufLength()
	{
		return iJniBufLen;
	}
	
	/**
	 * Builds an int from four bytes, little-endian. The masks strip sign extension: byte 0xFF at
	 * index 0 gives -1, and -1 & 0xff is 255, so {FF,00,00,00} gives 255.
	 */
	private int Byte2Integer(byte [] arr)
    {
    	int accum = 0;
    	
    	accum |= (arr[3] << 24) &  0xff000000;
    	accum |= (arr[2] << 16) &  0x00ff0000;
    	accum |= (arr[1] << 8)  &  0x0000ff00;
    	accum |= (arr[0] << 0)  &  0x000000ff;
    	
    	return accum;
    }
	
	private int Byte2Integer(byte byte0, byte byte1, byte byte2, byte byte3)
    {
    	int accum = 0;
    	
    	accum |= (byte3 << 24) &  0xff000000;
    	accum |= (byte2 << 16) &  0x00ff0000;
    	accum |= (byte1 << 8)  &  0x0000ff00;
    	accum |= (byte0 << 0)  &  0x000000ff;
    	
    	return accum;
    }
	
	/**
	 * Builds a little-endian 16-bit value. A high byte of 0x80 or more gives a negative short; for
	 * example 0x00, 0x80 gives -32768.
	 */
	private short Byte2Short(byte byte0, byte byte1)
    {
		short accum = 0;
    	
    	short temp1 = (short)byte0;
    	short temp2 = (short)byte1;
    	
    	accum |= (temp2 << 8) & 0x0000ff00; 
    	accum |= (temp1 << 0) & 0x000000ff;
    	
    	return accum;
    }
	
	/**
	 * Maps a signed byte to the range 0 to 255: -1 becomes 255 and 127 stays 127.
	 */
	private short signedTounsignedByte(byte byData)
    {
        if(byData < 0)
        {
            return (short)((256+byData));
        }
        else
        {
            return (short)(byData);
        }
    }
	
	
	/**
	 * For each of iFontMakeEA entries, fetches the layout buffer from native code, reads the
	 * header in the order of the comment below, renders the string with MakeFontTexture and hands
	 * back the pixels and the measured width. Entries whose total length is 0 or negative are
	 * skipped.
	 */
	public void FontMake(int iFontMakeEA)
	{
		for(int n = 0 ; n < iFontMakeEA ; n++)
    	{
    		/*
    		 * [Asmbly]
    		 * [2Byte] : Buffer Length
    		 * [1Byte] : Alignment Width
    		 * [1Byte] : Alignment Height
    		 * [1Byte] : Font Type
    		 * [1Byte] : Font Size
    		 * [4Byte] : Color
    		 * [2Byte] : Start X
    		 * [2Byte] : Start Y
    		 * [2Byte] : Dest Width
    		 * [2Byte] : Dest Height
    		 * [2Byte] : Bitmap Width
    		 * [2Byte] : Bitmap Height
    		 * [2Byte] : String Length
    		 * [String]
    		 */
    		 
    		/* Asmbly Information */
    		byte [] FontInfoBuffer = nativeGetAsmblyFontTextureInfo(n);
    		
    		int iPoint = 0;
    		
    		short sAllSize = Byte2Short(FontInfoBuffer[iPoint], FontInfoBuffer[iPoint + 1]);
    		iPoint = iPoint + 2;
    		
    		byte byBlockAliW = FontInfoBuffer[iPoint++];
    		byte byBlockAliH = FontInfoBuffer[iPoint++];
    		
    		byte byFontType = FontInfoBuffer[iPoint++];
    		byte byFontSize = FontInfoBuffer[iPoint++];
    		
    		// Colour bytes are read as unsigned so that values such as 0xFF give 255 rather than
    		// -1 when passed to setARGB.
    		short byR = signedTounsignedByte(FontInfoBuffer[iPoint++]);
    		short byG = signedTounsignedByte(FontInfoBuffer[iPoint++]);
    		short byB = signedTounsignedByte(FontInfoBuffer[iPoint++]);
    		short byA = signedTounsignedByte(FontInfoBuffer[iPoint++]);
    		
    		short sBlockX = Byte2Short(FontInfoBuffer[iPoint], FontInfoBuffer[iPoint + 1]);
    		iPoint = iPoint + 2;
    		short sBlockY = Byte2Short(FontInfoBuffer[iPoint], FontInfoBuffer[iPoint + 1]);
    		iPoint = iPoint + 2;
    		
    		short sBlockW = Byte2Short(FontInfoBuffer[iPoint], FontInfoBuffer[iPoint + 1]);
    		iPoint = iPoint + 2;
    		short sBlockH = Byte2Short(FontInfoBuffer[iPoint], FontInfoBuffer[iPoint + 1]);
    		iPoint = iPoint + 2;
    		
    		short sBitmapW = Byte2Short(FontInfoBuffer[iPoint], FontInfoBuffer[iPoint + 1]);
    		iPoint = iPoint + 2;
    		short sBitmapH = Byte2Short(FontInfoBuffer[iPoint], FontInfoBuffer[iPoint + 1]);
    		iPoint = iPoint + 2;
    		
    		short sStringSize = Byte2Short(FontInfoBuffer[iPoint], FontInfoBuffer[iPoint + 1]);
    		iPoint = iPoint + 2;
    		
    		/* Make Font */
    		if(sAllSize > 0)
    		{
    			byte [] szString = new byte[sStringSize];
    			// One int per pixel, row by row; a 256 by 32 bitmap needs 8192 ints.
    			int[] iTextureBuf = new int[sBitmapW*sBitmapH];
    			
    			int iLoop;
    			for (iLoop = 0;  iLoop < sStringSize; iLoop++)
    			{
    				// The header is 24 bytes long (2+1+1+1+1+4+2+2+2+2+2+2+2), so the string bytes
    				// start at offset 24.
    				szString[iLoop] = FontInfoBuffer[iLoop + iPoint];
    			}
    			
    			int iStringSize = MakeFontTexture(szString ,sStringSize , iTextureBuf, sBitmapW, sBitmapH, sBlockX, sBlockY, sBlockW, sBlockH, byFontSize, byFontType, byBlockAliW, byBlockAliH, byR, byG, byB, byA);
    			
    			nativeSetAsmblyFontTextureBuffer(n, iStringSize, iTextureBuf);
    		}
    	}
	}
	
	/**
	 * Draws the string onto a transparent ARGB bitmap of sBmpW by sBmpH, copies its pixels into
	 * iTextureBuf and returns the last measured text width. The string is split into lines at a
	 * backslash or newline, and a line is split into colour segments at '|' codes. Horizontal
	 * alignment is 0 left, 1 right or 2 centre; vertical alignment is 3 top, 4 bottom or 2 middle.
	 * Other alignment values keep the previous coordinate, starting at 0.
	 */
	public int MakeFontTexture(byte [] byString , int iStringSize, int[] iTextureBuf, short sBmpW, short sBmpH, short sBlockX, short sBlockY, short sBlockW, short sBlockH, byte byFontSize, byte byFontType, byte byAligW, byte byAligH, short bR, short bG, short bB, short bA)
	{
		int i = 0;
        int j = 0;
        int k = 0;
        int iPoint = 0;
        
        int nx = 0;
        int ny = 0;
        
        // Lines split at '\\' or '\n'
        byte byBmpSave[][] = new byte[64][512];
        int nBmpSave[] = new int[64];
        int iBmpNum = 0;
        
        // Collects the bytes of the current colour segment until a '|' or the end of the line
        // flushes it into temp and tempColor.
        byte byTemp[] = new byte[512 * 4];
        
        short R = bR;
        short G = bG;
        short B = bB;
    	
        // Text segments split by '|' color codes
    	String [] temp = new String[64];
    	short [][] tempColor = new short[64][4];
    	int iSrcWidth = 0;
    	int iNumTmp = 0;
    	
    	//Check TextColor Code
    	boolean bTextColor = false;
    	boolean bColorSplit = false;
    	//Check Size Temp Buffer
    	int TempSize = 0;
    	boolean bLN = false;
    	int iNowLen = 0;
    	int iTempS = 0;
		
    	Canvas canvas;
    	Paint pnt;
    	Rect bds = new Rect();
    	Paint.FontMetrics fm;
    	
    	System.setProperty("awt.useSystemAAFontSettings","on"); 
		System.setProperty("swing.aatext", "true");												
		  	
		Bitmap bit = Bitmap.createBitmap(sBmpW, sBmpH, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bit);
		bit.eraseColor(Color.TRANSPARENT);

		Drawable d = new BitmapDrawable(bit); 
		d.setBounds(0, 0, sBmpW, sBmpH);
		d.draw(canvas);
		
		pnt = new Paint();
		pnt.setFlags(Paint.ANTI_ALIAS_FLAG);
		pnt.setAntiAlias(true);
		// Text size is in pixels and comes from a signed byte, so sizes run up to 127.
		pnt.setTextSize(byFontSize);
		pnt.setLinearText(false);
		pnt.setDither(false);  
    	
    	// Types 0 to 3 select normal, italic, bold and bold italic in the default family; any
    	// other value keeps Paint's default typeface.
    	if(byFontType == 0)
		{
    		pnt.setTypeface(Typeface.create((String)null, Typeface.NORMAL));
		}
    	else if(byFontType == 1)
    	{
    		pnt.setTypeface(Typeface.create((String)null, Typeface.ITALIC));
    	}
    	else if(byFontType == 2)
    	{
    		pnt.setTypeface(Typeface.create((String)null, Typeface.BOLD));
    	}
    	else if(byFontType == 3)
    	{
    		pnt.setTypeface(Typeface.create((String)null, Typeface.BOLD_ITALIC));
    	}

    	for(i = 0; i < iStringSize; ++i)
    	{
    		// A backslash ends the line and also skips the byte after it, while a real newline
    		// ends the line and skips nothing. For example, "AB\nCD" splits into "AB" and "CD".
    		if(byString[i] == '\\')
    		{
    			System.out.println("Linefeed");
    			byBmpSave[iBmpNum][iPoint] = 0;
    			nBmpSave[iBmpNum++] = iPoint;
    			
    			for(j = 0; j < iPoint; ++j)
    			{
    				byBmpSave[iBmpNum][j] = 0;
    			}
    			iPoint = 0;
    			
    			bLN = true;
    			i++;
    		}
    		else if(byString[i] == '\n')
    		{	
    			System.out.println("Linefeed");
    			
    			byBmpSave[iBmpNum][iPoint] = 0;
    			nBmpSave[iBmpNum++] = iPoint;
    			
    			for(j = 0; j < iPoint; ++j)
    			{
    				byBmpSave[iBmpNum][j] = 0;
    			}
    			iPoint = 0;

    			bLN = true;
    		}
    		else
    		{
    			byBmpSave[iBmpNum][iPoint++] = byString[i];
    		}
    	}
    	
    	// The text after the last break is stored only when a break occurred. A string with no
    	// breaks is drawn whole by the else branch further down.
    	if(bLN == true)
    	{
			byBmpSave[iBmpNum][iPoint] = 0;
			nBmpSave[iBmpNum++] = iPoint;
    	}
    	
    	if(bLN == true)
    	{	
	    	for(k = 0; k < iBmpNum; ++k)
	    	{
	    		iNumTmp = 0;
		    	byte [] buffer = new byte[nBmpSave[k]];
		    	for(j = 0; j < nBmpSave[k]; ++j)
		    	{
		    		buffer[j] = byBmpSave[k][j];
		    	}
		    	String str1 = new String(buffer);
		    	TempSize = 0;
		    	
		    	for(i = 0; i < nBmpSave[k]; ++i)
		    	{
		    		// Colour codes work in pairs. The first '|' flushes pending text in the
		    		// current colour and reads the next byte as a colour letter; an unknown letter
		    		// keeps the current colour. The second '|' flushes text in that colour and
		    		// restores the base colour. For example, "A|RB|C" draws "A" in base colour,
		    		// "B" in red and "C" in base colour.
		    		if(byBmpSave[k][i] == '|')
		    		{
		    			bColorSplit = true;
		    			
		    			if(bTextColor == false)
		    			{
				    		if(TempSize > 0)
				    		{
				    			buffer = new byte[TempSize];
				    			for(j = 0; j < TempSize; j++)
				    			{
				    				buffer[j] = byTemp[j];
				    				byTemp[j] = 0;
				    			}
				    			
				    			temp[iNumTmp] = new String(buffer);
				    			TempSize = 0;
				    		
				    			tempColor[iNumTmp][0] = R;
				    			tempColor[iNumTmp][1] = G;
				    			tempColor[iNumTmp][2] = B;
				    			tempColor[iNumTmp][3] = bA;
				    			iNumTmp++;
				    		}
				    		
		    				bTextColor = true;
		                	i++;
		                	
		                	if(iStringSize > i)
		                	{
		                		switch(byBmpSave[k][i])
		                		{
		                		case 'R':
		                			R = 0xff;
		                			G = 0x00;
		                			B = 0x00;
		                			break;
		                		case 'P':
		                			R = 0xff;
		                			G = 0x00;
		                			B = 0xff;
		                			break;
		                		case 'Y':
		                			R = 0xff;
		                			G = 0xff;
		                			B = 0x00;
		                			break;
		                		case 'G':
		                			R = 0x00;
		                			G = 0xff;
		                			B = 0x00;
		                			break;
		                		case 'B':
		                			R = 0x06;
		                			G = 0xb4;
		                			B = 0xfd;
		                			break;
		                		case 'W':
		                			R = 0xff;
		                			G = 0xff;
		                			B = 0xff;
		                			break;
		                		}
		                	}
		    			}
		    			else
		    			{
		    				if(TempSize > 0)
				    		{
		    					buffer = new byte[TempSize];
				    			for(j = 0; j < TempSize; j++)
				    			{
				    				buffer[j] = byTemp[j];
				    				byTemp[j] = 0;
				    			}
				    			
				    			temp[iNumTmp] = new String(buffer);
				    			TempSize = 0;
				    		
				    			tempColor[iNumTmp][0] = R;
				    			tempColor[iNumTmp][1] = G;
				    			tempColor[iNumTmp][2] = B;
				    			tempColor[iNumTmp][3] = bA;
				    			iNumTmp++;
				    		}
		    				
		    				bTextColor = false;

		    				R = bR;
			        		G = bG;
			        		B = bB;
		    			}
			    	}
		    		else
		    		{
		    			byTemp[TempSize] = byBmpSave[k][i];
		    			TempSize++;
		    		}
		    	}
		    	
		    	// bColorSplit and bTextColor are declared outside the line loop. Once any line has
		    	// a '|', every later line uses this segment path, and an unclosed colour carries
		    	// over into the next line.
		    	if(bColorSplit == true)
		    	{
		    		if(TempSize > 0)
		    		{
		    			buffer = new byte[TempSize];
		    			for(j = 0; j < TempSize; j++)
		    			{
		    				buffer[j] = byTemp[j];
		    				byTemp[j] = 0;
		    			}
		    			
		    			temp[iNumTmp] = new String(buffer);
		    		
		    			tempColor[iNumTmp][0] = R;
		    			tempColor[iNumTmp][1] = G;
		    			tempColor[iNumTmp][2] = B;
		    			tempColor[iNumTmp][3] = bA;
		    			iNumTmp++;
		    		}
		    		
		    		iNowLen = 0;
		    		iSrcWidth = (int)(Math.ceil(pnt.measureText(str1)));
		    		
		    		for(i = 0; i < iNumTmp; ++i)
		        	{
		        		pnt.setARGB(tempColor[i][3], tempColor[i][0], tempColor[i][1], tempColor[i][2]);
		        		
		        		pnt.getTextBounds(temp[i], 0, temp[i].length(), bds);
		    			
		        		iTempS = (int)(Math.ceil(pnt.measureText(temp[i])));
		    			iNowLen = iNowLen + iTempS;
		    			
		    			fm = pnt.getFontMetrics();
		    			
		    			if(byAligW == 0)
		    			{
		    				pnt.setTextAlign(Paint.Align.LEFT);	
		    				// Left alignment places each segment after the widths of the ones
		    				// before it. With widths 30 and 20 and sBlockX 4, the segments start
		    				// at 4 and 34.
		    				nx = sBlockX + iNowLen - (int)(Math.ceil(pnt.measureText(temp[i])));
		    			}
		    			else if(byAligW == 1)
		    			{
		    				pnt.setTextAlign(Paint.Align.RIGHT);
		    				nx = sBlockW - bds.left - sBlockX + iNowLen - iSrcWidth - 4;
		    			}
		    			else if(byAligW == 2)
		    			{
		    				pnt.setTextAlign(Paint.Align.CENTER);
		    				
		    				if(iNumTmp == 1)
		    				{
		    					nx = (sBlockW/2) + sBlockX;
		    				}
		    				else
		    				{
		    					// Centre alignment: each segment's centre is its offset within a
		    					// centred line. With sBlockW 100, sBlockX 0, widths 30 and 20 and
		    					// a line measuring 50, the centres are 50-15+30-25 = 40 and
		    					// 50-10+50-25 = 65, covering 25 to 75.
		    					nx = (sBlockW/2) + sBlockX - iTempS/2 + iNowLen - iSrcWidth/2;
		    				}
		    			}
		    			
		    			// Top alignment stacks lines downward one font size apart. Bottom
		    			// alignment places the last line at sBlockH - size + sBlockY and earlier
		    			// lines above it; for example, height 64, size 16 and two lines put the
		    			// baselines at 32 and 48.
		    			if(byAligH == 3)
		    			{
		    	        	ny = byFontSize + sBlockY - (int)fm.bottom + (byFontSize * k);
		    			}
		    			else if(byAligH == 4)
		    			{
		    	        	ny = sBlockH - byFontSize + sBlockY - ((iBmpNum - 1 - k) * byFontSize);
		    			}
		    			else if(byAligH == 2)
		    			{
		    				// Middle alignment centres the whole block of iBmpNum lines, using a
		    				// line step of the font size plus 2 and offset by the font's bottom
		    				// metric.
		    				ny = (int)fm.bottom + (sBlockH/2) + sBlockY + ((byFontSize+2)*iBmpNum)/2 - ((iBmpNum - k) * (byFontSize+2)) + byFontSize/2;
		    			}
		    			
		    			canvas.drawText(temp[i], nx, ny, pnt);
		        	}
		    	}
		    	else
		    	{
		    		// A line without colour codes is drawn in one call using the base colour and
		    		// alpha.
		    		R = bR;
	        		G = bG;
	        		B = bB;
		    		pnt.setARGB(bA, R, G, B);
		    		
		    		pnt.getTextBounds(str1, 0, str1.length(), bds);
		    		
		    		iSrcWidth = (int)(Math.ceil(pnt.measureText(str1)));
		    		
		    		fm = pnt.getFontMetrics();
		    		
		    		if(byAligW == 0)
	    			{
	    				pnt.setTextAlign(Paint.Align.LEFT);	
	    				nx = sBlockX;
	    			}
	    			else if(byAligW == 1)
	    			{
	    				pnt.setTextAlign(Paint.Align.RIGHT);
	    				nx = sBlockW - bds.left - sBlockX - 4;
	    			}
	    			else if(byAligW == 2)
	    			{
	    				pnt.setTextAlign(Paint.Align.CENTER);
	    				nx = (sBlockW/2) + sBlockX;
	    			}
	    			
	    			if(byAligH == 3)
	    			{
	    	        	ny = byFontSize + sBlockY - (int)fm.bottom + (byFontSize * k);
	    			}
	    			else if(byAligH == 4)
	    			{
	    	        	ny = sBlockH - byFontSize + sBlockY - ((iBmpNum - 1 - k) * byFontSize);
	    			}
	    			else if(byAligH == 2)
	    			{
	    				ny = (int)fm.bottom + (sBlockH/2) + sBlockY + ((byFontSize+2)*iBmpNum)/2 - ((iBmpNum - k) * (byFontSize+2)) + byFontSize/2;
	    			}
	    			
	    			canvas.drawText(str1, nx, ny, pnt);
		    	}
	    	}
    	}
    	else
    	{
    		iNumTmp = 0;
	    	// Single-line path: the same colour-segment handling as above is applied to the whole
	    	// string, with vertical positions that have no per-line offset.
	    	String strN = new String(byString);
	    	TempSize = 0;
	    	
	    	for(i = 0; i < iStringSize; ++i)
	    	{
	    		if(byString[i] == '|')
	    		{
	    			bColorSplit = true;
	    			
	    			if(bTextColor == false)
	    			{
			    		if(TempSize > 0)
			    		{
			    			byte [] buffer = new byte[TempSize];
			    			for(j = 0; j < TempSize; j++)
			    			{
			    				buffer[j] = byTemp[j];
			    				byTemp[j] = 0;
			    			}
			    			
			    			temp[iNumTmp] = new String(buffer);
			    			TempSize = 0;
			    		
			    			tempColor[iNumTmp][0] = R;
			    			tempColor[iNumTmp][1] = G;
			    			tempColor[iNumTmp][2] = B;
			    			tempColor[iNumTmp][3] = bA;
			    			iNumTmp++;
			    		}
			    		
	    				bTextColor = true;
	                	i++;
	                	
	                	if(iStringSize > i)
	                	{
	                		switch(byString[i])
	                		{
	                		case 'R':
	                			R = 0xff;
	                			G = 0x00;
	                			B = 0x00;
	                			break;
	                		case 'P':
	                			R = 0xff;
	                			G = 0x00;
	                			B = 0xff;
	                			break;
	                		case 'Y':
	                			R = 0xff;
	                			G = 0xff;
	                			B = 0x00;
	                			break;
	                		case 'G':
	                			R = 0x00;
	                			G = 0xff;
	                			B = 0x00;
	                			break;
	                		case 'B':
	                			R = 0x06;
	                			G = 0xb4;
	                			B = 0xfd;
	                			break;
	                		case 'W':
	                			R = 0xff;
	                			G = 0xff;
	                			B = 0xff;
	                			break;
	                		}
	                	}
	    			}
	    			else
	    			{
	    				if(TempSize > 0)
			    		{
	    					byte [] buffer = new byte[TempSize];
			    			for(j = 0; j < TempSize; j++)
			    			{
			    				buffer[j] = byTemp[j];
			    				byTemp[j] = 0;
			    			}
			    			
			    			temp[iNumTmp] = new String(buffer);
			    			TempSize = 0;
			    		
			    			tempColor[iNumTmp][0] = R;
			    			tempColor[iNumTmp][1] = G;
			    			tempColor[iNumTmp][2] = B;
			    			tempColor[iNumTmp][3] = bA;
			    			iNumTmp++;
			    		}
	    				
	    				bTextColor = false;

	    				R = bR;
		        		G = bG;
		        		B = bB;
	    			}
		    	}
	    		else
	    		{
	    			byTemp[TempSize] = byString[i];
	    			TempSize++;
	    		}
	    	}
	    	
	    	if(bColorSplit == true)
	    	{
	    		if(TempSize > 0)
	    		{
	    			byte [] buffer = new byte[TempSize];
	    			for(j = 0; j < TempSize; j++)
	    			{
	    				buffer[j] = byTemp[j];
	    				byTemp[j] = 0;
	    			}
	    			
	    			temp[iNumTmp] = new String(buffer);
	    		
	    			tempColor[iNumTmp][0] = R;
	    			tempColor[iNumTmp][1] = G;
	    			tempColor[iNumTmp][2] = B;
	    			tempColor[iNumTmp][3] = bA;
	    			iNumTmp++;
	    		}
	    		
	    		iNowLen = 0;
	    		pnt.getTextBounds(strN, 0, strN.length(), bds);
	    		iSrcWidth = (int)(Math.ceil(pnt.measureText(strN)));
	    		
	    		for(i = 0; i < iNumTmp; ++i)
	        	{
	        		pnt.setARGB(tempColor[i][3], tempColor[i][0], tempColor[i][1], tempColor[i][2]);
	        		
	        		pnt.getTextBounds(temp[i], 0, temp[i].length(), bds);
	    			
	        		iTempS = (int)(Math.ceil(pnt.measureText(temp[i])));
	    			iNowLen = iNowLen + iTempS;
	    			
	    			fm = pnt.getFontMetrics();
	    			
	    			if(byAligW == 0)
	    			{
	    				pnt.setTextAlign(Paint.Align.LEFT);	
	    				nx = sBlockX + iNowLen - (int)(Math.ceil(pnt.measureText(temp[i])));
	    			}
	    			else if(byAligW == 1)
	    			{
	    				pnt.setTextAlign(Paint.Align.RIGHT);
	    				nx = sBlockW - bds.left - sBlockX + iNowLen - iSrcWidth - 4;
	    			}
	    			else if(byAligW == 2)
	    			{
	    				pnt.setTextAlign(Paint.Align.CENTER);
	    				
	    				if(iNumTmp == 1)
	    				{
	    					nx = (sBlockW/2) + sBlockX;
	    				}
	    				else
	    				{
	    					nx = (sBlockW/2) + sBlockX - iTempS/2 + iNowLen - iSrcWidth/2;
	    				}
	    			}
	    			
	    			if(byAligH == 3)
	    			{
	    	        	ny = byFontSize + sBlockY - (int)fm.bottom;
	    			}
	    			else if(byAligH == 4)
	    			{
	    	        	ny = sBlockH - byFontSize + sBlockY;
	    			}
	    			else if(byAligH == 2)
	    			{
	    				ny = (int)fm.bottom + (sBlockH/2) + sBlockY;
	    			}
	    			
	    			canvas.drawText(temp[i], nx, ny, pnt);
	        	}
	    	}
	    	else
	    	{
	    		R = bR;
        		G = bG;
        		B = bB;
	    		pnt.setARGB(bA, R, G, B);
	    		
	    		pnt.getTextBounds(strN, 0, strN.length(), bds);
				
	    		iSrcWidth = (int)(Math.ceil(pnt.measureText(strN)));
				
				fm = pnt.getFontMetrics();
				
				if(byAligW == 0)
				{
					pnt.setTextAlign(Paint.Align.LEFT);	
					nx = sBlockX;
				}
				else if(byAligW == 1)
				{
					pnt.setTextAlign(Paint.Align.RIGHT);
					nx = sBlockW - bds.left - sBlockX  - 4;
				}
				else if(byAligW == 2)
				{
					pnt.setTextAlign(Paint.Align.CENTER);
					nx = (sBlockW/2) + sBlockX;
				}
				
				if(byAligH == 3)
				{
		        	ny = byFontSize + sBlockY - (int)fm.bottom;
				}
				else if(byAligH == 4)
				{
		        	ny = sBlockH - byFontSize + sBlockY;
				}
				else if(byAligH == 2)
				{
					ny = (int)fm.bottom + (sBlockH/2) + sBlockY;
				}
				
				canvas.drawText(strN, nx, ny, pnt);
	    	}
    	}
    	
    	// Pixels are copied row by row with stride sBmpW, so iTextureBuf must hold at least sBmpW
    	// × sBmpH ints. The bitmap is recycled right after.
    	bit.getPixels(iTextureBuf, 0, sBmpW , 0, 0, sBmpW, sBmpH);		
		bit.recycle();	
    	
		// For multi-line text this is the width of the last line measured, not of the widest line.
		return iSrcWidth;
		
	}
	
    /**
     * Writes the whole byData array to the named internal file, replacing any previous contents.
     * Returns true only if both the write and the close succeed.
     */
    public static boolean WriteSavedata(byte [] byData, String strFilename, int iSize)
    {
    	boolean bSaved = false;

    	try {
			FileOutputStream fos = Instance.openFileOutput(strFilename, Context.MODE_PRIVATE);

			try {
				fos.write(byData);
				fos.close();
				
				bSaved = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
			  	 
    	
    	return bSaved;
    }
    
    /**
     * Copies the named internal file to a file of the same name in the hidden "." + package
     * directory on external storage. A missing internal file skips the copy; the exception is
     * printed only.
     */
    public static void LoadSavedata(String strFilename)
    {
    	try {
			FileInputStream fis = Instance.openFileInput(strFilename);

			try {
				byte[] buffer = new byte[fis.available()];
		        fis.read(buffer);
		        fis.close();
		        fis = null;
		        
		        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		    	String RepLisetSet = filePath + "/." + Instance.pack + "/";
		        
		        String WName = RepLisetSet + strFilename;
		        
		    	File f = new File(WName);
		    	FileOutputStream out = new FileOutputStream(f);
		        
				out.write(buffer);
				out.close();
				out = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

    /**
     * Removes the named file from the activity's internal storage.
     */
    public static void DeleteSavedata(String strFilename)
    {
    	Instance.deleteFile(strFilename);
    }
    
    /**
     * True whenever the file can be opened, including an empty file. Save command 101, by
     * contrast, needs at least one byte available.
     */
    public static boolean CheckSavedata(String strFilename)
    {
    	boolean isFile = false;

    	try {
			FileInputStream fis = Instance.openFileInput(strFilename);

			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isFile = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
			  	 
    	
    	return isFile;
    }

    
	public static native void nativeInit(int width, int height, boolean isRooting, byte [] szIMEI, byte [] szMyNum, byte [] szOSVer, byte [] szModel, byte [] szTel, byte[] szUniqueID);
	public static native void nativeResize(int w, int h);
	/**
	 * onDrawFrame supplies these arguments in this exact order each frame, and the boolean
	 * returned is not used there.
	 */
	public static native boolean nativeProcess(short iPtr0X, short iPtr0Y, short iPtr0Z, short iPtr1X, short iPtr1Y, short iPtr1Z, short iSensor0, short iSensor1, short iSensor2, short iPurCode, boolean bPurchase, boolean pause, int sysKeyCode, int iSize, byte [] bByte, boolean bEdit, boolean MovieplayMode, int batteryLevel, int iRamSize, byte [] bSaveMD5, boolean bLoadMD5, int taskNum, boolean bSave00, boolean bSave01, boolean bSave10, boolean bSave11, boolean bSaveReload, int iNetFlag, boolean bResume, int msdkStatus, byte [] MSDK_OpenID);
	public static native byte [] nativeRender();
	public static native void nativePause(boolean bValue, int taskNum);
	public static native void nativeResume(boolean bValue, int taskNum);
	public static native byte nativeMarketMode();
	public static native byte [] nativeSave();
	public static native void nativeDone();
	public static native void nativeExit();
	public static native boolean nativeFrameSkip();
	public static native int nativeDownloadExtention(int iState, int iNowByte, int iTotalByte);
	
	public static native byte [] nativeGetAsmblyFontTextureInfo(int n);
	/**
	 * Receives the pixel array from MakeFontTexture, sized width × height, together with the width
	 * it measured for entry n.
	 */
	public static native void nativeSetAsmblyFontTextureBuffer(int n, int iStringSize, int[] iTexturePtr);
	public static native int nativeGetAsmblyFontTextureEA();
	public static native boolean nativeGetAsmblyFontTextureMode();
	public static native void nativeFontScheduler();
	public static native void nativeResourceProcess();
	
	public static native void nativeSetSDCard(char [] szPath);
}
