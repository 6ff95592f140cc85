package com.ProArr.namespace;

import android.content.Context;

/**
 * Stand-in for an unknown vendor library that is not to be had: it keeps the two flags it is
 * given, nothing more.
 */
public class ProcessArrangement {
	private boolean bFirst;
	private boolean bSecond;

	public ProcessArrangement(Context context) {
	}

	public void SetProcessArrangement(boolean bFirst, boolean bSecond) {
		this.bFirst = bFirst;
		this.bSecond = bSecond;
	}
}
