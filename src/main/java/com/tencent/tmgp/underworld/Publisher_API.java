package com.tencent.tmgp.underworld;

/**
 * Publisher (MSDK) state for the engine. PlayLoop's commands 0x78 to 0x7b reach MSDK through the
 * Call methods, and onDrawFrame hands GetStatus and szID to nativeProcess every frame.
 */
public class Publisher_API {
	// Placeholders: the real ids and keys come with the publisher account.
	public static final String QQ_APP_ID	= "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY	= "YOUR_QQ_APP_KEY";
	public static final String WX_APP_ID	= "YOUR_WX_APP_ID";
	public static final String WX_APP_KEY	= "YOUR_WX_APP_KEY";
	public static final String MSDK_KEY		= "YOUR_MSDK_KEY";

	public MSDK_APIs MSDK;
	public String szID			= "";
	public String pf			= "";
	public String pfKey			= "";
	public String wxAccessToken	= "";
	public String qqPayToken	= "";
	private int iStatus			= -1;

	public void initPublisher(Underworld Instance) {
		MSDK = new MSDK_APIs();
		MSDK.initMSDK(Instance, QQ_APP_ID, QQ_APP_KEY, WX_APP_ID, WX_APP_KEY, MSDK_KEY);
	}

	public void SetStatus(int flag, String openId, String pfSet, String pfKeySet, String wxAccessTokenSet, String qqPayTokenSet) {
		iStatus			= flag;
		szID			= openId;
		pf				= pfSet;
		pfKey			= pfKeySet;
		wxAccessToken	= wxAccessTokenSet;
		qqPayToken		= qqPayTokenSet;
	}

	/**
	 * The last login flag, or -1 when there is nothing new: ResetStatus runs after each frame, so
	 * the engine sees each login result once.
	 */
	public int GetStatus() {
		return iStatus;
	}

	public void ResetStatus() {
		iStatus = -1;
	}

	public void CallisLogin() {
		MSDK.isLogin();
	}

	public void CallLogin(int iMode) {
		MSDK.Login(iMode);
	}

	public void CallLogout() {
		MSDK.letUserLogout();
	}

	public void CallSetting() {
		MSDK_APIs.platform = MSDK.getPlatform().val();
	}
}
