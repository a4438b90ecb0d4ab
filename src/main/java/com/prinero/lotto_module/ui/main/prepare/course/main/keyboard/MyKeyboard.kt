/*
 * Inflates a numeric keypad from a layout resource and turns taps into edits on an InputConnection
 * supplied from outside, or into navigation actions for a listener. Digit and dot keys commit
 * their text, and delete removes the selection or the text around the cursor. Next, insert, up,
 * down and hide go to CallBack without touching the text. setInputConnection must be called before
 * any key has an effect, because onClick returns early while the connection is null.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main.keyboard

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.Button
import android.widget.LinearLayout
import com.prinero.lotto_module.R

/**
 * The view is its own click listener for every key, so all dispatch happens in onClick by view id.
 */
class MyKeyboard : LinearLayout , View.OnClickListener{
     private var button0: Button? = null
     private var button1: Button? = null
     private var button2: Button? = null
     private var button3: Button? = null
     private var button4: Button? = null
     private var button5: Button? = null
     private var button6: Button? = null
     private var button7: Button? = null
     private var button8: Button? = null
     private var button9: Button? = null
     private var buttonNext: Button? = null
     private var buttonInsert: Button? = null
     private var buttondot: Button? = null
     private var buttonDelete: LinearLayout? = null
     private var buttonUp: LinearLayout? = null
     private var buttonDown: LinearLayout? = null
     private var buttonHide: LinearLayout? = null
    private var placeHolder: View? = null// 小键盘忽略点击事件
    private var inputConnection: InputConnection? = null
    /**
     * Maps each text-producing key's view id to the string it commits; the action keys and the
     * placeholder have no entry here.
     */
    private val keyValues  = SparseArray<String>()
    private var callBack:CallBack?=null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }





    private fun init(context: Context, attrs: AttributeSet?) {
        // attachToRoot true adds the inflated keys as children of this LinearLayout, which the
        // findViewById calls below then search.
        LayoutInflater.from(context).inflate(R.layout.lt_keyboard, this, true)

        button1 = findViewById<View>(R.id.button_1) as Button
        button1!!.setOnClickListener(this)

        button2 = findViewById<View>(R.id.button_2) as Button
        button2!!.setOnClickListener(this)

        button3 = findViewById<View>(R.id.button_3) as Button
        button3!!.setOnClickListener(this)

        button4 = findViewById<View>(R.id.button_4) as Button
        button4!!.setOnClickListener(this)

        button5 = findViewById<View>(R.id.button_5) as Button
        button5!!.setOnClickListener(this)

        button6 = findViewById<View>(R.id.button_6) as Button
        button6!!.setOnClickListener(this)

        button7 = findViewById<View>(R.id.button_7) as Button
        button7!!.setOnClickListener(this)

        button8 = findViewById<View>(R.id.button_8) as Button
        button8!!.setOnClickListener(this)

        button9 = findViewById<View>(R.id.button_9) as Button
        button9!!.setOnClickListener(this)


        button0 = findViewById<View>(R.id.button_0) as Button
        button0!!.setOnClickListener(this)

        buttondot = findViewById<View>(R.id.button_dot) as Button
        buttondot!!.setOnClickListener(this)

        buttonDelete = findViewById<View>(R.id.button_delete) as LinearLayout
        buttonDelete!!.setOnClickListener(this)

        buttonNext = findViewById<View>(R.id.button_next) as Button
        buttonNext!!.setOnClickListener(this)

        buttonInsert = findViewById<View>(R.id.button_insert) as Button
        buttonInsert!!.setOnClickListener(this)


        buttonUp = findViewById<View>(R.id.button_up) as LinearLayout
        buttonUp!!.setOnClickListener(this)


        buttonDown = findViewById<View>(R.id.button_down) as LinearLayout
        buttonDown!!.setOnClickListener(this)


        buttonHide = findViewById<View>(R.id.button_hide) as LinearLayout
        buttonHide!!.setOnClickListener(this)

        placeHolder = findViewById(R.id.place_holder)
        // The placeholder gets this listener too, so taps on it are consumed rather than passing
        // to views underneath.
        placeHolder!!.setOnClickListener(this)
        keyValues.put(R.id.button_1, "1")
        keyValues.put(R.id.button_2, "2")
        keyValues.put(
                R.id.button_3,
                "3"
        )
        keyValues.put(R.id.button_4, "4")
        keyValues.put(R.id.button_5, "5")
        keyValues.put(
                R.id.button_6,
                "6")
        keyValues.put(R.id.button_7, "7")
        keyValues.put(R.id.button_8, "8")
        keyValues.put(
                R.id.button_9,
                "9")
        keyValues.put(R.id.button_0, "0")
        keyValues.put(R.id.button_dot, ".")
    }

    override fun onClick(v: View) {

        // Without a connection every key is ignored, including next and hide.
        if (this.inputConnection == null) {
            return
        }

        if (v.id == R.id.button_delete) {
            val inputConnection: InputConnection = this.inputConnection!!
            // Flag 0 asks for the selection as plain text, without styles.
            val selectedText = inputConnection.getSelectedText(0)
            if (TextUtils.isEmpty(selectedText)) {
                // With no selection, this deletes up to 100 characters before the cursor and up to
                // 100 after it.
                inputConnection.deleteSurroundingText(100, 100)
            } else {
                // Committing empty text replaces the selection, which removes it.
                inputConnection.commitText("", 1)
            }
        } else if (v.id == R.id.button_next) {
            if(callBack!=null)        {
                callBack!!.next()
            }

        } else if (v.id == R.id.button_insert) {
            if(callBack!=null)        {
                callBack!!.insert()
            }

        } else if (v.id==R.id.button_down){
            if(callBack!=null){
                callBack!!.down()
            }

        } else if (v.id==R.id.button_up){
            if(callBack!=null){
                callBack!!.up()
            }

        } else if (v.id==R.id.button_hide){
            if(callBack!=null){
                callBack!!.hide()
            }

        } else {


            // Digit and dot keys end up here; the placeholder does too, and gets a null value
            // because it has no mapping.
            val value = keyValues.get(v.id)
            try {
                // newCursorPosition 1 leaves the cursor just after the inserted text; any
                // exception from the commit is swallowed.
                this.inputConnection!!.commitText(value, 1)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Set by CKeyBoardManager.attach each time a field gains focus; while it is null, onClick
     * ignores every key.
     */
    public fun setInputConnection(ic: InputConnection?) {
        this.inputConnection = ic
    }


    public fun setCallBack(callBack: CallBack?){
        this.callBack=callBack
    }
    /**
     * Actions passed up by the keyboard, which CKeyBoardManager relays to its own CallBack.
     */
    interface  CallBack{
        fun next()
        fun up()
        fun insert()
        fun down()
        fun hide()
    }
}
