/*
 * Carries the result of a phone-and-code login in one of two shapes: a full
 * AccountLoginResponseBody, or a list of candidate shops. Each candidate is Serializable, so the
 * list can travel with the outer object, and Comparable, so it can be sorted by shop id.
 */
package com.prinero.commonlib.net.responsebody;

import java.io.Serializable;
import java.util.List;

/**
 * 手机号验证码登录结果：
 * 只有一个门店时 loginInfo 即登录信息，有多个门店时 alternativeShopList 为备选门店。
 */
public class PhoneLoginResponseBody implements Serializable {
    private AccountLoginResponseBody loginInfo;
    private List<AlternativeShopListBean> alternativeShopList;

    public AccountLoginResponseBody getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(AccountLoginResponseBody loginInfo) {
        this.loginInfo = loginInfo;
    }

    public List<AlternativeShopListBean> getAlternativeShopList() {
        return alternativeShopList;
    }

    public void setAlternativeShopList(List<AlternativeShopListBean> alternativeShopList) {
        this.alternativeShopList = alternativeShopList;
    }

    /**
     * 备选门店；按 id 比较是否为同一门店
     */
    public static class AlternativeShopListBean
            implements Serializable, Comparable<AlternativeShopListBean> {
        private String id; //门店 id
        private String name; //门店名称
        private String coverPicPath; //门店图片（相对地址）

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

        public String getCoverPicPath() {
            return coverPicPath;
        }

        public void setCoverPicPath(String coverPicPath) {
            this.coverPicPath = coverPicPath;
        }

        /**
         * Orders shops by id as plain strings, with a null id treated as "" so that it sorts first
         * instead of throwing. For example, "10" sorts before "9", and null against "12" gives a
         * negative result. The argument o itself must not be null.
         */
        @Override
        public int compareTo(AlternativeShopListBean o) {
            String other = o.id == null ? "" : o.id;
            return (id == null ? "" : id).compareTo(other);
        }
    }
}
