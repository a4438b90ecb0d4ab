/*
 * Runs a match sign-up form. It reads a member id and an entry id from the intent, then creates a
 * presenter and a grid adapter that is given the presenter's image list. It asks the presenter for
 * any existing sign-up data, which comes back through showCoachInfo to fill the fields and through
 * showImage to refill the grid. Images picked in the gallery come back through onActivityResult
 * into the presenter. Commit checks the inputs and hands them to presenter.commitData; on success
 * the activity returns RESULT_OK and finishes.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_sign_up

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.R.id.btn_commit
import com.prinero.lotto_module.R.id.iv_share
import com.prinero.lotto_module.R.id.ll_back
import com.prinero.lotto_module.R.id.recycler_view
import com.prinero.lotto_module.R.id.title_tv
import com.prinero.lotto_module.R.id.tv_address
import com.prinero.lotto_module.R.id.tv_club_account_bank_name_value
import com.prinero.lotto_module.R.id.tv_club_account_name_value
import com.prinero.lotto_module.R.id.tv_club_account_value
import com.prinero.lotto_module.R.id.tv_club_value
import com.prinero.lotto_module.R.id.tv_entry_number
import com.prinero.lotto_module.R.id.tv_id_card
import com.prinero.lotto_module.R.id.tv_name
import com.prinero.lotto_module.R.id.tv_phone
import com.prinero.lotto_module.R.id.tv_tips
import com.prinero.lotto_module.R.id.v_h
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchSharePopularizeDialog
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

class FitnessSignUpActivity : MvcBaseActivity(), FitnessSignUpConstract.View {
    lateinit var presenter: FitnessSignUpPresenter
    lateinit var adapter: FitnessSignUpAdapter
    /**
     * Sets the starting visibility of tv_tips in initView; showCoachInfo may later show or hide
     * the tip whatever this value is.
     */
    var showTips = false

    /**
     * Set in showCoachInfo when shStatus is 1 or 2, and read by showImage, which uses whatever
     * value it holds when it runs.
     */
    var hasCertified = false
    /**
     * Both ids default to an empty string when the intent lacks the extra, and are passed as they
     * are to getSignInfo.
     */
    var memberId = ""
    var enterId = ""

    override fun getLayoutID(): Int = R.layout.lt_acitity_fitness_sign_up

    override val mLifecycle: Lifecycle get() = lifecycle

    /**
     * initializeData must run first, because the RecyclerView setup and the listener below read
     * the lateinit presenter and adapter, which would throw if not yet assigned.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        findViewById<TextView>(title_tv).apply {
            paint.isFakeBoldText = true
            text = "赛事报名"
        }
        findViewById<LinearLayout>(ll_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(iv_share).setOnClickListener {
            MatchSharePopularizeDialog(this, object : MatchSharePopularizeDialog.DialogCallBack {
                override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {
                    WXUtil().shareImageToWx(this@FitnessSignUpActivity, bitmap)
                }

                override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {
                    val rxPermissions = RxPermissions(this@FitnessSignUpActivity)
                    // The image is saved only when the storage permission is granted; a denial
                    // only shows a hint to grant it in the phone settings.
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                        if (it) {
                            BitmapUtils().saveBitmapToAlbum(this@FitnessSignUpActivity, bitmap)
                            showToast("已保存到相册")
                        } else {
                            ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                        }
                    }

                }
            }).showDialog()
        }
        findViewById<RecyclerView>(recycler_view).apply {
            layoutManager = GridLayoutManager(this@FitnessSignUpActivity, 3)
            // spanCount has to match the 3 columns of the GridLayoutManager above, or the spacing
            // decoration would lay out gaps for the wrong column count.
            val space = 4
            val spanCount = 3
            val includeEdge = true
            addItemDecoration(
                GridSpacingItemDecoration(
                    spanCount, CommonUtil.dp2px(
                        this@FitnessSignUpActivity, space.toFloat()
                    ), includeEdge
                )
            )
            adapter = this@FitnessSignUpActivity.adapter
        }
        adapter.listener = object : FitnessSignUpAdapter.Listener {
            override fun addImage(pos: Int) {
                // The gallery opens only while the presenter reports room for more images, and it
                // is told that remaining count as its selection limit.
                val maxSelectNum = presenter.getImageRemainNum()
                if (maxSelectNum > 0) {
                    // The result comes back to onActivityResult, which checks for this same
                    // request code.
                    startActivityForResult(Intent(this@FitnessSignUpActivity, UserAlbumGalleryActivity::class.java).apply {
                        putExtra("max_selected_num", maxSelectNum)
                        putExtra("upload_file_type", 0)
                    }, UserAlbumGalleryActivity.REQUST_CODE)
                }
            }

            override fun showItem(pos: Int, view: View) {
                // With no images there is nothing to preview, so a tap does nothing.
                if (presenter.images.isNullOrEmpty()) {
                    return
                }
                PinchImageActivity.toPinchImageActivity(this@FitnessSignUpActivity, presenter.images, pos)

            }

            override fun deleteItem(pos: Int) {
                presenter.deleteImage(pos)
            }
        }
        findViewById<Button>(btn_commit).setOnClickListener {
            // The checks run in order and the first failure shows its message and stops the
            // commit: empty required fields, then the phone, then the id card, then the images.
            if (findViewById<EditText>(tv_name).text.isNullOrEmpty()
                || findViewById<EditText>(tv_id_card).text.isNullOrEmpty()
                || findViewById<EditText>(tv_phone).text.isNullOrEmpty()
            ) {
                showMessage("请完善所有信息")
                return@setOnClickListener
            }
            // An input of only spaces passes the empty check above but fails here once trimmed; a
            // trimmed 10-character phone is rejected and an 11-character one passes.
            if (findViewById<EditText>(tv_phone).text.trim().isEmpty() || findViewById<EditText>(tv_phone).text.trim().length < 11) {
                showMessage("手机号格式不正确")
                return@setOnClickListener
            }
            // Only the length is checked, on the untrimmed text: 13 characters are rejected, 14 or
            // more pass.
            if (findViewById<EditText>(tv_id_card).text.length < 14) {
                showMessage("身份证不合法")
                return@setOnClickListener
            }
            // At least one qualification image is required before any data is sent.
            if (presenter.images.isNullOrEmpty()) {
                showMessage("请添加资质证书，提交审核不成功")
                return@setOnClickListener
            }
            val name: String = findViewById<EditText>(tv_name).text.toString()
            val idCard: String = findViewById<EditText>(tv_id_card).text.toString()
            val phone: String = findViewById<EditText>(tv_phone).text.toString()
            // The club and account fields are not validated, so they may be sent as empty strings.
            val clubValue: String = findViewById<EditText>(tv_club_value).text.toString()
            val accountValue: String = findViewById<EditText>(tv_club_account_value).text.toString()
            val accountName: String = findViewById<EditText>(tv_club_account_name_value).text.toString()
            val bankName: String = findViewById<EditText>(tv_club_account_bank_name_value).text.toString()

            presenter.commitData(
                name,
                idCard,
                phone,
                clubValue,
                accountValue,
                accountName,
                bankName,
            )
        }

        findViewById<TextView>(tv_tips).visibility = if (showTips) View.VISIBLE else View.GONE
        // The reply comes back through the View callbacks showCoachInfo and showImage.
        presenter.getSignInfo(
            enterId,
            memberId
        )
    }

    private fun initializeData() {
        memberId = intent.getStringExtra(MEMBERID) ?: ""
        enterId = intent.getStringExtra(ENTERID) ?: ""

        presenter = FitnessSignUpPresenter(
            this, this
        )
        // The adapter gets the presenter's images list, so the presenter has to exist before this
        // line.
        adapter = FitnessSignUpAdapter(
            this,
            presenter.images,
        )
    }


    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showCoachInfo(bean: FitnessCoachAndMemberInfo?) {
        // A null bean, or a bean without enterQualityCoachVo, leaves the form as it is.
        if (bean == null) {
            return
        }
        bean.enterQualityCoachVo?.let {
            // A status of 102 shows the rejection tip with shRemark, or with a default text when
            // shRemark is null; any other status hides the tip.
            if (it.status?.equals(102) == true) {
                findViewById<TextView>(tv_tips).visibility = View.VISIBLE
                findViewById<TextView>(tv_tips).text = "审核未通过。${it.shRemark ?: "资质未满足要求，请重新提交资质"}"
            } else {
                findViewById<TextView>(tv_tips).visibility = View.GONE
            }

            // When existing data is loaded, the entry number and its divider are hidden.
            findViewById<TextView>(tv_entry_number).visibility = View.GONE
            findViewById<View>(v_h).visibility = View.GONE
            findViewById<EditText>(tv_name).setText(it.cpName)
            findViewById<EditText>(tv_id_card).setText(it.cpIdcard)
            findViewById<TextView>(tv_address).setText(it.areaName)
            // A blank phone is shown as an empty field rather than as whitespace.
            findViewById<EditText>(tv_phone).setText(if (it.cpPhone.isNullOrBlank()) "" else it.cpPhone)
            hasCertified = it.shStatus == 2 || it.shStatus == 1

            findViewById<EditText>(tv_club_value).setText(it.clubName)
            findViewById<EditText>(tv_club_account_value).setText(it.clubAccount)
            findViewById<EditText>(tv_club_account_name_value).setText(it.accountName)
            findViewById<EditText>(tv_club_account_bank_name_value).setText(it.accountBank)
        }

    }

    override fun showImage(images: ArrayList<String>) {
        // Before certification, the grid is rebuilt from presenter.mapAdapterPhoto() and the
        // images argument is ignored. Once certified, the grid shows the given images, with false
        // passed to resetData.
        if (!hasCertified) {
            val localImages = presenter.mapAdapterPhoto()
            adapter.resetData(localImages)
        } else {
            adapter.resetData(images, false)
        }
    }

    override fun showCommitSucceed() {
        showMessage("数据提交成功")
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled gallery, is ignored.
        if (resultCode != RESULT_OK) {
            return
        }
        //图库
        if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
            var imgList = data?.extras?.getStringArrayList("image_list")
            // The null-or-empty check returns early, so the !! below only ever sees a non-empty
            // list.
            if (imgList.isNullOrEmpty()) return
            presenter.addImage(imgList!!)
        }
    }


    /**
     * MEMBERID and ENTERID are the intent extra keys read in initializeData.
     */
    companion object {
        const val MEMBERID = "memberId"
        const val ENTERID = "enterId"
        const val NEED_SHOW_TIPS = "need_show_tips"
    }
}
