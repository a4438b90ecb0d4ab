/*
 * Builds a body-measurement form in which five inflated input rows sit over a background picture
 * and a line overlay. The init block creates the rows in the constructor, with one bean per row
 * stored as the row's tag. On the first measure, onMeasure loads both bitmaps and derives this
 * view's height from the background's aspect ratio. onSizeChanged then copies parent and row sizes
 * into each bean, and onLayout places each row at the bean's left/top/right/bottom. Each text
 * change rebuilds the value map through returnValue and reports to the listener whether every
 * field is filled.
 */
package com.prinero.pos.ui.perfect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.util.Logger
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackPerfectListener

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class PerfectBodyGroup2(private val mContext: Context, attrs: AttributeSet) : ViewGroup(mContext, attrs) {
    private var mPaint: Paint? = null
    private var parentWidth: Int = 0
    private var parentHeight: Int = 0

    private var manBitmap: Bitmap? = null
    private var lineBitmap: Bitmap? = null
    private var tempPaint: Paint? = null
    private var listener: CallBackPerfectListener? = null
    /**
     * One bean per input row, in creation order; addViews2 attaches each bean to its row as the
     * tag, and later passes read the bean back from that tag.
     */
    private val optionBeanList = ArrayList<PerfectOprationBean>()

    /**
     * Set to true by returnValue once any field holds text.
     */
    var valueContainValue = false
    var imgPath = ""

    fun setInputListener(listener: CallBackPerfectListener) {
        this.listener = listener
    }


    init {
        init()
    }

    private fun init() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.tempPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tempPaint?.color = Color.RED
        createOprations()
    }

    private fun createOprations() {
        // The description passed here becomes the row label and also the row's key in the map
        // returned by returnValue.
        val bean = PerfectOprationBean(4.2613635f, 2.9761906f, keyYao, true)
        optionBeanList.add(bean)
        val bean1 = PerfectOprationBean(4.2613635f, 1.8181819f, keyTun, true)
        optionBeanList.add(bean1)
        val bean2 = PerfectOprationBean(1.3111888f, 8.620689f, keyXiong, false)
        optionBeanList.add(bean2)
        val bean3 = PerfectOprationBean(1.3111888f, 2.9761906f, keyBi, false)
        optionBeanList.add(bean3)

        val bean4 = PerfectOprationBean(1.3111888f, 1.8181819f, keyTui, false)
        optionBeanList.add(bean4)
        addViews2(optionBeanList)
    }


    private fun addViews2(datas: List<PerfectOprationBean>) {
        for (i in datas.indices) {
            val bean = datas[i]
            val view = LayoutInflater.from(getContext()).inflate(R.layout.view_perfect_body, null)
            val tvDescriprion = view.findViewById<TextView>(R.id.tv_description)
            val etContent = view.findViewById<EditText>(R.id.et_content)
            etContent.typeface = Typeface.createFromAsset(mContext.assets, "fonts/DINCond-Black.otf")
            // The pattern accepts one to three digits with no leading zero, optionally followed by
            // a dot and at most one digit from 1 to 9, such as 85 or 85.5.
            etContent.addFilter("(^[1-9][0-9]{0,2})((\\.[1-9]{0,1})?)$")
            etContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable) {
                    val hashMap = returnValue()
                    // The listener gets true only when no field is empty; with five rows, one
                    // blank field yields false.
                    listener?.inputCallBack(!hashMap.containsValue(""))
                }
            })
            tvDescriprion.text = bean.description
            view.tag = bean
            addView(view)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        Logger.d("ettt", "onMeasure.....")
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Bitmaps are loaded once, after super.onMeasure has set measuredWidth, which fixes
        // parentWidth for the rest of the view's life.
        if (manBitmap == null) {
            loadBitmap(measuredWidth)
        }
        // The children's own sizes do not affect this view's size: its width is the measured width
        // and its height comes from the picture ratio.
        setMeasuredDimension(parentWidth, parentHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Logger.d("ettt", "dispatchDraw.....")
    }

    override fun dispatchDraw(canvas: Canvas) {
        Logger.d("ettt", "dispatchDraw.....")
        val rectSrc = Rect()
        rectSrc.left = 0
        rectSrc.top = 0
        rectSrc.right = manBitmap!!.width
        rectSrc.bottom = manBitmap!!.height
        val rectDest = Rect()
        rectDest.left = 0
        rectDest.top = 0
        rectDest.right = this.measuredWidth
        rectDest.bottom = this.measuredHeight
        // The background is stretched to fill the whole view, and the line overlay is drawn over
        // it with the same bounds.
        canvas.drawBitmap(manBitmap!!, rectSrc, rectDest, mPaint)
        canvas.drawBitmap(lineBitmap!!, null, rectDest, tempPaint)
        // Children are drawn last, so the input rows appear above both bitmaps.
        super.dispatchDraw(canvas)
    }

    fun loadManBitmap(path:String?) {
        var inputStream: InputStream
        // A null or empty path selects the bundled asset; any other path is opened as a file, and
        // an IOException from that open reaches the caller.
        inputStream = if (TextUtils.isEmpty(path)) {
            mContext.assets.open("bg_photograph2.png")
        }else{
           FileInputStream(path)
        }
        val drawManDrawable = Drawable.createFromStream(inputStream, null) as BitmapDrawable
        manBitmap = drawManDrawable.bitmap

    }

    private fun loadBitmap(parentWidth: Int) {
        this.parentWidth = parentWidth
        parentHeight = 0
        try {
            loadManBitmap(imgPath)
        } catch (e: IOException) {
            e.printStackTrace()
            // If the stored path cannot be opened, loading falls back to the bundled asset.
            loadManBitmap(null)
        }
        try {
            val drawLineDrawable = Drawable.createFromStream(mContext.assets.open("perfect_line2.png"), null) as BitmapDrawable
            lineBitmap = drawLineDrawable.bitmap
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val manWidth = manBitmap!!.width.toFloat()
        val manHeight = manBitmap!!.height.toFloat()
        val scaleRatio =  manWidth / manHeight
        // Example: a 1000x1500 picture gives a ratio of 0.6667, so a width of 600 yields a height
        // of 900. The conversion to Int truncates.
        parentHeight = (parentWidth / scaleRatio).toInt()
    }



    /**
     * 更换背影图片
     * @param path
     */
    fun refreshMainBitmap(path:String?){
        imgPath = path!!
        loadManBitmap(path)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        for (i in 0 until this.childCount) {
            val view = getChildAt(i)
            // measure(0, 0) passes UNSPECIFIED specs, so each row takes its natural wrap size.
            view.measure(0, 0)
            val perfectOprationBean = view.tag as PerfectOprationBean
            // The beans receive the container and row sizes here; onLayout then reads positions
            // from them.
            perfectOprationBean.parentWidth = parentWidth
            perfectOprationBean.parentHeight = parentHeight
            val width = view.measuredWidth
            val height = view.measuredHeight
            perfectOprationBean.width = width
            perfectOprationBean.height = height
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until this.childCount) {
            val view = getChildAt(i)
            val perfectOprationBean = view.tag as PerfectOprationBean
            view.measure(0, 0)
            perfectOprationBean.width = view.measuredWidth
            // Width is refreshed before each layout, so rows whose text has changed width get new
            // bounds.
            view.layout(perfectOprationBean.left, perfectOprationBean.top, perfectOprationBean.right, perfectOprationBean.bottom)
        }
    }

    /**
     * 释放资源
     */
    fun releaseResource() {
        manBitmap!!.recycle()
        lineBitmap!!.recycle()
    }

    /**
     * 设置编辑框禁止
     */
    fun setEditdisable(editable: Boolean) {
        for (i in 0 until childCount) {
            val etContent = getChildAt(i).findViewById<EditText>(R.id.et_content)
            // The flag goes straight to isEnabled, so true enables each field and false disables
            // it.
            etContent.isEnabled = editable
        }
    }
    /**
     * 设置清空编辑框内容
     */
    fun clearEditContent() {
        for (i in 0 until childCount) {
            val etContent = getChildAt(i).findViewById<EditText>(R.id.et_content)
            // Setting the text fires each field's TextWatcher, so the listener is called once per
            // field.
            etContent.text = Editable.Factory.getInstance().newEditable("")
        }
    }
    /**
     * 获取设置编辑框的值
     */
    fun returnValue(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val perfectOptionbean = view.tag as PerfectOprationBean
            val etConrent = view.findViewById<EditText>(R.id.et_content)
            // Keys are the bean descriptions, so the map has one entry per distinct description.
            // With the five distinct keys used here, it holds five entries.
            val key = perfectOptionbean.description!!
            hashMap[key] = etConrent.text.toString()
            if (!TextUtils.isEmpty(etConrent.text.toString())) {
                valueContainValue = true
            }
        }
        return hashMap
    }

    /**
     * These strings serve both as row labels and as keys in the map returned by returnValue.
     */
    companion object {
        var keyTui = "大腿围"
        var keyJian = "肩围"
        var keyTun = "臀围"
        var keyBi = "大臂围"
        var keyXiong = "胸围"
        var keyYao = "腰围"
    }

}
