/*
 * Parcelable bundle for a coach's promotion activity page: background and share images, the share
 * title and subtitle, the reward for each promoted user, the coach's identity, certification state
 * and invite count, this month's ranking list, and a list of posters. writeToParcel writes the
 * fields in a fixed order and the protected Parcel constructor reads them back in that same order.
 * CREATOR connects that constructor to Android's unparceling. The public no-argument constructor
 * leaves every field at its default so an instance can be filled through setters.
 */
package com.prinero.single_coach_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MatchPopularizeInfo implements Parcelable {
    /**
     * 活動背景图
     */
    private String bigPic;
    /**
     * 推广一个用户的奖励
     */
    private String brokerageAmt;
    /**
     * 教练id
     */
    private String coachId;
    /**
     * 教练姓名
     */
    private String coachName;
    /**
     * 教练头图
     */
    private String headPath;
    /**
     * 教练身份：
     * 1：未认证，
     * 3：减脂减重教练，
     * 4：肌肉塑型教练，
     * 5：普拉提教练，
     * 6：高尔夫教练，
     * 7：武术教练，
     * 8：瑜伽教练
     */
    private int identType;
    /**
     * 邀请的用户个数
     */
    private int inviteEnrollUsers;
    /**
     * 教练是否认证
     */
    private int isAuth;
    /**
     * 教练未认证情况下的提示文字
     */
    private String noAuthTip;
    /**
     * 活动ID
     */
    private String promotionId;
    /**
     * 活动奖励规则图片
     */
    private String rewardRules;
    /**
     * 分享图片
     */
    private String sharePic;
    /**
     * 副标题
     */
    private String shareSubTitle;
    /**
     * 标题
     */
    private String shareTitle;

    /**
     * 本月推广排行榜
     */
    private List<MatchRankBean> rankList;

    /**
     * 是否显示排名
     */
    private int showRanking;

    /**
     * 海报列表
     */
    private List<String> posterList;

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    /**
     * brokerageAmt is kept as a String, so it must be parsed before any arithmetic.
     */
    public String getBrokerageAmt() {
        return brokerageAmt;
    }

    public void setBrokerageAmt(String brokerageAmt) {
        this.brokerageAmt = brokerageAmt;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    /**
     * The value is one of the identity codes listed on the field. 1 means not certified, and the
     * other codes name the coaching specialty.
     */
    public int getIdentType() {
        return identType;
    }

    public void setIdentType(int identType) {
        this.identType = identType;
    }

    public int getInviteEnrollUsers() {
        return inviteEnrollUsers;
    }

    public void setInviteEnrollUsers(int inviteEnrollUsers) {
        this.inviteEnrollUsers = inviteEnrollUsers;
    }

    /**
     * isAuth is an int flag, not a boolean. It is read alongside noAuthTip, which holds the text
     * for the uncertified case.
     */
    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public String getNoAuthTip() {
        return noAuthTip;
    }

    public void setNoAuthTip(String noAuthTip) {
        this.noAuthTip = noAuthTip;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getRewardRules() {
        return rewardRules;
    }

    public void setRewardRules(String rewardRules) {
        this.rewardRules = rewardRules;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareSubTitle() {
        return shareSubTitle;
    }

    public void setShareSubTitle(String shareSubTitle) {
        this.shareSubTitle = shareSubTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public List<MatchRankBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<MatchRankBean> rankList) {
        this.rankList = rankList;
    }

    /**
     * showRanking is an int flag telling whether the ranking should be shown. rankList is kept
     * either way.
     */
    public int getShowRanking() {
        return showRanking;
    }

    public void setShowRanking(int showRanking) {
        this.showRanking = showRanking;
    }

    public List<String> getPosterList() {
        return posterList;
    }

    public void setPosterList(List<String> posterList) {
        this.posterList = posterList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor: five strings, then the ints
        // identType, inviteEnrollUsers and isAuth, then five more strings, then rankList,
        // showRanking and posterList. If one write is inserted or moved without the matching read,
        // every later field reads back wrong.
        dest.writeString(this.bigPic);
        dest.writeString(this.brokerageAmt);
        dest.writeString(this.coachId);
        dest.writeString(this.coachName);
        dest.writeString(this.headPath);
        dest.writeInt(this.identType);
        dest.writeInt(this.inviteEnrollUsers);
        dest.writeInt(this.isAuth);
        dest.writeString(this.noAuthTip);
        dest.writeString(this.promotionId);
        dest.writeString(this.rewardRules);
        dest.writeString(this.sharePic);
        dest.writeString(this.shareSubTitle);
        dest.writeString(this.shareTitle);
        // writeList stores each MatchRankBean through Java serialization because that class is
        // Serializable. A null list is written as length -1, which the reader turns into an empty
        // list, so rankList comes back non-null.
        dest.writeList(this.rankList);
        dest.writeInt(this.showRanking);
        // writeStringList paired with createStringArrayList keeps a null posterList as null after
        // the round trip, unlike rankList.
        dest.writeStringList(this.posterList);
    }

    public MatchPopularizeInfo() {
    }

    /**
     * Each read mirrors one write in writeToParcel, step for step. An extra or missing read shifts
     * every field after it.
     */
    protected MatchPopularizeInfo(Parcel in) {
        this.bigPic = in.readString();
        this.brokerageAmt = in.readString();
        this.coachId = in.readString();
        this.coachName = in.readString();
        this.headPath = in.readString();
        this.identType = in.readInt();
        this.inviteEnrollUsers = in.readInt();
        this.isAuth = in.readInt();
        this.noAuthTip = in.readString();
        this.promotionId = in.readString();
        this.rewardRules = in.readString();
        this.sharePic = in.readString();
        this.shareSubTitle = in.readString();
        this.shareTitle = in.readString();
        // readList appends into an existing list, so the list is created first. MatchRankBean's
        // class loader is passed so the serialized elements can be resolved.
        this.rankList = new ArrayList<MatchRankBean>();
        in.readList(this.rankList, MatchRankBean.class.getClassLoader());
        this.showRanking = in.readInt();
        this.posterList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<MatchPopularizeInfo> CREATOR = new Parcelable.Creator<MatchPopularizeInfo>() {
        @Override
        public MatchPopularizeInfo createFromParcel(Parcel source) {
            return new MatchPopularizeInfo(source);
        }

        @Override
        public MatchPopularizeInfo[] newArray(int size) {
            return new MatchPopularizeInfo[size];
        }
    };
}
