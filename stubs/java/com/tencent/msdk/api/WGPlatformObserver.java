package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: the game's
 * observer of login, share, wake-up and relation results.
 */
public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(RelationRet relationRet);

	String OnCrashExtMessageNotify();
}
