/*
 * Describes one task in a category list. The inherited ForwardBean fields say where a tap leads,
 * and finished says whether the task is done. The finish and unfinish texts and pictures give the
 * wording and image for each state. Every field is a plain value with a getter and setter, so
 * choosing which text or picture to show from finished happens outside this class.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model;

public class PPXiaomiTaskMsgBean extends ForwardBean {
    /**
     * finishText : LV4 钢铁卫士 已完成
     */

    private String finishText;
    /**
     * finished : 是否完成(1完成、0未完成)
     */

    private int finished;
    /**
     * id : id
     */

    private String id;
    /**
     * integralTaskCode : 目标分类
     */

    private String integralTaskCode;
    /**
     * integralTaskText : 积分任务类型，例如“运动日报”
     */

    private String integralTaskText;
    /**
     * itemContent : 内容
     */

    private String itemContent;
    /**
     * itemName : 小米文案内容标题
     */

    private String itemName;
    /**
     * titlePic : 图片URL
     */
    private String titlePic;
    /**
     * unfinishText : 完成提醒任务，可加100小米
     */

    private String unfinishText;
    /**
     * singleScore : 99   完成后加的分数
     */

    private int singleScore;

    /**
     * taskPicUrl, finishPicUrl and unfinishPicUrl are three separate pictures, and titlePic is a
     * fourth. This class never chooses among them.
     */
    private String taskPicUrl;

    private String finishPicUrl;

    private String unfinishPicUrl;

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    /**
     * finished is an int flag, so a value that was never set reads as 0, the not-done state in the
     * note above.
     */
    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    /**
     * id is a string kept apart from integralTaskCode. Neither one is checked for uniqueness here.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntegralTaskCode() {
        return integralTaskCode;
    }

    public void setIntegralTaskCode(String integralTaskCode) {
        this.integralTaskCode = integralTaskCode;
    }

    public String getIntegralTaskText() {
        return integralTaskText;
    }

    public void setIntegralTaskText(String integralTaskText) {
        this.integralTaskText = integralTaskText;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnfinishText() {
        return unfinishText;
    }

    public void setUnfinishText(String unfinishText) {
        this.unfinishText = unfinishText;
    }

    /**
     * singleScore defaults to 0 when absent. Nothing here adds scores across tasks.
     */
    public int getSingleScore() {
        return singleScore;
    }

    public void setSingleScore(int singleScore) {
        this.singleScore = singleScore;
    }

    public String getTaskPicUrl() {
        return taskPicUrl;
    }

    public void setTaskPicUrl(String taskPicUrl) {
        this.taskPicUrl = taskPicUrl;
    }

    public String getFinishPicUrl() {
        return finishPicUrl;
    }

    public void setFinishPicUrl(String finishPicUrl) {
        this.finishPicUrl = finishPicUrl;
    }

    public String getUnfinishPicUrl() {
        return unfinishPicUrl;
    }

    public void setUnfinishPicUrl(String unfinishPicUrl) {
        this.unfinishPicUrl = unfinishPicUrl;
    }
}
