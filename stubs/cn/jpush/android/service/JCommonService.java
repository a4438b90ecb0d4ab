package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for JPush's JCommonService (JPush SDK, not served by any registry): the service the app
 * declares for the SDK. There is no push connection to keep, so it does no work and allows no
 * binding.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
