/*
 * Runs a match sign-up form that collects name, ID card, phone, club and bank-account fields and
 * qualification images, then submits them through FitnessSignUpPresenter. initView first builds
 * the presenter and adapter, then wires the listeners, and finally asks the presenter for any
 * existing sign-up info. The View methods below receive the presenter's results: filled-in fields,
 * the image list and a successful submit. Images chosen in UserAlbumGalleryActivity come back
 * through onActivityResult into presenter.addImage. The share button opens a dialog that either
 * sends a bitmap to WeChat or saves it to the album once storage permission is granted.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_sign_up

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager

import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchSharePopularizeDialog
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.acitity_fitness_sign_up.*

class FitnessSignUpActivity :MvcBaseActivity(),FitnessSignUpConstract.View{
    // Intent extra keys; initializeData reads ENTERID and MEMBERID, and a missing extra becomes an
    // empty string.
    companion object {
        const val ENTERID = "enterId"
        const val MEMBERID = "memberId"
        const val NEED_SHOW_TIPS = "need_show_tips"
    }
    var memberId = ""
    var enterId = ""
    var showTips = false
    // Set in showCoachInfo when shStatus is 1 or 2, and read by showImage at call time to choose
    // how the adapter list is built.
    var hasCertified = false
    // Both lateinit fields are assigned in initializeData, so it must run before any listener or
    // View callback touches them; initView calls it first for that reason.
    lateinit var presenter: FitnessSignUpPresenter
    lateinit var adapter: FitnessSignUpAdapter


    override fun getLayoutID(): Int {
        return R.layout.acitity_fitness_sign_up
    }

    override fun initView(savedInstanceState: Bundle?) {
        initializeData()

        title_tv.run {
            paint.isFakeBoldText = true
            text = "赛事报名"
        }

        ll_back.setOnClickListener { finish() }

        iv_share.setOnClickListener {
            MatchSharePopularizeDialog(this, object : MatchSharePopularizeDialog.DialogCallBack {
                override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {
                    WXUtil().shareImageToWx(this@FitnessSignUpActivity, bitmap)
                }
                override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {
                    val rxPermissions = RxPermissions(this@FitnessSignUpActivity)
                    // The subscriber gets true only when the permission is granted, and only then
                    // is the bitmap written to the album.
                    rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe {
                        if (it) {
                            BitmapUtils()
                                .saveBitmapToAlbum(this@FitnessSignUpActivity, bitmap)
                            showToast("已保存到相册")
                        } else {
                            ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                        }
                    }
                }
            }).showDialog()
        }

        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                CommonUtil.dp2px(this, 4f), true
            )
        )
        recycler_view.adapter = adapter
        // The adapter reports grid actions by position, and this listener forwards each one to the
        // presenter or to another screen.
        adapter.listener = (object : FitnessSignUpAdapter.Listener {
            override fun addImage(pos: Int) {
                // The remaining slot count caps how many images the gallery may return; at zero or
                // below, tapping add does nothing.
                val remain = presenter.getImageRemainNum()
                if (remain > 0) {
                    val intent = Intent(this@FitnessSignUpActivity, UserAlbumGalleryActivity::class.java)
                    intent.putExtra("max_selected_num",remain)
                    intent.putExtra("upload_file_type",0)
                    startActivityForResult(intent,UserAlbumGalleryActivity.REQUST_CODE)
                }
            }

            override fun showItem(pos: Int, view: View) {
                // With no images there is nothing for the pinch viewer to open at pos, so the tap
                // is ignored.
                if (presenter.images.isEmpty()){
                    return
                }
                PinchImageActivity.toPinchImageActivity(this@FitnessSignUpActivity, presenter.images,pos)
            }
            override fun deleteItem(pos: Int) {
                presenter.deleteImage(pos)
            }
        })

        btn_commit.setOnClickListener {
            // Checks run in this order: any empty required field, then the trimmed phone length,
            // then the untrimmed ID length, then at least one image; the first failure shows a
            // message and stops the submit. For example, " 1380013800 " trims to 10 characters,
            // which is below 11, so it is rejected.
            if (tv_name.text.isNullOrEmpty() ||
                    tv_id_card.text.isNullOrEmpty() ||
                    tv_phone.text.isNullOrEmpty()) {
                showMessage("请完善所有信息")
            }else {
                if (tv_phone.text.trim().length < 11) {
                    showMessage("手机号格式不正确")
                    return@setOnClickListener
                }
                if (tv_id_card.text.length < 14) {
                    showMessage("身份证不合法")
                    return@setOnClickListener
                }

                if (presenter.images.isNullOrEmpty()) {
                    showMessage("请添加资质证书，提交审核不成功")
                    return@setOnClickListener
                }

                var clubValue = tv_club_value.text.toString() ?: ""
                var clubCardValue = tv_club_account_value.text.toString() ?: ""
                var clubCardPersionValue = tv_club_account_name_value.text.toString() ?: ""
                var clubBankValue = tv_club_account_bank_name_value.text.toString() ?: ""

                presenter.commitData(tv_name.text.toString(),
                        tv_id_card.text.toString(),
                        tv_phone.text.toString(),
                        clubValue,
                        clubCardValue,
                        clubCardPersionValue,
                        clubBankValue)
            }
        }

        // This sets the initial tip visibility; showCoachInfo may later show it with a rejection
        // reason or hide it.
        tv_tips.visibility = if(showTips) View.VISIBLE else View.GONE

        // The lookup result arrives later in showCoachInfo and showImage.
        presenter.getSignInfo(enterId,memberId)
    }

    override fun showCoachInfo(bean: FitnessCoachAndMemberInfo?) {
        if (bean == null) {
            return
        }
        bean.enterQualityCoachVo?.run {
            // Status 102 shows the rejection text, using shRemark when it is present and a default
            // reason otherwise.
            if (status != null && status == 102) {
                tv_tips.visibility = View.VISIBLE
                tv_tips.text = "审核未通过。${shRemark?: "资质未满足要求，请重新提交资质"}"
            } else {
                tv_tips.visibility = View.GONE
            }
            tv_entry_number.visibility = View.GONE
            v_h.visibility = View.GONE
            tv_name.setText(cpName)
            tv_id_card.setText(cpIdcard)
            tv_address.text = areaName
            tv_phone.setText(if(cpPhone.isNullOrBlank()){ "" } else cpPhone)
            // hasCertified is decided here, so the image mode that showImage picks depends on this
            // running before it.
            hasCertified = shStatus ==2 || shStatus==1
            tv_club_value.setText(clubName)
            tv_club_account_value.setText(clubAccount)
            tv_club_account_name_value.setText(accountName)
            tv_club_account_bank_name_value.setText(accountBank)
        }
    }

    override fun showImage(images: ArrayList<String>) {
        if (!hasCertified) {
            // When not certified, the adapter gets the presenter's mapped photo list. When
            // certified, it gets the raw list with the second argument set to false.
            val it = presenter.mapAdapterPhoto()
            adapter.resetData(it)
        } else {
            adapter.resetData(images,false)
        }
    }

    override fun showCommitSucceed() {
        showMessage("数据提交成功")
        // RESULT_OK tells the caller that the submit succeeded before the screen closes.
        setResult(RESULT_OK)
        finish()
    }

    private fun initializeData() {
        memberId = intent.getStringExtra(MEMBERID)?:""
        enterId = intent.getStringExtra(ENTERID)?:""
        presenter = FitnessSignUpPresenter(this, this)
        // The adapter is built from the presenter's image list, which is why showItem and the
        // validation in initView read presenter.images.
        adapter = FitnessSignUpAdapter(this,presenter.images)
    }

    override val mLifecycle: Lifecycle
        get() = this.lifecycle

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        }else hideLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful gallery result is handled, and a missing or empty image_list is
        // ignored before anything reaches the presenter.
        if (resultCode == RESULT_OK && requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
            val list = data?.extras?.getStringArrayList("image_list")
            if (list.isNullOrEmpty()) {
                return
            }
            presenter.addImage(list)
        }
    }
}
