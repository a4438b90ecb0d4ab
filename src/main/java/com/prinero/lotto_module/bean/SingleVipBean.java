/*
 * Holds one member's basic profile and carries it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel form one protocol: they read and write the same 27 values
 * in the same order, so any field added, removed or reordered in one must be changed the same way
 * in the other. getAge recomputes the age field from birthday on every call, and writeToParcel
 * sends that stored value. Equality and hashing depend only on id.
 */
package com.prinero.lotto_module.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prinero.commonlib.util.DateUtil;
import com.prinero.pos.bean.SingleVipTagBean;

import java.util.ArrayList;

/**
 * desc  : 单体会员基础数据
 */
public class SingleVipBean implements Parcelable {

    private int aloneMemberType;//     INT    1 公海会员 2 私海会员 3 40岁+会员

    /**
     * Defaults to 1 on an instance made with the no-argument constructor; the Parcel constructor
     * overwrites it with the value that was written.
     */
    private int gender = 1;//    INT    1男 2女

    private String createTime;

    private String headPath;//    STRING    头像地址

    private String id;//    STRING    主键

    private String name;//    STRING    姓名

    private boolean isCheck = false;// 复选框是否被勾选
    private int sourceFlag;//会员来源（1.自己录入 2.收银系统同步 3.邀约系统同步 4.微信同步 5.社区系统同步 6.历史数据同步）
    private String serialTime;
    private String phone;//    STRING    手机号
    private int dynamicNum;//动态数
    private int planNum;//计划参与量
    private String sourceFlagStr;
    private String wxUserId;//    String    否        否        微信id

    private int hasJoinGroup;//    Integer    否        否        是否加入会员群1加入0没有加入

    private ArrayList<SingleVipTagBean> tagList;

    //用来保存 头像右下角 文字显示
    private SingleVipTagBean rightTagItem;

    /**
     * Not written to the Parcel, so a copy rebuilt through CREATOR has it null.
     */
    private String letterTitle;// 在联系人界面几个函数使用的地方

    private int potentialSourceType;
//会员来源（1.传单 2.老带新 3.团单 4.体验课 5.地推 6.横幅 7.展板二维码 8.微信 9.微博10.视频号 11.微信群12.朋友圈13.直播 14.抖音 15.快手 16.美团 17.拼多多 18.淘宝 19.团购）
    private String potentialSourceTypeStr;

    private String createTimeStr;

    /**
     * Has no setter; only getAge and the Parcel constructor assign it.
     */
    private String age;

    //身高（cm）
    private String height;
    //体重（kg）
    private String weight;
    //生日
    private String birthday;
    //会员编号
    private String memberId;
    //身份证号
    private String idcard;

    /**
     * Leaves every field at its default, with gender 1 and isCheck false, for callers to fill
     * through the setters.
     */
    public SingleVipBean() {

    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Parcel values carry no names, so
     * one mismatch shifts every later value into the wrong field.
     */
    public SingleVipBean(Parcel in) {
        aloneMemberType = in.readInt();
        gender = in.readInt();
        createTime = in.readString();
        headPath = in.readString();
        id = in.readString();
        name = in.readString();
        isCheck = in.readByte() != 0;
        serialTime = in.readString();
        phone = in.readString();
        dynamicNum = in.readInt();
        planNum = in.readInt();
        sourceFlag = in.readInt();
        sourceFlagStr = in.readString();
        wxUserId = in.readString();
        hasJoinGroup = in.readInt();
        // tagList is still null on a freshly constructed instance, so this branch always runs and
        // the list is filled from the Parcel.
        if (tagList == null || tagList.isEmpty()) {
            tagList = new ArrayList<>();
            in.readList(tagList, SingleVipBean.class.getClassLoader());
        }
        // Reads the object written by writeParcelable; the class loader passed lets Android locate
        // SingleVipTagBean while unparcelling.
        rightTagItem = in.readParcelable(SingleVipTagBean.class.getClassLoader());
        potentialSourceType = in.readInt();
        potentialSourceTypeStr = in.readString();
        createTimeStr = in.readString();
        age = in.readString();
        height = in.readString();
        weight = in.readString();
        birthday = in.readString();
        memberId = in.readString();
        idcard = in.readString();
        // Last value in the record, stored as a byte where any non-zero value means true.
        hasNotOurShopIcon = in.readByte() != 0;
    }


    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates empty
     * slots.
     */
    public static final Creator<SingleVipBean> CREATOR = new Creator<SingleVipBean>() {
        @Override
        public SingleVipBean createFromParcel(Parcel in) {
            return new SingleVipBean(in);
        }

        @Override
        public SingleVipBean[] newArray(int size) {
            return new SingleVipBean[size];
        }
    };

    public String getLetterTitle() {
        return letterTitle;
    }


    public void setLetterTitle(String letterTitle) {
        this.letterTitle = letterTitle;
    }

    public int getHasJoinGroup() {
        return hasJoinGroup;
    }

    public void setHasJoinGroup(int hasJoinGroup) {
        this.hasJoinGroup = hasJoinGroup;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    /**
     * Boxes the int field. The matching setter unboxes its argument, so passing null to it throws
     * NullPointerException.
     */
    public Integer getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(Integer sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getSourceFlagStr() {
        return sourceFlagStr;
    }

    public void setSourceFlagStr(String sourceFlagStr) {
        this.sourceFlagStr = sourceFlagStr;
    }

    public int getAloneMemberType() {
        return aloneMemberType;
    }

    public void setAloneMemberType(int aloneMemberType) {
        this.aloneMemberType = aloneMemberType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getSerialTime() {
        return serialTime;
    }

    public void setSerialTime(String serialTime) {
        this.serialTime = serialTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDynamicNum() {
        return dynamicNum;
    }

    public void setDynamicNum(int dynamicNum) {
        this.dynamicNum = dynamicNum;
    }

    public int getPlanNum() {
        return planNum;
    }

    public void setPlanNum(int planNum) {
        this.planNum = planNum;
    }

    public ArrayList<SingleVipTagBean> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<SingleVipTagBean> tagList) {
        this.tagList = tagList;
    }

    public SingleVipTagBean getRightTagItem() {
        return rightTagItem;
    }

    public void setRightTagItem(SingleVipTagBean rightTagItem) {
        this.rightTagItem = rightTagItem;
    }

    public int getPotentialSourceType() {
        return potentialSourceType;
    }

    public void setPotentialSourceType(int potentialSourceType) {
        this.potentialSourceType = potentialSourceType;
    }

    public String getPotentialSourceTypeStr() {
        return potentialSourceTypeStr;
    }

    public void setPotentialSourceTypeStr(String potentialSourceTypeStr) {
        this.potentialSourceTypeStr = potentialSourceTypeStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    /**
     * 标签左上角显示的如否存在  非本店标志
     */
    private boolean hasNotOurShopIcon;

    public boolean isHasNotOurShopIcon() {
        return hasNotOurShopIcon;
    }

    public void setHasNotOurShopIcon(boolean hasNotOurShopIcon) {
        this.hasNotOurShopIcon = hasNotOurShopIcon;
    }

    /**
     * Derives age as the absolute difference between the current year and the first four
     * characters of birthday parsed as a year, stores it in the age field, then returns it. A null
     * or empty birthday gives "0". Example: if the current year is 30 more than the birthday's
     * leading four-digit year, the result is "30". A birthday shorter than four characters, or one
     * not starting with four digits, makes substring or parseInt throw.
     */
    public String getAge() {
        if (TextUtils.isEmpty(birthday)) {
            age = "0";
        } else {
            age = Math.abs(DateUtil.getCurrentYear() - Integer.parseInt(birthday.substring(0, 4))) + "";
        }
        return "" + age;
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when their id strings are equal, whatever their other fields hold,
        // so list lookups and removals match on id alone.
        return obj != null && obj instanceof SingleVipBean && (this.id.equals(((SingleVipBean) obj).id));
    }

    @Override
    public int hashCode() {
        // Uses only id, in line with equals; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // 0 means the written contents include no file descriptors.
        return 0;
    }

    /**
     * Writes 27 values in the fixed order the Parcel constructor mirrors. flags is ignored, and
     * rightTagItem is always written with flag 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aloneMemberType);
        dest.writeInt(gender);
        dest.writeString(createTime);
        dest.writeString(headPath);
        dest.writeString(id);
        dest.writeString(name);
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(serialTime);
        dest.writeString(phone);
        dest.writeInt(dynamicNum);
        dest.writeInt(planNum);
        dest.writeInt(sourceFlag);
        dest.writeString(sourceFlagStr);
        dest.writeString(wxUserId);
        dest.writeInt(hasJoinGroup);
        dest.writeList(tagList);
        dest.writeParcelable(rightTagItem, 0);
        dest.writeInt(potentialSourceType);
        dest.writeString(potentialSourceTypeStr);
        dest.writeString(createTimeStr);
        // Sends the stored age as last set by getAge or the Parcel constructor, not a fresh
        // calculation; it is null if neither has run.
        dest.writeString(age);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(birthday);
        dest.writeString(memberId);
        dest.writeString(idcard);
        dest.writeByte((byte) (hasNotOurShopIcon ? 1 : 0));
    }
}
