/*
 * Shows the list of unread circle messages and lets the user open the related post. onCreate
 * colours the status bar, inflates the layout and wires up the list, which starts empty and is
 * filled when the presenter calls showDataList. Tapping a row that has a clockId asks the
 * presenter to fetch that post. Only when that fetch succeeds does toDetail start
 * DynamicCircleDetailActivity, passing the id as the "clockId" extra.
 */
package com.prinero.single_coach_module.ui.main.dynamic.message_list

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.DynamicCircleMessageBean
import com.prinero.single_coach_module.ui.main.dynamic.DynamicUtil
import com.prinero.single_coach_module.ui.main.dynamic.message_detail.DynamicCircleDetailActivity

class DynamicCircleMessagesActivity : AppCompatActivity(), DynamicCircleMessageContract.View {
    /**
     * Created during construction with the activity as both context and view. The presenter only
     * uses them once initView sends a request.
     */
    private var presenter = DynamicCircleMessagePresenter(this, this)
    private lateinit var ivBack: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DynamicCircleMessagesAdapter
    /**
     * Exposes the activity's own lifecycle, so the presenter's observers are built with this
     * screen's lifecycle.
     */
    override val mLifecycle: Lifecycle
        get() = this.getLifecycle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DynamicUtil.setStatusBarColor(Color.WHITE, window)
        setContentView(R.layout.activity_dynamic_messages)
        initView()
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = DynamicCircleMessagesAdapter(this, ArrayList())
        recyclerView.adapter = adapter
        // The request is asynchronous, so the click listener set below is in place before rows can
        // appear; rows show only once the response arrives.
        presenter.getMessageList()
        adapter.setItemClickListener(object : DynamicCircleMessagesAdapter.ItemClickListener {
            override fun itemClicked(v: android.view.View, pos: Int) {
                var bean: DynamicCircleMessageBean =
                    adapter.list[pos]
                // Rows without a clockId ignore taps, and the !! on the next line relies on this
                // check.
                if (!TextUtils.isEmpty(bean.clockId)) {
                    var clockId = bean.clockId!!
                    // Navigation does not happen here; it waits for the presenter's fetch to
                    // succeed and call toDetail.
                    presenter.getDynamicDetail(clockId)
                }
            }
        })
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun toDetail(clockId: String) {
        var intent = Intent(this,
            DynamicCircleDetailActivity::class.java)
        intent.putExtra("clockId", clockId)
        startActivity(intent)
    }

    override fun showDataList(list: List<DynamicCircleMessageBean>) {
        // Replaces the adapter's contents with the newly loaded list.
        adapter.resetData(list)
    }

}
