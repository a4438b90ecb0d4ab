/*
 * Shows a vertical list of messages and opens a post's detail screen when a row is tapped.
 * onCreate sets a white status bar and the layout. initView then wires the RecyclerView to an
 * empty adapter and asks the presenter for the list, which arrives later through showDataList. A
 * tap goes through the presenter's detail check, and only a successful check calls toDetail, which
 * starts DynamicCircleDetailActivity with the clockId extra.
 */
package com.prinero.lotto_module.ui.main.dynamic.message_list

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.DynamicCircleMessageBean
import com.prinero.lotto_module.ui.main.dynamic.DynamicUtil
import com.prinero.lotto_module.ui.main.dynamic.message_detail.DynamicCircleDetailActivity

class DynamicCircleMessagesActivity : AppCompatActivity(), DynamicCircleMessageContract.View {


    private lateinit var ivBack: ImageView
    private lateinit var recyclerView: RecyclerView

    /**
     * The presenter is built when the activity is constructed, with this activity as both context
     * and view. It only uses them once initView makes a request.
     */
    private var presenter = DynamicCircleMessagePresenter(this, this)
    private lateinit var adapter: DynamicCircleMessagesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DynamicUtil.setStatusBarColor(Color.WHITE, window)
        setContentView(R.layout.lt_activity_dynamic_messages)
        initView()
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = DynamicCircleMessagesAdapter(this, ArrayList())
        recyclerView.adapter = adapter

        presenter.getMessageList()

        adapter.setItemClickListener(object : DynamicCircleMessagesAdapter.ItemClickListener {
            override fun itemClicked(v: View, pos: Int) {
                val bean = adapter.list[pos]
                // Rows with a null or empty clockId do nothing, which keeps the !! below from ever
                // seeing null.
                if (!TextUtils.isEmpty(bean.clockId)) {
                    presenter.getDynamicDetail(bean.clockId!!)
                }
            }
        })

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    override fun toDetail(clockId: String) {
        val intent = Intent(this, DynamicCircleDetailActivity::class.java)
        // The id is passed to the next screen under the key "clockId".
        intent.putExtra("clockId", clockId)
        startActivity(intent)
    }

    /**
     * Presenter requests are given this activity's own lifecycle.
     */
    override val mLifecycle: Lifecycle
        get() = this.lifecycle

    override fun showDataList(list: List<DynamicCircleMessageBean>) {
        adapter.resetData(list)
    }
}
