/*
 * Lets the user pick a service location on a map fragment and saves it to the server. initView
 * subscribes to a finish event, sets up the navigation bar, and attaches a LocationFragment once,
 * passing it the city name and caller type from the intent. The right-hand bar button reads the
 * city, province and selected point from that fragment, posts them through
 * HttpManager.saveServiceRange, and on success opens ServiceContentPriceActivity. Activity results
 * are passed on to the fragment.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.ServiceRangeFinishEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.HashMap

class  ServiceRangeActivity: MvcBaseActivity(){
    var locationFragment: LocationFragment? = null

    /**
     * Closes this screen whenever a ServiceRangeFinishEvent is posted on the bus; the subscription
     * is bound to this activity's lifecycle.
     */
    fun addEvent() {
        RxBus.getDefault().toDefaultFlowable(ServiceRangeFinishEvent::class.java, lifecycle,
            Consumer { event -> finish() })
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_service_range
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<View>(R.id.view_navigation) as NavigationBar
        navigationBar.setTitle("服务区域选择")

        navigationBar.setBackClickListener(this)
        addEvent()
        // A missing "from" extra defaults to 0, which equals TYPE_FROMRECEIPTORDERAUTHOR, so it
        // also shows the skip label.
        if (TYPE_FROMRECEIPTORDERAUTHOR == intent.getIntExtra("from",0)) {
            navigationBar.setmRightTvText("跳过")
        }
        navigationBar.setRightClickListener( object :View.OnClickListener{
            override fun onClick(view: View?) {
                // All values are read from the fragment's current selection at click time, so the
                // fragment must already hold a selected point; range is always sent as "0" and
                // mapType as "1".
                val map: MutableMap<String, String> = HashMap()
                map["cityName"] =  locationFragment!!.cityName
                map["detailedAddress"] = locationFragment!!.poiAdapter.selAdapterPoiItem.snippet
                map["districtsName"] = ""//区
                map["latitude"] = locationFragment!!.poiAdapter.selAdapterPoiItem.latLonPoint.latitude.toString()
                map["longitude"] = locationFragment!!.poiAdapter.selAdapterPoiItem.latLonPoint.longitude.toString()
                map["mapType"] = "1"
                map["provinceName"] =  locationFragment!!.provinceName
                map["range"] = "0"

                HttpManager.saveServiceRange(map, object :ResultJSONObjectObserver(lifecycle){
                    override fun onSuccess(result: JSONObject) {
                        // Any success result opens the price screen without reading the response
                        // body.
                        IntentUtils().skipAnotherActivity(this@ServiceRangeActivity,ServiceContentPriceActivity::class.java)
                    }
                    override fun onFail(msg: String) {
                        ToastUtil.showText(this@ServiceRangeActivity, msg)
                    }
                })

            }
        })
        // After recreation the fragment manager restores the existing fragment, so it is reused
        // and no second one is added.
        locationFragment = supportFragmentManager.findFragmentById(R.id.framelayout) as? LocationFragment
        if (locationFragment != null) return
        locationFragment = LocationFragment.newInstance()
        locationFragment?.let {
            val bundle = Bundle()
            bundle.putString("cityName",
                if (intent.hasExtra("cityName")) intent.getStringExtra("cityName")
                else "")
            bundle.putInt("from",intent.getIntExtra("from",0))
            it.arguments = bundle
            supportFragmentManager.beginTransaction().add(R.id.framelayout,it).commitAllowingStateLoss()
        }



    }

    companion object {
        var TYPE_FROMRECEIPTORDERAUTHOR: Int = 0//从认证那里来的
        var TYPE_FROMRECEIPTORDERBASESETTING: Int = 1//从接单设置那里来的

        /**
         * Extra keys match those read in initView; the screen is started with request code 100.
         */
        fun startActivityToServiceRangeActivity(activity:Activity,cityName:String,from:Int){
            val p = HashMap<String, Any>()
            p["cityName"] = cityName
            p["from"] = from
            IntentUtils().skipAnotherActivityForResult(activity,ServiceRangeActivity::class.java,p,100)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request code, is passed on to the location fragment.
        locationFragment!!.onActivityResult(requestCode, resultCode, data)
    }

}
