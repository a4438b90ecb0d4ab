package com.prinero.single_coach_module.net.requestbody;

/**
 * Body for adding a member or saving a member edited from the POS flow. Unset Integer fields are
 * left out of the request.
 */
public class AddSingleVipRequestBody {

    private String memberId;
    private String name;
    /**
     * 1 男, 2 女, 0 未知
     */
    private int gender;
    private String phone;
    private String headPath;
    private String birthday;
    /**
     * 备注名
     */
    private String reserve1;
    /**
     * Fitness types joined with character U+0001.
     */
    private String fitnessType;
    /**
     * dictItemId of the chosen member source (学员来源).
     */
    private Integer dictVisitType;
    private Integer memberType;
    /**
     * Extra role code of the logged-in coach.
     */
    private Integer coachType;

    public String getMemberId() {
        return this.memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadPath() {
        return this.headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getReserve1() {
        return this.reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getFitnessType() {
        return this.fitnessType;
    }

    public void setFitnessType(String fitnessType) {
        this.fitnessType = fitnessType;
    }

    public Integer getDictVisitType() {
        return this.dictVisitType;
    }

    public void setDictVisitType(Integer dictVisitType) {
        this.dictVisitType = dictVisitType;
    }

    public Integer getMemberType() {
        return this.memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public Integer getCoachType() {
        return this.coachType;
    }

    public void setCoachType(Integer coachType) {
        this.coachType = coachType;
    }
}
