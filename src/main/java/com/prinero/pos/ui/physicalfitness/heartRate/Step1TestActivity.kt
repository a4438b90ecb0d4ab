package com.prinero.pos.ui.physicalfitness.heartRate

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R
import com.prinero.pos.eventBus.PosTestEventUtils
import com.prinero.pos.ui.physicalfitness.heartRate.view.DialogHeartRate
import com.prinero.pos.ui.test.PosTestActivity

/**
 * 台阶测试计时页面
 * Times the 3-minute step test (one step up and down every 2 seconds), then the recovery in which
 * the pulse is counted for 30 seconds at minutes 1, 2 and 3. The three counts are entered in
 * DialogHeartRate and published to the physical fitness tab like Step1TestBriefActivity does.
 */
class Step1TestActivity : AppCompatActivity() {

    companion object {
        const val STEP_SECONDS = 180        //上下台阶时长
        const val RECOVERY_SECONDS = 210    //恢复期时长，第3次测脉搏到3分30秒结束
        const val STEP_INTERVAL = 2         //每2秒上下台阶一次，即每分钟30次
        const val COUNT_SECONDS = 30        //每次测脉搏的时长
    }

    private lateinit var tvStage: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvTip: TextView
    private lateinit var btnStart: Button
    private lateinit var btnInput: Button

    private val heartRate = HeartRateBean()
    private val heartRateDialog = DialogHeartRate()

    private val handler = Handler(Looper.getMainLooper())
    //已用秒数，从开始上台阶算起
    private var elapsed = 0

    private val tick = object : Runnable {
        override fun run() {
            elapsed++
            refreshTimer()
            if (elapsed < STEP_SECONDS + RECOVERY_SECONDS) {
                handler.postDelayed(this, 1000)
            } else {
                finishTimer()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step1_test)
        tvStage = findViewById(R.id.tv_stage)
        tvTime = findViewById(R.id.tv_time)
        tvTip = findViewById(R.id.tv_tip)
        btnStart = findViewById(R.id.btn_start)
        btnInput = findViewById(R.id.btn_input)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        btnStart.setOnClickListener { startTimer() }
        btnInput.setOnClickListener { showHeartRateDialog() }
        btnInput.visibility = View.GONE

        heartRateDialog.setDialogListener(object : DialogHeartRate.DialogHeartListener {
            override fun commit(time1: String, time2: String, time3: String) {
                heartRate.firstRate = time1
                heartRate.secondRate = time2
                heartRate.thirdRate = time3
                heartRateDialog.dismiss()
                // Same rule as Step1TestBriefActivity: a "0" reading is rejected and the dialog can
                // be reopened with the input button.
                if (time1 != "0" && time2 != "0" && time3 != "0") {
                    PosTestEventUtils().refreshPhysicalfitness(heartRate)
                    startActivity(Intent(this@Step1TestActivity, PosTestActivity::class.java))
                    finish()
                } else {
                    ToastUtil.showText("心率不能为0，请修改心率或重新测试")
                }
            }
        })

        tvStage.text = "准备"
        tvTime.text = formatTime(STEP_SECONDS)
        tvTip.text = "点击开始后，按每分钟30次的节奏上下台阶，持续3分钟"
    }

    private fun startTimer() {
        handler.removeCallbacks(tick)
        elapsed = 0
        btnStart.isEnabled = false
        btnInput.visibility = View.GONE
        refreshTimer()
        handler.postDelayed(tick, 1000)
    }

    private fun refreshTimer() {
        if (elapsed < STEP_SECONDS) {
            tvStage.text = "上下台阶"
            tvTime.text = formatTime(STEP_SECONDS - elapsed)
            tvTip.text = "每2秒上下台阶一次，第${elapsed / STEP_INTERVAL + 1}次"
        } else {
            // 恢复期：计时从停止上台阶开始
            val recovery = elapsed - STEP_SECONDS
            tvStage.text = "恢复"
            tvTime.text = formatTime(recovery)
            val minute = recovery / 60
            tvTip.text = if (minute in 1..3 && recovery % 60 < COUNT_SECONDS) {
                "请测量第${minute}次心率（30秒脉搏数）"
            } else {
                "请坐下休息，等待测量心率"
            }
        }
    }

    private fun finishTimer() {
        tvStage.text = "完成"
        tvTip.text = "请录入三次心率"
        btnStart.isEnabled = true
        btnStart.text = "重新测试"
        btnInput.visibility = View.VISIBLE
        showHeartRateDialog()
    }

    /**
     * Skipped while the screen is in the background (state saved); the input button reopens it.
     */
    private fun showHeartRateDialog() {
        if (!heartRateDialog.isAdded && !supportFragmentManager.isStateSaved) {
            heartRateDialog.show(supportFragmentManager, "heartRateDialog")
        }
    }

    private fun formatTime(seconds: Int): String {
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(tick)
    }
}
