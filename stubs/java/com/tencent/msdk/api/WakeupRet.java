package com.tencent.msdk.api;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: the result
 * of a wake-up of the game by a platform client.
 */
public class WakeupRet {
	public int flag;
	public String desc = "";
	public int platform;

	@Override
	public String toString() {
		return "WakeupRet";
	}
}
