/*
 * Briefs the user before a heart-rate test and lets them either open the timed test screen or type
 * three readings into a dialog. The dialog's commit callback copies the readings into one
 * HeartRateBean kept for the activity's life and dismisses the dialog. Only when no reading equals
 * "0" does it post the bean through PosTestEventUtils and open PosTestActivity; otherwise it shows
 * a toast.
 */
package com.prinero.pos.ui.physicalfitness.heartRate

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jaeger.library.StatusBarUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R
import com.prinero.pos.eventBus.PosTestEventUtils
import com.prinero.pos.ui.physicalfitness.heartRate.view.DialogHeartRate
import com.prinero.pos.ui.test.PosTestActivity

class Step1TestBriefActivity : AppCompatActivity() {

    private lateinit var btnInput: Button
    private lateinit var btnReady: Button
    private lateinit var ivBack: ImageView

    //心率
    private lateinit var heartRate: HeartRateBean
    private lateinit var heartRateDialog: DialogHeartRate


    val tag = "Step1TestBriefActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step1_test_brief)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有6.0及以上系统可以修改状态栏文字颜色
            StatusBarUtil.setColor(this, Color.parseColor("#ffffff"), 0)
            val window: Window = window
            val decorView: View = window.decorView
            // Assigning the flag replaces every other system UI flag and turns status bar icons
            // dark so they stay visible on the white bar set above.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        heartRate = HeartRateBean()
        heartRateDialog = DialogHeartRate()

        // Must run after the two assignments above, because the listeners it registers use the
        // lateinit heartRate and heartRateDialog, which would throw if still unset.
        initView()

    }

    private fun initView() {
        btnInput = findViewById(R.id.btn_input)
        btnReady = findViewById(R.id.btn_ready)
        ivBack = findViewById(R.id.iv_back)

        btnInput.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The tag names the dialog fragment inside the fragment manager.
                heartRateDialog.show(this@Step1TestBriefActivity.supportFragmentManager, "heartRateDialog")
            }

        })

        btnReady.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var intent = Intent(this@Step1TestBriefActivity, Step1TestActivity::class.java)
                startActivity(intent)
            }
        })


        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        heartRateDialog.setDialogListener(object : DialogHeartRate.DialogHeartListener {
            override fun commit(time1: String, time2: String, time3: String) {


                //提交更新测试数据
                heartRate.firstRate = time1
                heartRate.secondRate = time2
                heartRate.thirdRate = time3

                heartRateDialog.dismiss()
                // Readings are compared as strings, so only an exact "0" is rejected; for example
                // "72", "80", "0" leaves the user here with a toast, though the bean already holds
                // all three values.
                if (heartRate.firstRate != "0" && heartRate.secondRate != "0" && heartRate.thirdRate != "0") {
                    PosTestEventUtils().refreshPhysicalfitness(heartRate)
                    toPosTestActivity()
                } else {
                    ToastUtil.showText("心率不能为0，请修改心率或重新测试")
                }
            }

        })

    }


    /**
     * This activity is not finished, so Back from PosTestActivity returns here.
     */
    fun toPosTestActivity(){

        val intent = Intent(this, PosTestActivity::class.java)
        startActivity(intent)

    }

}
