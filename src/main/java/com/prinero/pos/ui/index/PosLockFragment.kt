/*
 * Shows a lock card with a shadow background, whose pay button opens PayActivity.
 */
package com.prinero.pos.ui.index

import android.content.Intent

import com.prinero.commonlib.widget.shadow.ShadowHelper
import com.prinero.pos.R
import com.prinero.pos.ui.contracts.BasePosFragment
import com.prinero.pos.ui.pay.PayActivity

import kotlinx.android.synthetic.main.fragment_pos_lock.*

class PosLockFragment : BasePosFragment() {
    override fun getLayoutId(): Int=R.layout.fragment_pos_lock

    // Each click on pay_tv starts PayActivity with a new Intent; the card background is set once
    // per initView.
    override fun initView() {
        pay_tv.setOnClickListener{
          startActivity(Intent(mContext, PayActivity::class.java))
        }
        ShadowHelper.setDefaultCardBackground(card_lock)
    }
}
