/*
 * Holds a member's base info as the server returns it, pairing each stored id with the list that
 * names it, so a screen can show the chosen name and offer the other entries for editing. To show
 * a single-choice field such as dictNation, find the DictListBean in dictNationList whose
 * dictItemId equals dictNation and take its dictItemName. The multi-choice fields dictSportHobby
 * and dictFitnessGoal repeat that lookup for each id in their lists. The nested entry classes
 * implement Serializable too, so the whole object can pass through Java serialization as one
 * value.
 */
package com.prinero.single_coach_module.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A member's base info as the server sends it, with the dictionaries needed to show and edit it:
 * each dict* id (or id list) is named by the matching *List entry with the same dictItemId, and
 * nativePlace by the nativePlaceList entry with the same id.
 */
public class SingleVipBaseInfoJsonBean implements Serializable {

    /**
     * Kept as the text the server sends; it is not parsed here.
     */
    private String id;
    private String name;
    /**
     * 0 or 1 男, 2 女
     */
    private Integer gender;
    /**
     * yyyy-MM-dd
     */
    private String birthday;
    /**
     * True when the member bought no lessons in this shop; every field is then read-only.
     */
    private boolean hasNotOurShopIcon;
    /**
     * Boxed, so it can be null; comparing it with an int dictItemId by == unboxes it and throws
     * NullPointerException on null.
     */
    private Integer dictVisitType;
    /**
     * Choices for dictVisitType: a dictVisitType of 3 names the entry whose dictItemId is 3.
     */
    private List<DictListBean> dictVisitTypeList;
    private Integer dictNation;
    private List<DictListBean> dictNationList;
    /**
     * Multi-choice ids, each looked up in dictSportHobbyList on its own, so [2, 5] shows the names
     * of the entries with dictItemId 2 and 5. The list may be null as well as empty, and a reader
     * has to handle both.
     */
    private List<Integer> dictSportHobby;
    private List<DictListBean> dictSportHobbyList;
    /**
     * Same lookup as dictSportHobby, against dictFitnessGoalList.
     */
    private List<Integer> dictFitnessGoal;
    private List<DictListBean> dictFitnessGoalList;
    /**
     * Matched against NativePlaceListBean.id, not dictItemId; like the other boxed ids it may be
     * null.
     */
    private Integer nativePlace;
    private List<NativePlaceListBean> nativePlaceList;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGender() {
        return this.gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isHasNotOurShopIcon() {
        return this.hasNotOurShopIcon;
    }

    public void setHasNotOurShopIcon(boolean hasNotOurShopIcon) {
        this.hasNotOurShopIcon = hasNotOurShopIcon;
    }

    public Integer getDictVisitType() {
        return this.dictVisitType;
    }

    public void setDictVisitType(Integer dictVisitType) {
        this.dictVisitType = dictVisitType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean.
     */
    public List<DictListBean> getDictVisitTypeList() {
        return this.dictVisitTypeList;
    }

    public void setDictVisitTypeList(List<DictListBean> dictVisitTypeList) {
        this.dictVisitTypeList = dictVisitTypeList;
    }

    public Integer getDictNation() {
        return this.dictNation;
    }

    public void setDictNation(Integer dictNation) {
        this.dictNation = dictNation;
    }

    public List<DictListBean> getDictNationList() {
        return this.dictNationList;
    }

    public void setDictNationList(List<DictListBean> dictNationList) {
        this.dictNationList = dictNationList;
    }

    public List<Integer> getDictSportHobby() {
        return this.dictSportHobby;
    }

    public void setDictSportHobby(List<Integer> dictSportHobby) {
        this.dictSportHobby = dictSportHobby;
    }

    public List<DictListBean> getDictSportHobbyList() {
        return this.dictSportHobbyList;
    }

    public void setDictSportHobbyList(List<DictListBean> dictSportHobbyList) {
        this.dictSportHobbyList = dictSportHobbyList;
    }

    public List<Integer> getDictFitnessGoal() {
        return this.dictFitnessGoal;
    }

    public void setDictFitnessGoal(List<Integer> dictFitnessGoal) {
        this.dictFitnessGoal = dictFitnessGoal;
    }

    public List<DictListBean> getDictFitnessGoalList() {
        return this.dictFitnessGoalList;
    }

    public void setDictFitnessGoalList(List<DictListBean> dictFitnessGoalList) {
        this.dictFitnessGoalList = dictFitnessGoalList;
    }

    public Integer getNativePlace() {
        return this.nativePlace;
    }

    public void setNativePlace(Integer nativePlace) {
        this.nativePlace = nativePlace;
    }

    public List<NativePlaceListBean> getNativePlaceList() {
        return this.nativePlaceList;
    }

    public void setNativePlaceList(List<NativePlaceListBean> nativePlaceList) {
        this.nativePlaceList = nativePlaceList;
    }

    /**
     * One dictionary entry (source, nation, sport hobby, fitness goal).
     */
    public static class DictListBean implements Serializable {

        /**
         * A primitive int, so an entry whose id is never set reads 0.
         */
        private int dictItemId;
        private String dictItemName;

        public int getDictItemId() {
            return this.dictItemId;
        }

        public void setDictItemId(int dictItemId) {
            this.dictItemId = dictItemId;
        }

        public String getDictItemName() {
            return this.dictItemName;
        }

        public void setDictItemName(String dictItemName) {
            this.dictItemName = dictItemName;
        }
    }

    /**
     * One province for 籍贯.
     */
    public static class NativePlaceListBean implements Serializable {

        /**
         * Primitive, so an unset id reads 0; nativePlace is compared with this value.
         */
        private int id;
        private String provinceName;

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProvinceName() {
            return this.provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }
    }
}
