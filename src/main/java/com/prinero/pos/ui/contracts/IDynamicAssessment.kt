/*
 * Declares callbacks for moving between pages, finishing a selection and returning the selected
 * DynamicAssessmentSelectorBean list.
 */
package com.prinero.pos.ui.contracts

import com.prinero.pos.bean.DynamicAssessmentSelectorBean

import java.util.ArrayList

interface IDynamicAssessment {

     fun finishSelect(dynamicAssessmentList: MutableList<DynamicAssessmentSelectorBean>)

     fun preStep()

     fun returnSelectedDataList(): ArrayList<DynamicAssessmentSelectorBean>

     fun nextPager()

}
