/*
 * Binds a list of UserBankItemBean rows into a RecyclerView, where bean.type picks whether a row
 * is a tappable label or an editable field. Row taps and focused edits go to the
 * BankAccountListener held in listener, along with the row position. In input rows, a TextWatcher
 * is attached only while the field has focus. For the row named "银行账户", that watcher regroups
 * digits into blocks of four. resetData swaps the whole list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.mine.bank_account

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.UserBankItemBean

/**
 * getItemCount and onBindViewHolder read list by position, so replace it through resetData to keep
 * the view in step.
 */
class UserBankAccountAdapter(val context: Context, var list: ArrayList<UserBankItemBean>) : RecyclerView.Adapter<UserBankAccountAdapter.ViewHolder>() {
    /**
     * When null, row taps and text edits are dropped.
     */
    var listener: BankAccountListener? = null
    fun resetData(list_: ArrayList<UserBankItemBean>) {
        list = list_
        notifyDataSetChanged()
    }

    /**
     * Holds the views of lt_item_user_bank; the bound row's type decides which of label, arrow and
     * input is shown.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val label: TextView = itemView.findViewById(R.id.tv_label)
        val ivArrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        val etInput: EditText = itemView.findViewById(R.id.et_input)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lt_item_user_bank, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //view基础样式设置
        val bean = list[position]
        // Type 0 shows a read-only label with an arrow and type 1 shows an EditText; any other
        // type leaves the holder's views as they were.
        when (bean.type) {
            0 -> {
                holder.etInput.visibility = View.GONE
                holder.label.visibility = View.VISIBLE
                holder.ivArrow.visibility = View.VISIBLE
                holder.name.text = bean.name
                // Falls back to hintText when text is null or empty.
                val text = if (TextUtils.isEmpty(bean.text)) bean.hintText else bean.text
                holder.label.text = text
                holder.root.setOnClickListener { v -> listener?.itemClick(v, position) }
            }
            1 -> {
                holder.etInput.visibility = View.VISIBLE
                holder.label.visibility = View.GONE
                holder.ivArrow.visibility = View.INVISIBLE
                holder.name.text = bean.name
                holder.etInput.hint = bean.hintText
                // Only non-empty text is written, so a new entry shows the hint.
                if (!TextUtils.isEmpty(bean.text)) {
                    holder.etInput.setText(bean.text)
                }
                val watcher: TextWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Existing spaces are stripped before regrouping, so already grouped text
                        // regroups the same way.
                        val s1 = s.toString().trim().replace(" ", "")
                        //银行账户每4位以空格分隔
                        if (bean.name == "银行账户" && s1.length >= 4) {
                            // The watcher is detached around setText so its own change does not
                            // re-enter afterTextChanged.
                            holder.etInput.removeTextChangedListener(this)
                            var temp = ""
                            // Example: "123456789" becomes "1234 5678 9", while "12345678" becomes
                            // "1234 5678 " and the trailing space is cut below.
                            for ((index, char) in s1.withIndex()) {
                                temp += char
                                if ((index + 1) % 4 == 0) temp += " "
                            }
                            if (temp.endsWith(" ")) {
                                temp = temp.substring(0, temp.length - 1)
                            }
                            holder.etInput.setText(temp)
                            holder.etInput.addTextChangedListener(this)
                            // Puts the cursor at the end, because regrouping changes the text
                            // length.
                            holder.etInput.setSelection(holder.etInput.text.toString().length)
                        }
                        // Only edits made while the field has focus are reported, together with
                        // this row's position.
                        if (holder.etInput.hasFocus()) listener?.editWatch(s?.toString(), position)
                    }
                }
                // The "银行账户" row takes digits only, matching the grouping in the watcher.
                if (bean.name == "银行账户") {
                    holder.etInput.inputType = InputType.TYPE_CLASS_NUMBER
                } else {
                    holder.etInput.inputType = InputType.TYPE_CLASS_TEXT
                }
                // The watcher is added on focus gain and removed on focus loss, so it runs only
                // while the user is editing this field.
                holder.etInput.onFocusChangeListener = object : View.OnFocusChangeListener {
                    override fun onFocusChange(view: View?, hasFocus: Boolean) {
                        if (hasFocus) {
                            holder.etInput.addTextChangedListener(watcher)
                        } else {
                            holder.etInput.removeTextChangedListener(watcher)
                        }
                    }
                }
                // Clearing the click listener also drops one left on this recycled holder by an
                // earlier type 0 binding.
                holder.root.setOnClickListener(null)

            }
        }

    }


    /**
     * The host implements this to receive row taps and edited text, each with the adapter
     * position.
     */
    interface BankAccountListener {
        fun itemClick(v: View, pos: Int)
        fun editWatch(content: String?, pos: Int)

    }
}
