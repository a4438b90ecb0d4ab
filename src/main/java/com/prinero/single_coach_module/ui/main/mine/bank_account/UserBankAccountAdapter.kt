/*
 * Renders the rows of a bank-account form in a RecyclerView from a list of UserBankItemBean. Each
 * row is either a tap-to-choose row (type 0) or an inline text field (type 1). Type-0 rows forward
 * taps to BankAccountListener.itemClick. Type-1 rows report edits through editWatch. Edits are
 * watched only while the field has focus, and the account-number field is regrouped into blocks of
 * four digits as it is typed. The owner must set the listener. While it is null, taps and edits
 * are dropped. A row with any other type value is left as its recycled holder last drew it.
 */
package com.prinero.single_coach_module.ui.main.mine.bank_account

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.UserBankItemBean

class UserBankAccountAdapter(val context: Context, var list: ArrayList<UserBankItemBean>) : RecyclerView.Adapter<UserBankAccountAdapter.ViewHolder>() {


    var listener: BankAccountListener? = null

    /**
     * Replaces the whole backing list and redraws every row, instead of diffing the old list
     * against the new one.
     */
    fun resetData(list_: java.util.ArrayList<UserBankItemBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_user_bank, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        when (bean.type) {
            0 -> {
                holder.etInput.visibility = View.GONE
                holder.label.visibility = View.VISIBLE
                holder.ivArrow.visibility = View.VISIBLE
                holder.name.text = bean.name
                // The value is shown when it is non-empty, and the hint is shown when the text is
                // null or empty.
                holder.label.text = if (TextUtils.isEmpty(bean.text)) bean.hintText else bean.text
                holder.root.setOnClickListener {
                    // The position is captured at bind time and passed back with the tapped view.
                    listener?.itemClick(it, position)
                }
            }
            1 -> {
                holder.etInput.visibility = View.VISIBLE
                holder.label.visibility = View.GONE
                holder.ivArrow.visibility = View.INVISIBLE
                holder.name.text = bean.name
                holder.etInput.hint = bean.hintText
                if (!TextUtils.isEmpty(bean.text)) {
                    holder.etInput.setText(bean.text)

                }
                var watcher = object : TextWatcher {

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Spaces from earlier grouping are stripped, so the digits are regrouped
                        // from scratch on each change.
                        var value = s.toString().trim().replace(" ", "")
                        if (bean.name == "银行账户" && value.length >= 4) {
                            // Reformat the account number in groups of four digits
                            holder.etInput.removeTextChangedListener(this)
                            var value2 = ""
                            // A space is appended after every fourth character. For example,
                            // "12345678" becomes "1234 5678 ", and "123456" becomes "1234 56".
                            value.forEachIndexed { index, c ->
                                value2 += c

                                if ((index + 1) % 4 == 0) {
                                    value2 += " "
                                }
                            }

                            // This drops the trailing space that is left when the length is a
                            // multiple of four.
                            if (value2.endsWith(" ")) {
                                value2 = value2.substring(0, value2.length - 1)
                            }

                            holder.etInput.setText(value2)
                            holder.etInput.addTextChangedListener(this)
                            // setText resets the cursor, so it is moved back to the end of the
                            // reformatted text.
                            holder.etInput.setSelection(holder.etInput.text.toString().length)
                        }

                        if (holder.etInput.hasFocus()) {
                            listener?.editWatch(s?.toString(), position)
                        }
                    }


                }

                if (bean.name == "银行账户") {
                    holder.etInput.inputType = InputType.TYPE_CLASS_NUMBER
                } else {
                    holder.etInput.inputType = InputType.TYPE_CLASS_TEXT
                }



                // The watcher is attached only while the field is focused. So the setText during
                // binding, and text restored into a recycled holder, never reach editWatch.
                holder.etInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        holder.etInput.addTextChangedListener(watcher)
                    } else {
                        holder.etInput.removeTextChangedListener(watcher)
                    }
                }

                // This clears any click handler that a type-0 binding left on this recycled
                // holder.
                holder.root.setOnClickListener(null)

            }
        }
    }


    /**
     * Caches the views of item_user_bank. Which ones are visible depends on the row type at bind
     * time.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: View = view
        val name: TextView = view.findViewById(R.id.tv_name)
        val label: TextView = view.findViewById(R.id.tv_label)
        val ivArrow: ImageView = view.findViewById(R.id.iv_arrow)

        val etInput: EditText = view.findViewById(R.id.et_input)
    }

    /**
     * Implemented by the screen that owns the adapter. Both callbacks receive the bound row
     * position.
     */
    interface BankAccountListener {
        fun itemClick(v: View, pos: Int)

        fun editWatch(s: String?, pos: Int)
    }

}
