/*
 * Holds the full profile of one member as nested beans: top-level identity and membership fields,
 * a DetailBean of personal data, a CustomerServiceInfoBean of channel and service staff, a
 * PrivateCourseAndConsumeInfoBean of course and spending totals, and a list of CardprodsBean
 * cards. Every nested type implements Serializable because serializing the outer bean walks all of
 * them. Most values are Strings, including sex, amounts and counts, so any numeric use needs
 * parsing by the caller. age and medalType are boxed Integers that can be null, while editEnable
 * and isUnderProtected are primitives defaulting to false.
 */
package com.prinero.clubmodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会员/学员详情. Timestamps (deadline, recentlyFitTime) are milliseconds as strings; medalType 0 无,
 * 1 银, 2 金.
 */
public class ViperDetailBean implements Serializable {
    private String memberId;
    private String name;
    private String headImg;
    /**
     * A String here, unlike the int sex in the list beans, so compare it with string values rather
     * than 1 or 2.
     */
    private String sex;
    private String mobile;
    /**
     * Kept as text alongside birthdayType. The bean never combines or checks the two.
     */
    private String birthday;
    /**
     * Opaque text paired with birthday; no code here reads it.
     */
    private String birthdayType;
    /**
     * Boxed Integer so a missing age can stay null. Assigning it to an int unboxes it and throws
     * NullPointerException on null.
     */
    private Integer age;
    /**
     * Stored as a String, so arithmetic needs Long.parseLong, which throws NumberFormatException
     * on an empty or non-numeric value.
     */
    private String deadline;
    /**
     * Parsed the same way as deadline, and null until set.
     */
    private String recentlyFitTime;
    /**
     * Card number as text, kept separately from the cardNo of each CardprodsBean in cardprods.
     */
    private String memberCardNo;
    /**
     * Boxed like age, so null is possible. Compare it with equals or check for null before
     * unboxing, because medalType == 1 on a null value throws.
     */
    private Integer medalType;
    /**
     * 是否在保护期内, with protectedDay days left
     */
    private boolean isUnderProtected;
    /**
     * An int count read together with isUnderProtected; it defaults to 0 until set.
     */
    private int protectedDay;
    /**
     * Free-text note, null until set.
     */
    private String memberMark;
    /**
     * 是否可以编辑详细资料
     */
    private boolean editEnable;
    /**
     * Personal data block. It is null until set, so each read needs a null check before calling
     * its getters.
     */
    private DetailBean detail;
    /**
     * Channel and service staff block, null until set.
     */
    private CustomerServiceInfoBean customerServiceInfo;
    /**
     * Course and spending totals, null until set.
     */
    private PrivateCourseAndConsumeInfoBean privateCourseAndConsumeInfo;
    /**
     * Member cards. The list may be null or empty, and nothing here sorts it.
     */
    private List<CardprodsBean> cardprods;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthdayType() {
        return birthdayType;
    }

    public void setBirthdayType(String birthdayType) {
        this.birthdayType = birthdayType;
    }

    /**
     * Returns the boxed value, null included.
     */
    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getRecentlyFitTime() {
        return recentlyFitTime;
    }

    public void setRecentlyFitTime(String recentlyFitTime) {
        this.recentlyFitTime = recentlyFitTime;
    }

    public String getMemberCardNo() {
        return memberCardNo;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.memberCardNo = memberCardNo;
    }

    /**
     * Returns the boxed value, null included, so callers must guard before unboxing.
     */
    public Integer getMedalType() {
        return medalType;
    }

    public void setMedalType(Integer medalType) {
        this.medalType = medalType;
    }

    public boolean isUnderProtected() {
        return isUnderProtected;
    }

    /**
     * The setter name drops the "is" prefix while the field and getter keep it.
     */
    public void setUnderProtected(boolean isUnderProtected) {
        this.isUnderProtected = isUnderProtected;
    }

    public int getProtectedDay() {
        return protectedDay;
    }

    public void setProtectedDay(int protectedDay) {
        this.protectedDay = protectedDay;
    }

    public String getMemberMark() {
        return memberMark;
    }

    public void setMemberMark(String memberMark) {
        this.memberMark = memberMark;
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
    }

    /**
     * May return null; see the detail field.
     */
    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public CustomerServiceInfoBean getCustomerServiceInfo() {
        return customerServiceInfo;
    }

    public void setCustomerServiceInfo(CustomerServiceInfoBean customerServiceInfo) {
        this.customerServiceInfo = customerServiceInfo;
    }

    public PrivateCourseAndConsumeInfoBean getPrivateCourseAndConsumeInfo() {
        return privateCourseAndConsumeInfo;
    }

    public void setPrivateCourseAndConsumeInfo(PrivateCourseAndConsumeInfoBean privateCourseAndConsumeInfo) {
        this.privateCourseAndConsumeInfo = privateCourseAndConsumeInfo;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this bean.
     */
    public List<CardprodsBean> getCardprods() {
        return cardprods;
    }

    public void setCardprods(List<CardprodsBean> cardprods) {
        this.cardprods = cardprods;
    }

    /**
     * 详细资料; isOnceJoinedClub stays null when not entered
     */
    public static class DetailBean implements Serializable {
        /**
         * Contact handles such as wechatNo and email are unvalidated text.
         */
        private String wechatNo;
        private String email;
        /**
         * Height and weight are strings, so units and number format depend on whoever fills them.
         * Parse them before any calculation; for example, Float.parseFloat("175") gives 175.0 and
         * an empty string throws.
         */
        private String height;
        private String weight;
        /**
         * nationality, nativePlace and nation are three separate text fields; the bean never
         * derives one from another.
         */
        private String nationality;
        private String nativePlace;
        private String nation;
        /**
         * Free text with no fixed set of values.
         */
        private String healthStatus;
        /**
         * fitnessHobby and hobby are distinct fields, so filling one leaves the other null.
         */
        private String fitnessHobby;
        private String fitnessGoal;
        private String hobby;
        /**
         * Boxed Boolean, so Boolean.TRUE.equals(value) reads null as false without unboxing, while
         * if (value) throws on null.
         */
        private Boolean isOnceJoinedClub;
        /**
         * Read alongside isOnceJoinedClub. The bean does not clear it when that flag is false or
         * null.
         */
        private String clubBrand;
        /**
         * yearIncome and carPrice are kept as text, so numbers or ranges arrive in whatever form
         * the sender wrote.
         */
        private String yearIncome;
        private String carPrice;
        /**
         * marriageStatus and childrenStatus are plain strings, not enums, so unknown values pass
         * through unchecked.
         */
        private String marriageStatus;
        private String childrenStatus;
        /**
         * occupation, position and company are independent strings; none is checked against
         * another.
         */
        private String occupation;
        private String position;
        private String company;
        /**
         * companyPhone and companyAddress belong to the employer and are separate from the
         * personal address and contactPhone below.
         */
        private String companyPhone;
        private String companyAddress;
        private String urgentContact;
        private String address;
        /**
         * Separate from the top-level mobile, so the two can hold different numbers.
         */
        private String contactPhone;

        public String getWechatNo() {
            return wechatNo;
        }

        public void setWechatNo(String wechatNo) {
            this.wechatNo = wechatNo;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getNativePlace() {
            return nativePlace;
        }

        public void setNativePlace(String nativePlace) {
            this.nativePlace = nativePlace;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public String getHealthStatus() {
            return healthStatus;
        }

        public void setHealthStatus(String healthStatus) {
            this.healthStatus = healthStatus;
        }

        public String getFitnessHobby() {
            return fitnessHobby;
        }

        public void setFitnessHobby(String fitnessHobby) {
            this.fitnessHobby = fitnessHobby;
        }

        public String getFitnessGoal() {
            return fitnessGoal;
        }

        public void setFitnessGoal(String fitnessGoal) {
            this.fitnessGoal = fitnessGoal;
        }

        public String getHobby() {
            return hobby;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        /**
         * The getIs prefix keeps the property name isOnceJoinedClub under getter naming, matching
         * the field and its setter.
         */
        public Boolean getIsOnceJoinedClub() {
            return isOnceJoinedClub;
        }

        public void setIsOnceJoinedClub(Boolean isOnceJoinedClub) {
            this.isOnceJoinedClub = isOnceJoinedClub;
        }

        public String getClubBrand() {
            return clubBrand;
        }

        public void setClubBrand(String clubBrand) {
            this.clubBrand = clubBrand;
        }

        public String getYearIncome() {
            return yearIncome;
        }

        public void setYearIncome(String yearIncome) {
            this.yearIncome = yearIncome;
        }

        public String getCarPrice() {
            return carPrice;
        }

        public void setCarPrice(String carPrice) {
            this.carPrice = carPrice;
        }

        public String getMarriageStatus() {
            return marriageStatus;
        }

        public void setMarriageStatus(String marriageStatus) {
            this.marriageStatus = marriageStatus;
        }

        public String getChildrenStatus() {
            return childrenStatus;
        }

        public void setChildrenStatus(String childrenStatus) {
            this.childrenStatus = childrenStatus;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public void setCompanyPhone(String companyPhone) {
            this.companyPhone = companyPhone;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

        public String getUrgentContact() {
            return urgentContact;
        }

        public void setUrgentContact(String urgentContact) {
            this.urgentContact = urgentContact;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }
    }

    /**
     * 获取渠道、服务会籍、服务教练、已报私教课程、推荐人
     */
    public static class CustomerServiceInfoBean implements Serializable {
        /**
         * Channel held as one string, not an id.
         */
        private String userChannel;
        /**
         * Service staff are single strings, so each holds one person per role.
         */
        private String serviceSale;
        private String serviceCoach;
        /**
         * Plain strings with no ids attached. The list is null until set.
         */
        private List<String> privateCourses;
        /**
         * referee and refereeMobile are separate fields that the bean never keeps in step.
         */
        private String referee;
        private String refereeMobile;

        public String getUserChannel() {
            return userChannel;
        }

        public void setUserChannel(String userChannel) {
            this.userChannel = userChannel;
        }

        public String getServiceSale() {
            return serviceSale;
        }

        public void setServiceSale(String serviceSale) {
            this.serviceSale = serviceSale;
        }

        public String getServiceCoach() {
            return serviceCoach;
        }

        public void setServiceCoach(String serviceCoach) {
            this.serviceCoach = serviceCoach;
        }

        public List<String> getPrivateCourses() {
            return privateCourses;
        }

        public void setPrivateCourses(List<String> privateCourses) {
            this.privateCourses = privateCourses;
        }

        public String getReferee() {
            return referee;
        }

        public void setReferee(String referee) {
            this.referee = referee;
        }

        public String getRefereeMobile() {
            return refereeMobile;
        }

        public void setRefereeMobile(String refereeMobile) {
            this.refereeMobile = refereeMobile;
        }
    }

    /**
     * 私教课与消费汇总（元 / 节）
     */
    public static class PrivateCourseAndConsumeInfoBean implements Serializable {
        /**
         * Amounts and counts are strings, so sums need parsing first. For example, new
         * BigDecimal("300.50") keeps the cents exactly.
         */
        private String courseAmount;
        /**
         * courseNum, courseConsumeNum and courseSurplusNum are stored separately. The bean never
         * checks that consumed plus remaining equals the total, as in 10 bought, 4 used and 6
         * left.
         */
        private String courseNum;
        private String consumeAmount;
        private String courseConsumeNum;
        /**
         * Remaining card balance as text, separate from the course amounts above.
         */
        private String cardSurplusAmount;
        private String courseSurplusNum;

        public String getCourseAmount() {
            return courseAmount;
        }

        public void setCourseAmount(String courseAmount) {
            this.courseAmount = courseAmount;
        }

        public String getCourseNum() {
            return courseNum;
        }

        public void setCourseNum(String courseNum) {
            this.courseNum = courseNum;
        }

        public String getConsumeAmount() {
            return consumeAmount;
        }

        public void setConsumeAmount(String consumeAmount) {
            this.consumeAmount = consumeAmount;
        }

        public String getCourseConsumeNum() {
            return courseConsumeNum;
        }

        public void setCourseConsumeNum(String courseConsumeNum) {
            this.courseConsumeNum = courseConsumeNum;
        }

        public String getCardSurplusAmount() {
            return cardSurplusAmount;
        }

        public void setCardSurplusAmount(String cardSurplusAmount) {
            this.cardSurplusAmount = cardSurplusAmount;
        }

        public String getCourseSurplusNum() {
            return courseSurplusNum;
        }

        public void setCourseSurplusNum(String courseSurplusNum) {
            this.courseSurplusNum = courseSurplusNum;
        }
    }

    /**
     * 会员卡
     */
    public static class CardprodsBean implements Serializable {
        /**
         * cardName and cardNo identify one card. cardNo is independent of the outer memberCardNo.
         */
        private String cardName;
        private String cardNo;
        /**
         * Type stays a string code and is not parsed here.
         */
        private String cardType;
        /**
         * End as text, not tied to the outer deadline.
         */
        private String endTime;
        /**
         * Remaining value as one string with no unit attached.
         */
        private String surplus;

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSurplus() {
            return surplus;
        }

        public void setSurplus(String surplus) {
            this.surplus = surplus;
        }
    }
}
