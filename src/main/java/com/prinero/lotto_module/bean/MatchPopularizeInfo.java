/*
 * Carries promotion data (coach details, reward text and amounts, share titles and pictures, a
 * ranking list and a poster list) and moves it between Android components as a Parcelable.
 * writeToParcel writes seventeen values in a fixed order. The Parcel constructor, which CREATOR
 * invokes, reads them back in exactly that order. The order does not follow field declaration:
 * showRanking is written after rankList, so both sides must be edited together when fields change.
 */
package com.prinero.lotto_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MatchPopularizeInfo implements Parcelable {

    private String bigPic;
    /**
     * brokerageAmt is held as a string, so it is written and read as text, and any calculation
     * with the amount needs parsing first.
     */
    private String brokerageAmt;
    private String coachId;
    private String coachName;
    private String headPath;
    private int identType;
    private int inviteEnrollUsers;
    /**
     * isAuth is an int flag rather than a boolean; noAuthTip holds the text kept alongside it.
     */
    private int isAuth;
    private String noAuthTip;
    private String promotionId;

    public int getShowRanking() {
        return showRanking;
    }

    public void setShowRanking(int showRanking) {
        this.showRanking = showRanking;
    }

    /**
     * showRanking is declared apart from the other ints and is parcelled after rankList rather
     * than next to identType.
     */
    private int showRanking;

    private String rewardRules;
    private String sharePic;
    private String shareSubTitle;
    private String shareTitle;
    /**
     * The elements are MatchRankBean, which is Serializable, so writeList can store them even
     * though MatchRankBean is not Parcelable.
     */
    private List<MatchRankBean> rankList;
    private List<String> posterList;


    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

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
        dest.writeString(this.bigPic);
        dest.writeString(this.brokerageAmt);
        dest.writeString(this.coachId);
        dest.writeString(this.coachName);
        dest.writeString(this.headPath);
        // The three ints are written back to back. Swapping any two of them on only one side would
        // silently swap their values, with no error.
        dest.writeInt(this.identType);
        dest.writeInt(this.inviteEnrollUsers);
        dest.writeInt(this.isAuth);
        dest.writeString(this.noAuthTip);
        dest.writeString(this.promotionId);
        dest.writeString(this.rewardRules);
        dest.writeString(this.sharePic);
        dest.writeString(this.shareSubTitle);
        dest.writeString(this.shareTitle);
        // Each rank entry is written through Java serialization, so a restored instance gets its
        // own copies of the entries rather than shared objects.
        dest.writeList(this.rankList);
        dest.writeInt(this.showRanking);
        dest.writeStringList(this.posterList);
    }

    /**
     * Empty constructor, used to create an instance that is then filled through the setters; every
     * field starts as null or 0.
     */
    public MatchPopularizeInfo() {
    }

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
        // A new list is created before readList fills it, so the restored rankList is a non-null
        // ArrayList.
        this.rankList = new ArrayList<>();
        // MatchRankBean's class loader lets the serialized rank entries be resolved when they are
        // read.
        in.readList(this.rankList, MatchRankBean.class.getClassLoader());
        // showRanking is read right after rankList to match the write order.
        this.showRanking = in.readInt();
        // createStringArrayList builds a new list from the strings that writeStringList wrote.
        this.posterList = in.createStringArrayList();
    }

    /**
     * Android calls createFromParcel to rebuild an instance; newArray only allocates an array of
     * nulls.
     */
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
