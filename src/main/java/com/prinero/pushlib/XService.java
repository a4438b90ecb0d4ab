package com.prinero.pushlib;

import cn.jpush.android.service.JCommonService;

// JPush common service
class XService extends JCommonService {


}
