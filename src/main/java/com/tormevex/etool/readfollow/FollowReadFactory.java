/*
 * Builds a new FollowRead from user text and its origin, stamping the current time and a content
 * digest, the digest FollowReadHSQLDataMan uses to skip duplicates.
 */
package com.tormevex.etool.readfollow;

import com.tormevex.etool.utils.DigestUtils;

public class FollowReadFactory {

    public static FollowRead createFollowRead(String content, String source, String fromTitle, String fromId) {
        FollowRead followRead = new FollowRead();
        followRead.setContent(content);
        followRead.setSource(source);
        followRead.setUpdateTime(System.currentTimeMillis());
        followRead.setDigest(DigestUtils.digest(content));

        followRead.setFromTitle(fromTitle);
        followRead.setFromId(fromId);

        return followRead;
    }
}
