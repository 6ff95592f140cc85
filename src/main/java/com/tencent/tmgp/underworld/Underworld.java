package com.tencent.tmgp.underworld;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ProArr.namespace.ProcessArrangement;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class Underworld extends Activity implements SensorListener {
	
	public static final String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	
	public static String title = "";
	public static String callAPI = "";
	public static String desripton = ""; 
	
	public byte byMarketMode = 0;
	private SensorManager sm = null;
	public boolean keyguard = false;
	public String strBGM = null;
	public String strBackBGM = "none";
	public String path = "raw";
	public Bill bill;
	public boolean Pause = false;
	public int iSystemKey = 0;
	public PowerManager.WakeLock wakeLock = null;
	public int width = 800;
	public int height;	
	public Handler mHandler;
	public View v;
	public PFEditText editTxt;
	public String ModeName;
	public String OSVer;
	public String IMEI;
	public String SimSerial;
	public String Number;
	public String Contry;
	public String Telecom;	
	public boolean bOnTextEdit = false;
	public boolean bOffedTextEdit = false;
	public boolean bEndTextEdit = false;	
	public int Battlevel;
	public int BattlevelBack = 0;
	public EngineToast EToast; 
	public boolean bDestroy = false;
	public InputMethodManager imm;	
	public IntentFilter varInternetFilter;
	public boolean bFirstKeyboard = true;
	public boolean bCreate = false; 
	private KeyguardManager jm;
	
	public static Context mContext;
	public PonBook mPonBook;
	public Publisher_API MSDK;	
	public GLSurfaceView mGLView;	
	
	public boolean isRootingFlag = false;  
	public Sound snd;
	
	public byte[] SaveMD5 = new byte[97];
	public boolean bSaveMD5 = true;
	public int versionCode;
	public String pack;
	public String DEVICE_ID = "";
	public GCMSetting g_GCMSet; 
	public long mProgrss = 0;
	public long mTimeRemaining = 0;
	public long mMaxByte =0;
	public boolean bResume = false;	
	public long mRepSize;
	
	/**
	 * Stores the download progress and remaining time as given, with no scaling.
	 */
	public void SyncExpentionFilebyte(long nowbyte, long timebyte){
		mProgrss = nowbyte;
		mTimeRemaining = timebyte;
	}

	static{
		System.loadLibrary("runlib");
	}	

	/**
	 * IDs 3 and 5 select the same field, and any ID outside 0 to 5 falls back to the plain field.
	 * editTxt is replaced on every call.
	 */
	public void InitTextEdit(int iID){
			switch(iID)	{
			case 0 : 
				editTxt = (PFEditText)v.findViewById(R.id.myEditTxt_None);	
				editTxt.SetInstance(this);	
				break;
			case 1 :
				editTxt = (PFEditText)v.findViewById(R.id.myEditTxt_NoneSingleLine);
				editTxt.SetInstance(this);
				break;
			case 2 :
				editTxt = (PFEditText)v.findViewById(R.id.myEditTxt_Number);
				editTxt.SetInstance(this);
				break;
			case 3 :
				editTxt = (PFEditText)v.findViewById(R.id.myEditTxt_EngNum);
				editTxt.SetInstance(this);
				break;
			case 4 :
				editTxt = (PFEditText)v.findViewById(R.id.myEditTxt_Eng);
				editTxt.SetInstance(this);
				break;
			case 5 :
				editTxt = (PFEditText)v.findViewById(R.id.myEditTxt_EngNum);
				editTxt.SetInstance(this);
				break;
			default :
				editTxt = (PFEditText)v.findViewById(R.id.myEditTxt_None);	
				editTxt.SetInstance(this);
				break;
			}	
	}
	public void addTextEditNKeyboard(int iKeyboardID, byte[] szText) {      
				InitTextEdit(iKeyboardID);
				// Decodes with the platform default charset. The cursor is then placed after the
				// last character.
				String str = new String(szText);
				editTxt.setText(str);          	
				editTxt.setWidth(width); 
				editTxt.setSelection(str.length());
				editTxt.requestLayout();
				editTxt.requestFocus();   
				editTxt.setSelected(true);
				editTxt.setVisibility(View.VISIBLE); 
				editTxt.setEnabled(true);
				editTxt.setFocusable(true); 	
				bOnTextEdit = true;
				bOffedTextEdit = false;
			    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.showSoftInput(editTxt,InputMethodManager.SHOW_FORCED);
			    
			    editTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
                    @Override  
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                        if (actionId == EditorInfo.IME_ACTION_DONE) {  
                        	delTextEditNKeyboard();                	
                        }  
                        // Returning false lets the IME's default Done handling run after the field
                        // is hidden.
                        return false;  
                    }  
                });
			    System.out.println("EditText On!");
	}	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    MSDK.MSDK.onActivityResult(requestCode,resultCode,data);
	}
	
	public void addEmptyTextEditNKeyboard(int iKeyboardID) {             
		    InitTextEdit(iKeyboardID);
		    editTxt.requestLayout();
		    editTxt.setText("");          	
			editTxt.setWidth(width);  
			editTxt.requestFocus();   
			editTxt.setSelected(true);
			editTxt.setVisibility(View.VISIBLE);  
			editTxt.setEnabled(true);
			editTxt.setFocusable(true); 
			bOnTextEdit = true;
			bOffedTextEdit = false;
		    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(editTxt,InputMethodManager.SHOW_FORCED);
		    
		    editTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
                @Override  
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                    if (actionId == EditorInfo.IME_ACTION_DONE) {  
                    	delTextEditNKeyboard();                	
                    }  
                    return false;  
                }  
            });
		    System.out.println("EditText On!");
	}	
	
	public void delTextEditNKeyboard(){
		bOffedTextEdit = true;
		bOnTextEdit = true;
		editTxt.setVisibility(View.GONE);  
		System.out.println("EditText Off!");	
	}
	
	public void ClearTextEditNKeyboard(){
		editTxt.setText("");
	}
	
	public void CheckEndKeyboard(){
	}
	
	public void onLowMemory(){
		super.onLowMemory(); 		
	}	
	
	
	protected void onRestart(){
		super.onRestart(); 
	}   
	protected void onSaveInstanceState(Bundle savedInstanceState){}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {		
	}
	
	protected void onDestroy() {
		super.onDestroy();                                                           
		System.out.println("onDestroy");
		// Ending the process resets static fields and native state, so the next launch starts from
		// scratch.
		System.exit(0);
	}
	
	/**
	 * Order matters here: pack is set before MakeSprite builds its path from it, and the edit
	 * layout is inflated before InitTextEdit looks up views in it. If the package lookup fails,
	 * pack stays null and the path becomes "/.null/spriteinfo.pfs".
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		mContext     =  this;
		ProcessArrangement processArrangement = new ProcessArrangement(getApplicationContext());
		processArrangement.SetProcessArrangement(true,false);  
		PackageManager pm = getPackageManager();
	    try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			pack = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	   
	    mGLView = new DemoGLSurfaceView(this);
	    	    
	    mHandler = new Handler() {
			@Override
			public void handleMessage(Message m) {				
			}
		};	

		MakeSprite();
		System.out.println("onCreat"); 
		sm = (SensorManager)getSystemService(SENSOR_SERVICE);
		
		// The GL view is set first so the inflated edit layer added next sits on top of it.
		setContentView(mGLView);
		
		LayoutInflater inflater = getLayoutInflater(); 		 		
		v = inflater.inflate(R.layout.editcontrol, null);	
		addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		width = dm.widthPixels;
		height= dm.heightPixels;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		varInternetFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// width holds 800 until the display metrics above replace it, so text fields opened before
		// onCreate reaches this point use 800.
		InitTextEdit(0);
		Pause = false;
		System.out.println("modelName is :" + android.os.Build.MODEL);
		System.out.println("device is :" + android.os.Build.DEVICE);
		System.out.println("ProductName is :" + android.os.Build.PRODUCT);
		mGLView.requestRender();
																					
		PonInformationData mInform = new PonInformationData();
		byMarketMode = MainView.nativeMarketMode();
	    
		initBill(0);	

		// Only the first 96 of the 97 bytes become the character '0'; the last byte keeps its
		// default value of 0.
		for(int i = 0; i < 96; i++)
			SaveMD5[i] = '0';		
		g_GCMSet = new GCMSetting(this);
		DEVICE_ID = g_GCMSet.GetDeviceID(this);
		// The first line of the raw resource is the expected expansion file size. An IOException
		// leaves the size at 0.
		InputStream fis1 = getApplicationContext().getResources().openRawResource(R.raw.heavensclashsize); 
		BufferedReader bufferReader1 = new BufferedReader(new InputStreamReader(fis1)); 
		try {
			mRepSize = Integer.parseInt(bufferReader1.readLine());
			bufferReader1.close();
			fis1.close();
		} catch (IOException e1) {
			mRepSize = 0;
			e1.printStackTrace();
		} 							
		
		EToast = new EngineToast(this);
		// MSDK is created only when the native market mode is nonzero, yet onStop, onPause,
		// onResume, onNewIntent and onActivityResult all dereference it.
		if(byMarketMode != 0)
		{
			if(byMarketMode == 20)
			{
			    mPonBook = new PonBook();  
			    MSDK = new Publisher_API();
			    MSDK.initPublisher(this);			    	
				boolean mExpansionFileExistFlag = true;
				// The expansion file name depends on versionCode. The file counts as present only
				// if it exists with exactly mRepSize bytes.
				String mFileRrepath = Helpers.getExpansionAPKFileName(this,true,versionCode); //expansionfile의 이름을 받아옴  
				mExpansionFileExistFlag = Helpers.doesFileExist(this,mFileRrepath,mRepSize,false);	
				if(!mExpansionFileExistFlag)    
				{
					Intent launcherIntent = getIntent();  
					// This rebuilds the launching intent with the same action and categories, so
					// the download notification reopens this activity. CLEAR_TOP reuses a running
					// instance instead of stacking a new one.
					Intent intentToLaunchThisActivityFromNotification =	new Intent(this, getClass());  
					intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK	| Intent.FLAG_ACTIVITY_CLEAR_TOP);	
					intentToLaunchThisActivityFromNotification.setAction(launcherIntent	.getAction());
					if (launcherIntent.getCategories() != null) {	
						for (String category : launcherIntent.getCategories()) {
							intentToLaunchThisActivityFromNotification
							.addCategory(category);
						}
					}
	
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
							intentToLaunchThisActivityFromNotification,
							PendingIntent.FLAG_UPDATE_CURRENT);
					try {
						DownloaderClientMarshaller
								.startDownloadServiceIfRequired(this, pendingIntent,
										ExpansionFileDownloaderService.class);	
					} catch (PackageManager.NameNotFoundException e) {
						Log.e("apk-expansion-files",
								"NameNotFoundException occurred. " + e.getMessage(), e);
					} 
				}    
			}
			else
			{
			    mPonBook = new PonBook();  
			    MSDK = new Publisher_API();
			    MSDK.initPublisher(this);
			}
		}
		
	}

	/**
	 * Rewrites the package list file on every create and resume. The format is the count, a comma,
	 * each package name followed by a comma, then "!".
	 */
	public void MakeSprite()
	{	
		List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
		int nSize = appList.size();
		
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String RepSet = filePath + "/."+pack+"/spriteinfo.pfs";
		
		
		
		File f = new File(RepSet);
		FileOutputStream out = null;
		
		try {
			// If the hidden directory does not exist, the file cannot be created and the
			// IOException is only printed.
			f.createNewFile();
			out = new FileOutputStream(f);
		
	
			// write(int) stores only the low 8 bits of the count, so 300 packages are recorded as
			// 44.
			out.write(nSize);
			out.write(",".getBytes());
			for(int i=0; i<nSize;i++)
			{
				out.write(appList.get(i).packageName.getBytes());
				out.write(",".getBytes());
			}

			out.write("!".getBytes());
			out.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write still closes the file.
			try { if (out != null) out.close(); } catch (IOException e2) { }
		}
								
	}
	
	/**
	 * iSystemKey codes: 1 menu, 2 home, 3 back, 4 search. Any key release resets it to 0.
	 * Returning false leaves the key to the system, so back still reaches onBackPressed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {                 
                switch (keyCode) {                                                      
                	case KeyEvent.KEYCODE_HOME:   
                		Log.i("Key Down", "Home Key");    
                		iSystemKey = 2;                                     
                		break;                  
                	case KeyEvent.KEYCODE_BACK:   
                		Log.i("Key Down", "Back Key");	
                		iSystemKey = 3;
                		break;                
                	case KeyEvent.KEYCODE_MENU:   
                		Log.i("Key Down", "Menu Key"); 
                		iSystemKey = 1;
                		break;   
                	case KeyEvent.KEYCODE_SEARCH: 
                		Log.i("Key Down", "Serch Key");	
                		iSystemKey = 4;                                   
                		break;                
                	default:  
                		break;
                }                                    
                return false;                                                           
    } 
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {                 
		Log.i("Key Up", "Key Release!");              
        iSystemKey = 0;
		return true;
	}
	                                                    
	/**
	 * The edit field is hidden before the default back handling finishes the activity.
	 */
	public void onBackPressed() {
		if(bOnTextEdit){		
			delTextEditNKeyboard();
		}	
	    super.onBackPressed();
	}	
	
	protected void onStart() {
		super.onStart();     
		System.out.println("onStart");
	}       
	                                              
	protected void onStop() {             
		sm.unregisterListener(this);
		MainView.nativeExit();
		MSDK.MSDK.onStop();
		System.out.println("onStop "+Pause);
		super.onStop();
	}
	
	 /**
	  * bDestroy skips the native pause and the music stop. Switching to WHEN_DIRTY stops
	  * continuous drawing before the GL view pauses.
	  */
	 protected void onPause() { 
		 if(!bDestroy){
				snd.stopMusic();
				System.out.println("onPause "+Pause);			
					
				Pause = true;
				System.out.println("Instance.Pause");
				MainView.nativePause(Pause,(int)GetFreeMemory());
				mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
		super.onPause();
		MSDK.MSDK.onPause();
		mGLView.onPause();	
	
	}
	 
	 protected void onResume() {    
		 MakeSprite();
		 if(!bDestroy){ 
			 sm.registerListener(this, 
					 	SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER, 
					 	SensorManager.SENSOR_DELAY_NORMAL);	
			 
			 // Whether the keyguard is shown is read once; the main thread does not wait for it.
			 jm = (KeyguardManager)(getSystemService(Context.KEYGUARD_SERVICE));	 
			 keyguard = jm.inKeyguardRestrictedInputMode();
			 
			 System.out.println("onResume");
			 
			 Pause = false;	 
			 // nativeResume is skipped on the first resume after creation and runs only on later
			 // resumes.
			 if(bCreate){
					MainView.nativeResume(true,(int)GetFreeMemory());
			 }
			 bCreate = true;
			 bResume=true;
			 mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		 }
		 super.onResume();  
		 MSDK.MSDK.onResume();
		 mGLView.onResume();
	}
	
	 /**
	  * Returns available memory in whole megabytes, e.g. 536870912 bytes gives 512. Callers cast
	  * the result to int.
	  */
	 public long GetFreeMemory(){
		//   사용가능한 메모리 용량
		 ActivityManager.MemoryInfo  mi = new ActivityManager.MemoryInfo();
		 ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		 am.getMemoryInfo(mi);
		 long iFreeMEM = mi.availMem/1024/1024;
				
		 System.out.println("iFreeMEM = "+iFreeMEM);
		 return iFreeMEM;    
	 }
			
	 public void onAccuracyChanged(int sensor, int accuracy) { }      
	 public void onSensorChanged(int sensor, float[] values) {        
		 if(sensor == SensorManager.SENSOR_ACCELEROMETER) { 		
			 for(int i = 0; i < Touch.sensor.length; i++) {
				 // Readings are scaled by ten and truncated to short, e.g. 9.81 becomes 98.
				 Touch.sensor[i] = (short)(values[i] * 10); 	
			}	
		}   		
	 }  	                                  
	public BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()  	                                  
	{	
		public void onReceive(Context arg0, Intent intent) 
		{	                   
			// A missing level extra reads as 0. Because BattlevelBack starts at 0, the first
			// reading never shows the toast.
			Battlevel = intent.getIntExtra("level",0);
			if(BattlevelBack!=0){
				// Below 16 means 15 percent or lower. The toast warns that saves may be damaged
				// and repeats only when the level changes.
				if(Battlevel < 16){
					if(BattlevelBack!=Battlevel){
						EToast.ShowToast("电量15%以下时，有可能会对存档造成损害，请连接电源或进行充电后继续游戏", 5);							
					}
				}
			}
			if(BattlevelBack!=Battlevel){
				BattlevelBack = Battlevel;
			}
		}                  	                                  
	};                              	
	
	void initBill(int serviceID) {
		bill = new Bill(this, serviceID);
	}
	
	void onPurchase(String taxCode) {
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MSDK.MSDK.onNewIntent(intent);
    }
	
	
	public void initCheckSystem()
	{	//초기 루팅유무 확인	
		
		try
		{
			Runtime.getRuntime().exec("su");
            isRootingFlag = true;			
		}

		catch (Exception e) 
		{
			isRootingFlag = false;
		}
		
		TelephonyManager Tmgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	    Number = Tmgr.getLine1Number();	
	    Contry = Tmgr.getNetworkCountryIso();	
	    IMEI = Tmgr.getDeviceId();	    	
	    SimSerial = Tmgr.getSimSerialNumber();	    	
	    Telecom = Tmgr.getNetworkOperatorName();
	    OSVer = android.os.Build.VERSION.RELEASE;	    	
	    ModeName = android.os.Build.MODEL;  
	    
	    // Only Number and IMEI get the "none" fallback. The other telephony values may remain
	    // null.
	    if (Number == null || Number.equals(""))	
	        Number = "none";  
	    
	    if (IMEI == null)  
	        IMEI = "none";  
	    
	    isRootingFlag = false; 
	}    	
	
}
