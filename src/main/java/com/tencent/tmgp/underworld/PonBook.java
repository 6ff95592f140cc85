package com.tencent.tmgp.underworld;

/**
 * The front API state handed to nativeProcess as iNetFlag. Nothing in this build sets it.
 */
public class PonBook {
	public int iState = 0;

	public int GetFrAPIState() {
		return iState;
	}
}
