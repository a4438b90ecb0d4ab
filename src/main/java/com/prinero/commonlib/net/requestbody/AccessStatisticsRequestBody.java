/*
 * Holds the module visited and the client version text for an access statistics request. Both are
 * fixed at construction and there are getters only, so each report builds a new instance.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 访问统计：访问的模块和客户端版本（版本名 + 空格 + 版本号）
 */
public class AccessStatisticsRequestBody {
    private String appModel;
    private String clientInfo;

    public AccessStatisticsRequestBody(String appModel, String clientInfo) {
        this.appModel = appModel;
        this.clientInfo = clientInfo;
    }

    public String getAppModel() {
        return appModel;
    }

    public String getClientInfo() {
        return clientInfo;
    }
}
