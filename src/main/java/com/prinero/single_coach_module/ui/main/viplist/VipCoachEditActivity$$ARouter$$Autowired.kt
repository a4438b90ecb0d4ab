/*
 * Injects route arguments into VipCoachEditActivity: it looks up ARouter's SerializationService,
 * then copies the intent's "detailBundle" Parcelable extra into the activity's detailBundle field,
 * which stays null when that extra is absent.
 */
package com.prinero.single_coach_module.ui.main.viplist

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VipCoachEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VipCoachEditActivity

        substitute.detailBundle = substitute.getIntent().getParcelableExtra("detailBundle")
    }

}
