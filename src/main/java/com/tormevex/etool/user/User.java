/*
 * Holds the signed-in user's profile as a plain bean: an id, the open id and union id from the
 * login, the nickname, sex and place, the avatar URL, the login type and the product. Every field
 * is private, and province, country, unionid and product have setters here but no getters.
 */
package com.tormevex.etool.user;

/**
 * The signed-in user, kept as JSON in the preferences and sent to the server at login.
 */
public class User {
    private long userId;
    private String openId;
    private String nickname;
    /**
     * Boxed, so it stays null until setSex is called; the setter takes a primitive int.
     */
    private Integer sex;
    private String city;
    private String province;
    private String country;
    private String headImgUrl;
    private String unionid;
    private String loginType;
    private String product;

    /**
     * Stays 0 until setUserId is called.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
