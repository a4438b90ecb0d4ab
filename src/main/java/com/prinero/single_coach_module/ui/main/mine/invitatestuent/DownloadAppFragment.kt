/*
 * Shows the current user's avatar and name, colors part of the description, and lets the user
 * share a download-invite web link through a popup. initView loads the User from the database into
 * the user field. invateDownloadApp later reads that field for the share title, so initView must
 * run before sharing. The share popup is built from the host activity on first use.
 */
package com.prinero.single_coach_module.ui.main.mine.invitatestuent

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R
import kotlinx.android.synthetic.main.fragment_download_app.*

class DownloadAppFragment:MvcBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_download_app
    }
    override fun initView() {
        // The queried user is kept in the field so invateDownloadApp can reuse its name without
        // querying again.
        user = DBManager.getInstance().queryUser()
        ImageLoader.loadCircleOrTxt(mContext, user.headImg, iv_header, user.name)

        tv_name.text = user.name ?: ""
        //给特殊字符标色
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext!!,R.color.color_main))
        val textSt = tv_desc.text.toString()
        val stringBuilder = SpannableStringBuilder(textSt)
        // Colors characters 8 through 14 of the layout's description text; that text must hold at
        // least 15 characters or setSpan throws.
        stringBuilder.setSpan(colorSpan,8,15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_desc.text = stringBuilder

    }


    fun invateDownloadApp(){

        sharePopuWindow.setLoaclThumb(R.mipmap.icon_share_capp)

        // The invite page path is appended to the H5 base URL read from preferences.
        val webUrl =  SharePreferenceUtil.getH5Url()+"h5app/#/downloadCapp"
        sharePopuWindow.setData(webUrl,"${user.name}邀请您使用示例APP来约课",null,"随时随地约课、查看训练记录、体侧报告、健身打卡，赶快下载吧！")
        sharePopuWindow.setCallBack(object :SharePopupWindow.ShareResultCallBack{
            override fun shareSuccess(media: SHARE_MEDIA) {
            }
        })
        sharePopuWindow.show(521,522)
    }


    // Assigned only in initView; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var user :User

    // Created on first access, so activity must already be attached when sharing starts.
    private val sharePopuWindow : SharePopupWindow by lazy { SharePopupWindow(activity) }

}
