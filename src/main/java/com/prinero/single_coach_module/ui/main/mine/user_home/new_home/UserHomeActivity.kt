/*
 * Shows a user's home page: a profile header and an endlessly scrolling list of fitness moments.
 * initView creates the presenter and an adapter that shares the presenter's listData, wires the
 * item clicks, then asks the presenter for the header info and the first page of moments. The
 * presenter answers through the View callbacks: showUserInfo fills the header, showDataList resets
 * the list, completedRequest re-arms paging, and showMomentItemChangde redraws one row. The
 * loading flag allows only one next-page request at a time, from the moment the last row scrolls
 * into view until completedRequest sets it again.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home.new_home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CoachHomeInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumActivity
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity
import com.prinero.single_coach_module.ui.main.mine.mine_attention.MineAttentionActivity
import com.prinero.single_coach_module.ui.main.mine.mine_fans.MineFansActivity
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import kotlinx.android.synthetic.main.activity_user_home.*

class UserHomeActivity : MvcBaseActivity(), UserHomeConstract.View {
    // USER_ID is the intent extra key read in initializeData and passed on to the follow, fans and
    // album screens. REQUET_CODE tags the edit-profile launch.
    companion object {
        const val USER_ID = "user_id"
        const val REQUET_CODE = 111
    }

    // Both are set in initializeData before anything else uses them. The adapter is built on
    // presenter.listData, so adapter positions index that list directly.
    lateinit var presenter: UserHomePresenter
    lateinit var adapter: UserHomeAdapter
    // True means a next-page request may start. It is cleared when one is sent and restored
    // through completedRequest.
    private var loading = true
    // Stays empty when the intent has no USER_ID extra. It is then passed as is to the presenter
    // and left out of the follow, fans and album intents.
    private var userId = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run first, because the lines below read adapter and presenter.
        initializeData()
        val linearLayoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        recycler_view.layoutManager =
            linearLayoutManager
        recycler_view.adapter = adapter
        adapter.listener = object : UserHomeAdapter.Listener {
            override fun momentItemClick(view: View, position: Int) {
                // The clicked position is used directly as an index into presenter.listData.
                val moment_id = presenter.listData[position].clockId
                val intent = Intent(this@UserHomeActivity, FitnessMomentDetailActivity::class.java)
                intent.putExtra("moment_id", moment_id)
                startActivity(intent)
            }

            override fun likesClick(view: View, position: Int) {
                presenter.praise(position)
            }

            override fun iamgeClick(view: View, childPosition: Int, parentPosition: Int) {
                // Only the images and videos (types 0 and 1) the grid shows, which childPosition
                // indexes.
                val files = presenter.listData[parentPosition].fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 }
                // files is null when the moment has no fileList. childPosition refers to the
                // filtered list.
                val intent = Intent(this@UserHomeActivity, VActivity::class.java)
                intent.putParcelableArrayListExtra("files_data", files)
                intent.putExtra("item_position", childPosition)
                startActivity(intent)
            }
        }
        recycler_view.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    //最后一个可见条目的position
                    val firstVisibleItemPosition: Int =
                        linearLayoutManager.findLastVisibleItemPosition();
                    //最后一个item的position
                    val totalItemCount =
                        linearLayoutManager.itemCount - 1;

                    // Example: with 10 rows, totalItemCount is 9. Once the last visible position
                    // reaches 9 and loading is true, the flag is cleared and the next page is
                    // requested with false, meaning not the first page. Further scrolling sends
                    // nothing until completedRequest runs.
                    if (loading && firstVisibleItemPosition == totalItemCount) {
                        loading = false;
                        presenter.getMomentListByType(false, userId)
                    }
                }
            }
        })
        // Header info and the first page (true) are both requested once the views are wired.
        presenter.getCoachHomeInfo(userId)
        presenter.getMomentListByType(true, userId)
    }

    private fun initializeData() {
        presenter = UserHomePresenter(this, this)
        adapter = UserHomeAdapter(this, presenter.listData)
        if (intent.hasExtra(USER_ID)) {
            userId = intent.getStringExtra(USER_ID)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showUserInfo(bean: CoachHomeInfoBean?) {
        // A null bean leaves the header as it was.
        if (bean == null) {
            return
        }

        //教练主页背景图
        val imgBgUrl = bean.bgUrl
        if (!imgBgUrl.isNullOrEmpty()) {
            ImageLoader.setImageResource(imgBgUrl, this, iv_coach_bg)
        }

        //认证图标
        when (bean.identType) {
            // identType 0 shows the blue mark and 1 the yellow one. Any other value hides the mark
            // with INVISIBLE, so its space is kept.
            0 -> {
                iv_avatar_tips.visibility = View.VISIBLE
                iv_avatar_tips.setImageResource(R.mipmap.mark_blue)
            }

            1 -> {
                iv_avatar_tips.visibility = View.VISIBLE
                iv_avatar_tips.setImageResource(R.mipmap.mark_yellow)
            }

            else -> iv_avatar_tips.visibility = View.INVISIBLE
        }

        tv_name.text = bean.name ?: ""
        //头像默认文字：名字的最后两个字
        var defaultIcon: String? = bean.name
        val name = bean.name
        // Example: "ABCDE" gives "DE". Names of two or fewer characters are used whole, and a null
        // name stays null.
        if (!name.isNullOrEmpty() && name.length > 2) {
            defaultIcon = name.substring(name.length - 2, name.length)
        }
        ImageLoader.loadCircleOrTxt(
            this,
            CommonUtil.getImageUrl(bean.headUrl),
            iv_avatar,
            defaultIcon
        )

        tv_coach_des.text = bean.signContent ?: ""

        //关注、粉丝、点赞数
        tv_attention_value.text = "${bean.focusCount ?: 0}"
        // Null counts are shown as 0.
        tv_fans_value.text="${bean.fansCount ?: 0}"
        tv_point_value.text = "${bean.likeCount ?: 0}"

        //相册
        if (bean.photoList.isNullOrEmpty()) {
            // A null or empty photo list hides the divider, the album entry and the photo strip
            // together.
            v_1.visibility = View.GONE
            cl_album.visibility = View.GONE
            recycler_view_img.visibility = View.GONE
        } else {
            v_1.visibility = View.VISIBLE
            cl_album.visibility = View.VISIBLE
            recycler_view_img.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
            )
            recycler_view_img.layoutManager = layoutManager
            // photoList is non-null here because this branch runs only when the list is non-empty.
            recycler_view_img.adapter = UserHomeImageAdapter(this, bean.photoList!!)
        }

        //全部动态
        tv_total_moment.text = "全部动态(${bean.dynamicCount ?: 0})"

        //编辑资料 or 关注
        if (bean.myself == true) {
            // On the user's own page the button opens UserInfoActivity for a result tagged
            // REQUET_CODE.
            btn_attention.visibility = View.VISIBLE
            btn_attention.text = "编辑资料"
            btn_attention.setOnClickListener {
                val intent = Intent(this, UserInfoActivity::class.java)
                startActivityForResult(intent, REQUET_CODE);
            }
        } else {
            // On someone else's page the button is hidden when already followed. Clicking it asks
            // the presenter to follow userId.
            btn_attention.visibility = if (bean.hasFocus == true) View.INVISIBLE else View.VISIBLE
            btn_attention.text = "+ 关注"
            btn_attention.setOnClickListener {
                presenter.attention(userId)
            }
        }

        iv_coach_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (bean.myself != true) {
                    return
                }
            }
        })

        //点击关注
        cl_attention.setOnClickListener {
            val intent = Intent(this@UserHomeActivity, MineAttentionActivity::class.java)
            // The extra is added only when a userId came in with the intent.
            if (userId.isNotEmpty()) {
                intent.putExtra(USER_ID, userId)
            }
            startActivity(intent)
        }

        //点击粉丝
        cl_fans.setOnClickListener {
            val intent = Intent(this@UserHomeActivity, MineFansActivity::class.java)
            if (userId.isNotEmpty()) {
                intent.putExtra(USER_ID, userId)
            }
            startActivity(intent)
        }

        //个人相册
        cl_album.setOnClickListener {
            val intent = Intent(this@UserHomeActivity, UserAlbumActivity::class.java)
            if (userId.isNotEmpty()) {
                intent.putExtra(USER_ID, userId)
            }
            startActivity(intent)
        }
    }

    // A null or empty URL keeps the current background.
    override fun showBGImg(result: String?) {
        if (result.isNullOrEmpty()) {
            return
        }
        ImageLoader.setImageResource(result, this, iv_coach_bg)
    }

    override fun showAttentionSucceed(hasFocus: Boolean) {
        // After a follow succeeds the button is removed with GONE, while showUserInfo uses
        // INVISIBLE.
        btn_attention.visibility = if (hasFocus) View.GONE else View.VISIBLE
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_user_home
    }

    // Exposes this activity's lifecycle through the property the base class or view contract
    // requires.
    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(state: Boolean) {
        if (state) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showDataList(listData: ArrayList<FitnessMomentBean>) {
        // Replaces the adapter's contents with the given list.
        adapter.resetData(listData)
    }

    override fun completedRequest(result: Boolean) {
        // The presenter's result becomes the paging flag, so true allows the next bottom-of-list
        // scroll to request another page.
        loading = result
    }

    override fun showMomentItemChangde(position: Int) {
        // Redraws only the row at position instead of rebinding the whole list.
        adapter.notifyItemChanged(position)
    }
}
