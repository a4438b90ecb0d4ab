/*
 * Collects one member and one kind of test data, uploads any images, posts the data to the server
 * and opens the report result screen. Builder setters stage values on a shared Builder, and create
 * copies them onto the single shared pool instance and hands that pool to ReportPoolFactory's
 * addPool. submitData is the entry point: without a member it rebuilds the pool with the
 * select-and-generate operation and shows a picker to choose or add one; with a member it
 * dispatches on type to one of six submit methods. Each submit path moves btnReport to state 1
 * when a request starts, 4 on success and 2 on failure, and on success calls callback.complete and
 * starts ReportResultActivity. destroy clears both shared instances, so the next builder() and
 * newInstance() start from defaults.
 */
package com.prinero.pos.bean

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.ui.addpotentialvip.AddPotentialDialog
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.dialog.PosTestPickDialog
import com.prinero.pos.net.HttpManager
import com.prinero.pos.net.requestbody.AddNewVipRequestBody
import com.prinero.pos.net.requestbody.PerfectRequestBody
import com.prinero.pos.net.requestbody.SportInfoRequestBody
import com.prinero.pos.ui.addvip.NewVipListActivity
import com.prinero.pos.ui.perfect.PerfectBodyGroup2
import com.prinero.pos.ui.report.ReportResultActivity
import com.prinero.pos.ui.selectvip.PosSelectVipActivity
import com.prinero.pos.ui.static_assessment.SideDragPointActivity
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the state for one report submission; one instance is shared through the companion, so each
 * create() rewrites that same object instead of making a new one.
 */
class ReportGenerationPool :
        Serializable {

    /**
     * Button moved to state 1 when a request starts, 4 on success and 2 on failure; when it is
     * null those updates are skipped.
     */
    var btnReport: LoadingButton? = null
    /**
     * Passed to each response observer built in the submit methods.
     */
    var lifecycle: Lifecycle? = null
    /**
     * Used for toasts, starting activities and the cache directory in generationReport; most
     * callbacks dereference it with !!, so it must be set before submitData.
     */
    var context: Context? = null
    /**
     * Selects the submit method in submitData by comparison with the STATE_ constants; a value
     * matching none of them sends nothing.
     */
    var type: Int = 0
    /**
     * Member the report is for; when null, submitData shows the member picker instead of
     * submitting.
     */
    var addVipBean: PosVipBean? = null
    var oprationEnum: SelectOprationEnum = SelectOprationEnum.SELECTED
    /**
     * complete() is called after a successful submission on each submit path.
     */
    var callback: CallBackLiseter? = null
    /**
     * Needed by submitData to show the picker when no member is set; it is dereferenced with !!.
     */
    var fragmentManager: FragmentManager? = null
    var perfectExitState: Boolean = true;//已录入
    var sportExitState: Boolean = true;
    var staticExitState: Boolean = true;
    var dynamicExitState: Boolean = true;
    var physicalExitState: Boolean = true;
    var bodyCompositionExitState: Boolean = true

    /**
     * Per-test payloads; a submission reads only the one that matches type.
     */
    var bodyGroup2: PerfectBodyGroup2? = null
    var staticRequestBean: StaticRequestBean? = null
    var sportInfoRequestBody: SportInfoRequestBody? = null
    var dynamicRequestBody: HashMap<String, String>? = null
    var posTestBeanList: List<PosTestBean>? = null
    var bodyCompositionBody: HashMap<String, String>? = null

    companion object {
        /**
         * Shared pool; it stays alive until destroy sets it to null.
         */
        var reportGenerationPool: ReportGenerationPool? = null

        /**
         * Creates the shared pool on the first call and returns the same object on later calls.
         */
        fun newInstance(): ReportGenerationPool {
            if (reportGenerationPool == null) {
                reportGenerationPool = ReportGenerationPool()
            }
            return reportGenerationPool!!
        }

        /**
         * Values for type; submitData maps each to one submit method, e.g. 2 runs submitStaticData
         * and 5 runs submitBodyCompositionData.
         */
        val STATE_PERFECT = 0
        val STATE_SPORT = 1
        val STATE_STATIC = 2
        val STATE_DYNAMIC = 3
        val STATE_PHSYCAL = 4
        val STATE_BODYCOMPOSITION = 5
    }


    /**
     * 内存销毁
     */
    fun destroy() {
        // Both shared references are cleared, so later builder() and create() calls do not reuse
        // values staged for an earlier report.
        reportGenerationPool = null
        Builder.builder = null
    }

    /**
     * Stages values for a pool; each setter returns this so calls chain, and nothing reaches the
     * pool until create.
     */
    class Builder {
        /**
         * 要传入的参数
         */
        private var btnReport: LoadingButton? = null
        private var lifecycle: Lifecycle? = null
        private var context: Context? = null
        private var type: Int = 0
        private var oprationEnum: SelectOprationEnum = SelectOprationEnum.SELECTED
        private var addVipBean: PosVipBean? = null
        private var callback: CallBackLiseter? = null
        private var fragmentManager: FragmentManager? = null

        private var perfectExitState: Boolean = true;//已录入
        private var sportExitState: Boolean = true;
        private var staticExitState: Boolean = true;
        private var dynamicExitState: Boolean = true;
        private var physicalExitState: Boolean = true;
        private var bodyCompositionExitState: Boolean = true;

        //完善三围对象
        var bodyGroup2: PerfectBodyGroup2? = null
        //运动测试对象
        var sportInfoRequestBody: SportInfoRequestBody? = null
        //静态测试对象
        var staticRequestBean: StaticRequestBean? = null
        //动态测试对象
        var dynamicRequestBody: HashMap<String, String>? = null
        //身体结构对象
        var posTestBeanList: List<PosTestBean>? = null
        //身体成分对象
        var bodyCompositionBody: HashMap<String, String>? = null

        companion object {
            /**
             * Shared builder; submitData reads it directly, so values staged earlier stay on it
             * until destroy.
             */
            var builder: Builder? = null

            /**
             * Returns the shared builder, creating it if absent; values staged by a previous use
             * are kept.
             */
            fun builder(): Builder {
                if (builder == null) {
                    builder = Builder()
                }
                return builder as Builder
            }
        }

        /*initiailze ReportGenerationPool Params by builder model*/
        fun setBtnReport(btn_report: LoadingButton): Builder {
            this.btnReport = btn_report
            return this;
        }

        fun setLifeCycle(lifecycle: Lifecycle): Builder {
            this.lifecycle = lifecycle
            return this;
        }

        fun setContext(context: Context): Builder {
            this.context = context
            return this;
        }

        fun setType(type: Int): Builder {
            this.type = type
            return this;
        }

        fun setOprationEnum(oprationEnum: SelectOprationEnum): Builder {
            this.oprationEnum = oprationEnum
            return this;
        }

        fun setAddVipBean(addVipBean: PosVipBean?): Builder {
            this.addVipBean = addVipBean
            return this;
        }

        /**
         * The setters ending in _2 fill the per-test payloads; only the payload matching type is
         * read during submission.
         */
        fun setSportInfoRequestBody_2(sportInfoRequestBody: SportInfoRequestBody): Builder {
            this.sportInfoRequestBody = sportInfoRequestBody
            return this
        }

        fun setStaticRequestBean_2(staticRequestBean: StaticRequestBean): Builder {
            this.staticRequestBean = staticRequestBean
            return this
        }

        fun setCallBackListener(callBack: CallBackLiseter): Builder {
            this.callback = callBack
            return this
        }

        fun setBodyGroup2_2(bodyGroup2: PerfectBodyGroup2): Builder {
            this.bodyGroup2 = bodyGroup2
            return this
        }

        fun setDynamicRequestBody_2(dynamicRequestBody: HashMap<String, String>): Builder {
            this.dynamicRequestBody = dynamicRequestBody
            return this
        }

        fun setDodyCompositionBody(bodyCompositionBody: HashMap<String, String>): Builder {
            this.bodyCompositionBody = bodyCompositionBody
            return this
        }

        fun setPosTestBeanList_2(posTestBeanList: List<PosTestBean>): Builder {
            this.posTestBeanList = posTestBeanList
            return this
        }

        fun setFragmentManager(fragmentManager: FragmentManager): Builder {
            this.fragmentManager = fragmentManager
            return this
        }

        fun setPerfectExitState(perfectExitState: Boolean): Builder {
            this.perfectExitState = perfectExitState
            return this
        }

        fun setSportExitState(sportExitState: Boolean): Builder {
            this.sportExitState = sportExitState
            return this
        }

        fun setStaticExitState(staticExitState: Boolean): Builder {
            this.staticExitState = staticExitState
            return this
        }

        fun setDynamicExitState(dynamicExitState: Boolean): Builder {
            this.dynamicExitState = dynamicExitState
            return this
        }

        fun setPhysicalExitState(physicalExitState: Boolean): Builder {
            this.physicalExitState = physicalExitState
            return this
        }

        fun setBodyCompositionExitState(bodyCompositionExitState: Boolean): Builder {
            this.bodyCompositionExitState = bodyCompositionExitState
            return this
        }

        /**
         * Copies each staged value onto the shared pool. Fields not set on the builder this time
         * are copied as their defaults or as the values left from an earlier use, so they replace
         * what the pool held. The filled pool is then handed to ReportPoolFactory's addPool.
         */
        fun create(): ReportGenerationPool {
            val pool: ReportGenerationPool = ReportGenerationPool.newInstance()
            pool.btnReport = btnReport
            pool.lifecycle = lifecycle
            pool.context = context
            pool.addVipBean = addVipBean
            pool.callback = callback
            pool.type = type
            pool.oprationEnum = oprationEnum
            pool.fragmentManager = fragmentManager
            pool.perfectExitState = perfectExitState
            pool.sportExitState = sportExitState
            pool.staticExitState = staticExitState
            pool.dynamicExitState = dynamicExitState
            pool.physicalExitState = physicalExitState
            pool.bodyCompositionExitState = bodyCompositionExitState
            pool.bodyGroup2 = bodyGroup2
            pool.staticRequestBean = staticRequestBean
            pool.sportInfoRequestBody = sportInfoRequestBody
            pool.dynamicRequestBody = dynamicRequestBody
            pool.posTestBeanList = posTestBeanList
            pool.bodyCompositionBody = bodyCompositionBody
            return pool
                    .also { ReportPoolFactory.newInstance().addPool(it) }
        }
    }

    /*submit report data, switched by type; without a selected member the member picker is shown first*/
    fun submitData() {
        // Without a member nothing can be submitted, so the user is first sent to pick or add one.
        if (addVipBean == null) {
            // Rewrites the shared pool from the shared builder with the select-and-generate
            // operation, which also replaces pool fields with the builder's staged values; if
            // builder() was never called, builder is null and this step is skipped.
            val builder = Builder.builder
            builder?.setOprationEnum(SelectOprationEnum.SELECTED_AND_GENERATE_REPORT)
                    ?.create()
            var dialog = PosTestPickDialog()
            // The list choice opens a member list and the add choice opens an add-member screen
            // chosen by login type; the dialog is dismissed after either branch runs, and also for
            // any other operation type.
            dialog.showPickerVip(fragmentManager!!, object : PosTestPickDialog.SelectOprationCallBack {
                override fun selectOpration(dialog_1: PosTestPickDialog, oprationType: Int) {
                    if (oprationType == PosTestPickDialog.URL_SELECT_VIP_LIST) {
                        val loginType: Int = SharePreferenceUtil.getLoginType()
                        // Login types 3 and 6 open PosSelectVipActivity, which needs a non-null
                        // context; any other login type opens NewVipListActivity.
                        when (loginType) {
                            3, 6 -> {
                                if (context != null)
                                   PosSelectVipActivity.startToVipListActivity(context!!, SelectOprationEnum.SELECTED_AND_GENERATE_REPORT)
                            }
                            else ->
                                //会员展示界面
                                NewVipListActivity.startToVipListActivity(SelectOprationEnum.SELECTED_AND_GENERATE_REPORT)
                        }
                    } else if (oprationType == PosTestPickDialog.URL_ADD_VIP) {
                        // The add screen depends on login type: 3 starts the intent from
                        // buildSingleCoachAddVip(2), 4 and 5 route to the workroom
                        // AddMemberActivity, 6 shows AddPotentialDialog, and any other type
                        // depends on the stored user's extra role code.
                        when (SharePreferenceUtil.getLoginType()) {
                            3 -> {
                                context?.startActivity(BuildIntentUtils.buildSingleCoachAddVip(2))
                            }
                            4, 5 -> {
                                ARouter.getInstance().build("/workroom/AddMemberActivity")
                                        .withString("fromActivityName", "PosTestActivity")
                                        .navigation()
                            }
                            6 -> {
                                // Local manager derived from context, shadowing the field of the
                                // same name: a Fragment gives its child manager and an Activity
                                // its support manager; any other context gives null and no dialog
                                // is shown.
                                val fragmentManager = when (context) {
                                    is Fragment -> {
                                        (context as Fragment).childFragmentManager
                                    }
                                    is Activity -> {
                                        (context as FragmentActivity).supportFragmentManager
                                    }
                                    else -> {
                                        null
                                    }
                                }
                                fragmentManager?.let {
                                    // A result code of 0 opens the add-member intent with the
                                    // typed mobile number; any other code copies the returned
                                    // member fields into a new PosVipBean and routes to
                                    // /pos/addvip with it under "resultBean" in the "posBundle"
                                    // bundle.
                                    AddPotentialDialog { mobile, result ->
                                        if (result.result == 0) {
                                            val intent = BuildIntentUtils.buildLottoAddVip(2)
                                            intent.putExtra("mobile", mobile)
                                            context?.startActivity(intent)
                                        } else {
                                            val bean = PosVipBean()
                                            bean.gender = result.gender
                                            bean.name = result.name
                                            bean.phone = result.phone
                                            bean.memberId = result.memberId
                                            bean.headPath = result.headPath
                                            bean.birthday = result.birthday
                                            bean.age = result.age
                                            bean.weight = result.weight
                                            bean.height = result.height
                                            val bundle = Bundle()
                                            bundle.putParcelable("resultBean", bean)
                                            ARouter.getInstance().build("/pos/addvip")
                                                    .withBundle("posBundle", bundle)
                                                    .navigation()
                                        }
                                    }.show(it, "addPotential")
                                }
                            }
                            else -> {
                                // Role code 1 routes to /pos/addnewvip; any other code routes to
                                // /test/7 with toAddVipActivityFlag set to true.
                                if (DBManager.getInstance().queryUser().returnExtraRoleCode() == 1) {
                                    ARouter.getInstance().build("/pos/addnewvip")
                                            .navigation()
                                } else {
                                    ARouter.getInstance().build("/test/7")
                                            .withBoolean("toAddVipActivityFlag", true)
                                            .navigation()
                                }
                            }
                        }
                    }
                    dialog_1.dismiss()
                }
            })
        } else {
            // State 1 is set before dispatching; when type matches no constant, no request follows
            // and the button is left in state 1.
            btnReport?.setState(1)
            when (type) {
                STATE_PERFECT ->
                    //完善三围
                    submitPerfectData()
                STATE_SPORT ->
                    //运动测试
                    submitNewSportData()
                STATE_STATIC ->
                    //静态评估
                    submitStaticData()
                STATE_DYNAMIC ->
                    //动态测试
                    submitDynamicData()
                STATE_PHSYCAL ->
                    //身体结构
                    submitPhysicalData()
                STATE_BODYCOMPOSITION ->
                    //身体成分
                    submitBodyCompositionData()
            }
        }
    }

    /**
     * 完善三围时的数据
     */
    fun submitPerfectData() {
        // Does nothing when bodyGroup2 is null. With an image path the image is uploaded first and
        // its URL is passed to generatePerfectReport; without one an empty string is passed
        // instead.
        bodyGroup2?.apply {
            btnReport?.setState(1)
            if (!TextUtils.isEmpty(imgPath)) {
                // The upload response holds dataList as a JSON array of strings; Gson parses it
                // into a list and the first entry is used as the image URL.
                HttpManager.upLoadImageHasParam(imgPath, 10
                        , object : ResponseObserver<JSONObject>(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        btnReport?.setState(4)
                        val jsonArr = result.getJSONArray("dataList").toString()
                        val list: ArrayList<String> = Gson().fromJson(jsonArr, object : TypeToken<ArrayList<String>>() {}.type)
                        val url: String = list.get(0)
                        generatePerfectReport(url)
                    }

                    override fun onFail(msg: String) {
                        btnReport?.setState(2)
                        // Upload failure shows the server message and ends here; no measurements
                        // are posted.
                        ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                    }

                })
            } else {
                generatePerfectReport("")
            }
        }
    }

    /**
     * Checks the measurements from bodyGroup2, then posts them with the member's profile and the
     * image path; callable after an upload or directly with an empty path.
     */
    fun generatePerfectReport(path: String?) {
        bodyGroup2?.apply {
            val map = returnValue()
            // A null map, or any measurement left as an empty string, stops here with a toast and
            // no request.
            if (map == null || map.containsValue("")) {
                ToastUtil.makeText(context!!, "不能提交空数据", Toast.LENGTH_SHORT).show()
            } else {
                btnReport?.setState(1)
                val body = PerfectRequestBody()
                // Every member field below is read through !!, so addVipBean must be set;
                // submitData only reaches this path when it is.
                body.age = addVipBean!!.age
                body.gender = addVipBean!!.gender
                // The height string is parsed as a float and truncated, e.g. "172.5" gives 172; an
                // empty height sends 0 and an empty weight sends "0".
                body.height = if (!TextUtils.isEmpty(addVipBean!!.height)) addVipBean!!.height.toFloat().toInt() else 0
                body.weight = if (!TextUtils.isEmpty(addVipBean!!.weight)) addVipBean!!.weight else "0"
                body.memberId = addVipBean!!.memberId
                body.hipline = map[PerfectBodyGroup2.keyTun]!!.toDouble()
                body.dtw = map[PerfectBodyGroup2.keyTui]!!.toDouble()
                body.xw = map[PerfectBodyGroup2.keyXiong]!!.toDouble()
                body.dtunw = map[PerfectBodyGroup2.keyBi]!!.toDouble()
                body.waist = map[PerfectBodyGroup2.keyYao]!!.toDouble()

                // Empty string when no image was chosen, otherwise the uploaded URL.
                body.url1 = path
                HttpManager.postPerfectInfo(body, object : ResultStringObserver(lifecycle) {
                    override fun onSuccess(result: String?) {
                        btnReport?.setState(4)
                        //通知
                        callback?.complete()
                        // callback.complete runs first, then the result screen opens with
                        // STATE_PERFECT for this member.
                        ReportResultActivity.startToReportResultActivity(addVipBean!!.memberId,
                                addVipBean!!.logicName, ReportResultActivity.STATE_PERFECT, addVipBean!!.gender)
                    }

                    override fun onFail(msg: String) {
                        btnReport?.setState(2)
                        ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }

    /**
     * 提交身体构成
     */
    private fun submitPhysicalData() {
        // Flattens the option rows of each test bean into one key/value map; when two rows share a
        // key, the later row's value replaces the earlier one.
        var map = HashMap<String, String>()
        posTestBeanList?.let {
            it.iterator().forEach {
                it.optionModelList?.iterator()?.forEach {
                    // Both the key and the value of each row are asserted with !!, so every row
                    // must carry both.
                    map.put(it?.optionModelKey!!, it?.optionModelValue!!)
                }
            }
            // Member fields are added after the rows, so they replace any row with the same key; a
            // null member or null field becomes the text "null" through toString.
            map.put("age", addVipBean?.age.toString())
            map.put("birthday", addVipBean?.birthday.toString())
            map.put("weight", addVipBean?.weight.toString())
            map.put("height", addVipBean?.height.toString())
            map.put("gender", addVipBean?.gender.toString())
            map.put("memberId", addVipBean?.memberId.toString())
            // Only reached when posTestBeanList is non-null; otherwise no request is sent.
            HttpManager.savePhysical(map, object : ResponseObserver<String>(lifecycle) {
                override fun onSuccess(result: String?) {
                    // An empty response body is handled like a failure, with state 2 and a toast,
                    // and no result screen opens.
                    if (TextUtils.isEmpty(result)) {
                        btnReport?.setState(2)
                        ToastUtil.makeText(context!!, "数据错误", Toast.LENGTH_SHORT).show()
                    } else {
                        btnReport?.setState(4)
                        ReportResultActivity.startToReportResultActivity(addVipBean!!.memberId,
                                addVipBean!!.logicName, ReportResultActivity.STATE_PHYSICAL, addVipBean!!.gender)
                        callback?.complete()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                    btnReport?.setState(2)
                }
            })
        }
    }

    /**
     * 提交静态测试
     */
    private fun submitStaticData() {
        // Without static data only a toast is shown; the cast requires context to be an Activity.
        if (staticRequestBean == null)
            ToastUtil.showText(context as Activity, "请提交完整的静态测试数据")
        else {
            // Uploads the images in pathList to UPLOAD_FILE__URL with parameter 10, then builds
            // the report from the returned URL array.
            HttpManager
                    .upLoadImageListHasParam(HttpManager.UPLOAD_FILE__URL, 10, object : ResponseObserver<JSONObject>(lifecycle) {
                        override fun onSuccess(result: JSONObject) {
                            // A JSONException, whether from reading dataList or from
                            // generationReport, sets state 2 and prints the trace without a toast.
                            try {
                                val jsonArray = result.getJSONArray("dataList")
                                generationReport(jsonArray)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                btnReport?.setState(2)
                            }
                        }

                        override fun onFail(msg: String) {
                            ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                            btnReport?.setState(2)
                        }
                    }, staticRequestBean!!.pathList)
        }
    }

    @Throws(JSONException::class)
    private fun generationReport(jsonArray: JSONArray?) {
        // Fills valueMap in place, so the URLs and member fields stay in staticRequestBean after
        // this call.
        val map = staticRequestBean!!.valueMap
        if (jsonArray != null) {
            // url1 and url2 are the first two uploaded URLs; a response with fewer than two
            // entries throws JSONException.
            map.put("url1", jsonArray.getString(0))
            map.put("url2", jsonArray.getString(1))
            // The response is read by position, so each image's URL is found at the index its
            // local path has in pathList. For example, if front_leftJian.jpg is the fourth path,
            // index 3, jbqxqkUrl receives dataList entry 3. A path absent from the list gives -1,
            // getString throws JSONException, and the caller's catch sets state 2.
            val pathList = staticRequestBean!!.pathList
            //肩关节
            val mIndex: Int = pathList.indexOf(context!!.cacheDir.path + "/front_leftJian.jpg")
            map.put("jbqxqkUrl", jsonArray.getString(mIndex))
            //内外八字脚左
            val inIndex: Int = pathList.indexOf(context!!.cacheDir.path + "/front_leftAnle.jpg")
            map.put("nwbqklUrl", jsonArray.getString(inIndex))
            //内外八字脚右
            val inrIndex: Int = pathList.indexOf(context!!.cacheDir.path + "/front_rightAnle.jpg")
            map.put("nwbqkrUrl", jsonArray.getString(inrIndex))
            //腿型左
            val okbIndex: Int = pathList.indexOf(context!!.cacheDir.path + "/front_leftKnee.jpg")
            map.put("qjqkxolUrl", jsonArray.getString(okbIndex))
            //腿型右
            val okbrIndex: Int = pathList.indexOf(context!!.cacheDir.path + "/front_rightKnee.jpg")
            map.put("qjqkxorUrl", jsonArray.getString(okbrIndex))
            //头部
            val headIndex: Int = pathList.indexOf(context!!.cacheDir.path + "/front_header.jpg")
            map.put("tbqxqkUrl", jsonArray.getString(headIndex))
            //骨盆
            val gupenIndex: Int = pathList.indexOf(context!!.cacheDir.path + SideDragPointActivity.PATH_POINT_HIPBONE)
            map.put("sbqxqkUrl", jsonArray.getString(gupenIndex))
            val gongguIndex: Int = pathList.indexOf(context!!.cacheDir.path + SideDragPointActivity.PATH_POINT_GONGGU)
            map.put("tbqkUrl", jsonArray.getString(gongguIndex));
            //耳朵
            val earIndex: Int = pathList.indexOf(context!!.cacheDir.path + SideDragPointActivity.PATH_POINT_EAR)
            map.put("xeqsqkUrl", jsonArray.getString(earIndex));
        }
        // Only gender goes through toString; birthday and memberId are stored as they are. When
        // addVipBean is null, no member fields are added.
        addVipBean?.apply {
            map.put("gender", gender.toString())
            map.put("birthday", birthday)
            map.put("memberId", memberId)
        }
        // Posts the filled map; an empty response body is handled like a failure.
        HttpManager.postStaticInfo(map, object : ResponseObserver<String>(lifecycle) {
            override fun onSuccess(result: String?) {
                if (TextUtils.isEmpty(result)) {
                    btnReport?.setState(2)
                    ToastUtil.makeText(context!!, "数据出错!", Toast.LENGTH_SHORT).show()
                } else {
                    btnReport?.setState(4);
                    ReportResultActivity.startToReportResultActivity(addVipBean!!.memberId,
                            addVipBean!!.logicName, ReportResultActivity.STATE_STATIC, addVipBean!!.gender)
                    callback?.complete()
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                btnReport?.setState(2)
            }

        })
    }

    /**
     * 提交运动测试
     */
    private fun submitNewSportData() {
        // Works like submitPhysicalData, but only beans whose type is non-null and non-zero
        // contribute rows.
        var map = HashMap<String, String>()
        posTestBeanList?.let {
            it.iterator().forEach {
                if (it.type != null && it.type != 0) {
                    it.optionModelList?.iterator()?.forEach {
                        // Rows left empty are not sent; at least one row is filled.
                        it?.optionModelValue?.let { value -> map.put(it.optionModelKey!!, value) }
                    }
                }
            }
            // Member fields are placed after the rows, so they overwrite any row with a matching
            // key.
            map.put("age", addVipBean?.age.toString())
            map.put("birthday", addVipBean?.birthday.toString())
            map.put("weight", addVipBean?.weight.toString())
            map.put("height", addVipBean?.height.toString())
            map.put("gender", addVipBean?.gender.toString())
            map.put("memberId", addVipBean?.memberId.toString())
            // Only reached when posTestBeanList is non-null; otherwise no request is sent.
            HttpManager.saveNewSport(map, object : ResponseObserver<String>(lifecycle) {
                override fun onSuccess(result: String?) {
                    if (TextUtils.isEmpty(result)) {
                        btnReport?.setState(2)
                        ToastUtil.makeText(context!!, "数据错误", Toast.LENGTH_SHORT).show()
                    } else {
                        btnReport?.setState(4)
                        ReportResultActivity.startToReportResultActivity(addVipBean!!.memberId,
                                addVipBean!!.logicName, ReportResultActivity.STATE_SPORT, addVipBean!!.gender)
                        callback?.complete()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                    btnReport?.setState(2)
                }
            })
        }
    }

    /**
     * 提交身体成分
     */
    private fun submitBodyCompositionData() {
        // Member fields are written into bodyCompositionBody in place; weight is not among them,
        // so the measured weight already in the map is kept.
        addVipBean?.apply {
            bodyCompositionBody?.put("age", addVipBean?.age.toString())
            bodyCompositionBody?.put("birthday", addVipBean?.birthday.toString())
            bodyCompositionBody?.put("height", addVipBean?.height.toString())
            bodyCompositionBody?.put("gender", addVipBean?.gender.toString())
            bodyCompositionBody?.put("memberId", addVipBean?.memberId.toString())
        }
        // The member profile is updated first with the weight taken from the body composition map,
        // and the composition itself is saved only after that update succeeds.
        var body: AddNewVipRequestBody? = AddNewVipRequestBody().apply {
            this.coachType = DBManager.getInstance().queryUser().returnExtraRoleCode()
            this.name = addVipBean!!.name
            this.gender = addVipBean!!.gender
            this.birthday = addVipBean!!.birthday
            // Height may be a decimal string, for example "172.0" gives 172; an empty height gives 0.
            this.height = if (!TextUtils.isEmpty(addVipBean!!.height)) addVipBean!!.height.toFloat().toInt() else 0
            // The map must hold a "weight" entry for this value to be non-null;
            // bodyCompositionBody itself is asserted non-null here.
            this.weight = bodyCompositionBody!!.get("weight")
            this.memberId = addVipBean!!.memberId
            this.age = addVipBean!!.age
        }
        HttpManager.postUpdateVipInfo(body!!, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String?) {
                // Second request of the chain; it starts only from the profile update's onSuccess.
                HttpManager.saveBodyComposition(bodyCompositionBody!!, object : ResultStringObserver(lifecycle) {
                    override fun onSuccess(result: String?) {
                        if (TextUtils.isEmpty(result)) {
                            btnReport?.setState(2)
                            ToastUtil.makeText(context!!, "数据出错!", Toast.LENGTH_SHORT).show()
                        } else {
                            // The measured weight is copied into addVipBean, so later submissions
                            // from this pool send it.
                            addVipBean!!.weight = bodyCompositionBody!!.get("weight");
                            btnReport?.setState(4)
                            callback?.complete()
                            ReportResultActivity.startToReportResultActivity(addVipBean!!.memberId,
                                    addVipBean!!.logicName, ReportResultActivity.STATE_BODYCOMPOSTION, addVipBean!!.gender)
                        }
                    }

                    override fun onFail(msg: String) {
                        ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                        btnReport?.setState(2)
                    }

                })
            }

            // A failed profile update ends the chain, so the composition is not saved.
            override fun onFail(msg: String) {
                ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                btnReport?.setState(2)
            }

        })
    }

    /**
     * 提交动态测试
     */
    private fun submitDynamicData() {
        // Adds member fields into dynamicRequestBody in place and posts it; when the map is null
        // nothing is sent and the button stays in state 1.
        dynamicRequestBody?.apply {
            put("age", addVipBean?.age.toString())
            put("birthday", addVipBean?.birthday.toString())
            put("gender", addVipBean?.gender.toString())
            put("memberId", addVipBean?.memberId.toString())
            HttpManager.postDynamicInfo(dynamicRequestBody!!, object : ResponseObserver<String>(lifecycle) {
                override fun onSuccess(result: String?) {
                    // An empty response body is handled like a failure, with state 2 and a toast.
                    if (TextUtils.isEmpty(result)) {
                        btnReport?.setState(2)
                        ToastUtil.makeText(context!!, "数据错误", Toast.LENGTH_SHORT).show()
                    } else {
                        btnReport?.setState(4)
                        ReportResultActivity.startToReportResultActivity(addVipBean!!.memberId,
                                addVipBean!!.logicName, ReportResultActivity.STATE_DYNAMIC, addVipBean!!.gender)
                        callback?.complete()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtil.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
                    btnReport?.setState(2)
                }

            })
        }
    }

}
