/*
 * A shared click listener whose onClick does nothing.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }

}
