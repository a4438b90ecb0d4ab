package com.fm.openinstall;

import com.fm.openinstall.listener.AppInstallAdapter;

/**
 * Stand-in for OpenInstall (install attribution SDK, not served by any registry). There is no
 * attribution server to ask, so no install data exists: the adapter is told so with null.
 */
public class OpenInstall {

    public static void getInstall(AppInstallAdapter adapter) {
        if (adapter != null) {
            adapter.onInstall(null);
        }
    }
}
