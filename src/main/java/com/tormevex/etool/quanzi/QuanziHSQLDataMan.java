/*
 * Stores circle messages in the local table quanzi_msg, each row tagged with a channel and its
 * update time, and reads them back one page at a time.
 */
package com.tormevex.etool.quanzi;

import com.tormevex.etool.GsonProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cache of circle messages (table quanzi_msg), one channel per viewer and page.
 */
public class QuanziHSQLDataMan extends DbSupport {
    private static QuanziHSQLDataMan dbDataManager;

    /**
     * One shared instance, created on first use.
     */
    public static synchronized QuanziHSQLDataMan getDbDataManager() {
        if (dbDataManager == null)
            dbDataManager = new QuanziHSQLDataMan();
        return dbDataManager;
    }

    public void saveActicles(List<QuanziMsg> msgs, String channel) {
        for (QuanziMsg msg : msgs) {
            // The whole message goes into the content column as JSON; the other columns copy its
            // fields for queries.
            getSystemDbContext().executeSQL("insert into quanzi_msg(targetId,updateTime,fromId,title,type,content,channel) values(?,?,?,?,?,?,?)",
                    new String[]{msg.getTargetId(), String.valueOf(msg.getUpdateTime()), msg.getFromId(), msg.getTitle(), msg.getType(),
                            GsonProvider.getInstance().getGson().toJson(msg), channel});
        }
    }

    /** Rows from..from+size-1 of the channel, newest first; never null. */
    public List<QuanziMsg> listQuanziMsg(String channel, int from, int size) {
        List<QuanziMsg> msgs = new ArrayList<QuanziMsg>();
        // limit takes the offset and then the count, so from 20 and size 20 returns the second
        // page.
        for (String[] row : getSystemDbContext().queryList("select content from quanzi_msg where channel = ? order by updateTime desc limit ?,?",
                new String[]{channel, String.valueOf(from), String.valueOf(size)})) {
            // Only the JSON column is read, and the message is rebuilt from it.
            msgs.add(GsonProvider.getInstance().getGson().fromJson(row[0], QuanziMsg.class));
        }
        return msgs;
    }
}
