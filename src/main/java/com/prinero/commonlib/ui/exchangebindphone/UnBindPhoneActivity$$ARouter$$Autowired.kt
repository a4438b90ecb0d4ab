package com.prinero.commonlib.ui.exchangebindphone

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills UnBindPhoneActivity's injectable fields from its launching intent.
 */
class `UnBindPhoneActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as UnBindPhoneActivity
        // Keeps the field's default (false) when the intent carries no "isReplaceAll" extra.
        substitute.isReplaceAll = substitute.intent.getBooleanExtra("isReplaceAll", substitute.isReplaceAll)
    }
}
