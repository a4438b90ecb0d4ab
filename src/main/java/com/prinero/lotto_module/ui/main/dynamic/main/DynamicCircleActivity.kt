/*
 * Shows the dynamic feed screen by hosting a DynamicCircleFragment in R.id.fragment_container.
 * onCreate reads optional intent extras, copies them into the fragment's argument bundle under the
 * fragment's own key names, and adds the fragment. The back icon closes the activity.
 */
package com.prinero.lotto_module.ui.main.dynamic.main

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.dynamic.DynamicUtil

/**
 * @Description: 动态主页面
 */
class DynamicCircleActivity : FragmentActivity() {
    private var isMainDynamic = true
    private lateinit var tvTitle: TextView
    private var weChatId:String = ""
    private var manualAnimation:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DynamicUtil.setStatusBarColor(Color.WHITE,window)
        setContentView(R.layout.lt_activity_dynamic_circle)

        // The extras are read only when IS_MAIN_DYNAMIC is present. Without it the field defaults
        // (true, empty id, false) go to the fragment and the title is left as the layout sets it.
        if(intent.hasExtra(IS_MAIN_DYNAMIC)){
            isMainDynamic = intent.extras!!.getBoolean(IS_MAIN_DYNAMIC,true)
            weChatId = intent.extras!!.getString(WECHATID,"")
            manualAnimation = intent.extras!!.getBoolean(MANUAL_ANIMOTION,false)
            tvTitle = findViewById(R.id.tv_title)
            tvTitle.text = "动态"
        }
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = DynamicCircleFragment()
        val bundle = Bundle()
        // The argument keys differ from the intent keys, so each value is re-keyed here rather
        // than passing the extras bundle through.
        bundle.putBoolean("mainDynamic", isMainDynamic)
        bundle.putString("wxUseId",weChatId)
        bundle.putBoolean("editAnimation",manualAnimation)
        fragment.arguments = bundle
        // After recreation the fragment manager restores the earlier fragment, so adding again
        // would stack a second copy. In that case the new fragment and bundle are simply dropped.
        if (savedInstanceState == null) transaction.add(R.id.fragment_container, fragment).commit()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }


    companion object {
        const val IS_MAIN_DYNAMIC = "isMainDynamic"
        const val WECHATID = "weChatId"
        const val MANUAL_ANIMOTION = "manual_animotion"
    }
}
