/*
 * Builds the fitness-course home screen: a banner, a horizontal category strip, a two-column grid
 * of new courses and a paged list of hot courses. initView sets up the navigation bar, the three
 * RecyclerViews and their item spacing, then sends two requests. One module request fills the
 * banner, categories and new courses, and a separate paged request fills the hot list. Paging
 * state lives in pageNum and pageSize: the load-more listener increments pageNum before
 * loadMoreHotCourse runs, and a failed or empty page rolls it back.
 */
package com.prinero.single_coach_module.ui.main.work.coursecontroller

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.hjq.toast.ToastUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.bean.CourseCatogeryBean
import com.prinero.single_coach_module.bean.NewCourseBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.minecourse.MineCourseActivity
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailActivity
import com.prinero.single_coach_module.ui.main.work.course.course_list.CourseListActivity
import com.prinero.single_coach_module.util.AdvertisingUtils
import com.prinero.single_coach_module.util.ArouterUtils
import com.youth.banner.loader.ImageLoaderInterface

import kotlinx.android.synthetic.main.activity_course_catogery.*

import org.json.JSONObject

/**
 * 课程分类界面
 */
class CourseCatogeryActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Page number for the hot-course request. It starts at 1, is incremented by onLoadMore before
     * each request, and is decremented again on a failed or empty later page so that the next load
     * asks for the same page.
     */
    var pageNum = 1 //当前页码
    var pageSize = 10
    protected val arouterUtils: ArouterUtils by lazy { ArouterUtils() }
    override fun getLayoutID(): Int {
        return R.layout.activity_course_catogery
    }

    /**
     * Handles the two "more" links. Both open CourseListActivity with courseTag 0 and differ only
     * in courseAdvertisingTag (2 for the new list, 1 for the hot list) and in the title shown.
     */
    override fun onClick(v: View) {
        when (v.id) {
            tv_newcoursemore.id -> {
                val map = HashMap<String, Any>().apply {
                    this["courseTag"] = 0
                    this["courseAdvertisingTag"] = 2
                    this["course_title"] = "最新课程"
                }
                IntentUtils().skipAnotherActivity(this, CourseListActivity::class.java, map)
            }
            tv_hotcoursemore.id -> {
                val map = HashMap<String, Any>().apply {
                    this["courseTag"] = 0
                    this["courseAdvertisingTag"] = 1
                    this["course_title"] = "热门课程"
                }
                IntentUtils().skipAnotherActivity(this, CourseListActivity::class.java, map)
            }
        }
    }

    /**
     * Click listeners are attached before any data arrives. The adapters start empty and are
     * filled later by the request callbacks at the end of this method.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = view_navigation as NavigationBar
        navigationBar.setTitle("健身学院")
        navigationBar.setBackClickListener(this)
        navigationBar.setmRightTvText("我的课程")
        navigationBar.setRightClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                //跳转到我的课程
                startActivity(Intent(this@CourseCatogeryActivity,MineCourseActivity::class.java))
            }
        })
        //设置banner高度
        setBannerHeight()
        tv_newcoursemore.setOnClickListener(this)
        tv_hotcoursemore.setOnClickListener(this)
        //设置分类的adapter和布局
        rv_coursecatogery.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_coursecatogery.adapter = CourseCatogeryModuleAdapter(
                object : CourseCatogeryModuleAdapter.ItemClickListener {
                    override fun itemClick(bean: CourseCatogeryBean) {
                        // A category tap passes categoryId instead of the tag pair used by the
                        // "more" links, so the list screen is filtered by category.
                        val map = HashMap<String, Any>().apply {
                            this["courseCategory"] = bean.categoryId
                            this["course_title"] = bean.name
                        }
                        IntentUtils().skipAnotherActivity(this@CourseCatogeryActivity, CourseListActivity::class.java, map)
                    }
                }
        )
        rv_coursecatogery.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                //每一项都设置右外边距
                outRect.right=DensityUtil.dip2px(this@CourseCatogeryActivity,9f)
            }
        })
        //设置热门课程列表的Adapter和布局
        rv_coursehot.layoutManager = LinearLayoutManager(this)
        rv_coursehot.adapter = HotCourseAdapter(
                object : HotCourseAdapter.ItemClickListener {
                    override fun itemClick(bean: NewCourseBean) {
                        //跳转到课程详情
                        startActivity(Intent(this@CourseCatogeryActivity, CourseDetailActivity::class.java).apply {
                            // Opening the detail screen needs both the course id and its default
                            // video id; the new-course grid passes the same two extras.
                            putExtra("course_id",bean.courseId)
                            putExtra("course_video_id",bean.defaultVideoId)
                        })
                    }
                }
        )
        rv_coursehot.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                //只有非第一个位置进行设置
                if(parent.getChildAdapterPosition(view)!=0) outRect.top=DensityUtil.dip2px(this@CourseCatogeryActivity,30f)
            }
        })
        //设置最新课程列表的Adapter和布局
        rv_coursenew.layoutManager=GridLayoutManager(this,2)
        rv_coursenew.adapter=NewCourseAdapter(object :NewCourseAdapter.ItemClickListener{
            override fun itemClick(bean: NewCourseBean) {
                //跳转到课程详情
                startActivity(Intent(this@CourseCatogeryActivity, CourseDetailActivity::class.java).apply {
                    putExtra("course_id",bean.courseId)
                    putExtra("course_video_id",bean.defaultVideoId)
                })
            }
        })
        rv_coursenew.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                var position=parent.getChildAdapterPosition(view)
                if(position!=0||position!=1) {
                    outRect.right=DensityUtil.dip2px(this@CourseCatogeryActivity,10f)
                    outRect.top=DensityUtil.dip2px(this@CourseCatogeryActivity,16f)
                }
            }
        })
        // Pull-to-refresh is disabled and onRefresh is empty, so paging happens only through
        // load-more.
        refreshlayout.setEnableRefresh(false)
        refreshlayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
               pageNum++
                loadMoreHotCourse()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

        })
        // These module request parameters are fixed. The response is read for the keys avs,
        // courseCategoryVos and courseNewAppVos.
        val map=HashMap<String,Any>()
        map["product"]=0
        map["type"]=0
        map["position1"]=4
        map["position2"]=0
        HttpManager.queryCourseModules(map,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                if (result == null) return
                //配置banner
                JSONArray.parseArray(result.getJSONArray("avs").toString(),CourseBannerBean::class.java).let {
                    setBanner(it as ArrayList<CourseBannerBean>)
                }
                //设置课程分类
                JSONArray.parseArray(result.optJSONArray("courseCategoryVos")?.toString(),CourseCatogeryBean::class.java).let {
                    // A null or empty category array hides the whole category block rather than
                    // showing an empty strip.
                    if(!it.isNullOrEmpty()){
                        lin_category.visibility=View.VISIBLE
                        var bean=it as ArrayList<CourseCatogeryBean>
                        (rv_coursecatogery.adapter as CourseCatogeryModuleAdapter).updateData(bean)
                    }else{
                        lin_category.visibility=View.GONE
                    }
                }
                //设置最新课程
                JSONArray.parseArray(result.optJSONArray("courseNewAppVos")?.toString(), NewCourseBean::class.java).let {
                    // The new-course block follows the same rule: shown only when the parsed list
                    // has entries.
                    if(!it.isNullOrEmpty()){
                        lin_new.visibility=View.VISIBLE
                        (rv_coursenew.adapter as NewCourseAdapter).updateData(it as ArrayList<NewCourseBean>)
                    }else{
                        lin_new.visibility=View.GONE
                    }
                }

            }

            override fun onFail(msg: String?) {
                ToastUtils.show(msg)
            }
        })
        //设置热门课程模块
        loadMoreHotCourse()
        //处理广告对话框
        AdvertisingUtils().showDialogByActivity(lifecycle,this)
    }

    /**
     * 设置banner
     */
    fun setBanner(list: ArrayList<CourseBannerBean>) {
        // The banner is made visible first so that a banner hidden by an earlier empty list is
        // shown again when data arrives.
        banner.visibility = View.VISIBLE
        if (list.size < 1) {
            banner.visibility = View.GONE
            return
        }
        // A list of more than one item gets banner style 1, and a single item gets style 0.
        if (list.size > 1) {
            banner.setBannerStyle(1)
        } else {
            banner.setBannerStyle(0)
        }
        banner.setOffscreenPageLimit(2)
        banner.setImageLoader(object : ImageLoaderInterface<View> {
            override fun displayImage(context: Context, obj: Any, parent: View) {
                val bean = obj as CourseBannerBean
                val img = parent.findViewById<ImageView>(R.id.img)
                val title = parent.findViewById<TextView>(R.id.title_tv)
                // The image URL is the prefix stored in preferences joined with the bean's Android
                // image path.
                ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + bean.imgAndroidUrl,
                        mContext,
                        img)
                // The title view in the item layout is always cleared, so only the image shows.
                title.text = ""
                // Tapping an image hands the bean's id, gotoType, section, businessData, link and
                // originId to ArouterUtils, which picks the target.
                img.setOnClickListener {
                    //广告跳转
                    ArouterUtils().advertisingToTarget(this@CourseCatogeryActivity,bean.id,bean.gotoType,bean.section,bean.businessData,bean.link,null,bean.originId)
                }
            }

            override fun createImageView(context: Context): View {
                return LayoutInflater.from(mContext).inflate(R.layout.item_home_banner, null)
            }

        })
        // The list is never empty at this point because size < 1 returned earlier, so looping and
        // autoplay are always enabled here.
        banner.setCanLoop(if (list.size > 0) true else false)
        banner.isAutoPlay(if (list.size > 0) true else false)
        // Slides advance every 3000 ms.
        banner.setDelayTime(3000)
        banner.setImages(list)
        banner.setIndicatorGravity(6)
        banner.start()
    }

    /**
     * 加载更多热门课程
     */
    fun loadMoreHotCourse(){
         val params= HashMap<String, String>().apply {
            this["pageNum"]=pageNum.toString()
            this["pageSize"]=pageSize.toString()
        }
        HttpManager.queryCourseByTag(params,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                // Load-more is finished with a 2000 ms delay, reported as successful, and not
                // marked as out of data. This runs before the null check so the spinner stops even
                // when the result is null.
                refreshlayout!!.finishLoadMore(2000,true,false)
                result?:return
                //设置热门课程
                JSONArray.parseArray(result.optJSONArray("records").toString(),NewCourseBean::class.java).let {
                    // Each non-empty page is handed to the hot adapter and the hot block is shown.
                    if(!it.isNullOrEmpty()){
                        lin_hot.visibility=View.VISIBLE
                        var bean=it as ArrayList<NewCourseBean>
                        (rv_coursehot.adapter as HotCourseAdapter).updateData(bean,true)
                    }else{
                        // For an empty page after the first, the increment is undone and load-more
                        // is turned off. For example, if page 3 is empty, pageNum goes back to 2
                        // and the bottom-reached toast is shown. An empty first page instead hides
                        // the hot block.
                        if(pageNum>1){
                            pageNum--
                            refreshlayout!!.setEnableLoadMore(false)
                            ToastUtil.showText("已经到底了，不能再拖了")
                        }else{
                            lin_hot.visibility=View.GONE
                        }
                    }
                }
            }

            override fun onFail(msg: String) {
                // Rolling back the increment made in onLoadMore makes the next pull retry the same
                // page. Page 1 is never decremented, so pageNum stays at 1 or above.
                if(pageNum>1) pageNum--
                ToastUtil.showText(mContext,msg)
                refreshlayout!!.finishLoadMore(2000,true,false)
            }
        })
    }
    /**
     * Sizes the banner to a fixed aspect ratio from the screen width less 40dp. For example, a
     * 1080px screen at density 3 gives 1080 − 120 = 960, and 960 × 0.417 = 400.32, so the height
     * is 400px. A reported width of 0 leaves the layout height unchanged.
     */
    private fun setBannerHeight(){
        val screenWidth: Int = ScreenUtil.getScreenWidth(this)
        if (screenWidth != 0) {
            val w: Int = screenWidth - CommonUtil.dp2px(this, 40f)
            val layoutParams = banner.layoutParams
            layoutParams.height = (w * 0.417).toInt()
            banner.layoutParams = layoutParams
        }
    }
}
