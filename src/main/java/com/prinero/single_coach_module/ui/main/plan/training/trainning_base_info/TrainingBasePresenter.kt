/*
 * Holds the state of a training-plan base-info form and fills or submits it over the network. The
 * init block builds three fixed lists: five base rows, two gender rows and seven weekday rows.
 * getInfoList loads a saved plan and writes its fields into those rows by position, then calls
 * showSavedInfo. commit reads the same rows, joins the selected gender and day codes, and posts
 * them. The option loaders append the server's arrays to typeList, phaseList and diffucltList,
 * while the cycle options are built locally.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_base_info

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
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingBaseInfoBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingBaseInfoSavedBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingBaseOptionBean

import org.json.JSONArray
import org.json.JSONObject

/**
 * The view receives every result; context is used only to show toasts.
 */
class TrainingBasePresenter(val context: Context, val view: TrainingBaseInfoContract.View) {

	val tag = "TrainingBasePresenter"
	/**
	 * When empty, commit leaves programId out of the save request; otherwise it is added to the
	 * body.
	 */
	var programId = ""
	/**
	 * Five rows addressed by index: 0 name, 1 purpose, 2 phase, 3 cycle, 4 difficulty; mapResult
	 * and commit rely on these positions.
	 */
	var baseInfoList = ArrayList<TrainingBaseInfoBean>()
	/**
	 * Index 0 carries the code "1" and index 1 the code "0"; commit turns the selected flags into
	 * rightSex.
	 */
	var genderList = ArrayList<TrainingBaseInfoBean>()
	/**
	 * Seven day rows with codes "1" through "7"; commit turns the selected rows into trainingDay.
	 */
	var weeklyList = ArrayList<TrainingBaseInfoBean>()


	/**
	 * 目的列表
	 */
	var typeList = ArrayList<TrainingBaseOptionBean>()

	/**
	 * 阶段列表
	 */
	var phaseList = ArrayList<TrainingBaseOptionBean>()

	/**
	 * 难度列表
	 */
	var diffucltList = ArrayList<TrainingBaseOptionBean>()


	/**
	 * Cleared and rebuilt on each getCycleList_2 call.
	 */
	var cycleList = ArrayList<TrainingBaseOptionBean>()

	/**
	 * Fills the form lists before any method indexes into them; mapResult and commit expect sizes
	 * 5, 2 and 7.
	 */
	init {
		initBaseInfoList()
		initGenderList()
		initWeeklyList()
	}

	fun getInfoList(programId: String) {
		// Loading is turned off in both onSuccess's finally block and onFail.
		view.showLoadingView(true)
		val param = mapOf("programId" to programId)
		HttpManager.getHasHeaderHasParamOfAny(HttpManager.TRAINING_FINESS_SAVED_INFO, param, object : ResultJSONObjectObserver(view.mLifeCycle) {
			override fun onSuccess(result: JSONObject) {

				try {
					// Any exception here, including one thrown inside mapResult, is swallowed;
					// showSavedInfo is then skipped, but loading still stops.
					val bean = Gson().fromJson(result.toString(), TrainingBaseInfoSavedBean::class.java)
					mapResult(bean)
				} catch (e: Exception) {

				} finally {
					view.showLoadingView(false)
				}
			}

			override fun onFail(msg: String?) {
				ToastUtil.makeText(context, "" + msg, Toast.LENGTH_SHORT).show()
				view.showLoadingView(false)
			}
		})
	}

	/**
	 * Copies only non-null fields, so absent fields keep their current row values; numeric codes
	 * are stored as toInt().toString() text.
	 */
	private fun mapResult(bean: TrainingBaseInfoSavedBean?) {
		if (bean == null) {
			return
		}

		if (bean.programName != null) {
			baseInfoList.get(0).value = bean.programName
		}
		if (bean.appearanceType != null) {
			baseInfoList.get(1).value = bean.appearanceType.toInt().toString()
		}
		if (bean.appearanceTypeName != null) {
			baseInfoList.get(1).hintText = bean.appearanceTypeName
		}
		if (bean.periodType != null) {
			baseInfoList.get(2).value = bean.periodType.toInt().toString()
		}
		if (bean.periodTypeName != null) {
			baseInfoList.get(2).hintText = bean.periodTypeName
		}
		if (bean.consumeTime != null) {
			baseInfoList.get(3).value = bean.consumeTime.toInt().toString()
		}
		if (bean.consumeTime != null) {
			// The cycle row gets no name from the server; its hint is composed from consumeTime
			// plus the "周" suffix.
			baseInfoList.get(3).hintText = CommonUtil.numberToCH(bean.consumeTime) + "周"
		}
		if (bean.difficulty != null) {
			baseInfoList.get(4).value = bean.difficulty.toInt().toString()
		}
		if (bean.difficultyName != null) {
			baseInfoList.get(4).hintText = bean.difficultyName
		}

		if (bean.rightSex != null) {
			// rightSex is a comma-separated list of codes: "1" selects gender row 0, "0" selects
			// row 1, and other codes are ignored; flags are only ever set to true here.
			val split = bean.rightSex.split(",")

			for (s in split) {

				when (s) {
					"1" -> {
						genderList.get(0).selected = true
					}
					"0" -> {
						genderList.get(1).selected = true

					}
				}
			}

		}
		if (bean.trainingDay != null) {
			// Codes "1" to "7" map to weeklyList indexes 0 to 6; for example, "1,3,5" selects the
			// first, third and fifth day rows.
			val split = bean.trainingDay.split(",")

			for (s in split) {
				when (s) {
					"1" -> {
						weeklyList.get(0).selected = true
					}
					"2" -> {
						weeklyList.get(1).selected = true
					}
					"3" -> {
						weeklyList.get(2).selected = true
					}
					"4" -> {
						weeklyList.get(3).selected = true
					}
					"5" -> {
						weeklyList.get(4).selected = true

					}
					"6" -> {
						weeklyList.get(5).selected = true
					}
					"7" -> {
						weeklyList.get(6).selected = true
					}
				}
			}
		}

		view.showSavedInfo(bean.rightPeople)
	}


	/**
	 * Submits only if all five base rows have a value and at least one gender and one day are
	 * selected; otherwise it shows a toast and sends nothing.
	 */
	fun commit(bodyDes: Editable?) {
		var validate = true
		val emptyList = baseInfoList.filter { it.value.isNullOrEmpty() }
		val sexList = genderList.filter { it.selected }
		var rightSex = ""
		val weekList = weeklyList.filter { it.selected }
		var sevenWeek = ""

		if (emptyList.isEmpty() && sexList.isNotEmpty() && weekList.isNotEmpty()) {
			validate = true

		} else {
			validate = false
		}
		if (!validate) {
			ToastUtil.makeText(context, "请填写完所有信息", Toast.LENGTH_SHORT).show()
		} else {

			for (sexValue in sexList) {
				// Each code is prefixed with a comma, and the substring below drops the leading
				// one; both genders selected gives "1,0". Validation ensures the string is not
				// empty.
				rightSex += "," + sexValue.value
			}
			rightSex = rightSex.substring(1)

			for (sevenDay in weekList) {
				sevenWeek += "," + sevenDay.value
			}
			sevenWeek = sevenWeek.substring(1)

			// rightPeople is bodyDes.toString(), so a null Editable is sent as the text "null".
			val param = mutableMapOf("programName" to baseInfoList[0].value
					, "appearanceType" to baseInfoList[1].value
					, "periodType" to baseInfoList[2].value
					, "consumeTime" to baseInfoList[3].value
					, "difficulty" to baseInfoList[4].value
					, "rightSex" to rightSex
					, "rightPeople" to bodyDes.toString()
					, "trainingDay" to sevenWeek
			)

			if (programId.isNotEmpty()) {
				param["programId"] = programId
			}
			val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(param)
			// On success the raw response string goes to the view; on failure a fixed toast is
			// shown and msg is not used.
			HttpManager.postHasHeaderHasParamOfObject(HttpManager.TRAINING_FINESS_SAVE, jsonRequestBody, object : ResultStringObserver(view.mLifeCycle) {
				override fun onSuccess(result: String) {

					view.showCommitSucceed(result)

				}

				override fun onFail(msg: String?) {
					ToastUtil.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show()

				}
			})
		}
	}

	/**
	 * Fetches purpose options; each array element is parsed separately into a
	 * TrainingBaseOptionBean.
	 */
	fun getFitnessTypeList() {
		HttpManager.getHasHeaderNoParam(HttpManager.TRAINING_FINESS_TYPE, object : ResultJSONArrayObserver(view.mLifeCycle) {
			override fun onSuccess(result: JSONArray?) {

				// A null array returns early, and showTypeList is not called.
				if (result == null) {
					return
				}
				try {
					val list = result

					val gson = Gson()
					for (i in 0 until list.length()) {
						val bean = gson.fromJson(list.get(i).toString(), TrainingBaseOptionBean::class.java)
						// Entries are appended to whatever typeList already holds; the list is not
						// cleared here.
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



	/**
	 * Works the same way as getFitnessTypeList, but appends the parsed items to phaseList and
	 * passes them to showPhaseList.
	 */
	fun getPhaseList_2() {
		HttpManager.getHasHeaderNoParam(HttpManager.TRAINING_FINESS_PHASE, object : ResultJSONArrayObserver(view.mLifeCycle) {
			override fun onSuccess(result: JSONArray?) {
				if (result == null) {
					return
				}


				try {
					val list = result

					val gson = Gson()
					for (i in 0 until list.length()) {
						val bean = gson.fromJson(list.get(i).toString(), TrainingBaseOptionBean::class.java)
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

	/**
	 * Works the same way as getFitnessTypeList, but appends the parsed items to diffucltList and
	 * passes them to showDifficultList.
	 */
	fun getDifficultList() {
		HttpManager.getHasHeaderNoParam(HttpManager.TRAINING_FINESS_DIFFICULT, object : ResultJSONArrayObserver(view.mLifeCycle) {
			override fun onSuccess(result: JSONArray?) {
				if (result == null) {
					return
				}


				try {
					val list = result

					val gson = Gson()
					for (i in 0 until list.length()) {
						val bean = gson.fromJson(list.get(i).toString(), TrainingBaseOptionBean::class.java)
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

	/**
	 * Builds the cycle options locally with no request; ids run from 2 to 12, each with a matching
	 * week label, and the list goes to showWeeklyList.
	 */
	fun getCycleList_2() {
		cycleList.clear()
		cycleList.add(TrainingBaseOptionBean(2, "两周"))
		cycleList.add(TrainingBaseOptionBean(3, "三周"))
		cycleList.add(TrainingBaseOptionBean(4, "四周"))
		cycleList.add(TrainingBaseOptionBean(5, "五周"))
		cycleList.add(TrainingBaseOptionBean(6, "六周"))
		cycleList.add(TrainingBaseOptionBean(7, "七周"))
		cycleList.add(TrainingBaseOptionBean(8, "八周"))
		cycleList.add(TrainingBaseOptionBean(9, "九周"))
		cycleList.add(TrainingBaseOptionBean(10, "十周"))
		cycleList.add(TrainingBaseOptionBean(11, "十一周"))
		cycleList.add(TrainingBaseOptionBean(12, "十二周"))
		view.showWeeklyList(cycleList)
	}

	/**
	 * These row values are the trainingDay codes that mapResult reads and commit sends.
	 */
	private fun initWeeklyList() {

		weeklyList.add(TrainingBaseInfoBean("周一", "", "1", TrainningBaseInfoAdapter.TYPE_GRID, false))
		weeklyList.add(TrainingBaseInfoBean("周二", "", "2", TrainningBaseInfoAdapter.TYPE_GRID, false))
		weeklyList.add(TrainingBaseInfoBean("周三", "", "3", TrainningBaseInfoAdapter.TYPE_GRID, false))
		weeklyList.add(TrainingBaseInfoBean("周四", "", "4", TrainningBaseInfoAdapter.TYPE_GRID, false))
		weeklyList.add(TrainingBaseInfoBean("周五", "", "5", TrainningBaseInfoAdapter.TYPE_GRID, false))
		weeklyList.add(TrainingBaseInfoBean("周六", "", "6", TrainningBaseInfoAdapter.TYPE_GRID, false))
		weeklyList.add(TrainingBaseInfoBean("周日", "", "7", TrainningBaseInfoAdapter.TYPE_GRID, false))

	}

	/**
	 * The code "1" is for the first row and "0" for the second; mapResult and commit depend on
	 * this order.
	 */
	private fun initGenderList() {

		genderList.add(TrainingBaseInfoBean("男性", "", "1", TrainningBaseInfoAdapter.TYPE_GRID, false))
		genderList.add(TrainingBaseInfoBean("女性", "", "0", TrainningBaseInfoAdapter.TYPE_GRID, false))

	}

	/**
	 * The name row uses TYPE_EDIT and the others use TYPE_TXT; every value starts empty, so commit
	 * rejects the form until each row is filled.
	 */
	private fun initBaseInfoList() {


		baseInfoList.add(TrainingBaseInfoBean("名称", "请输入计划名称", "", TrainningBaseInfoAdapter.TYPE_EDIT, false))
		baseInfoList.add(TrainingBaseInfoBean("目的", "请选择", "", TrainningBaseInfoAdapter.TYPE_TXT, false))
		baseInfoList.add(TrainingBaseInfoBean("阶段", "请选择", "", TrainningBaseInfoAdapter.TYPE_TXT, false))
		baseInfoList.add(TrainingBaseInfoBean("周期", "请选择", "", TrainningBaseInfoAdapter.TYPE_TXT, false))
		baseInfoList.add(TrainingBaseInfoBean("难度", "请选择", "", TrainningBaseInfoAdapter.TYPE_TXT, false))
	}

}
