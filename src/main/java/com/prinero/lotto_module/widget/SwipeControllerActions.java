/*
 * Empty left and right click callbacks for a row position; subclasses override what they need.
 */
package com.prinero.lotto_module.widget;

/*
 *<p>类说明:滑动事件</p>
 */
public abstract class SwipeControllerActions {

    public void onLeftClicked(int position) {

    };

    public void onRightClicked(int position) {

    };
}
