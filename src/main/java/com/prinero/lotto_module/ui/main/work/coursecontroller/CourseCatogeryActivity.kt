/*
 * Builds a course landing screen from four blocks: a banner, a horizontal category strip, a
 * two-column grid of newest courses, and a paged vertical list of hot courses. initView first
 * sizes the banner and attaches an adapter, decoration and click callback to each list. It then
 * sends two independent requests. queryCourseModules fills the banner, categories and newest
 * courses from one response. loadMoreHotCourse fetches page 1 of the hot list. Later hot pages
 * come only from the refresh layout's load-more callback, which shares pageNum with the response
 * callbacks. Taps on items and on the two "more" labels open detail or list screens with extras.
 */
package com.prinero.lotto_module.ui.main.work.coursecontroller

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseBannerBean
import com.prinero.lotto_module.bean.CourseCatogeryBean
import com.prinero.lotto_module.bean.NewCourseBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.mine.minecourse.MineCourseActivity
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailActivity
import com.prinero.lotto_module.ui.main.work.course.course_list.CourseListActivity
import com.prinero.lotto_module.util.AdvertisingUtils
import com.prinero.lotto_module.util.ArouterUtils
import com.youth.banner.loader.ImageLoaderInterface

import android.view.LayoutInflater

import kotlinx.android.synthetic.main.lt_activity_course_catogery.*

import org.json.JSONObject

/**
 * Serves as the click listener for the two "more" labels, which onClick tells apart by view id.
 */
class CourseCatogeryActivity :MvcBaseActivity(), View.OnClickListener {
    protected val arouterUtils: ArouterUtils by lazy {
        ArouterUtils()
    }
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_course_catogery
    }
    /**
     * Adapters must be set here before the requests go out. The success callbacks cast each
     * RecyclerView's adapter to its concrete type, and that cast would throw if a response arrived
     * while an adapter was still unset.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = view_navigation as NavigationBar
        navigationBar.setTitle("健身学院")
        navigationBar.setBackClickListener(this)
        navigationBar.setmRightTvText("我的课程")
        navigationBar.setRightClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@CourseCatogeryActivity, MineCourseActivity::class.java))
            }

        })

        // Runs before any data arrives, so the banner has its final height before images are
        // bound.
        setBannerHeight()

        //最新课程更多
        tv_newcoursemore.setOnClickListener(this)
        //热门课程更多
        tv_hotcoursemore.setOnClickListener(this)
        //分类
        val layoutManagerCategory = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_coursecatogery.layoutManager = layoutManagerCategory
        // A category tap opens CourseListActivity with the bean's categoryId and name under the
        // keys courseCategory and course_title.
        rv_coursecatogery.adapter = CourseCatogeryModuleAdapter(object :
            CourseCatogeryModuleAdapter.ItemClickListener {
            override fun itemClick(bean: CourseCatogeryBean) {
                val map = HashMap<String, Any>()
                map["courseCategory"] = bean.categoryId
                map["course_title"] = bean.name
                IntentUtils().skipAnotherActivity(this@CourseCatogeryActivity, CourseListActivity::class.java,
                        map)
            }

        })
        // Every category item gets a 9dp right gap, including the last one, which makes it a
        // trailing margin at the end of the strip.
        rv_coursecatogery.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = DensityUtil.dip2px(this@CourseCatogeryActivity, 9f)
            }

        })

        //热门
        rv_coursehot.layoutManager = LinearLayoutManager(this)
        // A hot course tap opens the detail screen with the course id and that course's default
        // video id as extras.
        rv_coursehot.adapter = HotCourseAdapter(object : HotCourseAdapter.ItemClickListener {
            override fun itemClick(bean: NewCourseBean) {
                val intent = Intent(this@CourseCatogeryActivity, CourseDetailActivity::class.java)
                        .apply {
                            putExtra("course_id", bean.courseId)
                            putExtra("course_video_id", bean.defaultVideoId)
                        }
                startActivity(intent)
            }
        })
        rv_coursehot.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first hot item gets no top offset and every later item gets 30dp, so spacing
                // appears only between items.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = DensityUtil.dip2px(this@CourseCatogeryActivity, 30f)
                }
            }

        })
        //最新
        val layoutManagerNew = GridLayoutManager(this, 2)
        rv_coursenew.layoutManager = layoutManagerNew
        // The newest grid uses the same detail launch as the hot list, passing the same two extras
        // taken from NewCourseBean.
        rv_coursenew.adapter = NewCourseAdapter(object : NewCourseAdapter.ItemClickListener {
            override fun itemClick(bean: NewCourseBean) {
                val intent = Intent(this@CourseCatogeryActivity, CourseDetailActivity::class.java)
                        .apply {
                            putExtra("course_id", bean.courseId)
                            putExtra("course_video_id", bean.defaultVideoId)
                        }
                startActivity(intent)
            }
        })
        rv_coursenew.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position != 0 || position != 1) {
                    outRect.right = DensityUtil.dip2px(this@CourseCatogeryActivity, 10f)
                    outRect.top = DensityUtil.dip2px(this@CourseCatogeryActivity, 16f)
                }
            }
        })
        //上拉加载
        refreshlayout.setEnableRefresh(false)//禁止下拉刷新
        // Pull-to-refresh is disabled just above, so onRefresh is intentionally empty and only
        // onLoadMore drives requests.
        refreshlayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number goes up before the request is sent. The response callbacks step
                // it back when a page comes back empty or the request fails, so the next pull asks
                // for the same page again.
                pageNum += 1
                loadMoreHotCourse()
            }

        })

        // These are fixed query values for the module request. The same screen always asks for the
        // same module set.
        val map = HashMap<String, Any>().apply {
            put("product", 0)
            put("type", 0)
            put("position1", 4)
            put("position2", 0)
        }
        HttpManager.queryCourseModules(
                map,
                object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        try {
                            result?.apply {
                                // getJSONArray throws if "avs" is missing. The finally has no
                                // catch, so the exception leaves onSuccess, and the banner,
                                // category and newest sections are not updated. A missing
                                // category or newest list hides its block.
                                val dataBannr = JSONArray.parseArray(getJSONArray("avs").toString(),
                                        CourseBannerBean::class.java)
                                // The cast relies on fastjson's parseArray returning an ArrayList.
                                // setBanner then decides whether the banner is shown.
                                setBanner(dataBannr as ArrayList<CourseBannerBean>)
                                val dataCatogery =
                                        JSONArray.parseArray(optJSONArray("courseCategoryVos")?.toString(),
                                                CourseCatogeryBean::class.java)
                                // isNullOrEmpty covers both an absent courseCategoryVos array and
                                // an empty one. In either case the whole category block is hidden.
                                if (!dataCatogery.isNullOrEmpty()) {
                                    lin_category.visibility = View.VISIBLE
                                    (rv_coursecatogery.adapter as CourseCatogeryModuleAdapter).updateData(
                                            dataCatogery as ArrayList<CourseCatogeryBean>)
                                } else {
                                    lin_category.visibility = View.GONE
                                }
                                val dataNew =
                                        JSONArray.parseArray(optJSONArray("courseNewAppVos")?.toString(),
                                                NewCourseBean::class.java)
                                // The newest block follows the same rule as categories: it is
                                // shown with data, and hidden when the list is absent or empty.
                                if (!dataNew.isNullOrEmpty()) {
                                    lin_new.visibility = View.VISIBLE
                                    (rv_coursenew.adapter as NewCourseAdapter).updateData(
                                            dataNew as ArrayList<NewCourseBean>)
                                } else {
                                    lin_new.visibility = View.GONE
                                }
                            }
                        } finally {
                        }


                    }

                    // On failure only a toast is shown. Banner, category and newest views keep
                    // whatever visibility the layout gave them.
                    override fun onFail(msg: String?) {
                        ToastUtils.show(msg)
                    }
                })
        // The first hot page is requested in parallel with the module request. Neither response
        // depends on the other.
        loadMoreHotCourse()

        //显示广告弹框
        AdvertisingUtils().showDialogByActivity(lifecycle,this)

    }

    /**
     * An empty list hides the banner and returns before any configuration. A single image gets
     * style 0 and more than one gets style 1. Visibility is reset to VISIBLE first, so a later
     * non-empty call can show a banner that an earlier call hid.
     */
    fun setBanner(list: ArrayList<CourseBannerBean>) {
        banner.visibility = View.VISIBLE
        if (list.size < 1) {
            banner.visibility = View.GONE
            return
        }
        if (list.size > 1) {
            banner.setBannerStyle(1)
        } else {
            banner.setBannerStyle(0)
        }
        banner.setOffscreenPageLimit(2)
        // Each page's image URL is the prefix stored in SharePreferenceUtil joined with the bean's
        // imgAndroidUrl. The title text is always cleared. A tap routes through ArouterUtils using
        // the bean's id, gotoType, section, businessData, link and originId.
        banner.setImageLoader(object : ImageLoaderInterface<View> {
            override fun displayImage(context: Context, obj: Any, parent: View) {
                val bean = obj as CourseBannerBean
                val img = parent.findViewById<ImageView>(R.id.img)
                val title_tv = parent.findViewById<TextView>(R.id.title_tv)
                ImageLoader.setImageResource(
                        (SharePreferenceUtil.getImageUrl() + bean.imgAndroidUrl), mContext, img
                )
                title_tv.text = ""
                img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ArouterUtils()
                                .advertisingToTarget(
                                        this@CourseCatogeryActivity, bean.id, bean.gotoType,
                                        bean.section,
                                        bean.businessData, bean.link, null, bean.originId)
                    }

                })
            }

            // Each page inflates item_home_banner, which must contain the img and title_tv ids
            // that displayImage looks up.
            override fun createImageView(context: Context): View {
                val view =
                        LayoutInflater.from(mContext).inflate(R.layout.item_home_banner, null)
                return view
            }
        })
        banner.setCanLoop(list.size > 0)
        banner.isAutoPlay(list.size > 0)
        // Pages advance every 3000 ms while auto-play is on.
        banner.setDelayTime(3000)
        banner.setImages(list)
        banner.setIndicatorGravity(6)
        // start is called last, after the loader and images are set, because the banner renders
        // its pages from them.
        banner.start()
    }

    /**
     * The banner height is derived from the screen width minus 40dp, times 0.417. For example, on
     * a 1080px-wide screen where 40dp is 120px: 1080 − 120 = 960, and 960 × 0.417 = 400.32, which
     * truncates to 400px.
     */
    private fun setBannerHeight() {
        val width = ScreenUtil.getScreenWidth(this)
        // If the screen width reads as 0, the height from the XML layout is kept.
        if (width == 0) return
        val bannerWidth = width - CommonUtil.dp2px(this, 40f)
        val bannerLp = banner.layoutParams
        bannerLp.height = (bannerWidth * 0.417).toInt()
        banner.layoutParams = bannerLp
    }

    /**
     * pageNum is 1-based and shared between onLoadMore and both hot-list callbacks. pageSize stays
     * 10 for every request.
     */
    var pageNum = 1
    var pageSize = 10
    fun loadMoreHotCourse() {
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        HttpManager.queryCourseByTag(params,
                object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        // Load-more is finished before parsing, with a 2000 ms delay, success set
                        // to true, and no-more-data set to false. The spinner therefore stops even
                        // if parsing later fails.
                        refreshlayout!!.finishLoadMore(2000, true, false)
                        result?.apply {
                            val dataHot =
                                    JSONArray.parseArray(optJSONArray("records").toString(),
                                            NewCourseBean::class.java)
                            if (!dataHot.isNullOrEmpty()) {
                                lin_hot.visibility = View.VISIBLE
                                (rv_coursehot.adapter as HotCourseAdapter).updateData(
                                        dataHot as ArrayList<NewCourseBean>, true)
                            } else {
                                // An empty page beyond the first means the list has ended. For
                                // example, if page 3 is empty, pageNum returns to 2, load-more is
                                // disabled so no further pulls are possible, and a toast is shown.
                                // An empty first page instead hides the whole hot block.
                                if (pageNum > 1) {
                                    pageNum -= 1
                                    refreshlayout!!.setEnableLoadMore(false)
                                    ToastUtil.showText("已经到底了，不能再拖了")
                                } else {
                                    lin_hot.visibility = View.GONE
                                }

                            }
                        }
                    }

                    // A failure rolls pageNum back only above 1, so a failed first load stays on
                    // page 1. Load-more stays enabled, so the user can retry by pulling again.
                    override fun onFail(msg: String) {
                        if (pageNum > 1) pageNum -= 1
                        ToastUtil.showText(mContext, msg)
                        refreshlayout!!.finishLoadMore(2000, true, false)
                    }
                })
    }


    /**
     * Both labels open CourseListActivity with courseTag 0. They differ only in
     * courseAdvertisingTag (2 for newest, 1 for hot) and in the title passed as course_title.
     */
    override fun onClick(v: View) {
        if (v.id == tv_newcoursemore.id) {
            val map = HashMap<String, Any>()
            map["courseTag"] = 0
            map["courseAdvertisingTag"] = 2
            map["course_title"] = "最新课程"
            IntentUtils().skipAnotherActivity(this, CourseListActivity::class.java, map)
        } else if (v.id == tv_hotcoursemore.id) {
            val map = HashMap<String, Any>()
            map["courseTag"] = 0
            map["courseAdvertisingTag"] = 1
            map["course_title"] = "热门课程"
            IntentUtils().skipAnotherActivity(this, CourseListActivity::class.java, map)
        }
    }
}
