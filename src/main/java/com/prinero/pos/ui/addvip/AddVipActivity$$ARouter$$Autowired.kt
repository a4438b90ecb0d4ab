/*
 * Fills AddVipActivity's posBundle from the Parcelable extra "posBundle" on its launching intent
 * when ARouter injects it, casting the target first, so any other target type fails that cast.
 */
package com.prinero.pos.ui.addvip

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AddVipActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AddVipActivity
        substitute.posBundle = substitute.intent.getParcelableExtra("posBundle")
    }
}
