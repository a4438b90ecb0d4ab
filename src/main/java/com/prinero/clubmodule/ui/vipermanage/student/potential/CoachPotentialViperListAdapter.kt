/*
 * Binds a nullable list of potential-member beans to card rows that show the name, gender icon,
 * avatar, medal and either a protection countdown or a call button. Tapping a row stores a menu
 * key on the shared PermissionUtils instance and opens the detail screen for that member's
 * memberId. The call button checks the phone number and asks for CALL_PHONE through RxPermissions,
 * dialing only if it is granted; the same click also sends a call-record request. The Lifecycle
 * given to the constructor is used only by that request's observer. The context must be an
 * AppCompatActivity, because it is cast to one for the permission request.
 */
package com.prinero.clubmodule.ui.vipermanage.student.potential

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.sxu.shadowdrawable.ShadowDrawable
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.CoachViperBean
import com.prinero.clubmodule.net.httpmanager.HttpManager
import com.prinero.clubmodule.ui.vipermanage.student.detail.CoachViperDetailActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.permission.PermissionUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideCircleTransform
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * 潜在学员列表
 */
class CoachPotentialViperListAdapter(
    private val lifecycle: Lifecycle,
    private val context: Context,
    private val coachViperBeanList: List<CoachViperBean>?
) : RecyclerView.Adapter<CoachPotentialViperListAdapter.ViewHolder>() {

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches and detaches rows
     * itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_coach_potential_vip,
            parent,
            false
        )
    )

    /**
     * Views are looked up once, when the holder is created, so each bind only updates them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var lin_content: LinearLayout = view.findViewById(R.id.lin_content)
        var iv_header: ImageOrTxtCircleView = view.findViewById(R.id.iv_header)
        var iv_gender: ImageView = view.findViewById(R.id.iv_gender)
        var iv_call: TextView = view.findViewById(R.id.iv_call)
        var iv_rank: ImageView = view.findViewById(R.id.iv_rank)
        var iv_suo: ImageView = view.findViewById(R.id.iv_suo) //锁
        var tv_call: TextView = view.findViewById(R.id.tv_call) //电话
        var tv_name: TextView = view.findViewById(R.id.tv_name) //姓名
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! only runs on a non-null list, because getItemCount reports 0 for a null list and
        // no row is then bound.
        val coachViperBean = coachViperBeanList!![position]

        // 阴影
        ShadowDrawable.setShadowDrawable(
            holder.itemView,
            Color.parseColor("#ffffff"),
            CommonUtil.dp2px(context, 8f),
            Color.parseColor("#08000000"),
            CommonUtil.dp2px(context, 10f),
            0,
            0
        )

        // 姓名
        holder.tv_name.text = coachViperBean.name
        // 性别
        val sex = coachViperBean.sex
        // Only 1 and 2 are told apart; any other value, such as 0 or an unset sex, shows the male
        // icon.
        val icon_sex_resource: Int = when (sex) {
            1 -> R.mipmap.lg_man
            2 -> R.mipmap.lg_women
            else -> R.mipmap.lg_man
        }
        holder.iv_gender.setImageResource(icon_sex_resource)

        // 头像
        val headImg = coachViperBean.headImg
        // 只有头像有变化就重新load
        val headKey = "$headImg|${coachViperBean.name}"
        // The key is built with a string template, so a null headImg gives "null|Name"; two rows
        // with the same URL and name share a key and skip the reload.
        if (headKey != holder.iv_header.getTag(R.id.iv_header)) {
            // Holders are recycled, so the URL and name are stored as a tag and the load is
            // skipped when they match. The key is never null, so an untagged view always loads.
            holder.iv_header.setTag(R.id.iv_header, headKey)
            ImageLoader.loadCircleOrTxt(
                context,
                headImg,
                holder.iv_header,
                coachViperBean.name
            )
        }
        // 勋章
        val coachViperBeanMedalType = coachViperBean.medalType
        // A medalType of 0 clears the icon by setting resource 0; 1 shows the gray member icon and
        // 2 shows the gold one.
        if (coachViperBeanMedalType == 0) {
            //勋章
            holder.iv_rank.setImageResource(0)
        } else if (coachViperBeanMedalType == 1) {
            //勋章
            ImageLoader.setImageResource(R.mipmap.member_gray, context, holder.iv_rank)
        } else if (coachViperBeanMedalType == 2) {
            //勋章
            ImageLoader.setImageResource(R.mipmap.member_gold, context, holder.iv_rank)
        }

        // 跳转学员详情
        holder.lin_content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The key is set on the singleton before startActivity, so it is already in place
                // when the detail screen is created.
                PermissionUtils.getInstance().menuKey = "app_potential_student"
                val intent = Intent(context, CoachViperDetailActivity::class.java);
                // The listener is replaced on every bind, so a recycled holder always opens the
                // member it currently shows.
                intent.putExtra("memberId", coachViperBean.memberId)
                context.startActivity(intent)
            }
        })

        // 保护期内
        if (coachViperBean.isUnderProtected) {
            // Both branches set the visibility of all three views, so a recycled row never keeps
            // the call button or lock from an earlier item. For example, protectedDay 3 shows
            // "保护3天".
            holder.iv_call.setVisibility(View.GONE)
            holder.tv_call.setVisibility(View.VISIBLE)
            holder.iv_suo.setVisibility(View.VISIBLE)
            holder.tv_call.setText("保护" + coachViperBean.protectedDay + "天")
        }
        // 未受保护
        else {
            val requestOptions: RequestOptions = RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.placeholder) // 占位
                .error(R.mipmap.placeholder) // 加载错误后显示
                .transform(GlideCircleTransform())
                .priority(Priority.HIGH) // 优先级
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 磁盘缓存策略
            holder.tv_call.setVisibility(View.GONE)
            holder.iv_suo.setVisibility(View.GONE)
            holder.iv_call.setVisibility(View.VISIBLE)
            // The number is captured at bind time; the click handler uses this value, not a later
            // read of the bean.
            val mobile = coachViperBean.mobile
            // 回访电话
            holder.iv_call.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Numbers are checked in order. An empty number shows the "not entered" toast,
                    // a badly formatted one shows the "incorrect" toast, and only a well-formed
                    // number reaches the permission request.
                    if (!TextUtils.isEmpty(mobile)) {
                        if (CommonUtil.isPhoneFormat(mobile)) {
                            // 申请拨打电话权限
                            RxPermissions(context as AppCompatActivity)
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(object : Consumer<Boolean> {
                                    // aBoolean is true only when CALL_PHONE is granted; otherwise
                                    // the user is told to grant it in system settings.
                                    override fun accept(aBoolean: Boolean) {
                                        if (aBoolean) {
                                            CommonUtil.callPhone(context, mobile);
                                        } else {
                                            ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                                        }
                                    }
                                })

                            // 记录回访电话
                            val map: MutableMap<String, String> = HashMap()
                            // The record request is sent in the same click without waiting for the
                            // permission result, so a call is recorded even if dialing is refused.
                            // "4" is sent as a fixed value.
                            map["interviewRecordId"] = "4"
                            val memberId: String = coachViperBean.memberId
                            map["memberId"] = memberId
                            // The observer is bound to the adapter's Lifecycle.
                            HttpManager.getHasHeaderHasParam(
                                HttpManager.GET_VIP_COACH_HUI_FANG_CALL_PHONE_URL,
                                map,
                                object : ResultJSONObjectObserver(lifecycle) {
                                    // Both callbacks are empty, so the user sees nothing whether
                                    // recording succeeds or fails.
                                    override fun onSuccess(result: JSONObject) {}

                                    override fun onFail(msg: String) {}
                                })
                        } else {
                            ToastUtil.showText("返回的手机号不正确！")
                        }
                    } else {
                        ToastUtil.showText("未录入手机号！")
                    }
                }
            })
        }
    }

    /**
     * A null list counts as empty, which keeps onBindViewHolder from being called.
     */
    override fun getItemCount(): Int = coachViperBeanList?.size ?: 0

}
