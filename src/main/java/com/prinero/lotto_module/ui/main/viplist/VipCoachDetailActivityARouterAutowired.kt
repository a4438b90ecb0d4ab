/*
 * Fills VipCoachDetailActivity's singleBundle from the "singleBundle" intent extra when ARouter
 * injects the activity. It also looks up ARouter's SerializationService, which inject stores but
 * does not otherwise use.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.os.Bundle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 通过 ARouter 来自动注入 参数
 */
public class `VipCoachDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation<SerializationService>(SerializationService::class.java)
        val substitute = target as VipCoachDetailActivity
        substitute.singleBundle = substitute.intent.getParcelableExtra<Bundle>("singleBundle")
    }
}
