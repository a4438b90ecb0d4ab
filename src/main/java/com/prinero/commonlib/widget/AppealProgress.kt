/*
 * Shows a three-step progress indicator built from an inflated layout: three numbered circles, two
 * spacer views and three labels, each styled as either reached or pending. The constructor
 * inflates the layout, looks up the child views in initView, then applies step 1, and these must
 * happen in that order. After construction, callers only need setProgressStep. setProgressStep
 * keeps no state of its own; each matched call rewrites the background or text color of all eight
 * child views.
 */
package com.prinero.commonlib.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.prinero.commonlib.R

class AppealProgress @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Constructor context, kept for resolving drawables and colors in setProgressStep.
     */
    private val mContext: Context = context

    /**
     * Circle views whose background and text color mark a step as reached (opaque white oval, main
     * text color) or pending (translucent oval and text).
     */
    lateinit var tvProgress1: TextView
    lateinit var tvProgress2: TextView
    lateinit var tvProgress3: TextView

    /**
     * Spacer views; spacer1 turns opaque white together with circle 2, and spacer2 together with
     * circle 3. Otherwise both are translucent white.
     */
    lateinit var spacer1: View
    lateinit var spacer2: View

    /**
     * Label text is white for reached steps and translucent white for pending ones.
     */
    lateinit var tvLabel1: TextView
    lateinit var tvLabel2: TextView
    lateinit var tvLabel3: TextView

    init {
        // Inflation must come first, because attaching the layout to this view is what lets
        // findViewById in initView find the children.
        LayoutInflater.from(mContext).inflate(R.layout.appeal_progress, this)
        // The lateinit fields must be set before setProgressStep touches them, or it throws on
        // uninitialized access.
        initView()
        // The default state is step 1, so a freshly created widget already shows the first two
        // circles as reached.
        setProgressStep(1)
    }

    /**
     * Binds the lateinit fields to children of the inflated layout; the lookups only succeed after
     * the inflate call in init.
     */
    fun initView() {
        tvProgress1 = findViewById(R.id.tv_progress_1)
        tvProgress2 = findViewById(R.id.tv_progress_2)
        tvProgress3 = findViewById(R.id.tv_progress_3)

        spacer1 = findViewById(R.id.v_1)
        spacer2 = findViewById(R.id.v_2)

        tvLabel1 = findViewById(R.id.tv_label_1)
        tvLabel2 = findViewById(R.id.tv_label_2)
        tvLabel3 = findViewById(R.id.tv_label_3)
    }

    /**
     * 设置进度（0-3）
     */
    fun setProgressStep(step: Int) {
        // Step n marks circles 1 to n+1 as reached, capped at three. For step 1, circles 1 and 2
        // get the white oval and main text color, and spacer1 and labels 1–2 turn white, while
        // circle 3, spacer2 and label 3 stay translucent. Values outside 0–3 match no branch, so
        // the views keep whatever styling the previous call applied.
        when (step) {
            // Only the first circle and label show as reached; both spacers stay translucent.
            0 -> {
                tvProgress1.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white
                )
                tvProgress2.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white_translucent
                )
                tvProgress3.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white_translucent
                )

                tvProgress1.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main
                        )
                )
                tvProgress2.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main_translucent
                        )
                )
                tvProgress3.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main_translucent
                        )
                )

                // Spacers get a new ColorDrawable rather than a drawable resource, so each call
                // replaces their background with a plain color.
                spacer1.background = ColorDrawable(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white_translucent
                        )
                )
                spacer2.background = ColorDrawable(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white_translucent
                        )
                )

                tvLabel1.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
                tvLabel2.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white_translucent
                        )
                )
                tvLabel3.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white_translucent
                        )
                )
            }
            1 -> {
                tvProgress1.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white
                )
                tvProgress2.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white
                )
                tvProgress3.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white_translucent
                )

                tvProgress1.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main
                        )
                )
                tvProgress2.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main
                        )
                )
                tvProgress3.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main_translucent
                        )
                )

                // Spacer1 switches to opaque white in step with circle 2 becoming reached.
                spacer1.background = ColorDrawable(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
                spacer2.background = ColorDrawable(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white_translucent
                        )
                )

                tvLabel1.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
                tvLabel2.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
                tvLabel3.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white_translucent
                        )
                )
            }
            // Steps 2 and 3 share one branch and look identical: every circle, spacer and label is
            // in its reached style.
            2, 3 -> {
                tvProgress1.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white
                )
                tvProgress2.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white
                )
                tvProgress3.background = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.shape_oval_white
                )

                tvProgress1.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main
                        )
                )
                tvProgress2.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main
                        )
                )
                tvProgress3.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.color_main
                        )
                )

                spacer1.background = ColorDrawable(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
                spacer2.background = ColorDrawable(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )

                tvLabel1.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
                tvLabel2.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
                tvLabel3.setTextColor(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
            }
        }
    }
}
