/*
 * Keeps follow-read entries in a local table, follow_read, with each entry stored as Gson JSON and
 * rows tagged by openId and deduplicated by digest. getDbDataManager creates the single instance
 * on first use and runs checkFollowRead once, so the table exists before any query. saveActicles
 * and saveFollowRead write rows; listFollowReads pages them back newest first; countFollowReads,
 * deleteFollowRead and isExistFollow work on the whole table or by digest.
 */
package com.tormevex.etool.readfollow;

import com.tormevex.etool.GsonProvider;

import java.util.ArrayList;
import java.util.List;

public class FollowReadHSQLDataMan extends DbSupport {

    private FollowReadHSQLDataMan() {
    }

    private static FollowReadHSQLDataMan dbDataManager;

    public static FollowReadHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new FollowReadHSQLDataMan();
            dbDataManager.checkFollowRead();
        }
        return dbDataManager;
    }

    /**
     * A failing probe query is taken to mean the table is missing, and the table is created then.
     * The id is an integer primary key, so SQLite fills it.
     */
    public void checkFollowRead() {
        try {
            getSystemDbContext().queryList("select id from follow_read limit 1", new String[0]);
        } catch (Exception e) {
            getSystemDbContext().execSQL("create table follow_read(id integer primary key autoincrement,time bigint ,title varchar(200),content text,digest varchar(50),openId varchar(100));");
        }
    }

    /**
     * Saves from last to first, so the first element gets the highest id and listFollowReads,
     * ordered by id descending, returns the original order. Entries whose digest is already stored
     * are skipped.
     */
    public void saveActicles(List<FollowRead> articles, String openId) {
        if (articles != null) {
            if (articles.size() != 0) {
                FollowRead fRead;
                for (int i = articles.size() - 1; i >= 0; i--) {
                    fRead = articles.get(i);
                    saveFollowRead(fRead, fRead.getDigest(), openId);
                }
            }
        }
    }

    /**
     * Expects the column order id, content; the row id replaces any id in the JSON. Malformed JSON
     * throws to the caller.
     */
    public FollowRead getFollowRead(String[] records) {

        String content = records[1];
        FollowRead fRead = GsonProvider.getInstance().getGson().fromJson(content, FollowRead.class);
        if (fRead != null) {
            fRead.setId(Long.parseLong(records[0]));
        }
        return fRead;
    }

    /**
     * startPos and count form the LIMIT offset and size: 20 and 10 return rows 21 to 30, newest
     * first. Rows that fail to parse are dropped, so fewer than count may come back.
     */
    public List<FollowRead> listFollowReads(String openId, int startPos, int count) {

        List<String[]> records = getSystemDbContext()
                .queryList("select id,content,digest from follow_read where openId =? order by id desc limit " + startPos + "," + count, new String[] { openId });

        List<FollowRead> fReads = new ArrayList<FollowRead>();
        for (String[] r : records) {
            try {
                fReads.add(getFollowRead(r));
            } catch (Exception e) {
            }
        }
        return fReads;
    }

    /**
     * The title column gets the plain content text and the content column the JSON. The duplicate
     * check is by digest across all openIds.
     */
    public void saveFollowRead(FollowRead followRead, String md5String, String openId) {
        if (!isExistFollow(md5String)) {
            String content = GsonProvider.getInstance().getGson().toJson(followRead);

            getSystemDbContext().executeSQL("insert into follow_read(time ,title,content,digest,openId ) values(?,?,?,?,?)",
                    new String[] { String.valueOf(followRead.getUpdateTime()), String.valueOf(followRead.getContent()), content, md5String, openId });
        }
    }

    /**
     * Counts rows for every openId; returns 0 when there is no row or the value is not a number.
     */
    public int countFollowReads() {

        List<String[]> records = getSystemDbContext().queryList("select count(*) from follow_read ", new String[0]);

        if (records != null && records.size() > 0) {
            String[] r = records.get(0);
            try {
                return Integer.parseInt(r[0]);
            } catch (NumberFormatException e) {

            }
        }

        return 0;
    }

    public boolean deleteFollowRead(String md5String) {

        // Removes every row with this digest, whatever its openId.
        getSystemDbContext().executeSQL("delete from follow_read where digest = ?", new String[] { String.valueOf(md5String) });
        return false;
    }

    /**
     * True when any row has this digest, regardless of openId.
     */
    public boolean isExistFollow(String digest) {

        List<String[]> records = getSystemDbContext().queryList("select title,time from follow_read where digest = ?", new String[] { String.valueOf(digest) });

        return records != null && records.size() > 0;
    }

}
