/*
 * Binds one row per set: an index number, a weight field, a times field and a close icon, with
 * values read from and written to the PreCourseActGroupDTO at that position in list. The system
 * keyboard is hidden. When a field gains or loses focus, focusFun and then attachFun attach or
 * detach that field's text watcher and tell Listener.attachKeyBoard, so the host can show its own
 * keypad. The watchers filter input through weightFilter or timesFilter, write the result into the
 * bean and then call dataChanged. The focused field is stored on the bean and refocused via
 * handler.post when the row is bound again.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main.action

import android.annotation.SuppressLint
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.PreCourseActGroupDTO
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity
import com.prinero.lotto_module.ui.main.prepare.course.main.keyboard.CKeyBoardManager

import java.util.ArrayList
import java.util.regex.Pattern

class ChildAdapter(
    val list: ArrayList<PreCourseActGroupDTO>,
    val activity: TrainingActivity,
    val hasWeight: Boolean
) : RecyclerView.Adapter<ChildAdapter.Holder>() {

    /**
     * All calls go through a null-safe call, so close, data-change and keypad events are dropped
     * while no listener is set.
     */
    var listener: ChildAdapter.Listener? = null

    interface Listener {
        fun close(pos: Int)
        fun dataChanged(pos: Int)
        fun attachKeyBoard(editText: EditText, hasFocus: Boolean, childPos: Int)
    }

    /**
     * Set to the row position whenever a field in that row gains focus; nothing here resets it
     * when focus leaves.
     */
    var currentSelectedIndex = -1

    /**
     *  这里的 post 让子view (ChildAdapter)等父view 滚动打开小键盘
     * */
    var handler: Handler = Handler(activity.mainLooper)

    /** 组间显示item*/
    class Holder(val itemView_: View) : RecyclerView.ViewHolder(itemView_) {
        val tv_index: TextView = itemView_.findViewById(R.id.tv_index)
        val et_kg: EditText = itemView_.findViewById(R.id.et_kg)
        val et_times: EditText = itemView_.findViewById(R.id.et_times)
        val iv_close: ImageView = itemView_.findViewById(R.id.iv_close)
        var kgWatcher: TextWatcher? = null
        var timesWatcher: TextWatcher? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.lt_item_action_group_times, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]

        /**
         *  隐藏系统软键盘， 输入使用自定义小键盘
         * */
        CKeyBoardManager.hideSystemSoftKeyboard(holder.et_kg)
        CKeyBoardManager.hideSystemSoftKeyboard(holder.et_times)
        // A recycled holder may still carry watchers from another row, and these are removed
        // first. Otherwise the setText calls below would fire them and write this row's text into
        // the other row's bean.
        holder.kgWatcher?.let { holder.et_kg.removeTextChangedListener(it) }
        holder.timesWatcher?.let { holder.et_times.removeTextChangedListener(it) }
        holder.kgWatcher = null
        holder.timesWatcher = null

        holder.tv_index.text = "${position + 1}"
        // No watcher is attached at this point, so filling the fields neither calls dataChanged
        // nor rewrites the bean.
        holder.et_kg.setText(bean.weightVal ?: "")
        holder.et_times.setText(bean.frequencyVal ?: "")
        holder.iv_close.setOnClickListener {
            // Reports the position captured when this row was bound.
            listener?.close(position)
        }

        val weightWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                listener?.dataChanged(position)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // If the filtered text differs from the current text, setText replaces it and
            // re-enters this method, and the second pass stores it. For example, "05" fails the
            // pattern, so the field is set to ""; on re-entry "" equals "", so weightVal becomes
            // "".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val currentInput = holder.et_kg.text.toString()
                try {
                    weightFilter(s.toString()).let { inputValue ->
                        if (currentInput != inputValue) {
                            holder.et_kg.setText(inputValue)
                        } else {
                            if (TextUtils.isEmpty(s.toString())) bean.weightVal = "" else bean.weightVal = inputValue
                        }
                    }
                } catch (e: Exception) {}
            }

        }
        val timesWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                listener?.dataChanged(position)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same two-pass scheme as the weight watcher. "12" is stored as is, while "07" or "1a"
            // clears the field and sets frequencyVal to "".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val currentInput = holder.et_times.text.toString()
                try {
                    /** 这里是 正常输入 */
                    timesFilter(s.toString()).let { inputValue ->
                    Log.e("onTextChanged", "CharSequence: $s ------- onTextChanged: $inputValue")
                    if (currentInput != inputValue) {
                        holder.et_times.setText(inputValue)
                    } else {
                        if (TextUtils.isEmpty(inputValue)) bean.frequencyVal = "" else bean.frequencyVal = inputValue
                        Log.e("onTextChanged", "这里处理数据: $s ------- frequencyVal: $inputValue")
                    }
                }
                } catch (e: Exception) {}
            }

        }

        // A field that still has focus after rebinding gets no new focus event, so its watcher is
        // attached here directly.
        if (holder.et_kg.hasFocus()) {
            holder.et_kg.addTextChangedListener(weightWatcher)
            holder.kgWatcher = weightWatcher
        } else if (holder.et_times.hasFocus()) {
            holder.et_times.addTextChangedListener(timesWatcher)
            holder.timesWatcher = timesWatcher
        }
        // Field index 1 means weight and 2 means times; the same numbers are saved in
        // editTextForceIndex and read back below.
        holder.et_kg.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            focusFun(hasFocus, holder, position, bean, weightWatcher, view, 1)
        }
        holder.et_times.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            focusFun(hasFocus, holder, position, bean, timesWatcher, view, 2)
        }

        // When hasWeight is false, GONE removes the weight field from the layout instead of only
        // hiding it.
        if (hasWeight) {
            holder.et_kg.visibility = View.VISIBLE
        } else {
            holder.et_kg.visibility = View.GONE
        }

        /**
         *  恢复之前记录的输入焦点
         * */
        if (bean.editTextForceIndex == 1) {
            // Posted so that focus is requested after the current pass; the resulting focus event
            // runs focusFun, which attaches the watcher and the keypad.
            handler.post {
                holder.et_kg.requestFocus()
            }
        } else if (bean.editTextForceIndex == 2) {
            handler.post {
                holder.et_times.requestFocus()
            }
        }

    }

    /** 操作面板处于状态 4 时先展开面板并把焦点移到序号上， 否则绑定小键盘 */
    private fun focusFun(
        hasFocus: Boolean,
        holder: Holder,
        position: Int,
        bean: PreCourseActGroupDTO,
        watcher: TextWatcher,
        v: View?,
        focusIndex: Int
    ) {
        if (hasFocus) {
            // In state 4 the gained focus attaches neither a watcher nor the keypad. After the
            // sheet is expanded, focus moves to tv_index, which makes this field lose focus.
            // Losing focus always reaches attachFun, so the watcher is detached.
            if (activity.getActionSheetState() == 4) {
                handler.post {
                    activity.setActionSheetExpanded()
                    holder.tv_index.requestFocus()
                }
            } else {
                attachFun(hasFocus, position, bean, holder, watcher, v, focusIndex)
            }
        } else {
            attachFun(hasFocus, position, bean, holder, watcher, v, focusIndex)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun attachFun(
        hasFocus: Boolean,
        position: Int,
        bean: PreCourseActGroupDTO,
        holder: Holder,
        tw: TextWatcher,
        v: View?,
        focusIndex: Int
    ) {
        // On focus gain, records the row and field index and attaches the watcher, keeping it in
        // the holder so a later rebind can remove it. On loss, clears the stored field index and
        // removes the watcher.
        if (hasFocus) {
            currentSelectedIndex = position

            bean.editTextForceIndex = focusIndex
            if (focusIndex == 1) {
                holder.et_kg.addTextChangedListener(tw)
                holder.kgWatcher = tw
            } else {
                holder.et_times.addTextChangedListener(tw)
                holder.timesWatcher = tw
            }
        } else {
            bean.editTextForceIndex = null
            if (focusIndex == 1) {
                holder.et_kg.removeTextChangedListener(tw)
            } else {
                holder.et_times.removeTextChangedListener(tw)
            }
        }
        // The focus listeners are only set on the two EditText fields, so the cast matches them.
        if (v != null) {
            listener?.attachKeyBoard(v as EditText, hasFocus, position)
        }
    }

    fun weightFilter(txt: String): String {
        // Accepts a number starting with 1-9 with an optional dot and digits ("12", "12.",
        // "12.5"), a bare "0", or "0." followed by digits ("0.25"). Any other text, such as
        // "12.5.", returns "", which clears the whole field rather than dropping only the last
        // character.
        val p0 = Pattern.compile("(^[1-9][0-9]*\\.?[0-9]*)|(0)|(0\\.[0-9]*?)")
        val matcher = p0.matcher(txt)
        return if (!matcher.matches()) {
            ""
        } else {
            txt
        }
    }

    fun timesFilter(txt: String): String {
        /** 多于一位且以 0 开头的输入无效， 所以过滤*/
        if (txt.length > 1) {
            // A single "0" passes, but "05" returns "".
            if (txt.startsWith("0")) {
                return ""
            }
        }
        // matches() needs the whole string to match, so any string of digits passes, and so does
        // "". The reluctant quantifier does not change this result.
        val p0 = Pattern.compile("[0-9]*?")
        val matcher = p0.matcher(txt)
        return if (!matcher.matches()) {
            ""
        } else {
            txt
        }
    }
}
