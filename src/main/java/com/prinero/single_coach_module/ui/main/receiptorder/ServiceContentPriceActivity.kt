/*
 * Lets the user choose up to five service items and one hourly price, each loaded from the server
 * into its own tag group, and then saves them. initView sets up the navigation bar and hides one
 * section when the screen is opened with the "serviceproject" or "serviceprice" extra. It also
 * fills both tag groups from getServiceItem and getServiceMoney. Each tag click updates two kinds
 * of state: the displayed-text selections that drive redrawing, and the id list or money value
 * that the submit reads. onClick saves the items and the price in sequence and navigates according
 * to what was chosen and which extras started the screen.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.TagView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.StartToReceiptOrderEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.activity_service_content_price.*
import org.json.JSONArray
import org.json.JSONObject

class ServiceContentPriceActivity :MvcBaseActivity(),View.OnClickListener {
    /**
     * Display names of all service items, in server order; the tag view is redrawn from this list.
     */
    var projectTxtTagList : ArrayList<String> = ArrayList()
    /**
     * Names of the selected items, used by the tag view to highlight tags.
     */
    var projectSelTagList : ArrayList<String> = ArrayList()
    /**
     * Raw JSON objects at the same positions as projectTxtTagList, so a tag click can hand back
     * the whole object with its id.
     */
    var projectTagContentList : ArrayList<JSONObject> = ArrayList()
    /**
     * Ids of the selected items, which the submit joins into one string.
     */
    var selTagIdList : ArrayList<String> = ArrayList()

    var priceTxtTagList : ArrayList<String> = ArrayList()
    var priceSelTagList : ArrayList<String> = ArrayList()
    /**
     * Raw price objects at the same positions as priceTxtTagList.
     */
    var priceTagContentList : ArrayList<JSONObject> = ArrayList()
    /**
     * Raw money value of the chosen price, without the display suffix; an empty value means no
     * price is chosen.
     */
    var selMoney = ""

    override fun onClick(v: View) {
        when(v.id){
            tv_commmit.id->{
                // Both items and a price are chosen, so both saves run, one after the other.
                if(selTagIdList.isNotEmpty() && !TextUtils.isEmpty(selMoney)){
                    var buffer: StringBuffer = StringBuffer("")
                    for (item in selTagIdList){
                        buffer.append("$item,")
                    }
                    var map = HashMap<String, String>()
                    // The last character is dropped to remove the trailing comma, so ids ["3","7"]
                    // become "3,7," and then "3,7". The list is non-empty here, so the buffer is
                    // never empty.
                    map.put("serviceItemsIds", "${buffer.toString().substring(0,buffer.toString().length-1)}")
                    // The price save starts only after the item save succeeds and returns a
                    // non-null array.
                    HttpManager.saveServiceProject(map,object : ResultJSONArrayObserver(lifecycle){
                        override fun onSuccess(result: JSONArray?) {
                            result?.let {
                                var map2 = HashMap<String, String>()
                                map2.put("money", selMoney)
                                HttpManager.saveServicePrice(map2, object : ResultJSONObjectObserver(lifecycle) {
                                    override fun onSuccess(result: JSONObject?) {
                                        // When the screen was opened to edit a single setting, it
                                        // returns through IntentUtils. Otherwise it posts
                                        // StartToReceiptOrderEvent, opens
                                        // SingleReceipOrderActivity and finishes, the same as the
                                        // skip button.
                                        if (intent.hasExtra("serviceproject") || intent.hasExtra("serviceprice")){
                                            IntentUtils().skipAnotherActivity(this@ServiceContentPriceActivity,SingleReceipOrderActivity::class.java)
                                        }else{
                                            RxBus.getDefault().post(StartToReceiptOrderEvent())
                                            val intent = Intent(this@ServiceContentPriceActivity, SingleReceipOrderActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        }
                                    }

                                    override fun onFail(msg: String) {
                                        ToastUtil.showText(this@ServiceContentPriceActivity, "网络错误")
                                    }
                                })
                            }
                        }

                        override fun onFail(msg: String) {
                            ToastUtil.showText(this@ServiceContentPriceActivity,"网络错误")
                        }

                    })
                }else if(selTagIdList.isNotEmpty()){
                    var buffer: StringBuffer = StringBuffer("")
                    for (item in selTagIdList){
                        buffer.append("$item,")
                    }
                    var map = HashMap<String, String>()
                    map.put("serviceItemsIds", "${buffer.toString().substring(0,buffer.toString().length-1)}")
                    HttpManager.saveServiceProject(map,object : ResultJSONArrayObserver(lifecycle){
                        override fun onSuccess(result: JSONArray?) {
                            result?.let {
                                IntentUtils().skipAnotherActivity(this@ServiceContentPriceActivity,ReceiptOrderSettingActivity::class.java)
                            }
                        }

                        override fun onFail(msg: String) {
                            ToastUtil.showText(this@ServiceContentPriceActivity,"网络错误")
                        }

                    })
                }else if(!TextUtils.isEmpty(selMoney)){
                    var map = HashMap<String, String>()
                    map.put("money", selMoney)
                    HttpManager.saveServicePrice(map, object : ResultJSONObjectObserver(lifecycle) {
                        override fun onSuccess(result: JSONObject?) {
                            IntentUtils().skipAnotherActivity(this@ServiceContentPriceActivity,ReceiptOrderSettingActivity::class.java)
                        }

                        override fun onFail(msg: String) {
                            ToastUtil.showText(this@ServiceContentPriceActivity, "网络错误")
                        }
                    })
                }else{
                    ToastUtil.showText(this,"至少选择一项")
                }
            }
        }
    }
    override fun getLayoutID(): Int {
        return R.layout.activity_service_content_price
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = view_navigation as NavigationBar
        navigationBar.setTitle("服务内容及价格")
        // The "跳过" skip button is shown only in the first-time flow, when neither extra is
        // present.
        if(!(intent.hasExtra("serviceproject")) && !(intent.hasExtra("serviceprice"))) {
            navigationBar.setmRightTvText("跳过")
        }
        navigationBar.setBackClickListener(this)
        // Skipping bypasses both saves but posts the same event and navigation as a full submit.
        navigationBar.setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RxBus.getDefault().post(StartToReceiptOrderEvent())
                val intent = Intent(this@ServiceContentPriceActivity, SingleReceipOrderActivity::class.java)
                startActivity(intent)
                finish()
            }

        })
        tv_commmit.setOnClickListener(this)

        // Editing only the items hides the price section. If both extras are present, both
        // sections are hidden.
        if (intent.hasExtra("serviceproject")){
          tv_label_price.setVisibility(View.GONE)
          tag_group_price.setVisibility(View.GONE)
        }

        if (intent.hasExtra("serviceprice")){
            tv_label_project.setVisibility(View.GONE)
            tag_group_project.setVisibility(View.GONE)
        }

        //可选服务项目
        tag_group_project.setFlagClick(true)
        // Receives the clicked item's JSON and toggles its id. An id is removed only while more
        // than one is selected and added only while fewer than five are selected, which keeps the
        // count between 1 and 5.
        tag_group_project.setTagClickContentListener(object : TagView.OnTagClickContentListener{
            override fun callBackTagContent(any: Any?) {
                with(any as JSONObject){
                    if (selTagIdList.contains(getString("id"))){
                        if(selTagIdList.size > 1){
                            selTagIdList.remove(getString("id"))
                        }
                    }else{
                        if(selTagIdList.size < 5) {
                            selTagIdList.add(getString("id"))
                        }
                    }
                }
            }

        })
        // Applies the same 1 to 5 bounds to the displayed names, showing a toast instead of
        // changing the list when a bound would be crossed. It then redraws the group from all
        // three lists.
        tag_group_project.setmTagClickListener(object:TagView.OnTagClickListener{
            override fun onTagClick(text: String) {
                if(projectSelTagList.contains(text)){
                    if(projectSelTagList.size > 1) {
                        projectSelTagList.remove(text)
                    }else{
                        ToastUtil.showText(this@ServiceContentPriceActivity,"至少选择一项")
                    }
                }else{
                    if (projectSelTagList.size >= 5){
                        ToastUtil.showText(this@ServiceContentPriceActivity,"最多选择5项")
                    }else{
                        projectSelTagList.add(text)
                    }
                }
                tag_group_project.setTagContentTags(projectTxtTagList,projectSelTagList,projectTagContentList)
            }

            override fun onTagLongClick(text: String) {

            }

        })
        // Fills the item lists from the server. Items with isSelect == 1 start selected in both
        // the name list and the id list, and the group is drawn only when the array is non-empty.
        HttpManager.getServiceItem(object : ResultJSONArrayObserver(lifecycle){
            override fun onSuccess(result: JSONArray?) {
                result?.let {
                    if (result.length() > 0){
                        for(i in 0 until  result.length()){
                            projectTagContentList.add(result.getJSONObject(i))
                            projectTxtTagList.add(result.getJSONObject(i).getString("serviceName"))
                            if(result.getJSONObject(i).getInt("isSelect") == 1){
                                projectSelTagList.add(result.getJSONObject(i).getString("serviceName"))
                                selTagIdList.add(result.getJSONObject(i).getString("id"))
                            }
                        }
                        tag_group_project.setTagContentTags(projectTxtTagList,projectSelTagList,projectTagContentList)
                    }
                }
            }

            override fun onFail(msg: String) {
                // A failed load shows the message returned by the server.
                ToastUtil.showText(this@ServiceContentPriceActivity,msg)
            }

        })

        //服务价格
        tag_group_price.setFlagClick(true)
        // Single choice: every price click overwrites selMoney with that tag's raw money value.
        tag_group_price.setTagClickContentListener(object : TagView.OnTagClickContentListener{
            override fun callBackTagContent(any: Any?) {
                with(any as JSONObject){
                    selMoney = getString("money")
                }
            }

        })

        // Clicking an unselected price replaces the selection. Clicking the only selected price
        // shows a toast, so a price, once chosen, cannot be cleared.
        tag_group_price.setmTagClickListener(object:TagView.OnTagClickListener{
            override fun onTagClick(text: String) {
                if(priceSelTagList.contains(text)){
                    if(priceSelTagList.size > 1) {
                        priceSelTagList.remove(text)
                    }else{
                        ToastUtil.showText(this@ServiceContentPriceActivity,"至少选择一项")
                    }
                }else{
                    priceSelTagList.clear()
                    priceSelTagList.add(text)
                }
                tag_group_price.setTagContentTags(priceTxtTagList,priceSelTagList,priceTagContentList)
            }

            override fun onTagLongClick(text: String) {

            }

        })
        HttpManager.getServiceMoney(object : ResultJSONArrayObserver(lifecycle){
            override fun onSuccess(result: JSONArray?) {
                result?.let {
                    if (result.length() > 0){
                        for(i in 0 until  result.length()){
                            priceTagContentList.add(result.getJSONObject(i))
                            // The label adds the "元/小时" suffix, so a money of "80" appears as
                            // "80元/小时". selMoney keeps only the raw value.
                            priceTxtTagList.add(result.getJSONObject(i).getString("money")+"元/小时")
                            if(result.getJSONObject(i).getInt("isSelect") == 1){
                                // If several prices have isSelect == 1, all of them are
                                // highlighted but selMoney ends up holding the last one.
                                selMoney = result.getJSONObject(i).getString("money")
                                priceSelTagList.add(result.getJSONObject(i).getString("money")+"元/小时")
                            }
                        }
                        tag_group_price.setTagContentTags(priceTxtTagList,priceSelTagList,priceTagContentList)
                    }
                }
            }

            override fun onFail(msg: String) {
                // As with the item load, a failure shows the server's message and leaves the price
                // group empty.
                ToastUtil.showText(this@ServiceContentPriceActivity,msg)

            }

        })

    }

}
