package com.tencent.msdk.api;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: a share
 * result.
 */
public class ShareRet {
	public int flag;
	public String desc = "";

	@Override
	public String toString() {
		return "ShareRet flag=" + flag + " desc=" + desc;
	}
}
