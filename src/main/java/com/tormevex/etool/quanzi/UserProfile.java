package com.tormevex.etool.quanzi;

/**
 * The circle's id of a signed-in user; 0 until the server has told it.
 */
public class UserProfile {
    /**
     * The field is final, so changing the id takes a new UserProfile.
     */
    private final long userId;

    UserProfile(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
