/*
 * Loads a coach's profile over HTTP, turns it into a list of labelled editable rows, and posts
 * edited values back. One of the two init methods must build userinfoList first. getCoachInfo then
 * parses the response into userInfoBean, shows the head image and, on request, fills the rows and
 * loads the region tree. The region callback writes the readable region name into its row and
 * refreshes the view. Both commit paths build a mostly null UserInfoBean and post it. Rows are
 * matched only by their Chinese label string, so the labels in init, map and commit code must stay
 * identical.
 */
package com.prinero.single_coach_module.ui.main.mine.userinfo

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.bean.RegionBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.EditUserBean
import com.prinero.single_coach_module.bean.UserInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONObject

class UserInfoPresenter(internal val view: UserInfoContract.View) {

    /**
     * Rows shown by the view. They are created by initUserInfoItems or initUserInfoItems_defect,
     * filled in place by mapUserInfo and findRegionById, and read back by commitAllCoachInfo.
     */
    var userinfoList: ArrayList<EditUserBean>? = null
        private set

    /**
     * Last coach profile parsed in getCoachInfo. findRegionById reads its reginId once the region
     * data arrives later.
     */
    var userInfoBean: UserInfoBean? = null
        private set

    /**
     * With fromUserInfo false, only the head image is refreshed. With true, the rows are filled
     * and the region list is requested, which needs userinfoList to exist already.
     */
    fun getCoachInfo(fromUserInfo: Boolean) {
        HttpManager.getHasHeaderNoParam(HttpManager.CAOCH_INFO, object : ResultJSONObjectObserver(view.mLifecycler) {
            override fun onSuccess(result: JSONObject) {
                val gson = Gson()
                try {
                    // userInfoBean is assigned before any view call, so findRegionById can use it
                    // when the region request started below returns.
                    userInfoBean = gson.fromJson(result.toString(), UserInfoBean::class.java)
                    //显示头像
                    view.showHeadImg(userInfoBean)

                    //映射 item 填值

                    if (fromUserInfo) {
                        // Row filling runs before getRegionList because the "地区" row gets only its
                        // id here; its text is written later by findRegionById.
                        mapUserInfo(userInfoBean)
                    }

                    //获取地区
                    if (fromUserInfo)
                        getRegionList()
                } catch (e: JsonSyntaxException) {
                    // On malformed JSON nothing is shown and no row is filled; userInfoBean keeps
                    // its previous value unless the assignment already ran.
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {

            }
        })

    }

    /**
     * 填充数据
     */
    internal fun mapUserInfo(userInfoBean: UserInfoBean?) {
        // Walks every row and fills it by label. Labels not handled here keep their current text
        // and value. The view is refreshed once, after the loop.
        val size = userinfoList!!.size
        for (index in 0 until size) {
            val userinfo = userinfoList!![index]

            val name = userinfo.name
            if (TextUtils.equals("手机号", name)) {
                userinfo.text = userInfoBean!!.mobile
                userinfo.value = userInfoBean.mobile
                // A null or whitespace-only mobile shows "暂未绑定" as text, while value still holds
                // the raw mobile string.
                if (TextUtils.isEmpty(userInfoBean.mobile) || TextUtils.isEmpty(userInfoBean.mobile.trim { it <= ' ' })) {
                    userinfo.text = "暂未绑定"
                }
            } else if (TextUtils.equals("姓名", name)) {
                userinfo.text = userInfoBean!!.name
                userinfo.value = userInfoBean.name
            } else if (TextUtils.equals("昵称", name)) {
                userinfo.text = userInfoBean!!.nickName
                userinfo.value = userInfoBean.nickName
            } else if (TextUtils.equals("性别", name)) {
                if (userInfoBean!!.gender != null) {
                    // Gender code 2 maps to "女" with value "2". Any other non-null code maps to
                    // "男" with value "1". A null gender leaves the row unchanged.
                    userinfo.text = if (userInfoBean.gender == 2) "女" else "男"

                    userinfo.value = if (userInfoBean.gender == 2) "2" else "1"
                }

            } else if (TextUtils.equals("生日", name)) {
                try {
                    if (!TextUtils.isEmpty(userInfoBean!!.birthday)) {
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        // birthday is treated as epoch milliseconds and formatted in the default
                        // time zone, so the value sent back on commit is "yyyy-MM-dd", not
                        // milliseconds.
                        val s = sdf.format(Date(java.lang.Long.parseLong(userInfoBean.birthday)))
                        userinfo.text = s
                        userinfo.value = s
                    }
                } catch (e: NumberFormatException) {
                    // A non-numeric birthday is logged and the row is left as it was.
                    e.printStackTrace()
                }

            } else if (TextUtils.equals("年龄", name)) {
                try {
                    if (!TextUtils.isEmpty(userInfoBean!!.birthday)) {
                        val date = Date(java.lang.Long.parseLong(userInfoBean.birthday))
                        // Age is computed from the same millisecond birthday; it is display-only
                        // because commit code never reads the "年龄" row.
                        val age = getAge(date)
                        userinfo.text = age.toString() + ""

                        userinfo.value = age.toString() + ""
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            } else if (TextUtils.equals("从业年限", name)) {
                if (userInfoBean!!.workYear != null) {
                    userinfo.text = userInfoBean.workYear.toString()
                    userinfo.value = userInfoBean.workYear.toString()
                }
            } else if (TextUtils.equals("教练类型", name)) {
                val coachType = userInfoBean!!.coachType
                if (!TextUtils.isEmpty(coachType)) {
                    // The display text becomes the matching type names, while value keeps the raw
                    // comma-separated id string, so a later commit sends ids.
                    findCoachTypeById(userInfoBean, userinfo, coachType)

                    userinfo.value = coachType
                }
            } else if (TextUtils.equals("擅长专业", name)) {
                userinfo.text = userInfoBean!!.skilled
                userinfo.value = userInfoBean.skilled
            } else if (TextUtils.equals("所在俱乐部/工作室", name)) {
                userinfo.text = userInfoBean!!.clubName
                userinfo.value = userInfoBean.clubName
            } else if (TextUtils.equals("地区", name)) {
                if (userInfoBean!!.reginId != null) {
                    // Only the id is stored here; the row's text is filled when the region list
                    // comes back.
                    userinfo.value = userInfoBean.reginId.toString() + ""
                }
            }

        }

        view.showCoachDetail()
    }


    /**
     * A new RegionApi is created on each call. Its callbacks pass the three-level picker data to
     * the view, resolve the coach's region name, and show failures as a toast.
     */
    fun getRegionList() {
        val regionApiCompat = RegionApi()
        regionApiCompat.getRegionList(view.mLifecycler)
        regionApiCompat.setListener(object : RegionApi.RegionCallBack {
            override fun showOptionsPickerView(options1Items: List<ProvinceBean>, options2Items: ArrayList<ArrayList<String>>, options3Items: ArrayList<ArrayList<ArrayList<String>>>) {
                view.showRegion(options1Items, options2Items, options3Items)
            }

            override fun showRegionBean(regionBean: RegionBean?) {
                findRegionById(regionBean)
            }

            override fun onSucceed(result: JSONObject) {

            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }

        })
    }

    /**
     * Turns a comma-separated id list into names joined by "/". For example, coachType "3, 7" with
     * list entries 3 "A" and 7 "B" gives "/A/B", then "A/B" after the leading slash is cut. Names
     * follow coachTypeList order, not the order in the id string. A repeated id repeats its name.
     * If nothing matches, text is left unchanged.
     */
    private fun findCoachTypeById(userInfoBean: UserInfoBean?, userinfo: EditUserBean, coachType: String) {
        if (!TextUtils.isEmpty(coachType)) {
            val split = coachType.split(",".toRegex()).toTypedArray()
            val coachTypeList = userInfoBean!!.coachTypeList
            var text = ""
            val size = coachTypeList.size
            for (index in 0 until size) {
                val coachTypeBean = coachTypeList[index]
                val dictItemId = coachTypeBean.dictItemId
                val length = split.size
                for (i in 0 until length) {
                    // Each id is trimmed, so spaces after commas still match the numeric
                    // dictItemId compared as a string.
                    val splitStr = split[i].trim { it <= ' ' }
                    if (TextUtils.equals(splitStr, dictItemId.toString() + "")) {
                        text += "/" + coachTypeBean.dictItemName
                    }
                }
            }
            if (!TextUtils.isEmpty(text)) {
                text = text.substring(1)
                userinfo.text = text
            }
        }
    }

    /**
     * Searches province, then city, then district for the district whose id equals
     * userInfoBean.reginId. It returns early if the rows, the profile or the region id is missing.
     * On a match, it writes "province city district" into the "地区" row and refreshes the view.
     */
    private fun findRegionById(regionBean: RegionBean?) {
        if (userinfoList == null)
            return
        if (userInfoBean == null) {
            return
        }
        if (userInfoBean!!.reginId == null)
            return
        val reginId = userInfoBean!!.reginId
        for (indexProvince in regionBean!!.dataList.indices) {
            val province = regionBean.dataList[indexProvince]
            for (indexCity in province.citys.indices) {
                val city = province.citys[indexCity]
                for (indexDistrict in city.districts.indices) {
                    val district = city.districts[indexDistrict]
                    val id = district.id
                    if (id == reginId) {
                        val size = userinfoList!!.size
                        for (index in 0 until size) {
                            val userinfo = userinfoList!![index]
                            if (TextUtils.equals(userinfo.name, "地区")) {
                                userinfo.text = province.provinceName + " " + city.cityName + " " + district.districtName
                                view.showCoachDetail()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a single edited row. A loading dialog is shown for the request and hidden on both
     * success and failure.
     */
    fun commitCoachInfo(userinfo: EditUserBean) {
        val postUserInfoBean = mapPostUserInfoBean(userinfo)
        view.showLoadingDialog(true)
        HttpManager.postCoachInfo(postUserInfoBean, object : ResultStringObserver(view.mLifecycler) {
            override fun onSuccess(result: String) {
                view.showLoadingDialog(false)
                view.saveCoachInfoSucceed()
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMsg(msg)
            }
        })

    }

    /**
     * Starts from an all-null bean and sets only the field named by the row label, so the request
     * carries one field. An unknown label leaves every field null. "头像图片" is handled only here,
     * not in commitAllCoachInfo.
     */
    private fun mapPostUserInfoBean(userinfo: EditUserBean): UserInfoBean {
        val userInfoBean = UserInfoBean(null, null, null, null,
                null, null, null, null, null, null, null, null,
                null, null, null)
        val name = userinfo.name
        if (name != null) {
            when (name) {
                "地区" -> userInfoBean.reginId = Integer.parseInt(userinfo.value)
                "姓名" -> userInfoBean.name = userinfo.value
                "性别" -> userInfoBean.gender = Integer.parseInt(userinfo.value)
                "昵称" -> userInfoBean.nickName = userinfo.value
                "生日" -> userInfoBean.birthday = userinfo.value
                "从业年限" -> userInfoBean.workYear = Integer.parseInt(userinfo.value)
                "头像图片" -> userInfoBean.headPath = userinfo.value
                "教练类型" -> userInfoBean.coachType = userinfo.value
                "擅长专业" -> userInfoBean.skilled = userinfo.value
                "所在俱乐部/工作室" -> userInfoBean.clubName = userinfo.value
            }
        }
        return userInfoBean
    }


    /**
     * Collects every known row into one bean and posts it, reporting the outcome only through
     * saveAllCoachInfo(true or false). Phone and age rows are not sent. Numeric fields are parsed
     * only when their value is non-empty and otherwise stay null.
     */
    fun commitAllCoachInfo(isSupplementInformation: Boolean) {
        val postUserInfoBean = UserInfoBean(null, null, null, null,
                null, null, null, null, null, null, null, null,
                null, null, null)
        for (index in userinfoList!!.indices) {
            val userinfo = userinfoList!![index]
            val name = userinfo.name
            if (TextUtils.equals("生日", name)) {
                postUserInfoBean.birthday = userinfo.value
            } else if (TextUtils.equals("所在俱乐部/工作室", name)) {
                postUserInfoBean.clubName = userinfo.value
            } else if (TextUtils.equals("教练类型", name)) {
                postUserInfoBean.coachType = userinfo.value
            } else if (TextUtils.equals("性别", name)) {
                if (!TextUtils.isEmpty(userinfo.value)) {
                    postUserInfoBean.gender = Integer.parseInt(userinfo.value)
                }
            } else if (TextUtils.equals("姓名", name)) {
                postUserInfoBean.name = userinfo.value
            } else if (TextUtils.equals("地区", name)) {
                if (!TextUtils.isEmpty(userinfo.value)) {
                    postUserInfoBean.reginId = Integer.parseInt(userinfo.value)
                }
            } else if (TextUtils.equals("擅长专业", name)) {
                postUserInfoBean.skilled = userinfo.value
            } else if (TextUtils.equals("从业年限", name)) {
                if (!TextUtils.isEmpty(userinfo.value)) {
                    postUserInfoBean.workYear = Integer.parseInt(userinfo.value)
                }
            } else if (TextUtils.equals("昵称", name)) {
                postUserInfoBean.nickName = userinfo.value
            }
        }
        HttpManager.postCoachInfo(postUserInfoBean, object : ResultStringObserver(view.mLifecycler) {
            override fun onSuccess(result: String) {
                view.saveAllCoachInfo(true)
            }

            override fun onFail(msg: String) {
                view.saveAllCoachInfo(false)
            }
        })
    }

    /**
     * Returns the strings "1" through "100", 100 entries in order.
     */
    fun getAgeList(): List<String> {
        val yearList = ArrayList<String>()
        for (index in 1..100) {
            yearList.add(index.toString() + "")
        }
        return yearList
    }


    /**
     * Takes the difference of calendar years, then subtracts one if this year's birthday has not
     * come yet. For example, birth month 5 day 20 checked on month 5 day 10 drops the count by
     * one; on day 20 or later it stays. Month and day use the default Calendar time zone.
     */
    fun getAge(birthDay: Date): Int {
        val cal = Calendar.getInstance()

        val yearNow = cal.get(Calendar.YEAR)
        val monthNow = cal.get(Calendar.MONTH)
        val dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH)
        cal.time = birthDay

        val yearBirth = cal.get(Calendar.YEAR)
        val monthBirth = cal.get(Calendar.MONTH)
        val dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH)

        var age = yearNow - yearBirth

        // Equal months fall through to the day comparison. An earlier current month always
        // subtracts one.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                //monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--
                } else {
                    //do nothing
                }
            } else {
                //monthNow<monthBirth
                age--
            }
        } else {
            //monthNow>monthBirth
            //donothing
        }

        return age
    }


    /**
     * 初始化
     */
    fun initUserInfoItems() {
        // Builds the full set of 11 rows with empty text and value, nickname first. Each call
        // replaces userinfoList, dropping any values filled before.
        userinfoList = ArrayList()

        val userInfoItem_phone = EditUserBean("手机号", "", 0, false, "phone", "")
        val userInfoItem_name = EditUserBean("姓名", "", 1, true, "name", "")
        val userInfoItem_gender = EditUserBean("性别", "", 2, true, "gender", "")
        val userInfoItem_birthday = EditUserBean("生日", "", 2, true, "birthday", "")
        val userInfoItem_age = EditUserBean("年龄", "", 0, false, "", "")
        val userInfoItem_reginId = EditUserBean("地区", "", 2, true, "reginId", "")
        val userInfoItem_workYear = EditUserBean("从业年限", "", 2, true, "workYear", "")
        val userInfoItem_coachType = EditUserBean("教练类型", "", 3, true, "coachType", "")
        val userInfoItem_skilled = EditUserBean("擅长专业", "", 1, true, "skilled", "")
        val userInfoItem_clubName = EditUserBean("所在俱乐部/工作室", "", 1, true, "clubName", "")
        val userInfoItem_nickName = EditUserBean("昵称", "", 1, true, "nickName", "")
        userinfoList!!.add(userInfoItem_nickName)

        userinfoList!!.add(userInfoItem_phone)
        userinfoList!!.add(userInfoItem_name)
        userinfoList!!.add(userInfoItem_gender)
        userinfoList!!.add(userInfoItem_birthday)
        userinfoList!!.add(userInfoItem_age)
        userinfoList!!.add(userInfoItem_reginId)
        userinfoList!!.add(userInfoItem_workYear)
        userinfoList!!.add(userInfoItem_coachType)
        userinfoList!!.add(userInfoItem_skilled)
        userinfoList!!.add(userInfoItem_clubName)
    }

    /**
     * Builds a shorter 6-row list. With no birthday, phone, age, skill or club rows, mapUserInfo
     * and commitAllCoachInfo simply skip those fields.
     */
    fun initUserInfoItems_defect() {
        userinfoList = ArrayList()

        val userInfoItem_name = EditUserBean("姓名", "", 1, true, "name", "")
        val userInfoItem_gender = EditUserBean("性别", "", 2, true, "gender", "")
        val userInfoItem_reginId = EditUserBean("地区", "", 2, true, "reginId", "")
        val userInfoItem_workYear = EditUserBean("从业年限", "", 2, true, "workYear", "")
        val userInfoItem_coachType = EditUserBean("教练类型", "", 3, true, "coachType", "")
        val userInfoItem_nickName = EditUserBean("昵称", "", 1, true, "nickName", "")
        userinfoList!!.add(userInfoItem_nickName)
        userinfoList!!.add(userInfoItem_name)
        userinfoList!!.add(userInfoItem_gender)
        userinfoList!!.add(userInfoItem_coachType)
        userinfoList!!.add(userInfoItem_workYear)
        userinfoList!!.add(userInfoItem_reginId)
    }

    companion object {

        private val TAG = "UserInfoPresenter"
    }

}
