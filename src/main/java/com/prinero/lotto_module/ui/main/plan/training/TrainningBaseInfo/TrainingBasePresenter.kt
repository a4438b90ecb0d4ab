/*
 * Holds the form state for a training plan's base information and moves it between the screen and
 * the server. The init block builds three fixed lists: five base fields, two gender choices and
 * seven weekdays. Option lists are fetched over HTTP, or built locally for the cycle, and handed
 * to the view. getInfoList loads a saved plan and writes it into those same list entries by index,
 * so the order set in the init methods is what back-fill relies on. commit validates the lists,
 * joins the selections into comma-separated codes and posts them, adding programId when it is set.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningBaseInfo

import android.content.Context
import android.text.Editable
import android.widget.Toast

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingBaseInfoBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingBaseInfoSavedBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingBaseOptionBean

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every network observer here is built with view.getMLifeCycle(), so the view must be able to
 * supply a Lifecycle whenever a request starts.
 */
class TrainingBasePresenter(val context: Context, val view: TrainingBaseInfoContract.View) {

    val tag = "TrainingBasePresenter"
    /**
     * Empty means no id is sent on commit. getInfoList takes its id as a parameter and does not
     * set this field.
     */
    var programId:String = ""
    /**
     * Indexes 0 to 4 are name, purpose, phase, cycle and difficulty. value holds the code that
     * commit sends, and mapResult overwrites hintText with saved display names.
     */
    var baseInfoList = ArrayList<TrainingBaseInfoBean>()
    /**
     * Index 0 carries code "1" and index 1 carries code "0". The selected flag marks the chosen
     * entries.
     */
    var genderList = ArrayList<TrainingBaseInfoBean>()
    /**
     * Seven weekday entries whose codes run "1" to "7" in list order.
     */
    var weeklyList = ArrayList<TrainingBaseInfoBean>()
    /**
     * Filled by the matching fetch method, which appends entries rather than replacing the list.
     */
    var typeList = ArrayList<TrainingBaseOptionBean>()
    var phaseList = ArrayList<TrainingBaseOptionBean>()
    var diffucltList = ArrayList<TrainingBaseOptionBean>()
    var cycleList= ArrayList<TrainingBaseOptionBean>()


    /**
     * Runs once per presenter, so the lists exist in a fixed order before any back-fill or commit
     * indexes into them.
     */
    init {
        initBaseInfoList()
        initGenderList()
        initWeeklyList()
    }

    //获取回填信息接口
    fun getInfoList(programId: String) {
        // Loading is switched off in both callbacks. On success the finally block does it even
        // when parsing or mapping throws.
        view.showLoadingView(true)
        val map = mapOf("programId" to programId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.TRAINING_FINESS_SAVED_INFO,
            map, object : ResultJSONObjectObserver(view.getMLifeCycle()) {
                override fun onSuccess(result: JSONObject?) {
                    try {
                        // A null result becomes the text "null", which Gson parses to a null bean,
                        // and mapResult then returns early.
                        val bean = Gson().fromJson(
                            result.toString(),
                            TrainingBaseInfoSavedBean::class.java)
                        // Exceptions from parsing or mapping are caught with no message, so the
                        // only visible effect is that loading stops.
                        mapResult(bean)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingView(false)
                    }

                }

                override fun onFail(msg: String?) {
                    // The server message is shown as it is; a null message prints as "null".
                    ToastUtil.makeText(context, "" + msg, Toast.LENGTH_SHORT).show()
                    view.showLoadingView(false)

                }

            })
    }

    //回填数据由数据获取改变UI
    private fun mapResult(bean: TrainingBaseInfoSavedBean?) {
      // Updates the existing list entries in place rather than replacing the lists. Numeric codes
      // pass through toInt() and back to text so they match the code strings commit sends.
      if (bean==null) return

       //name
      if (bean!!.programName!=null) baseInfoList.get(0).value = bean.programName!!
       //pupose
      if (bean!!.appearanceType!=null) baseInfoList.get(1).value = bean.appearanceType!!.toInt().toString()
      if (bean!!.appearanceTypeName!=null)baseInfoList.get(1).hintText = bean.appearanceTypeName
       //phase
      if (bean!!.periodType!=null) baseInfoList.get(2).value = bean.periodType!!.toInt().toString()
      if (bean!!.periodTypeName!=null)baseInfoList.get(2).hintText = bean.periodTypeName
       //cycle
      if (bean!!.consumeTime!=null) baseInfoList.get(3).value = bean.consumeTime!!.toInt().toString()
      // Unlike the other fields, the cycle label is built locally from consumeTime through
      // CommonUtil.numberToCH with 周 appended, because no name field is read for it.
      if (bean!!.consumeTime!=null) baseInfoList.get(3).hintText = CommonUtil.numberToCH(bean.consumeTime!!)+"周"
      //difficult
      if (bean!!.difficulty!=null) baseInfoList.get(4).value = bean.difficulty!!.toInt().toString()
      if (bean!!.difficultyName!=null)baseInfoList.get(4).hintText = bean.difficultyName

      //gender
      if (bean!!.rightSex!=null){
          // rightSex is a comma list of codes. "1" selects index 0, "0" selects index 1, and other
          // tokens are ignored. Flags are only ever set here, never cleared.
          val split = bean!!.rightSex!!.split(",")
          split.forEach {
              when(it){
                  "1"-> genderList.get(0).selected = true
                  "0"-> genderList.get(1).selected = true
              }
          }
      }

        //weekly
        if (bean!!.trainingDay!=null){
          // The code minus one is the list index, so trainingDay "1,3,5" marks indexes 0, 2 and 4.
          val split = bean!!.trainingDay!!.split(",")
          split.forEach {
              when(it){
                  "1"-> weeklyList.get(0).selected = true
                  "2"-> weeklyList.get(1).selected = true
                  "3"-> weeklyList.get(2).selected = true
                  "4"-> weeklyList.get(3).selected = true
                  "5"-> weeklyList.get(4).selected = true
                  "6"-> weeklyList.get(5).selected = true
                  "7"-> weeklyList.get(6).selected = true
              }
          }
      }
        // Called last, after every list entry has been updated, and it passes only rightPeople;
        // all other saved values reach the view through the presenter's lists.
        view.showSavedInfo(bean.rightPeople)
    }

    /**
     * bodyDes is inserted into a string template, so a null Editable is sent as the text "null".
     */
    fun commit(bodyDes: Editable?) {
        // genderIncomplete and weeklyIncomplete actually hold the selected entries. Validation
        // fails if any base field is empty, or if no gender or no weekday is chosen.
        val baseInfoIncomplete =baseInfoList.filter { it.value.isNullOrEmpty() }
        val  genderIncomplete =genderList.filter { it.selected }
        val weeklyIncomplete =weeklyList.filter { it.selected }

        if(baseInfoIncomplete.isNotEmpty() || genderIncomplete.isEmpty() || weeklyIncomplete.isEmpty()){
            ToastUtil.makeText(context, "请填写完所有信息", Toast.LENGTH_SHORT).show()
            return
        }

        // Each code is added with a leading comma, which is then dropped: codes 1 and 0 give
        // ",1,0" and then "1,0". The check above guarantees at least one entry, so substring(1)
        // always has a character to remove.
        var ssex = ""
        genderIncomplete.forEach {
            ssex = ssex + ","+it.value
        }
        ssex = ssex.substring(1)

        // The same join for weekdays, in list order: Monday and Wednesday give "1,3".
        var sday =""
        weeklyIncomplete.forEach {
            sday = sday +","+it.value
        }
        sday = sday.substring(1)



        //提交数据
        val map = mutableMapOf(
            "programName" to baseInfoList.get(0).value,
            "appearanceType" to baseInfoList.get(1).value,
            "periodType" to baseInfoList.get(2).value,
            "consumeTime" to baseInfoList.get(3).value,
            "difficulty" to baseInfoList.get(4).value,
            "rightSex" to ssex,
            "rightPeople" to "$bodyDes",
            "trainingDay" to sday
        )

        // Only an id set on the presenter before commit is sent. Otherwise the request carries no
        // programId key.
        if (programId.isNotEmpty()) map["programId"] = programId

        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.TRAINING_FINESS_SAVE,
            jsonRequestBody, object : ResultStringObserver(view.getMLifeCycle()) {
                override fun onSuccess(result: String?) {
                    // The raw response string goes straight to the view, and the presenter keeps
                    // nothing from it.
                    view.showCommitSucceed(result)
                }

                override fun onFail(msg: String?) {
                    // No retry is made. The view gets no commit callback, so any loading or button
                    // state is left to the view.
                    ToastUtil.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show()
                }
            })

    }

    //获取体能训练类型接口
    fun getFitnessTypeList() {

        // Each array element is turned back into text and parsed on its own into an option bean,
        // then the whole list is shown. If parsing throws partway through, a toast appears and any
        // beans already added stay in typeList.
        HttpManager.getHasHeaderNoParam(HttpManager.TRAINING_FINESS_TYPE, object : ResultJSONArrayObserver(view.getMLifeCycle()){
            override fun onSuccess(result: JSONArray?) {
                // A null array returns without updating the view or showing a toast.
                if (result==null) return
                try {
                    val gson = Gson()
                    val len = result!!.length()
                    for (i in 0 until len){
                        val bean = gson.fromJson<TrainingBaseOptionBean>(
                            result!!.get(i).toString(),
                            TrainingBaseOptionBean::class.java
                        )
                        typeList.add(bean)
                    }
                    view.showTypeList(typeList)
                } catch (e: Exception) {
                    ToastUtil.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context, "" + msg, Toast.LENGTH_SHORT).show()
            }

        })
    }

    //获取体能训练阶段接口
    fun getPhaseList_2() {
        // Same flow as getFitnessTypeList, but for phases and filling phaseList.
        HttpManager.getHasHeaderNoParam(HttpManager.TRAINING_FINESS_PHASE, object : ResultJSONArrayObserver(view.getMLifeCycle()){
            override fun onSuccess(result: JSONArray?) {
                if (result==null) return
                try {
                    val gson = Gson()
                    val len = result!!.length()
                    for (i in 0 until len){
                        val bean = gson.fromJson<TrainingBaseOptionBean>(
                            result!!.get(i).toString(),
                            TrainingBaseOptionBean::class.java
                        )
                        phaseList.add(bean)
                    }
                    view.showPhaseList(phaseList)
                } catch (e: Exception) {
                    ToastUtil.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context, "" + msg, Toast.LENGTH_SHORT).show()
            }

        })
    }

    //获取体能训练难度接口
    fun getDifficultList() {
        // Same flow again for difficulty options, filling diffucltList.
        HttpManager.getHasHeaderNoParam(HttpManager.TRAINING_FINESS_DIFFICULT, object : ResultJSONArrayObserver(view.getMLifeCycle()){
            override fun onSuccess(result: JSONArray?) {
                if (result==null) return
                try {
                    val gson = Gson()
                    val len = result!!.length()
                    for (i in 0 until len){
                        val bean = gson.fromJson<TrainingBaseOptionBean>(
                            result!!.get(i).toString(),
                            TrainingBaseOptionBean::class.java
                        )
                        diffucltList.add(bean)
                    }
                    view.showDifficultList(diffucltList)
                } catch (e: Exception) {
                    ToastUtil.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context, "" + msg, Toast.LENGTH_SHORT).show()
            }

        })
    }

    //生成体能训练周期列表
    fun getCycleList_2() {
        // Built locally with no request. Clearing first means repeated calls do not duplicate
        // entries, and ids 2 to 12 pair with their week labels.
        cycleList.clear()
        cycleList.add(TrainingBaseOptionBean(2,"两周"))
        cycleList.add(TrainingBaseOptionBean(3,"三周"))
        cycleList.add(TrainingBaseOptionBean(4,"四周"))
        cycleList.add(TrainingBaseOptionBean(5,"五周"))
        cycleList.add(TrainingBaseOptionBean(6,"六周"))
        cycleList.add(TrainingBaseOptionBean(7,"七周"))
        cycleList.add(TrainingBaseOptionBean(8,"八周"))
        cycleList.add(TrainingBaseOptionBean(9,"九周"))
        cycleList.add(TrainingBaseOptionBean(10,"十周"))
        cycleList.add(TrainingBaseOptionBean(11,"十一周"))
        cycleList.add(TrainingBaseOptionBean(12,"十二周"))
        // The cycle options are delivered through showWeeklyList; the contract has no separate
        // cycle callback.
        view.showWeeklyList(cycleList)
    }

    /**
     * mapResult maps weekday codes to indexes by subtracting one, so this order must match the
     * codes.
     */
    private fun initWeeklyList() {
        weeklyList.add(TrainingBaseInfoBean("周一","","1", TrainningBaseInfoAdapter.TYPE_GRID, false))
        weeklyList.add(TrainingBaseInfoBean("周二","","2", TrainningBaseInfoAdapter.TYPE_GRID, false))
        weeklyList.add(TrainingBaseInfoBean("周三","","3", TrainningBaseInfoAdapter.TYPE_GRID, false))
        weeklyList.add(TrainingBaseInfoBean("周四","","4", TrainningBaseInfoAdapter.TYPE_GRID, false))
        weeklyList.add(TrainingBaseInfoBean("周五","","5", TrainningBaseInfoAdapter.TYPE_GRID, false))
        weeklyList.add(TrainingBaseInfoBean("周六","","6", TrainningBaseInfoAdapter.TYPE_GRID, false))
        weeklyList.add(TrainingBaseInfoBean("周日","","7", TrainningBaseInfoAdapter.TYPE_GRID, false))
    }

    private fun initGenderList() {
        // mapResult maps code "1" to index 0 and code "0" to index 1, so this order is fixed.
        genderList.add(TrainingBaseInfoBean("男性","","1", TrainningBaseInfoAdapter.TYPE_GRID, false))
        genderList.add(TrainingBaseInfoBean("女性","","0", TrainningBaseInfoAdapter.TYPE_GRID, false))
    }

    /**
     * Insertion order fixes the indexes 0 to 4 used by mapResult and commit. The name field is
     * TYPE_EDIT and the rest are TYPE_TXT. All start with an empty value, so commit rejects the
     * form until each one is filled.
     */
    private fun initBaseInfoList() {
        baseInfoList.add(TrainingBaseInfoBean("名称","请输入计划名称","",
            TrainningBaseInfoAdapter.TYPE_EDIT, false))
        baseInfoList.add(TrainingBaseInfoBean("目的","请选择","", TrainningBaseInfoAdapter.TYPE_TXT, false))
        baseInfoList.add(TrainingBaseInfoBean("阶段","请选择","", TrainningBaseInfoAdapter.TYPE_TXT, false))
        baseInfoList.add(TrainingBaseInfoBean("周期","请选择","", TrainningBaseInfoAdapter.TYPE_TXT, false))
        baseInfoList.add(TrainingBaseInfoBean("难度","请选择","", TrainningBaseInfoAdapter.TYPE_TXT, false))
    }


}
