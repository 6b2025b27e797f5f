/*
 * STAND-IN for the UnionPay payment plug-in (a billing service that no registry serves). It takes
 * no payment: every order is answered unpaid, with pay_result "cancel", through the calling
 * activity's onActivityResult, unless a test's own call has set payResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	/** What the stand-in answers; only a test sets anything else. */
	public static String payResult = "cancel";

	/** Returns 0: the plug-in is there. The answer reaches the activity on its main thread. */
	public static int startPay(final Activity activity, String spId, String sysProvider,
			String orderInfo, String mode) {
		// The answer is payResult at the time of the call, with no payment screen, unlike the
		// UnionPay plug-in, which takes the payment from the user first.
		final Intent data = new Intent().putExtra("pay_result", payResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method result = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(activity, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return 0;
	}

	/** There is no plug-in to install here. */
	public static boolean installUPPayPlugin(Activity activity) {
		return false;
	}
}
