/*
 * Shows the current user's invitation card and shares it as a mini-program link. The view setup
 * highlights part of a description, then a network call fills avatar, name, region and a QR code
 * built from the returned qrCodeInfo, and the card is made visible only when that call succeeds.
 * shareProgramWay, called from the hosting activity's invite button, treats that visibility as the
 * sign the card is loaded and does nothing until then. The share popup is created once and reused,
 * so each share call sets its thumbnail, data and callbacks again before showing it.
 */
package com.prinero.lotto_module.ui.main.mine.invitatestuent

import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class ShareAppProgramFragment : MvcBaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_share_app_program
    }

    /**
     * Created on first use, which is inside shareProgramWay, so the fragment is attached by then.
     */
    private val sharePopuWindow: SharePopupWindow by lazy { SharePopupWindow(activity) }

    override fun initView() {
        // shareProgramWay reads user.userId, so this assignment has to happen before any share.
        user = DBManager.getInstance().queryUser()
        val colorForegroundSpan = ForegroundColorSpan(
            ContextCompat.getColor(mContext!!, R.color.color_main)
        )
        val text = requireView().findViewById<TextView>(R.id.tv_qrcode_desc2).text.toString()
        val spanStr = SpannableStringBuilder(text)
        // Colors characters 7 through 13 (end exclusive) in the main color; the layout text must
        // be at least 14 characters, or setSpan throws IndexOutOfBoundsException.
        spanStr.setSpan(colorForegroundSpan, 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_qrcode_desc2).text = spanStr

        // The observer gets this fragment's lifecycle.
        HttpManager.getMyQrcodeCard(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    // The isNull check matters because optString returns the text "null" for a
                    // JSON null value; a missing, null or empty name becomes an empty string here
                    // and below.
                    ImageLoader.loadCircleOrTxt(
                        mContext,
                        result.optString("headPath"),
                        requireView().findViewById<ImageOrTxtCircleView>(R.id.iv_header),
                        if (result.isNull("name") || TextUtils.isEmpty(result.optString("name"))) {
                            ""
                        } else {
                            result.optString("name")
                        }
                    )
                    requireView().findViewById<TextView>(R.id.tv_name).text =
                        if (result.isNull("name") || TextUtils.isEmpty(result.optString("name"))) {
                            ""
                        } else {
                            result.optString("name")
                        }
                    requireView().findViewById<TextView>(R.id.tv_address).text =
                        if (result.isNull("regionStr") || TextUtils.isEmpty(result.optString("regionStr"))) {
                            ""
                        } else {
                            result.optString("regionStr")
                        }
                    // Unlike the optString reads above, getString throws JSONException when
                    // qrCodeInfo is absent; the code is drawn 180 dp wide, converted to pixels.
                    val mBitmap = CodeUtils.createQRCode(
                        result.getString("qrCodeInfo"),
                        CommonUtil.dp2px(
                            mContext,
                            180f
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.iv_qrcode)
                        .setImageBitmap(mBitmap)
                    // This visibility is the only flag shareProgramWay checks before sharing.
                    requireView().findViewById<CardView>(R.id.cardView).visibility =
                        View.VISIBLE
                }
            }

            // On failure only a toast is shown, so the card stays hidden and sharing stays
            // disabled.
            override fun onFail(msg: String) {
                showToast(msg)

            }

        })

    }

    lateinit var user: User

    fun shareProgramWay() {
        // Sharing waits until the request has filled the card.
        if (requireView().findViewById<CardView>(R.id.cardView).visibility == View.VISIBLE) {
            sharePopuWindow.setLoaclThumb(R.mipmap.share_img_cmini)
            // The title starts with the displayed name, and the page path passes the user's id as
            // cid.
            sharePopuWindow.setWXSmallProgramData(
                requireView().findViewById<TextView>(R.id.tv_name).text.toString() + "邀请您使用青橙运动小程序来约课",
                "随时随地约课、查看训练记录、体侧报告、健身打卡，快来使用吧！",
                "/pages/index/index?cid=${user.userId}",
                "YOUR_WX_MINI_PROGRAM_ID", null
            )
            // Saving to the album writes the card view itself, so the saved image shows the loaded
            // avatar, name and QR code.
            sharePopuWindow.setSaveImageCallBack(object : SharePopupWindow.SaveImageCallBack {
                override fun saveToAlbum() {
                    BitmapUtils().saveBitMap(mContext!!, requireView().findViewById(R.id.cardView))
                    ToastUtil.showText("图片已保存到相册")
                }

            })
            sharePopuWindow.setCallBack(object : SharePopupWindow.ShareResultCallBack {
                // A successful share triggers no follow-up action.
                override fun shareSuccess(plat: SHARE_MEDIA) {

                }

            })
            sharePopuWindow.show(521, 526)
        }
    }

}
