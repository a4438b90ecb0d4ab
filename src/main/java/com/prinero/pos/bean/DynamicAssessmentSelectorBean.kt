/*
 * Describes one item in a selector list, where type picks one of four view kinds and the fields
 * are grouped by the kind that uses them. Card items carry image, video and step text, group
 * titles carry a weight, options carry selection state and ids, and the finish item carries a
 * button label. getImgID resolves the card's img name to a resource id at runtime.
 */
package com.prinero.pos.bean

import android.content.Context

class DynamicAssessmentSelectorBean {
    /**
     * Values 1 to 4 are what type is compared against to choose an item's view.
     */
    companion object {
        const val TYPE_CARD = 1         //图片卡片
        const val TYPE_GROUP_TITLE = 2  //选项分组标题
        const val TYPE_OPTION = 3       //选项
        const val TYPE_FINISH_BUTTON = 4    //下一步按钮
    }


    // TYPE_CARD -----------------------------------------
    var img: String? = null                     //卡片静态资源文件名
    var cardTitle: String? = null               //卡片标题
    var cardDescribe: String? = null            //卡片描述
    var cardVideoUrl: String? = null            //视频url
    var cardImgUrl: String? = null              //静态图片url
    var cardImgUrlGirl: String? = null              //静态图片url-女
    var cardVideoUrlGirl: String? = null              //视频url-女
    var cardVideoStep: List<String>? = null       //视频步骤()文字列表

    // TYPE_GROUP_TITLE -----------------------------------------
    var groupTitle: String? = null              //分组标题
    var rate: Int = 0                           //该组的权重比例

    // TYPE_OPTION -----------------------------------------
    var isSelect: Boolean = false                   //是否处于选中状态
    var optionName: String? = null                  //选项名称
    var optionGroupID: Int = -1                     //选项组(父)ID
    var optionID: Int = -1                          //选项ID
    var optionTitle: String? = null                 //选项组别标题
    var optionModelKey: String? = null              //选项对应的数据库键
    var optionSingleSelect: Boolean = false         //选项所属组别是否单选


    /**
     * Defaults to 0, which matches none of the TYPE_ constants until it is set.
     */
    var type: Int = 0            //Item的元素视图类型
    var buttonName: String = "下一步"
    //获取当前动作卡片的静态图片资源id
    fun getImgID(context: Context): Int {
        // Looks up img by name among this package's mipmap resources, so a missing name yields 0
        // rather than a valid id.
        return context.resources.getIdentifier(img, "mipmap", context.packageName)
    }
}
