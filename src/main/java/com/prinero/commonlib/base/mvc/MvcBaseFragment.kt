/*
 * Base fragment that inflates its layout once, caches the root view and hands the same view back
 * on later onCreateView calls. onCreateView also records the host activity in mContext, which
 * onViewCreated and the loading-dialog methods then dereference without null checks. After view
 * creation it calls initView, then initUI, then lazzyLoad once on the next global layout of the
 * activity's decor view. It also offers a reusable toast, a lazily built loading dialog that
 * onPause dismisses, and soft-keyboard helpers.
 */
package com.prinero.commonlib.base.mvc

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.LoadingDialog

abstract class MvcBaseFragment : Fragment() {
    @get:JvmName("mContextOf")
    var mContext: FragmentActivity? = null
        protected set
    protected var loadingDialog: LoadingDialog? = null
    @get:JvmName("rootViewOf")
    protected var rootView: View? = null
    protected var toast: ToastUtil? = null

    /** Callers also ask for getMContext() and getRootView(); the JVM names above keep them apart from the getters. */
    fun getMContext(): FragmentActivity? = mContext
    protected fun getRootView(): View? = rootView

    abstract fun getLayoutId(): Int
    abstract fun initView()
    protected open fun initUI(savedInstanceState: Bundle?) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (toast == null) {
            // The toast is built once with empty text and showToast only swaps its text; until
            // this runs, showToast does nothing.
            toast = ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            // mContext is captured only on this first inflation, so later calls keep the first
            // activity.
            rootView = inflater.inflate(getLayoutId(), null)
            mContext = activity
        } else {
            // Reuse the cached view; detach it from its previous parent first
            (rootView?.parent as ViewGroup?)?.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initUI(savedInstanceState)
        // With a cached root view this runs again on each view re-creation, repeating initView,
        // initUI and lazzyLoad on the same view.
        mContext!!.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                lazzyLoad()
                // The listener removes itself, so lazzyLoad fires once per onViewCreated rather
                // than on every layout pass.
                mContext!!.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    protected open fun lazzyLoad() {}
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(mContext)
        }
        // The dialog is not shown while the activity is finishing.
        if (loadingDialog != null && !mContext!!.isFinishing) {
            loadingDialog!!.show()
            loadingDialog!!.setCancelable(false)
        }
    }

    fun hideLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing && !mContext!!.isFinishing) {
            loadingDialog!!.dismiss()
            // Clearing the reference makes the next showLoading build a fresh dialog; if the
            // activity is finishing, the dialog and reference are kept.
            loadingDialog = null
        }
    }

    fun showToast(msg: String) {
        if (toast != null) {
            toast!!.setText(msg)
            toast?.show()
        }
    }

    fun cancelToast() {
        toast?.cancel()
    }

    open fun hideKeyBoard(v: View) {
        (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
    }

    open fun showKeyBoard(v: View) {
        (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(v, 0)
    }

    override fun onPause() {
        super.onPause()
        // Hides the loading dialog whenever the fragment pauses.
        hideLoading()
    }
}
