/*
 * Data holder for one entry in the challenge gift list: when it was claimed, the gift's picture,
 * name and description, whether it has been claimed, the user's promotion count, and the ids for
 * the gift configuration, the promotion, the entry and the coach gift. Every accessor simply reads
 * or writes its private field, with no validation or conversion.
 */
package com.prinero.single_coach_module.bean;

/**
 * description : 挑战赛領取禮物列表
 */
public class MatchGifBean {
    /**
     * 領取時間
     */
    private String createTime;
    /**
     *禮物圖片
     */
    private String imgPatch;
    /**
     * 禮物名稱
     */
    private String name;
    /**
     * 禮物描述
     */
    private String goodsDesc;

    /**
     * 是否領取禮物
     */
    private int isSend;

    /**
     * 用戶有效推廣的數量
     */
    private int giveBuyNum;

    /*禮物配置ID*/
    private String giftId;

    /*活動ID*/
    private String promotionId;
    /**
     * 禮物类型
     */
    private int giftType;
    /**
     * 进场标识
     */
    private String enterId;
    /**
     * 开课标识
     */
    private String coachGiftId;

    /**
     * createTime is an unparsed String, so comparing or formatting claim times is the caller's
     * job.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    /**
     * giveBuyNum is a plain int count, 0 until it is set.
     */
    public int getGiveBuyNum() {
        return giveBuyNum;
    }

    public void setGiveBuyNum(int giveBuyNum) {
        this.giveBuyNum = giveBuyNum;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getImgPatch() {
        return imgPatch;
    }

    public void setImgPatch(String imgPatch) {
        this.imgPatch = imgPatch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * isSend is an int flag, not a boolean, and no values are enforced here, so callers compare it
     * against the codes they expect.
     */
    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    /**
     * giftType is a bare int code with no range check, and callers decide how each value is
     * handled.
     */
    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getEnterId() {
        return enterId;
    }

    public void setEnterId(String enterId) {
        this.enterId = enterId;
    }

    public String getCoachGiftId() {
        return coachGiftId;
    }

    public void setCoachGiftId(String coachGiftId) {
        this.coachGiftId = coachGiftId;
    }
}
