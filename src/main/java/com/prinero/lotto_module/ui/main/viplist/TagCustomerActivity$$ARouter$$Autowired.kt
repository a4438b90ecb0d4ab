/*
 * Fills TagCustomerActivity's detailBundle from the intent's Parcelable extra "detailBundle" each
 * time inject runs, after looking up ARouter's SerializationService; a target that is null or of
 * another type makes the cast throw.
 */
package com.prinero.lotto_module.ui.main.viplist

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TagCustomerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as TagCustomerActivity).detailBundle = target.intent.getParcelableExtra("detailBundle")
    }
}
