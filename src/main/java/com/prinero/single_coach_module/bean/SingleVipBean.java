/*
 * Models a member record shown in member lists, with identity, contact, source, tag and body data,
 * and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor share one fixed field order, CREATOR links them, and the tag list is rebuilt element
 * by element with readList. Equality and hashing use only id, so collections treat two beans with
 * the same id as one member. getAge derives the age from birthday on every call instead of
 * returning the stored value.
 */
package com.prinero.single_coach_module.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prinero.commonlib.util.DateUtil;
import com.prinero.pos.bean.SingleVipTagBean;

import java.util.ArrayList;

public class SingleVipBean implements Parcelable {
    /**
     * letterTitle is neither written to nor read from the Parcel, so a bean rebuilt through
     * CREATOR always has it null.
     */
    private String letterTitle; //字母标题
    /**
     * gender starts at 1 for beans made with the no-argument constructor; the Parcel constructor
     * overwrites it with the stored value.
     */
    private int gender = 1; //性别
    private int aloneMemberType; //授权类型
    private String createTime; //创建时间
    private String headPath; //头像
    private String id; //ID
    private String name; //姓名
    private boolean isCheck; //是否选中
    private String serialTime; //上次约课时间
    private String phone; //手机号
    private int dynamicNum; //动态数
    private int planNum; //方案数
    private int sourceFlag; //来源
    private String sourceFlagStr; //来源中文展示
    private String wxUserId; //微信用户ID
    private int hasJoinGroup; //是否加入群组
    private ArrayList<SingleVipTagBean> tagList;
    private SingleVipTagBean rightTagItem;
    private int potentialSourceType; //客流来源
    private String potentialSourceTypeStr; //客流来源中文展示
    private String createTimeStr; //创建时间中文展示
    private String age; //年龄
    private String height; //身高
    private String weight; //体重
    private String birthday; //生日
    private String memberId; //会员ID
    private String idcard; //身份证

    public SingleVipBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change to either method
     * must be mirrored in the other, or every later field is misread.
     */
    public SingleVipBean(Parcel in) {
        this.aloneMemberType = in.readInt();
        this.gender = in.readInt();
        this.createTime = in.readString();
        this.headPath = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.isCheck = in.readByte() != 0;
        this.serialTime = in.readString();
        this.phone = in.readString();
        this.dynamicNum = in.readInt();
        this.planNum = in.readInt();
        this.sourceFlag = in.readInt();
        this.sourceFlagStr = in.readString();
        this.wxUserId = in.readString();
        this.hasJoinGroup = in.readInt();
        // tagList is still null at this point of construction, so this branch always runs: a new
        // ArrayList is created and filled by readList, which uses this class's loader to resolve
        // the element type.
        if (tagList == null || tagList.isEmpty()) {
            tagList = new ArrayList<>();
            in.readList(tagList, SingleVipBean.class.getClassLoader());
        }
        // rightTagItem may come back null, because readParcelable returns null when
        // writeParcelable was given null.
        this.rightTagItem = in.readParcelable(SingleVipTagBean.class.getClassLoader());
        this.potentialSourceType = in.readInt();
        this.potentialSourceTypeStr = in.readString();
        this.createTimeStr = in.readString();
        this.age = in.readString();
        this.height = in.readString();
        this.weight = in.readString();
        this.birthday = in.readString();
        this.memberId = in.readString();
        this.idcard = in.readString();
    }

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
     * sourceFlag is a primitive int behind boxed accessors: the getter boxes it, and passing null
     * to the setter throws NullPointerException when it is unboxed.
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
     * Recomputes age and overwrites the field on every call, so a value read from a Parcel is
     * replaced. An empty or null birthday gives "0". Otherwise the first four characters are
     * parsed as a year and subtracted from DateUtil's current year, and Math.abs keeps the result
     * non-negative, so 1990 against 2020 yields "30". A birthday shorter than four characters, or
     * with non-digits in those four, throws instead.
     */
    public String getAge() {
        if (TextUtils.isEmpty(birthday)) {
            age = "0";
        } else {
            age = Math.abs(DateUtil.getCurrentYear() - Integer.parseInt(birthday.substring(0, 4))) + "";
        }
        return age;
    }

    /**
     * 按id判断是不是同一个人
     */
    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when their id strings are equal, whatever the other fields hold. The
        // receiver's id must be non-null, because it is dereferenced once obj is known to be a
        // SingleVipBean.
        return obj != null && obj instanceof SingleVipBean && id.equals(((SingleVipBean) obj).id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, which matches equals, and maps a null id to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.aloneMemberType);
        dest.writeInt(this.gender);
        dest.writeString(this.createTime);
        dest.writeString(this.headPath);
        dest.writeString(this.id);
        dest.writeString(this.name);
        // isCheck is written as a byte, 1 or 0, which the constructor turns back into a boolean.
        dest.writeByte((byte) (this.isCheck ? 1 : 0));
        dest.writeString(this.serialTime);
        dest.writeString(this.phone);
        dest.writeInt(this.dynamicNum);
        dest.writeInt(this.planNum);
        dest.writeInt(this.sourceFlag);
        dest.writeString(this.sourceFlagStr);
        dest.writeString(this.wxUserId);
        dest.writeInt(this.hasJoinGroup);
        // writeList writes each element with the generic value writer, so the tag beans must be of
        // a type the Parcel can write. A null list is written as a marker that makes readList add
        // nothing, so it comes back as the empty list the constructor created.
        dest.writeList(this.tagList);
        dest.writeParcelable(this.rightTagItem, 0);
        dest.writeInt(this.potentialSourceType);
        dest.writeString(this.potentialSourceTypeStr);
        dest.writeString(this.createTimeStr);
        // The age field is written as it was last stored, either whatever getAge last computed or
        // the value read in; it is not recomputed before writing.
        dest.writeString(this.age);
        dest.writeString(this.height);
        dest.writeString(this.weight);
        dest.writeString(this.birthday);
        dest.writeString(this.memberId);
        dest.writeString(this.idcard);
    }
}
