package com.tencent.msdk.consts;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: the login
 * platforms the game names.
 */
public enum EPlatform {
	ePlatform_None(0),
	ePlatform_Weixin(1),
	ePlatform_QQ(2);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}

	/** Unknown values give ePlatform_None. */
	public static EPlatform getEnum(int value) {
		for (EPlatform platform : values()) {
			if (platform.value == value) {
				return platform;
			}
		}
		return ePlatform_None;
	}
}
