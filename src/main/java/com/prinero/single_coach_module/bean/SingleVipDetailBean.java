/*
 * Carries one member's profile through the POS flow screens as a single Serializable value. Two
 * ids travel together, memberId and sideUserId, so a screen that loads the profile and later saves
 * it needs both. The gender, age, height and weight fields are primitives, so each reads 0 when
 * never set and cannot be told apart from a real zero.
 */
package com.prinero.single_coach_module.bean;

import java.io.Serializable;

/**
 * Member profile shown and edited from the POS flow. fitnessType joins the chosen fitness types
 * with character U+0001; sideUserId is the id the coach-side edit sends back as memberId.
 */
public class SingleVipDetailBean implements Serializable {

    private String memberId;
    private String sideUserId;
    private String name;
    /**
     * 备注名; when set it is shown as the title and name becomes the nickname.
     */
    private String reserve1;
    /**
     * 1 男, 2 女
     */
    private int gender;
    private int age;
    private String birthday;
    private String phone;
    private String headPath;
    /**
     * cm
     */
    private double height;
    /**
     * kg
     */
    private double weight;
    private String fitnessType;

    public String getMemberId() {
        return this.memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getSideUserId() {
        return this.sideUserId;
    }

    public void setSideUserId(String sideUserId) {
        this.sideUserId = sideUserId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReserve1() {
        return this.reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Held apart from birthday; nothing here keeps the two in step.
     */
    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    /**
     * 0.0 when never set, the same value as a real zero.
     */
    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Same as height: 0.0 means unset or zero.
     */
    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getFitnessType() {
        return this.fitnessType;
    }

    public void setFitnessType(String fitnessType) {
        this.fitnessType = fitnessType;
    }
}
