package com.tencent.msdk.api;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: one token of
 * a login result.
 */
public class TokenRet {
	public int type;
	public String value;
	public long expiration;
}
