/*
 * Wraps the MSDK login platform for the Underworld activity. initMSDK builds the app info,
 * initializes WGPlatform and installs MsdkCallback as the observer; after that, Login starts a QQ
 * or Weixin login, and MsdkCallback's notifications call back into letUserLogin, letUserLogout,
 * showDiffLogin and the waiting-dialog methods. initMSDK must run first, because it sets the
 * activity reference and creates the Handler that Login posts to. The activity forwards its
 * lifecycle events here, and each forwarder acts only after initMSDK has set bStarted. Share and
 * relation results from MsdkCallback arrive as local broadcasts, picked up by the receiver that
 * Login registers.
 */
package com.tencent.tmgp.underworld;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

public class MSDK_APIs {
	public LocalBroadcastManager lbm;                      		//本地广播
    public BroadcastReceiver mReceiver;                         //本地广播
	public static ProgressDialog mProgressDialog;
	public static ProgressDialog mAutoLoginWaitingDlg;
	public static LinearLayout mResultView;
	public static GridView mModuleListView;
	public static LinearLayout mModuleView;

	/**
	 * Static, so the value that MsdkCallback writes from login and wakeup results is shared by all
	 * instances; it starts as the no-platform value.
	 */
	public static int platform = EPlatform.ePlatform_None.val();
    private Underworld InstanceSet = null;
    /**
     * Set by initMSDK; every lifecycle forwarder below checks it, so WGPlatform is not called
     * before initialization.
     */
    private boolean bStarted = false;
    /**
     * Fixed to "java" here, which makes initMSDK and showDiffLogin take the WGPlatform branches;
     * the PlatformTest branches run only if this value changes.
     */
    private String LANG = "java";
    private MsdkBaseInfo baseInfo = null;
    private PackageInfo pinfo = null;

    private Handler mHandler;
    
    private boolean isFirstLogin = false;

    /**
     * 0 selects QQ in Login and any other value selects Weixin; MsdkCallback overwrites it from
     * the token types of a successful login.
     */
    public int  iLoginMode = 0; //Login type
    
    public boolean initMSDK(Underworld Instance, String qqAppId, String qqAppKey, String wxAppId, String wxAppKey, String msdkKey)
    {
        //Set Underworld Instance
        InstanceSet = Instance;
        bStarted = true;


        // A second game activity ends the whole process instead of initializing MSDK again.
        if(WGPlatform.IsDifferentActivity(InstanceSet)){
            //弹出游戏已启动的提示
            Logger.d("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            System.exit(0);
			return false;
        }

        // Init and Setting MSDK
        {
            //构造 MsdkBaseInfo 结构体参数并赋值
            baseInfo = new MsdkBaseInfo();
            baseInfo.qqAppId   = qqAppId;
            baseInfo.qqAppKey = qqAppKey;
            baseInfo.wxAppId   = wxAppId;
            baseInfo.msdkKey   = msdkKey;
            baseInfo.offerId   = qqAppId;
            try{
                // On NameNotFoundException the version fields stay unset and initialization
                // continues.
                pinfo = Instance.getPackageManager().getPackageInfo(Instance.getPackageName(), 0);
                baseInfo.appVersionCode = pinfo.versionCode;
                baseInfo.appVersionName = pinfo.versionName;
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

            //其他属性参照 MsdkBaseInfo 结构体说明，一般设置为 Null 即可
            
            // 用前面的数据去初始化MSDK
            WGPlatform.Initialized(InstanceSet, baseInfo);

            //设置权限
            WGPlatform.WGSetPermission(16777215);

            // 设置回调观察者
            if(LANG.equals("java")) {
                // The observer receives this activity, and its constructor stores it in
                // MsdkCallback's static field, which all later notifications use.
                WGPlatform.WGSetObserver(new MsdkCallback(InstanceSet));
            } else {
                PlatformTest.setObserver(true);
                PlatformTest.WGLogPlatformSDKVersion();
                PlatformTest.SetActivity(InstanceSet);
            }
        }

		// Created only here, so Login called before initMSDK would post to a null Handler; it
		// handles no messages and serves the delayed login Runnable.
		mHandler = new Handler() {		//Handler
			@Override
			public void handleMessage(Message msg) {
			}
		};
        
        
        return false;
    }


	public void isLogin() {
        // Requests a login with no specific platform, the same call onResume makes for automatic
        // login.
        WGPlatform.WGLogin(EPlatform.ePlatform_None);
	}

    // Login type
    public void Login(int iSetLogin) {
        // Stored in a field because the delayed Runnable reads it when it runs, not when it is
        // posted; a second Login within 100 ms changes the platform of the first pending one.
        iLoginMode = iSetLogin;

        // 注册本地广播监听Logn Result，Delay 给平台初始化工作留时间
        // A login retried drops the receiver of the one before.
        if(lbm != null){
            lbm.unregisterReceiver(mReceiver);
        }
        lbm = LocalBroadcastManager.getInstance(InstanceSet.getApplicationContext());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the "Result" extra that MsdkCallback.sendResult puts on each broadcast,
                // and only logs it.
                String result = intent.getExtras().getString("Result");
                Logger.d( result);
            }
        };
        // Register BroadcastReceiver with Login Result intent-filter
        lbm.registerReceiver(mReceiver,new IntentFilter(MsdkCallback.LOCAL_ACTION));

        // 延时后按登录类型拉起登录
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(iLoginMode == 0) {
                    WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                }
                else {
                    WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                }
            }
        }, 100);
    }

    /**
     * Offers the local and the pulled account; each button asks for a user switch (false keeps the
     * local account, true takes the pulled one) and logs the user out if the switch returns false.
     */
    public void showDiffLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(InstanceSet);
		builder.setTitle("异账号提示");
		builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
		builder.setPositiveButton("本地账号",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(InstanceSet, "选择使用本地账号", Toast.LENGTH_LONG).show();

                if(LANG.equals("java")) {
                    if (!WGPlatform.WGSwitchUser(false)) {
                        letUserLogout();
                    }
                }else{
                    if (!PlatformTest.WGSwitchUser(false)) {
                        letUserLogout();
                    }
                }
			}
		});
		builder.setNeutralButton("拉起账号",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(InstanceSet, "选择使用拉起账号", Toast.LENGTH_LONG).show();

                if(LANG.equals("java")) {
                    if (!WGPlatform.WGSwitchUser(true)) {
                        letUserLogout();
                    }
                }else{
                    if (!PlatformTest.WGSwitchUser(true)) {
                        letUserLogout();
                    }
                }
			}
		});
		builder.show();
	}

	public void letUserLogin() {

        LoginRet ret = new LoginRet();
        // Called after a successful login or wakeup; it only checks the stored record and does
        // nothing further when its flag is 0.
        WGPlatform.WGGetLoginRecord(ret);
        Logger.d("flag: " + ret.flag);
        Logger.d("platform: " + ret.platform);

        // flag 0 表示登录记录有效
        if (ret.flag != 0) {
            Toast.makeText(InstanceSet, "用户登录错误!!!", Toast.LENGTH_LONG).show();
            Logger.d("UserLogin error!!!");
            letUserLogout();
        }
		return;
	}

	public void letUserLogout() {
		WGPlatform.WGLogout();

		return;
	}

	public void startWaiting(){
		Logger.d("startWaiting");
		// Dismissing first means that calling this twice leaves at most one dialog from the static
		// field on screen.
		stopWaiting();
		mAutoLoginWaitingDlg = new ProgressDialog(InstanceSet);
		mAutoLoginWaitingDlg.setTitle("自动登录中...");
		mAutoLoginWaitingDlg.show();
	}
	public void stopWaiting(){
		Logger.d("stopWaiting");
		// The null check covers calls made before any startWaiting, such as MsdkCallback's failure
		// paths.
		if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
			mAutoLoginWaitingDlg.dismiss();
		}
	}

	public EPlatform getPlatform(){
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		// Only a valid record (flag 0) maps its platform number to an enum; any other flag reports
		// no platform.
		if (ret.flag == 0) {
			return EPlatform.getEnum(ret.platform);
		}
		return EPlatform.ePlatform_None;
	}

    // Demo生命周期相关回调，开发者无需理解，保持默认调用写法即可
	/** ------------------------------[ Activity Lifecycle ]------------------------------ **/
	public void onRestart() {
        if(bStarted)
        {
            WGPlatform.onRestart();
        }
	}

	public void onResume() {
        if(bStarted)
        {
            WGPlatform.onResume();
            
            // isFirstLogin starts false and is cleared before use, so this automatic login with
            // the waiting dialog runs at most once each time the flag is set true.
            if(isFirstLogin)
            {
                isFirstLogin = false;
				startWaiting();
                WGPlatform.WGLogin(EPlatform.ePlatform_None);
            }
        }
	}

	public void onPause(){
        if(bStarted)
        {
            WGPlatform.onPause();
        }
	}


	public void onStop(){
        if(bStarted)
        {
            WGPlatform.onStop();
        }
	}


	public void onDestroy(){
        if(bStarted)
        {
            WGPlatform.onDestory(InstanceSet);
    		Logger.d("onDestroy");
            // lbm is set only by Login, so the receiver is unregistered only if a login was
            // started.
            if(lbm != null){
				lbm.unregisterReceiver(mReceiver);
            }
        }
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(bStarted)
        {
            WGPlatform.onActivityResult(requestCode, resultCode, data);
            Logger.d("onActivityResult");
        }
	}


	public void onNewIntent(Intent intent){
        if(bStarted) {
            // A wakeup from the hall is only logged; any other intent goes to handleCallback for
            // WGPlatform to process.
            if(WGPlatform.wakeUpFromHall(intent)) {
                Logger.d( "LoginPlatform is Hall");
                Logger.d(intent);

            }else{
                Logger.d( "LoginPlatform is not Hall");
                Logger.d(intent);
                WGPlatform.handleCallback(intent);
            }
        }
	}

}
