/*
 * Shows the coach's QR-code card and shares it. initView colours part of the description text,
 * asks the server for the card data, fills in avatar, name and region, draws a QR bitmap from the
 * returned text and then reveals the card. The hosting activity calls shareProgramWay, which does
 * nothing until the card is visible, that is, after a successful load. It then sets up a share
 * popup with mini-program data built from the shown name and the user id. It also sets a callback
 * that saves the card view as an image.
 */
package com.prinero.single_coach_module.ui.main.mine.invitatestuent

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.king.zxing.util.CodeUtils
import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class ShareAppProgramFragment : MvcBaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_share_app_program
    }

    /**
     * Set in initView; shareProgramWay reads its userId, so initView must run first.
     */
    lateinit var user: User
    override fun initView() {
        user = DBManager.getInstance().queryUser()
        var what = ContextCompat.getColor(mContext!!, R.color.color_main)
        var foregroundColorSpan = ForegroundColorSpan(
            what
        )
        var spannableString = SpannableStringBuilder(
            requireView().findViewById<TextView>(R.id.tv_qrcode_desc2).text.toString()
        )
        // Colours characters 7 through 13 (end index 14 is exclusive); EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge uncoloured.
        spannableString.setSpan(
            foregroundColorSpan,
            7,
            14,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<TextView>(R.id.tv_qrcode_desc2).text = spannableString

        // Tied to the fragment's lifecycle; a failure only shows the returned message, and the
        // card stays hidden.
        HttpManager.getMyQrcodeCard(object : ResultJSONObjectObserver(lifecycle) {
            @Throws(Exception::class)
            override fun onSuccess(obj: JSONObject?) {
                if (obj != null) {
                    // The isNull check matters because optString on a JSON null gives the text
                    // "null"; a missing, null or empty name becomes "" here and on the name label.
                    ImageLoader.loadCircleOrTxt(
                        mContext,
                        obj.optString("headPath"),
                        requireView().findViewById<ImageOrTxtCircleView>(R.id.iv_header), if (!obj.isNull(
                                "name"
                            ) && !TextUtils.isEmpty(obj.optString("name"))
                        ) obj.optString("name") else ""
                    )
                    requireView().findViewById<TextView>(R.id.tv_name).text =
                        if (!obj.isNull("name") && !TextUtils.isEmpty(obj.optString("name"))) obj.optString(
                            "name"
                        ) else ""
                    requireView().findViewById<TextView>(R.id.tv_address).text =
                        if (!obj.isNull("regionStr") && !TextUtils.isEmpty(obj.optString("regionStr"))) obj.optString(
                            "regionStr"
                        ) else ""
                    // getString throws when the key is absent, so the card is not made visible in
                    // that case.
                    val qrInfo = obj.getString("qrCodeInfo")
                    // The QR bitmap's size is 180dp converted to pixels for this screen.
                    var mBitmap = CodeUtils.createQRCode(
                        qrInfo,
                        CommonUtil.dp2px(mContext, 180f)
                    )
                    requireView().findViewById<ImageView>(R.id.iv_qrcode)
                        .setImageBitmap(mBitmap)
                    // Visibility is the ready flag that shareProgramWay checks.
                    requireView().findViewById<CardView>(R.id.cardView).visibility = View.VISIBLE
                }
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }
        })
    }


    /**
     * Built on the first share tap and reused on later taps.
     */
    private val sharePopuWindow: SharePopupWindow by lazy {
        SharePopupWindow(getActivity())
    }

    fun shareProgramWay() {
        // A tap before a successful load, or after a failed one, is ignored.
        if (requireView().findViewById<CardView>(R.id.cardView).visibility == View.VISIBLE) {
            sharePopuWindow.setLoaclThumb(R.mipmap.share_img_cmini)
            // The title is built from the name shown on the card, and the page path carries the
            // user's id as the cid query parameter.
            sharePopuWindow.setWXSmallProgramData(
                requireView().findViewById<TextView>(
                    R.id.tv_name
                ).text.toString() + "邀请您使用星河运动小程序来约课",
                "随时随地约课、查看训练记录、体侧报告、健身打卡，快来使用吧！",
                "/pages/index/index?cid=" + user.userId,
                "YOUR_MINI_PROGRAM_ORIGINAL_ID", null
            )
            sharePopuWindow.setSaveImageCallBack(object : SharePopupWindow.SaveImageCallBack {
                override fun saveToAlbum() {
                    // Saves the card view, with its QR code, avatar and name, as an image.
                    BitmapUtils().saveBitMap(mContext!!,requireView().findViewById<CardView>(R.id.cardView))
                    ToastUtil.showText("图片已保存到相册")
                }
            })
            sharePopuWindow.setCallBack(object : SharePopupWindow.ShareResultCallBack {
                override fun shareSuccess(share_media: SHARE_MEDIA?) {

                }

            })
            sharePopuWindow.show(
                521, 526
            )
        }
    }
}
