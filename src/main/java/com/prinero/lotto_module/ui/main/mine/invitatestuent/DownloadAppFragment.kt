/*
 * Shows the stored user's avatar, name and a description with part of its text tinted in the main
 * colour, and shares a download link through a popup. initView sets user, which invateDownloadApp
 * reads, so sharing has to come after initView.
 */
package com.prinero.lotto_module.ui.main.mine.invitatestuent

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R

class DownloadAppFragment : MvcBaseFragment() {
    /**
     * Lazy, so the popup is built on first share with the activity attached at that time.
     */
    private val sharePopuWindow: SharePopupWindow by lazy {
        SharePopupWindow(activity)
    }
    /**
     * Reading this before initView throws UninitializedPropertyAccessException.
     */
    lateinit var user: User
    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_download_app
    }

    override fun initView() {
        user = DBManager.getInstance().queryUser()

        ImageLoader.loadCircleOrTxt(mContext, user.headImg, requireView().findViewById<ImageOrTxtCircleView>(R.id.iv_header),user.name)
        requireView().findViewById<TextView>(R.id.tv_name).setText(user.name ?: "")
        val gx = ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.color_main))
        var str =requireView(). findViewById<TextView>(R.id.tv_desc).text.toString()
              var builder =SpannableStringBuilder(str)
         // The span covers indexes 8 to 14, seven characters; text shorter than 15 characters
         // makes setSpan throw.
         builder.setSpan(gx,8,15,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_desc).setText(builder)
    }

    fun invateDownloadApp(){
        sharePopuWindow.setLoaclThumb(R.mipmap.icon_share_capp)
        // If the name is null, string concatenation puts the text "null" into the title.
        sharePopuWindow.setData(SharePreferenceUtil.getH5Url()+"h5app/#/downloadCapp",user?.name+"邀请您使用示例APP来约课",null,"随时随地约课、查看训练记录、体侧报告、健身打卡，赶快下载吧！")
        // Success needs no handling here, so the callback is empty.
        sharePopuWindow.setCallBack(object : SharePopupWindow.ShareResultCallBack {
            override fun shareSuccess(media: SHARE_MEDIA) {
            }
        });
        sharePopuWindow.show(521, 522);
    }

}
