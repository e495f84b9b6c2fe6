/*
 * Holds one credit record as Gson-exposed fields, plus a display label derived from its type code.
 * CreditItemAdapter reads coins, credits, createTime and that label to fill each row.
 */
package com.tormevex.etool.user;

import com.google.gson.annotations.Expose;

public class CreditItem {
    @Expose
    private Long id;

    @Expose
    private Integer state;

    @Expose
    private Long createTime;

    @Expose
    private String type;

    /**
     * May be null. The adapter shows coins only when the value is non-null and greater than zero;
     * the same rule applies to credits.
     */
    @Expose
    private Integer coins;

    @Expose
    private Integer credits;

    @Expose
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Matches type case-insensitively against fixed codes. Several codes (baike, radio, book,
     * audio, read) share one label. A null or unknown type falls through to the last label,
     * because equalsIgnoreCase on a literal returns false for null.
     */
    public String getTypeLabel() {
        if ("share".equalsIgnoreCase(type)) {
            return "分享激励";
        } else if ("baike".equalsIgnoreCase(type)) {
            return "评论激励";
        } else if ("followread".equalsIgnoreCase(type)) {
            return "跟读激励";
        } else if ("feed".equalsIgnoreCase(type)) {
            return "建议激励";
        } else if ("person".equalsIgnoreCase(type)) {
            return "留言激励";
        } else if ("radio".equalsIgnoreCase(type)) {
            return "评论激励";
        } else if ("book".equalsIgnoreCase(type)) {
            return "评论激励";
        } else if ("audio".equalsIgnoreCase(type)) {
            return "评论激励";
        } else if ("read".equalsIgnoreCase(type)) {
            return "评论激励";
        } else {
            return "其他激励";
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public Integer getCredits() {
        return credits;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
