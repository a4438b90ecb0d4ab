package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/**
 * Stand-in for OpenInstall's AppInstallAdapter (OpenInstall SDK, not served by any registry):
 * receives the install data, or null when there is none.
 */
public abstract class AppInstallAdapter {

    public abstract void onInstall(AppData appData);
}
