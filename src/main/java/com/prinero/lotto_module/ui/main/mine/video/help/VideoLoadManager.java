/*
 * Forwards each load request to the ILoader last set; setLoader has to be called before load,
 * since mLoader starts out null.
 */
package com.prinero.lotto_module.ui.main.mine.video.help;

import android.content.Context;

public class VideoLoadManager {
    private ILoader mLoader;

    public void setLoader(ILoader loader) {
        this.mLoader = loader;
    }

    public void load(Context context, SimpleCallback callBack) {
        mLoader.load(context, callBack);
    }
}
