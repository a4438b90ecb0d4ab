/*
 * Hosts a location-picking fragment and saves the chosen spot as the user's service range. The
 * right navigation button reads the city, province and selected POI from that fragment, sends them
 * through HttpManager.saveServiceRange, and on success opens ServiceContentPriceActivity; on
 * failure it shows the server message as a toast. The screen closes itself when a
 * ServiceRangeFinishEvent is posted on RxBus. Callers open it through the companion helper, which
 * passes cityName and from as extras.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.ServiceRangeFinishEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import org.json.JSONObject

class ServiceRangeActivity : MvcBaseActivity() {

    /**
     * Set in initView, either to the fragment already in the container or to a new one; the click
     * handler and onActivityResult dereference it with !!, so both rely on initView having run.
     */
    var locationFragment: LocationFragment? = null

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_service_range
    }

    override fun initView(savedInstanceState: Bundle?) {
        val view_navigation = findViewById<View>(R.id.view_navigation) as NavigationBar
        view_navigation.setTitle("服务区域选择")
        view_navigation.setBackClickListener(this)
        addEvent()
        // A missing "from" extra defaults to 0, which equals TYPE_FROMRECEIPTORDERAUTHOR, so the
        // skip label also shows when no extra was passed.
        if (TYPE_FROMRECEIPTORDERAUTHOR == intent.getIntExtra("from", 0)) {
            view_navigation.setmRightTvText("跳过")
        }
        // The listener is attached whatever the entry type, even when no right-hand text was set.
        view_navigation.setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val params = HashMap<String, String>()
                params["cityName"] = locationFragment!!.cityName
                // Address and coordinates all come from the adapter's currently selected POI item.
                params["detailedAddress"] = locationFragment!!.poiAdapter.selAdapterPoiItem.snippet
                params["districtsName"] = ""
                params["latitude"] = locationFragment!!.poiAdapter.selAdapterPoiItem.latLonPoint.latitude.toString()
                params["longitude"] = locationFragment!!.poiAdapter.selAdapterPoiItem.latLonPoint.longitude.toString()
                params["mapType"] = "1"
                params["provinceName"] = locationFragment!!.provinceName
                params["range"] = "0"

                HttpManager.saveServiceRange(params, object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        //保存服务范围成功，跳转到服务内容价格页面
                        IntentUtils().skipAnotherActivity(
                            this@ServiceRangeActivity,
                            ServiceContentPriceActivity::class.java
                        )
                    }

                    override fun onFail(msg: String) {
                        ToastUtil.showText(this@ServiceRangeActivity, msg)
                    }
                })
            }
        })

        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so it is reused and no second copy is added.
        locationFragment = supportFragmentManager.findFragmentById(R.id.framelayout) as? LocationFragment
        if (locationFragment != null) return
        locationFragment = LocationFragment.newInstance()
        locationFragment?.let {
            val bundle = Bundle()
            // An absent cityName extra becomes an empty string rather than null.
            bundle.putString("cityName", if (intent.hasExtra("cityName")) intent.getStringExtra("cityName") else "")
            bundle.putInt("from", intent.getIntExtra("from", 0))
            it.arguments = bundle

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the transaction possibly being lost on restore.
            fragmentTransaction.add(R.id.framelayout, it).commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the fragment, whatever its request code.
        locationFragment!!.onActivityResult(requestCode, resultCode, data)
    }

    fun addEvent() {
        // The subscription is tied to lifecycle, and any matching event finishes this screen.
        RxBus.getDefault()
            .toDefaultFlowable(ServiceRangeFinishEvent::class.java, lifecycle, Consumer { event ->
                finish()
            })
    }

    companion object {
        var TYPE_FROMRECEIPTORDERAUTHOR = 0//从接单认证页面进入的范围选择页
        var TYPE_FROMRECEIPTORDERBASESETTING = 1//从接单信息页面进入的范围选择页

        /**
         * Starts the screen for a result with request code 100, so the caller's onActivityResult
         * receives 100.
         */
        fun startActivityToServiceRangeActivity(activity: Activity, cityName: String, from: Int) {
            val map = HashMap<String, Any>()
            map["cityName"] = cityName
            map["from"] = from
            IntentUtils().skipAnotherActivityForResult(
                activity,
                ServiceRangeActivity::class.java,
                map,
                100
            )
        }
    }
}
