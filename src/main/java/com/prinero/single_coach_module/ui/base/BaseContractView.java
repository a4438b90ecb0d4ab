package com.prinero.single_coach_module.ui.base;

import androidx.lifecycle.Lifecycle;

/**
 * The view side every contract of this module builds on. Kotlin reads getMLifecycle() as
 * view.mLifecycle, so presenters may use either form.
 */
public interface BaseContractView {

    void showMessage(String msg);

    /**
     * These default to empty bodies, so implementors only need showMessage and getMLifecycle.
     */
    default void showLoadingDialog(boolean show) {
    }

    default void loadFinish(boolean isRefresh) {
    }

    Lifecycle getMLifecycle();
}
