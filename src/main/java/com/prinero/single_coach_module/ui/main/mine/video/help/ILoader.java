package com.prinero.single_coach_module.ui.main.mine.video.help;

import android.content.Context;

/**
 * Loads local media and reports the result through the callback.
 */
public interface ILoader {
    void load(Context context, SimpleCallback callBack);
}
