/*
 * Holds an account login result as a flat user profile plus session data, with two nested objects:
 * the user's role and the home page model. The home page model in turn carries unlock statuses for
 * body-test tools, booleans that switch other modules, and a tree of authorised menus made of
 * PermissionBean items, which PermissionUtils can persist and query. Every nested type implements
 * Serializable because Java serialization of the outer object walks into each non-transient field
 * and fails on one that isn't serializable. Every method is a plain getter or setter with no
 * validation.
 */
package com.prinero.commonlib.net.responsebody;

import java.io.Serializable;
import java.util.List;

/**
 * 账号登录结果（俱乐部、工作室、独立教练、微信登录共用）。
 * Field names are the JSON keys. Serializable because it travels inside PhoneLoginResponseBody as
 * an Intent extra.
 */
public class AccountLoginResponseBody implements Serializable {
    /**
     * Separate from teamUserId below, and this class never copies one into the other, so code that
     * needs the independent coach id must read teamUserId.
     */
    private String userId; //用户 id
    private String teamUserId; //独立教练 id
    private String teamId;
    private String userName;
    private String name;
    private String nickName;
    private String mobile;
    /**
     * Age, sex and birthday all arrive as Strings, so parse them before any numeric or date
     * comparison; Integer.parseInt throws on a non-numeric value.
     */
    private String age;
    private String sex;
    private String birthday;
    private String headImg;
    private String departmentId;
    private String faceRecognitionType;
    private String merchantId;
    private String shopId;
    private String role;
    private String token;
    /**
     * Also a String, not a number, so any arithmetic on the token lifetime needs parsing first.
     */
    private String tokenAge;
    private String encodePwd; //加密后的密码，记住密码时保存
    /**
     * Check it with TextUtils.isEmpty rather than == null, so the first-login case is caught
     * whether the value is null or "".
     */
    private String loginTime; //上次登录时间，首次登录为空
    /**
     * A primitive, so an instance built without this value reads false.
     */
    private boolean needBind; //是否需要绑定手机号
    private String appLoginParamsId; //微信登录参数 id
    /**
     * Flags are held as ints rather than booleans. Compare them with 1, so that 0 and any
     * unexpected value both count as not set.
     */
    private int isBindWx; //是否绑定微信 0 否 1 是
    private int isNewUser; //是否新用户 0 否 1 是
    private String wxNickName;
    /**
     * Another int flag; no values are listed for it here, so handle it as an int and don't treat
     * it as a boolean.
     */
    private int isTeamModel;
    /**
     * Boxed so that null can stand for an absent value. Unboxing a null, as in getVersionType() ==
     * 1 or passing it to an int parameter, throws NullPointerException, so map null to 1 first:
     * null becomes 1 and 2 stays 2.
     */
    private Integer versionType; //版本类型，为空时按 1 (免费版)
    private String invitationCode; //邀请码
    /**
     * May be null when the response has no role object. The flat role String above is a separate
     * field, and this class doesn't keep the two in step.
     */
    private RoleVoBean roleVo;
    /**
     * The entry point to the unlock statuses, the module switches and the menu tree. Check it for
     * null before reaching into its children.
     */
    private HomePageModelVOBean homePageModelVO;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTeamUserId() {
        return teamUserId;
    }

    public void setTeamUserId(String teamUserId) {
        this.teamUserId = teamUserId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getFaceRecognitionType() {
        return faceRecognitionType;
    }

    public void setFaceRecognitionType(String faceRecognitionType) {
        this.faceRecognitionType = faceRecognitionType;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenAge() {
        return tokenAge;
    }

    public void setTokenAge(String tokenAge) {
        this.tokenAge = tokenAge;
    }

    public String getEncodePwd() {
        return encodePwd;
    }

    public void setEncodePwd(String encodePwd) {
        this.encodePwd = encodePwd;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public String getAppLoginParamsId() {
        return appLoginParamsId;
    }

    public void setAppLoginParamsId(String appLoginParamsId) {
        this.appLoginParamsId = appLoginParamsId;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public int getIsTeamModel() {
        return isTeamModel;
    }

    public void setIsTeamModel(int isTeamModel) {
        this.isTeamModel = isTeamModel;
    }

    public Integer getVersionType() {
        return versionType;
    }

    public void setVersionType(Integer versionType) {
        this.versionType = versionType;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public RoleVoBean getRoleVo() {
        return roleVo;
    }

    public void setRoleVo(RoleVoBean roleVo) {
        this.roleVo = roleVo;
    }

    public HomePageModelVOBean getHomePageModelVO() {
        return homePageModelVO;
    }

    public void setHomePageModelVO(HomePageModelVOBean homePageModelVO) {
        this.homePageModelVO = homePageModelVO;
    }

    /**
     * 用户角色
     */
    public static class RoleVoBean implements Serializable {
        /**
         * Classification is an int, while the role code, id and name are Strings. This class gives
         * no range for it.
         */
        private int classification;
        private String roleCode;
        private String roleId;
        private String roleName;

        public int getClassification() {
            return classification;
        }

        public void setClassification(int classification) {
            this.classification = classification;
        }

        public String getRoleCode() {
            return roleCode;
        }

        public void setRoleCode(String roleCode) {
            this.roleCode = roleCode;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }
    }

    /**
     * 首页模块：体测工具解锁状态、其他模块开关和授权菜单
     */
    public static class HomePageModelVOBean implements Serializable {
        /**
         * Null-check each of these three before use; the getters return whatever was set, or null.
         */
        private CoachUnlockStatusVoBean coachUnlockStatusVo; //体测工具解锁状态
        private OthermodelVoBean othermodelVo; //其他模块开关
        /**
         * The top level of the menu tree. PermissionUtils.savePermissionMenu stores such a list as
         * JSON, and isEdit searches its first level for a parent code and then that parent's
         * children for the menu code. Saving null clears the stored menu.
         */
        private List<PermissionBean> menuModelList; //授权菜单

        public CoachUnlockStatusVoBean getCoachUnlockStatusVo() {
            return coachUnlockStatusVo;
        }

        public void setCoachUnlockStatusVo(CoachUnlockStatusVoBean coachUnlockStatusVo) {
            this.coachUnlockStatusVo = coachUnlockStatusVo;
        }

        public OthermodelVoBean getOthermodelVo() {
            return othermodelVo;
        }

        public void setOthermodelVo(OthermodelVoBean othermodelVo) {
            this.othermodelVo = othermodelVo;
        }

        public List<PermissionBean> getMenuModelList() {
            return menuModelList;
        }

        public void setMenuModelList(List<PermissionBean> menuModelList) {
            this.menuModelList = menuModelList;
        }

        /**
         * 状态 1 为已解锁
         */
        public static class CoachUnlockStatusVoBean implements Serializable {
            /**
             * Each status follows the class note's convention, so test with == 1 and treat every
             * other value, 0 included, as not unlocked.
             */
            private int actionEvalStatus; //动作评估
            private int perfectDimeStatus; //完美围度
            private int sportPerfStatus; //运动表现
            private int staticAsseStatus; //静态评估
            private int physFitnEvalStatus; //体能评估
            private int bodyCompositionStatus; //体成分
            /**
             * Same int convention as the statuses above; SharePreferenceUtil keeps a
             * posTestRecordLength int whose note ties it to this field.
             */
            private int isTestList; //是否显示体测记录
            /**
             * A boolean kept apart from the per-tool ints above; this class sets neither one from
             * the other.
             */
            private boolean allFree; //是否全部免费

            public int getActionEvalStatus() {
                return actionEvalStatus;
            }

            public void setActionEvalStatus(int actionEvalStatus) {
                this.actionEvalStatus = actionEvalStatus;
            }

            public int getPerfectDimeStatus() {
                return perfectDimeStatus;
            }

            public void setPerfectDimeStatus(int perfectDimeStatus) {
                this.perfectDimeStatus = perfectDimeStatus;
            }

            public int getSportPerfStatus() {
                return sportPerfStatus;
            }

            public void setSportPerfStatus(int sportPerfStatus) {
                this.sportPerfStatus = sportPerfStatus;
            }

            public int getStaticAsseStatus() {
                return staticAsseStatus;
            }

            public void setStaticAsseStatus(int staticAsseStatus) {
                this.staticAsseStatus = staticAsseStatus;
            }

            public int getPhysFitnEvalStatus() {
                return physFitnEvalStatus;
            }

            public void setPhysFitnEvalStatus(int physFitnEvalStatus) {
                this.physFitnEvalStatus = physFitnEvalStatus;
            }

            public int getBodyCompositionStatus() {
                return bodyCompositionStatus;
            }

            public void setBodyCompositionStatus(int bodyCompositionStatus) {
                this.bodyCompositionStatus = bodyCompositionStatus;
            }

            public int getIsTestList() {
                return isTestList;
            }

            public void setIsTestList(int isTestList) {
                this.isTestList = isTestList;
            }

            public boolean isAllFree() {
                return allFree;
            }

            public void setAllFree(boolean allFree) {
                this.allFree = allFree;
            }
        }

        public static class OthermodelVoBean implements Serializable {
            /**
             * Primitive booleans, so a fresh instance has all four switches false until its
             * setters run.
             */
            private boolean faceRecognition; //人脸识别
            private boolean coachSchedule; //教练排课
            private boolean sellerSchedule; //销售排课
            private boolean reception; //采集登记、售课

            public boolean isFaceRecognition() {
                return faceRecognition;
            }

            public void setFaceRecognition(boolean faceRecognition) {
                this.faceRecognition = faceRecognition;
            }

            public boolean isCoachSchedule() {
                return coachSchedule;
            }

            public void setCoachSchedule(boolean coachSchedule) {
                this.coachSchedule = coachSchedule;
            }

            public boolean isSellerSchedule() {
                return sellerSchedule;
            }

            public void setSellerSchedule(boolean sellerSchedule) {
                this.sellerSchedule = sellerSchedule;
            }

            public boolean isReception() {
                return reception;
            }

            public void setReception(boolean reception) {
                this.reception = reception;
            }
        }
    }
}
