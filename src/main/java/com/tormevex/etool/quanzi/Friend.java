package com.tormevex.etool.quanzi;

/**
 * A user in a friends (followed) or fans list; toUserId is the user the row shows.
 */
public class Friend {
    /**
     * The other user of the pair. The row shows this user, and unfollow sends this id.
     */
    private long toUserId;
    private String toUserName;
    private String toUserPhotoUrl;

    public long getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getToUserPhotoUrl() {
        return toUserPhotoUrl;
    }
}
