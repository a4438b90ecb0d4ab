/*
 * Wraps a single Button from an inflated layout in a tinted panel, configured from XML attributes
 * that fall back to theme colors. The constructor reads and recycles the styled attributes,
 * inflates the layout, then styles the button, so the setters only work after construction. Clicks
 * go through one listener installed at construction, which forwards to whatever callback
 * setListener last stored.
 */
package com.prinero.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil

class BottomButton
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var button: Button

    private var listener: ((View) -> Unit)? = null

    init {
        val typedArray =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.BottomButton
                )
        // When the text attribute is absent, the label falls back to "保存".
        val text = typedArray.getString(R.styleable.BottomButton_text) ?: "保存"
        val btnBackgroundColor =
                typedArray.getColor(
                        R.styleable.BottomButton_btn_color,
                        CommonUtil.getColorByTheme(
                                context,
                                R.attr.brandColor
                        )
                )

        val panelBackgroundColor =
                typedArray.getColor(
                        R.styleable.BottomButton_panel_color,
                        CommonUtil.getColorByTheme(
                            context,
                                R.attr.bg1
                        )
                )
        val btnTextColor =
                typedArray.getColor(
                        R.styleable.BottomButton_btn_text_color,
                        CommonUtil.getColorByTheme(context, R.attr.btnBigNormalTextColor)
                )
        // getDimension returns pixels, and the 16sp fallback is converted to pixels too. The size
        // is therefore applied later with COMPLEX_UNIT_PX, so it is not scaled twice.
        val btnTextSize =
                typedArray.getDimension(
                        R.styleable.BottomButton_btn_text_size,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics)
                )
        val isBold =
                typedArray.getBoolean(
                        R.styleable.BottomButton_btn_text_bold,
                        false
                )
        // Recycled once all attributes are read; the TypedArray must not be used after this.
        typedArray.recycle()

        setWillNotDraw(false)
        LayoutInflater.from(context).inflate(
                R.layout.bottom_button,
                this
        )
        setBackgroundResource(R.drawable.shape_simecircle_solid_c16_up_dark_blue)
        background.setTint(panelBackgroundColor)

        button = findViewById(R.id.bottom_button)
        button.background.setTint(btnBackgroundColor)

        button.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                btnTextSize
        )
        button.setTextColor(btnTextColor)
        button.text = text

        // Bold is faked on the text paint; false leaves the paint as inflated.
        if (isBold) {
            button.paint.isFakeBoldText = true
        }

        // The handler reads the listener field at click time, so a later setListener call takes
        // effect, and a null listener makes clicks do nothing.
        button.setOnClickListener { listener?.invoke(it) }
    }

    fun setBtnBackgroundColor(color: Int) {
        button.background.setTint(color)
    }

    fun setBtnText(txt: String?) {
        // A null text clears the label instead of being passed to the button.
        button.text = txt ?: ""
    }

    fun setBtnTextColor(color: Int) {
        button.setTextColor(color)
    }

    fun setListener(listener: ((View) -> Unit)?) {
        this.listener = listener
    }
}
