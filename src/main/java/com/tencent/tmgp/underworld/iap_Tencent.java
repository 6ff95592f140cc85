package com.tencent.tmgp.underworld;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.midas.MidasPay;

/**
 * Pays for one product through Midas for the publisher login, records the answer through
 * Bill.SetupRecieptA and finishes. Bill.requestMidas hands it the request with SetPurchaseCode.
 */
public class iap_Tencent extends Activity {
	private static Underworld Instance;
	private static String sID;
	private static String sCode;

	public static void SetPurchaseCode(Underworld InstanceSet, String ID, String Code, boolean bTest) {
		Instance	= InstanceSet;
		sID			= ID;
		sCode		= Code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Publisher_API login = Instance.MSDK;
		// The offer id is the QQ app id, as MSDK_APIs sets it.
		MidasPay.pay(Publisher_API.QQ_APP_ID, login.szID, login.qqPayToken, login.pf, login.pfKey, sCode, new MidasPay.Callback() {
			public void onResult(int resultCode, String message) {
				boolean bPaid = resultCode == MidasPay.RESULT_PAID;
				// OnRecv 1 is paid, 2 is not.
				Instance.bill.SetupRecieptA((short)(bPaid ? 1 : 2), bPaid ? "0" : String.valueOf(resultCode), sID, message, sCode, "");
				finish();
			}
		});
	}
}
