package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served by any registry). Shares
 * finish when handed over (see ShareAction), so no result comes back through the activity and
 * there is no state to save or release.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
