package com.tencent.midas;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Midas billing service, which is not rebuilt here. A pay request is answered on
 * the main thread: not logged in without an open id, else unpaid, unless a test's own call to
 * setPaid(true) has set it to pay.
 */
public class MidasPay {
	public static final int RESULT_PAID = 0;
	public static final int RESULT_NOT_LOGGED_IN = 1;
	public static final int RESULT_UNPAID = 2;

	public interface Callback {
		void onResult(int resultCode, String message);
	}

	private static boolean bPay = false;

	public static void setPaid(boolean pay) {
		bPay = pay;
	}

	public static void pay(String offerId, String openId, String payToken, String pf, String pfKey,
			String productCode, final Callback callback) {
		final int resultCode;
		final String message;
		if (openId == null || openId.length() == 0) {
			resultCode = RESULT_NOT_LOGGED_IN;
			message = "not logged in";
		} else if (bPay) {
			resultCode = RESULT_PAID;
			message = "paid " + productCode + " on offer " + offerId;
		} else {
			resultCode = RESULT_UNPAID;
			message = "not paid " + productCode + " on offer " + offerId;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(resultCode, message);
			}
		});
	}
}
