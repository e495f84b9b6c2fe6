/*
 * Holds one user's summary: friend and comment counts, place, name, photo address and type. Gson
 * maps the @Expose fields when it is configured to honor that annotation. self() tells whether the
 * summary belongs to the current user.
 */
package com.tormevex.etool.quanzi;

import com.google.gson.annotations.Expose;

public class IndexSummary {
    @Expose
    private int friendCount;
    @Expose
    private int myCommentCount;
    @Expose
    private int personCommentCount;
    @Expose
    private String place;
    /**
     * Boxed, so it can be null when the value is absent.
     */
    @Expose
    private Long userId;
    /**
     * A primitive, so it reads 0 until it is set or deserialized.
     */
    @Expose
    private long selfUserId;
    @Expose
    private int toFriendCount;
    @Expose
    private int toMyCommentCount;
    @Expose
    private int type;
    @Expose
    private String userName;
    @Expose
    private String userPhotoUrl;

    /**
     * equals boxes selfUserId to a Long and compares the values; a null userId gives false. For
     * example, userId 42 and selfUserId 42 give true, while an unset selfUserId of 0 matches only
     * a userId of 0.
     */
    public boolean self(){
        if(userId!=null && userId.equals(selfUserId)){
            return true;
        }
        return false;
    }


    public long getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(long selfUserId) {
        this.selfUserId = selfUserId;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMyCommentCount() {
        return myCommentCount;
    }

    public void setMyCommentCount(int myCommentCount) {
        this.myCommentCount = myCommentCount;
    }

    public int getToMyCommentCount() {
        return toMyCommentCount;
    }

    public void setToMyCommentCount(int toMyCommentCount) {
        this.toMyCommentCount = toMyCommentCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getToFriendCount() {
        return toFriendCount;
    }

    public void setToFriendCount(int toFriendCount) {
        this.toFriendCount = toFriendCount;
    }

    public int getPersonCommentCount() {
        return personCommentCount;
    }

    public void setPersonCommentCount(int personCommentCount) {
        this.personCommentCount = personCommentCount;
    }

}
