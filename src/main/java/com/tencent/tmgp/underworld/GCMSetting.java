/*
 * Checks GCM support and obtains the device's registration id.
 */
package com.tencent.tmgp.underworld;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class GCMSetting {
	public String DEVICE_ID = "";

	public GCMSetting(Context mContext) {
		try {
			// Any exception from these checks is ignored, so an unsupported device does not stop
			// construction.
			GCMRegistrar.checkDevice(mContext);
			GCMRegistrar.checkManifest(mContext);
		} catch (Exception e) {
		}
	}

	public String GetDeviceID(Context mContext) {
		String DeviceID = GCMRegistrar.getRegistrationId(mContext);

		// With no stored id, registration is requested and the id is read again, which may still
		// be empty. Either result is kept in DEVICE_ID.
		if ("".equals(DeviceID)) {
			GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");
			DeviceID = GCMRegistrar.getRegistrationId(mContext);
		} else {
			Log.d("==============", DeviceID);
		}
		DEVICE_ID = DeviceID;
		return DeviceID;
	}

}
