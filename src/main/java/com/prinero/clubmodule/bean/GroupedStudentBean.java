/*
 * Describes a member who can be booked, with an avatar path, a sex code and the list of that
 * member's private courses. The outer bean and its nested course bean both implement Serializable,
 * so the whole object graph can be serialized. Each field is reachable only through its getter and
 * setter.
 */
package com.prinero.clubmodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可约课学员 with the private courses he can book. memberSex: 1 男, 2 女.
 */
public class GroupedStudentBean implements Serializable {
    private String memberId;
    private String memberName;
    private String headPath;
    /**
     * An int, so it reads 0 until set, which is outside the 1/2 codes.
     */
    private int memberSex;
    /**
     * Null until set. Each entry carries a course id and name, a session length and a remaining
     * count.
     */
    private List<PrivateCoachCourseVOSBean> privateCoachCourseVOS;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public int getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(int memberSex) {
        this.memberSex = memberSex;
    }

    public List<PrivateCoachCourseVOSBean> getPrivateCoachCourseVOS() {
        return privateCoachCourseVOS;
    }

    public void setPrivateCoachCourseVOS(List<PrivateCoachCourseVOSBean> privateCoachCourseVOS) {
        this.privateCoachCourseVOS = privateCoachCourseVOS;
    }

    /**
     * 学员的一门私教课：时长（分钟）与剩余节数
     */
    public static class PrivateCoachCourseVOSBean implements Serializable {
        /**
         * Course id tied to this member, separate from the outer memberId.
         */
        private String memberCourseId;
        private String memberCourseName;
        /**
         * Length of one session in minutes. For example, 45 means a session starting at 09:00 ends
         * at 09:45.
         */
        private int consumingMinute;
        /**
         * Sessions left. It defaults to 0 until set, which reads the same as none left.
         */
        private int courseNumSurplus;

        public String getMemberCourseId() {
            return memberCourseId;
        }

        public void setMemberCourseId(String memberCourseId) {
            this.memberCourseId = memberCourseId;
        }

        public String getMemberCourseName() {
            return memberCourseName;
        }

        public void setMemberCourseName(String memberCourseName) {
            this.memberCourseName = memberCourseName;
        }

        public int getConsumingMinute() {
            return consumingMinute;
        }

        public void setConsumingMinute(int consumingMinute) {
            this.consumingMinute = consumingMinute;
        }

        public int getCourseNumSurplus() {
            return courseNumSurplus;
        }

        public void setCourseNumSurplus(int courseNumSurplus) {
            this.courseNumSurplus = courseNumSurplus;
        }
    }
}
