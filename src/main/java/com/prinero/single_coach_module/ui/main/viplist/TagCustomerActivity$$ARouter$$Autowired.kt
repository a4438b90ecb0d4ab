package com.prinero.single_coach_module.ui.main.viplist

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "detailBundle" extra; ARouter finds this class by its name.
 */
public class `TagCustomerActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: TagCustomerActivity = target as TagCustomerActivity
    // This is null when the intent carries no "detailBundle" extra.
    substitute.detailBundle = substitute.intent.getParcelableExtra("detailBundle")
  }
}
