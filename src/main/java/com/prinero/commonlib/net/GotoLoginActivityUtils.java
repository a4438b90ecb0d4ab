/*
 * Forwards to LoginUtils.exitLogin with the global application instance, and does nothing while
 * that instance is still null.
 */
package com.prinero.commonlib.net;

import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.util.LoginUtils;

public class GotoLoginActivityUtils {

	public static void goToLoginActivity() {
		if (BaseApplication.instance != null) {
			new LoginUtils().exitLogin(BaseApplication.instance);
		}
	}
}
