package com.prinero.clubmodule.bean;

/**
 * <p> @Title   PeopleInfo
 * <p> @Package com.prinero.clubmodule.bean
 */
public class PeopleInfo {
    private String userId;

    private String name;

    private String role;

    private String headImg;

    /**
     * Gender is kept as a plain int code.
     */
    private int sex;

    private String mobile;
}
