/*
 * Shows a user's home page: a header built from a CoachHomeInfoBean and a vertical list of fitness
 * moments backed by the presenter's listData. initView creates the presenter and adapter, wires
 * row clicks and an end-of-list scroll listener, and then asks the presenter for the header info
 * and the first page. The presenter answers through the View callbacks: showUserInfo fills the
 * header, showDataList hands rows to the adapter, and showMomentItemChangde redraws one row after
 * a like. The loading flag is shared by the scroll listener and completedRequest, so scrolling
 * asks for at most one further page until the presenter reports back.
 */
package com.prinero.lotto_module.ui.main.mine.user_home.new_home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CoachHomeInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumActivity
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.mine.mine_attention.MineAttentionActivity
import com.prinero.lotto_module.ui.main.mine.mine_fans.MineFansActivity
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity

class UserHomeActivity :MvcBaseActivity(),UserHomeConstract.View{


    lateinit var adapter: UserHomeAdapter
    lateinit var presenter: UserHomePresenter
    /**
     * 是否可以加载更多
     */
    private var loading = true
    /**
     * Stays empty when the intent has no USER_ID extra. It is still passed to the presenter, but
     * the header's click handlers only forward it when it is non-empty.
     */
    private var userId = ""
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_user_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run before the adapter is attached below, since presenter and adapter are lateinit.
        // The adapter is built on presenter.listData, so click positions index that same
        // list.
        initializeData()

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = object :UserHomeAdapter.Listener{
            override fun momentItemClick(v: View, position: Int) {
                // The position can index presenter.listData directly because the adapter was built
                // on that same list. The moment's clockId is sent as the "moment_id" extra.
                val momentId = presenter.listData[position].clockId
                val intent = Intent(this@UserHomeActivity, FitnessMomentDetailActivity::class.java)
                intent.putExtra("moment_id", momentId)
                startActivity(intent)
            }

            override fun likesClick(v: View, position: Int) {
                // Only the row position is passed. The presenter reports the change back through
                // showMomentItemChangde, which redraws that row.
                presenter.praise(position)
            }

            override fun iamgeClick(v: View, childPosition: Int, parentPosition: Int) {
                // Only the images and videos (types 0 and 1) the grid shows, which childPosition
                // indexes.
                val list = presenter.listData[parentPosition].fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 }
                val intent = Intent(this@UserHomeActivity, VActivity::class.java)
                intent.putParcelableArrayListExtra("files_data", list)
                intent.putExtra("item_position", childPosition)
                startActivity(intent)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Upward scrolls (dy < 0) and layout passes with dy == 0 never trigger paging.
                if(dy > 0){
                    // Despite the variable's name, a partly visible last row is enough. For
                    // example, with itemCount 10, a visible row 9 matches itemCount - 1 and
                    // triggers the load.
                    val lastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()  //最后一个可见项的 position
                    val itemCount = linearLayoutManager.itemCount
                    if(loading&&lastCompletelyVisibleItemPosition==(itemCount-1)){
                        //加载更多
                        loading = false
                        // Passes false here, where the initial load below passes true.
                        presenter.getMomentListByType(false,userId)
                    }
                }
            }
        })

        // Both requests are made only after the adapter and listeners are attached, so the
        // presenter's replies have somewhere to land.
        presenter.getCoachHomeInfo(userId)
        presenter.getMomentListByType(true,userId)
    }

    private fun initializeData() {
        presenter = UserHomePresenter(this,this)
        adapter = UserHomeAdapter(this, presenter.listData)
        if(intent.hasExtra(USER_ID)){
            userId = intent.getStringExtra(USER_ID)
        }
    }

    override fun showUserInfo(bean: CoachHomeInfoBean?) {
        // A null bean leaves the whole header as it was.
        bean?:return
        //背景
    if(!bean.bgUrl.isNullOrEmpty()){
        ImageLoader.setImageResource(bean.bgUrl, this, findViewById(R.id.iv_coach_bg))
    }
        //头像
        when(bean.identType){
            // identType 0 shows the blue mark and 1 shows the yellow one. Any other value hides
            // the mark with INVISIBLE, so it keeps its space in the layout.
            0 ->{
                findViewById<ImageView>(R.id.iv_avatar_tips).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_avatar_tips).setImageResource(R.mipmap.lt_mark_blue)
            }
            1 ->{
                findViewById<ImageView>(R.id.iv_avatar_tips).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_avatar_tips).setImageResource(R.mipmap.lt_mark_yellow)
            }
            else ->{
                findViewById<ImageView>(R.id.iv_avatar_tips).visibility = View.INVISIBLE
            }
        }
        findViewById<TextView>(R.id.tv_name).text = bean.name?:""
        // Keeps the last two characters of names longer than two. For example, "ABCDE" (length 5)
        // gives substring(3, 5) = "DE". Shorter names are kept whole, and a null name stays null.
        val signName = if(bean.name?.length?:0 > 2) bean.name?.substring((bean.name?.length?:0)
            -2,bean.name?.length?:0) else bean.name

        // The shortened name is passed to loadCircleOrTxt together with the head image URL.
        ImageLoader.loadCircleOrTxt(this, CommonUtil.getImageUrl(bean.headUrl),findViewById(R.id.iv_avatar),signName)
        findViewById<TextView>(R.id.tv_coach_des).text = bean.signContent ?: ""
        findViewById<TextView>(R.id.tv_attention_value).text = (bean.focusCount ?: 0).toString()
        findViewById<TextView>(R.id.tv_fans_value).text = (bean.fansCount?:0).toString()
        findViewById<TextView>(R.id.tv_point_value).text = (bean.likeCount?:0).toString()
        //是否设置 相册数据
        if(bean.photoList.isNullOrEmpty()){
            // The divider, the album header and the photo strip are always hidden or shown
            // together.
            findViewById<View>(R.id.v_1).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_album).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view_img).visibility = View.GONE
        }else{
            findViewById<View>(R.id.v_1).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_album).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view_img).visibility = View.VISIBLE
            val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager = linearLayoutManager
            // The !! holds because isNullOrEmpty returned false. Each call builds a new adapter
            // from the current bean.
            findViewById<RecyclerView>(R.id.recycler_view_img).adapter = UserHomeImageAdapter(this, bean.photoList!!)
        }
        findViewById<TextView>(R.id.tv_total_moment).text = "全部动态(${bean.dynamicCount?:0})"
        //是否是自己
        if(bean.myself==true){
            // On one's own page the button is always visible. It opens UserInfoActivity for a
            // result under REQUET_CODE.
            findViewById<Button>(R.id.btn_attention).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_attention).text = "编辑资料"
            findViewById<Button>(R.id.btn_attention).setOnClickListener {
                val intent = Intent(this, UserInfoActivity::class.java)
                startActivityForResult(intent, REQUET_CODE)
            }
        }else{
            // On someone else's page the button is hidden with INVISIBLE if the user is already
            // followed. After a successful follow, showAttentionSucceed hides it with GONE
            // instead.
            findViewById<Button>(R.id.btn_attention).visibility = if(bean.hasFocus==true) View.INVISIBLE else View.VISIBLE
            findViewById<Button>(R.id.btn_attention).text = "+ 关注"
            findViewById<Button>(R.id.btn_attention).setOnClickListener {
                presenter.attention(userId)
            }
        }

        findViewById<ImageView>(R.id.iv_coach_bg).setOnClickListener {
            if(bean.myself==true){
            }

        }

        //关注点击
        findViewById<ConstraintLayout>(R.id.cl_attention).setOnClickListener {
            // Without a userId, MineAttentionActivity is started with no USER_ID extra. The fans
            // and album handlers below follow the same rule.
            val intent = Intent(this, MineAttentionActivity::class.java)
            if(userId.isNotEmpty()){
                intent.putExtra(UserHomeActivity.USER_ID, userId)
            }
            startActivity(intent)
        }

        findViewById<ConstraintLayout>(R.id.cl_fans).setOnClickListener {
            val intent = Intent(this, MineFansActivity::class.java)
            if(userId.isNotEmpty()){
                intent.putExtra(UserHomeActivity.USER_ID, userId)
            }
            startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.cl_album).setOnClickListener {
            val intent = Intent(this, UserAlbumActivity::class.java)
            if(userId.isNotEmpty()){
                intent.putExtra(UserHomeActivity.USER_ID, userId)
            }
            startActivity(intent)
        }
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }

    override fun showLoadingDialog(show: Boolean) {
        // Maps the presenter's flag onto the base activity's showLoading and hideLoading.
        if(show){
            showLoading()
        }else{
            hideLoading()
        }

    }

    override fun showDataList(listData: ArrayList<FitnessMomentBean>) {

        // The adapter takes the presenter's whole list, not just the newly fetched page.
        adapter.resetData(listData)
    }

    override fun completedRequest(b: Boolean) {
        // The presenter's flag becomes the paging gate. While it is false, reaching the end of the
        // list requests nothing more.
        loading = b
    }

    override fun showAttentionSucceed(hasFocus: Boolean) {
        findViewById<Button>(R.id.btn_attention).visibility = if (hasFocus) View.GONE else View.VISIBLE
    }

    override fun showMomentItemChangde(position: Int) {
        // The position must match the row's index in presenter.listData, which is the same list
        // the adapter uses.
        adapter.notifyItemChanged(position)
    }

    override fun showBGImg(result: String?) {
        // A null or empty result leaves the current background unchanged.
        if(result.isNullOrEmpty()){
            return
        }
        ImageLoader.setImageResource(result, this, findViewById(R.id.iv_coach_bg))
    }
    companion object{

        /**
         * The same key is read from this activity's intent and written into the intents for the
         * follow, fans and album screens.
         */
        const val USER_ID = "user_id"

        /**
         * The request code used when opening UserInfoActivity from the edit button.
         */
        const val REQUET_CODE = 111
    }
}
