/*
 * Copies the "memberId" string extra from the launching intent into PayRecordActivity.memberId
 * when injection runs.
 */
package com.prinero.pos.ui.paylist

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name when injecting PayRecordActivity
class `PayRecordActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other object type throws here. A missing extra leaves memberId null.
        `object` as PayRecordActivity
        `object`.memberId = `object`.intent.getStringExtra("memberId")
    }
}
