/*
 * Carries a change of a store's bound mobile number: the old number with its verification code,
 * the new number with its own code, and whether every store is switched. All fields are filled
 * through setters. A nested bean that is never set stays null, and replaceAll stays false.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 门店切换绑定手机号
 */
public class ChangeBindPhoneRequestBody {
    /**
     * Null until setOriginalBind is called; nothing in this class fills it in.
     */
    private OriginalBindBean originalBind;
    private NewBindBean newBind;
    private boolean replaceAll;//是否替换所有门店

    public OriginalBindBean getOriginalBind() {
        return originalBind;
    }

    public void setOriginalBind(OriginalBindBean originalBind) {
        this.originalBind = originalBind;
    }

    public NewBindBean getNewBind() {
        return newBind;
    }

    public void setNewBind(NewBindBean newBind) {
        this.newBind = newBind;
    }

    public boolean isReplaceAll() {
        return replaceAll;
    }

    public void setReplaceAll(boolean replaceAll) {
        this.replaceAll = replaceAll;
    }

    /**
     * 原绑定手机号
     */
    public static class OriginalBindBean {
        private String mobile;
        private String verificationCode;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getVerificationCode() {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }
    }

    /**
     * 新绑定手机号
     */
    public static class NewBindBean {
        /**
         * Has the same two fields as OriginalBindBean but is a separate type, so passing the old
         * side where the new one is expected does not compile.
         */
        private String mobile;
        private String verificationCode;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getVerificationCode() {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }
    }
}
