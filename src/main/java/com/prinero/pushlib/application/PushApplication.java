/*
 * Application subclass that adds nothing to BaseApplication and inherits all its behavior.
 */
package com.prinero.pushlib.application;

import com.prinero.commonlib.application.BaseApplication;

public class PushApplication extends BaseApplication {
}
