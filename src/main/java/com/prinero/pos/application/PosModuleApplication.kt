/*
 * Application subclass that publishes itself as the shared instance, then initialises
 * RetrofitClient with this context at startup.
 */
package com.prinero.pos.application

import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient

class PosModuleApplication: BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        RetrofitClient.init(this)
    }
}
