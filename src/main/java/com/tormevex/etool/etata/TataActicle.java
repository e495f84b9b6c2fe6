/*
 * Serializable data record for one list entry, with Gson @Expose fields and a free-form type
 * string that drives every predicate and display helper. The is* checks compare type
 * case-insensitively against the TYPE_ constants. toTypeStr and toViewTimesStr build labels from
 * that classification, and getSubtitle swaps in typeName for book entries. The target field holds
 * per-type detail that callers convert into a typed bean.
 */
package com.tormevex.etool.etata;

import com.google.gson.annotations.Expose;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.utils.MapBeanConverter;

import java.io.Serializable;
import java.util.Map;

public class TataActicle implements Serializable {

    public static final String TYPE_MENU = "menu";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_LISTEN = "listen";
    public static final String TYPE_READ = "read";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_BAIKE = "baike";

    @Expose
    private long id;
    @Expose
    private String title;
    @Expose
    private String subtitle;
    @Expose
    private String imgUrl;
    @Expose
    private long createTime;
    @Expose
    private String typeName;
    @Expose
    private String type;
    /**
     * Carries the type-specific payload; toTypeStr and callers cast it to Map for
     * MapBeanConverter, so a non-Map value makes that cast throw.
     */
    @Expose
    private Object target;
    /**
     * Nullable; toViewTimesStr treats null as zero.
     */
    @Expose
    private Integer viewTimes;

    public TataActicle right;

    public Integer getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(Integer viewTimes) {
        this.viewTimes = viewTimes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        // Book entries show their typeName in place of the subtitle.
        if (isBook()) {
            return getTypeName();
        }
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * A null type makes this and every other is* check return false, since equalsIgnoreCase
     * returns false for null.
     */
    public boolean isListen() {
        return TYPE_LISTEN.equalsIgnoreCase(type);
    }

    public boolean isTataMenu() {
        return TYPE_MENU.equalsIgnoreCase(type);
    }

    public boolean isRadio() {
        return TYPE_RADIO.equalsIgnoreCase(type);
    }

    public boolean isRead() {
        return TYPE_READ.equalsIgnoreCase(type);
    }

    public boolean isBook() {
        return TYPE_BOOK.equalsIgnoreCase(type);
    }

    public boolean isBike() {
        return TYPE_BAIKE.equalsIgnoreCase(type);
    }

    /**
     * Checks run in a fixed order and the first matching type wins; menu entries and unrecognised
     * types both fall back to typeName, which may be null.
     */
    public String toTypeStr() {
        String typeStr;
        if (isListen()) {
            typeStr = "音频";
        } else if (isRadio()) {
            typeStr = "电台";
        } else if (isRead()) {
            typeStr = "阅读";
        } else if (isBike()) {
            typeStr = "百科";
            // A baike entry whose target converts to a video article gets the video label instead;
            // if the cast or the conversion throws, the baike label stays.
            try {
                BaikeActicle baikeActicle = (BaikeActicle) MapBeanConverter.toBean(BaikeActicle.class, (Map) target);
                if (baikeActicle.isVideoType()) {
                    typeStr = "视频";
                }
            } catch (Exception e) {
                //类型转换出错时做兼容处理
            }
        } else if (isBook()) {
            typeStr = "图书";
        } else if (isTataMenu()) {
            return typeName;
        } else {
            typeStr = getTypeName();
        }
        return typeStr;
    }

    /**
     * A null count returns the bare zero string with no suffix. Otherwise the number gets a
     * type-specific suffix: viewTimes 12 on a listen entry gives 12 followed by the download
     * suffix, radio gets its own suffix, and every other type shares the read suffix.
     */
    public String toViewTimesStr() {
        String view = "0";
        if (viewTimes == null) {
            return view;
        }
        view = String.valueOf(viewTimes);
        if (isListen()) {
            return view + "次下载";
        } else if (isRead()) {
            return view + "次阅读";
        } else if (isRadio()) {
            return view + "次收听";
        } else if (isBook()) {
            return view + "次阅读";
        } else if (isBike()) {
            return view + "次阅读";
        } else {
            return view + "次阅读";
        }
    }
}
