package com.tencent.msdk.api;

import java.util.Vector;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: a login
 * result. flag 0 is a valid login, 2000 means the platform's client is not installed.
 */
public class LoginRet {
	public int flag = -1;
	public String desc = "";
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public Vector<TokenRet> token = new Vector<TokenRet>();
}
