package com.prinero.commonlib.db.bean;

/**
 * Entity stored in ROLE_VO_BEAN by RoleVoBeanDao: the role of the logged-in user. The table has no
 * primary key; DBManager keeps a single row.
 */
public class RoleVoBean {
    private int classification;
    private String roleCode;
    private String roleId;
    private String roleName;

    /**
     * The parameter order must match the DAO's column order, because readEntity passes the
     * columns by position.
     */
    public RoleVoBean(int classification, String roleCode, String roleId,
            String roleName) {
        this.classification = classification;
        this.roleCode = roleCode;
        this.roleId = roleId;
        this.roleName = roleName;
    }
    public RoleVoBean() {
    }
    public int getClassification() {
        return this.classification;
    }
    public void setClassification(int classification) {
        this.classification = classification;
    }
    public String getRoleCode() {
        return this.roleCode;
    }
    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }
    public String getRoleId() {
        return this.roleId;
    }
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    public String getRoleName() {
        return this.roleName;
    }
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
