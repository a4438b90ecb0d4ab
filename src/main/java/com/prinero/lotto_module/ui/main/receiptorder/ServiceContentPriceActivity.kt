/*
 * Lets the user choose up to five service items and one hourly price from two tag groups loaded
 * from the server, then saves those choices and moves on. initView fills three parallel lists per
 * group: display text, selected text and raw JSON. It also wires tag listeners that keep the
 * selected labels in step with the values actually submitted, which are the ids in selTagIdList
 * and the amount in selMoney. onClick on the commit button picks one of three save paths depending
 * on which of those two values are present. The intent extras "serviceproject" and "serviceprice"
 * each hide one section and change where a successful save leads.
 */
package com.prinero.lotto_module.ui.main.receiptorder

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
import com.prinero.commonlib.widget.TagView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.StartToReceiptOrderEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_activity_service_content_price.*

import org.json.JSONArray
import org.json.JSONObject

class ServiceContentPriceActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Display names of every service item in server order, index-aligned with
     * projectTagContentList so the tag view can pair each label with its JSON object.
     */
    var projectTxtTagList: ArrayList<String> = ArrayList<String>()
    /**
     * Labels currently drawn as selected; the tag click listener keeps this between one and five
     * entries once the user starts tapping.
     */
    var projectSelTagList: ArrayList<String> = ArrayList<String>()
    var projectTagContentList: ArrayList<JSONObject> = ArrayList<JSONObject>()
    /**
     * Ids of the chosen service items, the value actually sent on commit; maintained by the
     * content listener with the same one-to-five bounds as projectSelTagList but without toasts.
     */
    var selTagIdList: ArrayList<String> = ArrayList<String>()

    /**
     * Price labels, built as the server's money value followed by "元/小时", index-aligned with
     * priceTagContentList.
     */
    var priceTxtTagList: ArrayList<String> = ArrayList<String>()
    var priceSelTagList: ArrayList<String> = ArrayList<String>()
    var priceTagContentList: ArrayList<JSONObject> = ArrayList<JSONObject>()
    /**
     * Money value of the chosen price; an empty string means no price is chosen, which onClick
     * tests with TextUtils.isEmpty.
     */
    var selMoney: String = ""

    override fun onClick(v: View) {
        // Only the commit button's id is handled here.
        when(v.id) {
            tv_commmit.id -> {
                // When both values are present, the price save starts only after the project save
                // returns a non-null array, so a failed project save also skips the price save.
                if(selTagIdList.isNotEmpty() && !TextUtils.isEmpty(selMoney)) {
                    var buffer: StringBuffer = StringBuffer("")
                    for(item in selTagIdList) {
                        buffer.append(item + ",")
                    }
                    var map = HashMap<String, String>()
                    // Joins ids with commas and cuts the trailing one, e.g. ["3","7"] becomes
                    // "3,7"; the list is non-empty here, so the buffer always holds at least one
                    // comma to cut.
                    map["serviceItemsIds"] = buffer.toString().substring(0, buffer.toString().length - 1)

                    HttpManager.saveServiceProject(map, object : ResultJSONArrayObserver(lifecycle) {
                        override fun onSuccess(result: JSONArray?) {
                            if(result != null) {
                                var priceMap = HashMap<String, String>()
                                priceMap["money"] = selMoney

                                HttpManager.saveServicePrice(priceMap, object : ResultJSONObjectObserver(lifecycle) {
                                    override fun onSuccess(result: JSONObject?) {
                                        // With either extra present, the save goes to
                                        // SingleReceipOrderActivity through IntentUtils. Without
                                        // extras, it follows the same route as the "跳过" button:
                                        // post StartToReceiptOrderEvent, start the activity and
                                        // finish this one.
                                        if(intent.hasExtra("serviceproject") || intent.hasExtra("serviceprice")) {
                                            IntentUtils().skipAnotherActivity(this@ServiceContentPriceActivity, SingleReceipOrderActivity::class.java)
                                        } else {
                                            RxBus.getDefault().post(StartToReceiptOrderEvent())
                                            val intent: Intent = Intent(this@ServiceContentPriceActivity, SingleReceipOrderActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        }
                                    }

                                    override fun onFail(msg: String?) {
                                        ToastUtil.showText(this@ServiceContentPriceActivity, "网络错误")
                                    }
                                })
                            }
                        }

                        override fun onFail(msg: String?) {
                            ToastUtil.showText(this@ServiceContentPriceActivity, "网络错误")
                        }
                    })
                } else {
                    // Only ids chosen: save the projects, then open ReceiptOrderSettingActivity,
                    // but only if the response array is non-null.
                    if(selTagIdList.isNotEmpty()) {
                        var buffer: StringBuffer = StringBuffer("")
                        for(item in selTagIdList) {
                            buffer.append(item + ",")
                        }
                        var map = HashMap<String, String>()
                        map["serviceItemsIds"] = buffer.toString().substring(0, buffer.toString().length - 1)

                        HttpManager.saveServiceProject(map, object : ResultJSONArrayObserver(lifecycle) {
                            override fun onSuccess(result: JSONArray?) {
                                if(result != null) {
                                    IntentUtils().skipAnotherActivity(this@ServiceContentPriceActivity, ReceiptOrderSettingActivity::class.java)
                                }
                            }

                            override fun onFail(msg: String?) {
                                ToastUtil.showText(this@ServiceContentPriceActivity, "网络错误")
                            }
                        })
                    } else {
                        // Only a price chosen: save it and open ReceiptOrderSettingActivity;
                        // unlike the project path, success here does not check the result for
                        // null.
                        if(!TextUtils.isEmpty(selMoney)) {
                            var map = HashMap<String, String>()
                            map["money"] = selMoney

                            HttpManager.saveServicePrice(map, object : ResultJSONObjectObserver(lifecycle) {
                                override fun onSuccess(result: JSONObject?) {
                                    IntentUtils().skipAnotherActivity(this@ServiceContentPriceActivity, ReceiptOrderSettingActivity::class.java)
                                }

                                override fun onFail(msg: String?) {
                                    ToastUtil.showText(this@ServiceContentPriceActivity, "网络错误")
                                }
                            })
                        } else {
                            // Neither a service item nor a price is chosen, so nothing is sent.
                            ToastUtil.showText(this, "至少选择一项")
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取布局ID
     */
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_service_content_price
    }

    /**
     * 初始化控件
     */
    override fun initView(savedInstanceState: Bundle?) {
        view_navigation.setTitle("服务内容及价格")
        // The "跳过" text appears only when neither extra is present. Its right-click listener posts
        // the event and moves on without saving anything.
        if(!intent.hasExtra("serviceproject") && !intent.hasExtra("serviceprice")) {
            view_navigation.setmRightTvText("跳过")
        }
        view_navigation.setBackClickListener(this)
        view_navigation.setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RxBus.getDefault().post(StartToReceiptOrderEvent())
                val intent: Intent = Intent(this@ServiceContentPriceActivity, SingleReceipOrderActivity::class.java)
                startActivity(intent)
                finish()
            }

        })
        tv_commmit.setOnClickListener(this)

        // Each extra hides only the other section's views. Both lists are still fetched below, so
        // a hidden section's server-preselected value still fills selTagIdList or selMoney and is
        // saved on commit.
        if(intent.hasExtra("serviceproject")) {
            tv_label_price.visibility = View.GONE
            tag_group_price.visibility = View.GONE
        }

        if(intent.hasExtra("serviceprice")) {
            tv_label_project.visibility = View.GONE
            tag_group_project.visibility = View.GONE
        }

        /* 服务项目列表 */
        tag_group_project.setFlagClick(true)
        // Receives the JSON object behind the tapped tag and toggles its id. Removing the last id
        // is refused, and adding is refused once five are held, so the submitted ids stay within
        // one to five.
        tag_group_project.setTagClickContentListener(object : TagView.OnTagClickContentListener {
            override fun callBackTagContent(item: Any?) {
                var obj: JSONObject = item as JSONObject
                if(selTagIdList.contains(obj.getString("id"))) {
                    if(selTagIdList.size > 1) {
                        selTagIdList.remove(obj.getString("id"))
                    }
                } else {
                    if(selTagIdList.size < 5) {
                        selTagIdList.add(obj.getString("id"))
                    }
                }
            }

        })
        // Applies the same bounds to the displayed labels and shows a toast when a tap is refused,
        // then redraws the group. For example, with five labels selected, tapping a sixth shows
        // "最多选择5项" and leaves the list unchanged.
        tag_group_project.setmTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagClick(tag: String) {
                if(projectSelTagList.contains(tag)) {
                    if(projectSelTagList.size > 1) {
                        projectSelTagList.remove(tag)
                    } else {
                        ToastUtil.showText(this@ServiceContentPriceActivity, "至少选择一项")
                    }
                } else {
                    if(projectSelTagList.size >= 5) {
                        ToastUtil.showText(this@ServiceContentPriceActivity, "最多选择5项")
                    } else {
                        projectSelTagList.add(tag)
                    }
                }

                tag_group_project.setTagContentTags(projectTxtTagList, projectSelTagList, projectTagContentList)
            }

            override fun onTagLongClick(tag: String) {
            }

        })
        // Loads the service items. Each object adds its JSON and serviceName, and an isSelect
        // value of 1 seeds both the selected labels and the selected ids, so the two start out
        // matching.
        HttpManager.getServiceItem(object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                if(result != null) {
                    // An empty array leaves the project group unpopulated.
                    if(result.length() > 0) {
                        for(index in 0 until result.length()) {
                            projectTagContentList.add(result.getJSONObject(index))
                            projectTxtTagList.add(result.getJSONObject(index).getString("serviceName"))
                            if(result.getJSONObject(index).getInt("isSelect") == 1) {
                                projectSelTagList.add(result.getJSONObject(index).getString("serviceName"))
                                selTagIdList.add(result.getJSONObject(index).getString("id"))
                            }
                        }

                        tag_group_project.setTagContentTags(projectTxtTagList, projectSelTagList, projectTagContentList)
                    }
                }
            }

            override fun onFail(msg: String?) {
                // On failure, the message passed to onFail is shown directly.
                ToastUtil.showText(this@ServiceContentPriceActivity, msg)
            }
        })


        /* 价格列表 */
        tag_group_price.setFlagClick(true)
        // Sets selMoney to the money of whichever price tag is tapped, including a tap on the tag
        // that is already selected.
        tag_group_price.setTagClickContentListener(object : TagView.OnTagClickContentListener{
            override fun callBackTagContent(item: Any?) {
                var obj:JSONObject = item as JSONObject
                selMoney = obj.getString("money")
            }

        })
        tag_group_price.setmTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagClick(tag: String) {
                // Single selection: tapping an unselected tag clears the list and adds only that
                // tag. Tapping the selected tag when it is the only one keeps it and shows a
                // toast.
                if(priceSelTagList.contains(tag)) {
                    if(priceSelTagList.size > 1) {
                        priceSelTagList.remove(tag)
                    } else {
                        ToastUtil.showText(this@ServiceContentPriceActivity, "至少选择一项")
                    }
                } else {
                    priceSelTagList.clear()
                    priceSelTagList.add(tag)
                }

                tag_group_price.setTagContentTags(priceTxtTagList, priceSelTagList, priceTagContentList)
            }

            override fun onTagLongClick(tag: String) {
            }

        })
        // Loads the price options and appends the "元/小时" suffix to each money value. If several
        // entries have isSelect equal to 1, all are marked selected, but selMoney ends up holding
        // the last one's money.
        HttpManager.getServiceMoney(object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                if(result != null) {
                    if(result.length() > 0) {
                        for(index in 0 until result.length()) {
                            priceTagContentList.add(result.getJSONObject(index))
                            priceTxtTagList.add(result.getJSONObject(index).getString("money") + "元/小时")
                            if(result.getJSONObject(index).getInt("isSelect") == 1) {
                                // This seeds selMoney even when the price section is hidden by the
                                // "serviceproject" extra.
                                selMoney = result.getJSONObject(index).getString("money")
                                priceSelTagList.add(result.getJSONObject(index).getString("money") + "元/小时")
                            }
                        }

                        tag_group_price.setTagContentTags(priceTxtTagList, priceSelTagList, priceTagContentList)
                    }
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(this@ServiceContentPriceActivity, msg)
            }
        })
    }

}
