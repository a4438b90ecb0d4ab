/*
 * Request body carrying a from-type and a team main id; both are fixed by the constructor, since
 * the class has no setters.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 广告来源方式：来源（发布版本）和团队 id
 */
public class SendDownloadFromRequestBody {
    private String fromType;
    private String teamMainId;

    public SendDownloadFromRequestBody(String fromType, String teamMainId) {
        this.fromType = fromType;
        this.teamMainId = teamMainId;
    }

    public String getFromType() {
        return fromType;
    }

    public String getTeamMainId() {
        return teamMainId;
    }
}
