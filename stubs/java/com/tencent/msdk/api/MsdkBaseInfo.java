package com.tencent.msdk.api;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: the game's
 * ids and keys handed to WGPlatform.Initialized.
 */
public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String wxAppId;
	public String msdkKey;
	public String offerId;
	public int appVersionCode;
	public String appVersionName;
}
