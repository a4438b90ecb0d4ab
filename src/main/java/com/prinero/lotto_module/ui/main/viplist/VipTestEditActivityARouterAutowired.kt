/*
 * Fills VipTestEditActivity.posBundle from the launching intent's posBundle extra when ARouter's
 * inject is called on that activity.
 */
package com.prinero.lotto_module.ui.main.viplist

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VipTestEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)


        // The cast throws for any object that is not this activity.
        val target = `object` as VipTestEditActivity

        target.posBundle = target.intent.getParcelableExtra("posBundle")
    }
}
