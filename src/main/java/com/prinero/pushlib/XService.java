package com.prinero.pushlib;

import cn.jpush.android.service.JCommonService;

// JPush common service
public class XService extends JCommonService {


}
