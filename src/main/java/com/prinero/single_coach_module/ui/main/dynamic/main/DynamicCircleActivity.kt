/*
 * Shows a feed screen: onCreate reads three optional intent extras, copies them into a new bundle
 * under different keys and attaches a DynamicCircleFragment to the container. The fragment is
 * added only on a fresh start, and the back icon finishes the activity.
 */
package com.prinero.single_coach_module.ui.main.dynamic.main

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.dynamic.DynamicUtil

/**
 * 动态
 */
class DynamicCircleActivity : FragmentActivity() {

    /**
     * These are the intent extra keys that callers set; the fragment gets the same values under
     * its own keys instead.
     */
    companion object {
        const val IS_MAIN_DYNAMIC = "isMainDynamic"
        const val WECHATID = "weChatId"
        const val MANUAL_ANIMOTION = "manual_animotion"
    }

    private var isMainDynamic: Boolean = true
    private var weChatId: String = ""
    private lateinit var tvTitle: TextView
    private var manualAnimation: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DynamicUtil.setStatusBarColor(Color.WHITE, window)
        setContentView(R.layout.activity_dynamic_circle)
        // All three extras and the title are read only when IS_MAIN_DYNAMIC is present; otherwise
        // the field defaults true, empty and false are passed on.
        if (intent.hasExtra(IS_MAIN_DYNAMIC)) {
            isMainDynamic = intent.extras!!.getBoolean(IS_MAIN_DYNAMIC, true)
            weChatId = intent.extras!!.getString(WECHATID, "")
            manualAnimation =
                intent.extras!!.getBoolean(MANUAL_ANIMOTION, false)
            tvTitle = findViewById(R.id.tv_title)
            tvTitle.text = "动态"
        }
        val dynamicCircleFragment = DynamicCircleFragment()
        val bundle = Bundle()
        bundle.putBoolean("mainDynamic", isMainDynamic)
        bundle.putString("wxUseId", weChatId)
        bundle.putBoolean("editAnimation", manualAnimation)
        dynamicCircleFragment.arguments = bundle
        // This is skipped when state is restored, so a second fragment is not stacked on the one
        // the manager brings back.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, dynamicCircleFragment).commit()
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
    }
}
