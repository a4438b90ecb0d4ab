/*
 * Describes a gift item with these parts: ids for the gift, the enter record, the coach gift and
 * the promotion; a name, a description and imgPatch; a creation time string; the giveBuyNum count;
 * a giftType code; and an isSend flag. All members are private fields reached only through getters
 * and setters, with no checks or derived values.
 */
package com.prinero.lotto_module.bean;

public class MatchGifBean {

    /**
     * The ids and createTime are kept as strings; nothing here parses, validates or compares them.
     */
    private String createTime;
    private String giftId;
    private String enterId;
    private String coachGiftId;
    private int giveBuyNum;
    private String goodsDesc;
    private String imgPatch;
    private String name;
    private String promotionId;

    /**
     * giftType and isSend are int codes rather than enums or booleans. Both default to 0 when
     * unset, so 0 cannot be told apart from a missing value.
     */
    private int giftType;
    private int isSend;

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

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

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
