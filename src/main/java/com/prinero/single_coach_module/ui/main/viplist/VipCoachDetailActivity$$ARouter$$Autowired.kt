/*
 * Copies the "singleBundle" Parcelable extra from a VipCoachDetailActivity's launching Intent into
 * its singleBundle field when ARouter inject is called on that activity.
 */
package com.prinero.single_coach_module.ui.main.viplist

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "singleBundle" extra; ARouter finds this class by its name.
 */
public class `VipCoachDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException if inject receives any other target.
    val substitute: VipCoachDetailActivity = target as VipCoachDetailActivity
    substitute.singleBundle = substitute.intent.getParcelableExtra("singleBundle")
  }
}
