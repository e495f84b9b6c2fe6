/*
 * Stores articles as JSON in a local SQLite cache table and a favorites table, each row also
 * holding the article id, update time, title and channel. Every method takes a new DbContext from
 * getSystemDbContext, and the helpers used close the database after one statement, so the
 * connection is opened and closed per statement. Reads rebuild each article from the JSON column
 * and set its id from the acticleId column, and list reads drop rows whose JSON fails to parse.
 * saveUniqueActicle and saveFavoriteActicle skip an article whose id is already in their table.
 */
package com.tormevex.etool.baike;

import com.tormevex.etool.GsonProvider;

import java.util.ArrayList;
import java.util.List;

public class BaikeHSQLDataMan extends DbSupport {
    private static BaikeHSQLDataMan dbDataManager;

    private BaikeHSQLDataMan() {
    }

    public static BaikeHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new BaikeHSQLDataMan();

        }
        return dbDataManager;
    }

    /**
     * Walks the list from last to first, so the first article is inserted last. Articles already
     * stored under their id are skipped, and a null or empty list does nothing.
     */
    public void saveActicles(List<BaikeActicle> acticles, String channel) {
        if (acticles == null || acticles.size() == 0) {
            return;
        }
        for (int i = acticles.size() - 1; i >= 0; i--) {
            saveUniqueActicle(acticles.get(i), channel);
        }
    }

    public void saveUniqueActicle(BaikeActicle acticle, String channel) {

        // The existence check matches acticleId in any channel, so an article cached under another
        // channel is not stored again for this one.
        if (!isExistActicle(acticle.getId())) {
            String sql = "insert into baike_acticle(acticleId,time ,title,content,channel) values(?,?,?,?,?)";
            String contentText = GsonProvider.getInstance().getGson().toJson(acticle);
            String[] params = new String[]{String.valueOf(acticle.getId()), String.valueOf(acticle.getUpdateTime()), acticle.getTitle(), contentText, channel};
            getSystemDbContext().executeSQL(sql, params);
        }
    }

    /**
     * Inserts without checking for an existing row, so calling it twice stores the same article
     * twice.
     */
    public void saveActicle(BaikeActicle acticle, String channel) {
        String sql = "insert into baike_acticle(acticleId,time ,title,content,channel) values(?,?,?,?,?)";
        String contentText = GsonProvider.getInstance().getGson().toJson(acticle);
        String[] params = new String[]{String.valueOf(acticle.getId()), String.valueOf(acticle.getUpdateTime()), acticle.getTitle(), contentText, channel};
        getSystemDbContext().executeSQL(sql, params);
    }


    public List<BaikeActicle> listActicle(String channel, int index, int size) {
        // index and size become the SQL offset and row count. For example, index 20 and size 20
        // give limit 20,20, which is the 21st to 40th rows of the channel in descending id order.
        List<String[]> ret = getSystemDbContext().queryList("select id,acticleId,content from baike_acticle where channel = ? order by id desc limit " + index + "," + size, new String[]{channel});
        List<BaikeActicle> acticles = new ArrayList<BaikeActicle>();
        for (String[] row : ret) {
            try {
                acticles.add(getBaikeActicle(row));
            } catch (Exception e) {

            }
        }
        return acticles;
    }

    /**
     * Expects a row of id, acticleId and content, as the list queries select. The JSON in the
     * third column is parsed, the article id is replaced by the acticleId column, and a null parse
     * result is returned as is.
     */
    public BaikeActicle getBaikeActicle(String[] row) {
        String contentText = row[2];
        BaikeActicle acticle = GsonProvider.getInstance().getGson().fromJson(contentText, BaikeActicle.class);
        if (acticle != null) {
            acticle.setId(Long.parseLong(row[1]));
        }
        return acticle;
    }

    public boolean isExistActicle(Long acticleId) {
        List<String[]> ret = getSystemDbContext().queryList("select id,time from baike_acticle where acticleId = ?", new String[]{String.valueOf(acticleId)});
        if (ret != null && ret.size() > 0) {
            return true;
        }
        return false;
    }

    public List<BaikeActicle> listFavoriteActicle(String channel, int index, int size) {
        List<String[]> ret = getSystemDbContext().queryList("select id,acticleId,content from favorite_baike_acticle where channel = ? order by id desc limit " + index + "," + size, new String[]{channel});
        List<BaikeActicle> acticles = new ArrayList<BaikeActicle>();
        for (String[] row : ret) {
            try {
                acticles.add(getBaikeActicle(row));
            } catch (Exception e) {

            }
        }
        return acticles;
    }

    /**
     * Returns the first row for this article id, in descending id order, whose JSON parses, or
     * null when none does.
     */
    public BaikeActicle listBaikeActicle(Long acticleId) {
        List<String[]> ret = getSystemDbContext().queryList("select id,acticleId,content from  baike_acticle where acticleId = ? order by id desc", new String[]{String.valueOf(acticleId)});
        for (String[] row : ret) {
            try {
                return getBaikeActicle(row);
            } catch (Exception e) {

            }
        }
        return null;
    }


    public void saveFavoriteActicle(BaikeActicle acticle, String channel) {
        if (!isExistFavoriteActicle(acticle.getId())) {
            String sql = "insert into favorite_baike_acticle(acticleId,time ,title,content,channel) values(?,?,?,?,?)";
            String contentText = GsonProvider.getInstance().getGson().toJson(acticle);
            String[] params = new String[]{String.valueOf(acticle.getId()), String.valueOf(acticle.getUpdateTime()), acticle.getTitle(), contentText, channel};
            getSystemDbContext().executeSQL(sql, params);
        }


    }

    /**
     * Counts favorites across all channels. Returns 0 when the query gives no row or the count is
     * not a number.
     */
    public int listFavorBaikeSize() {
        int ret = 0;
        List<String[]> retList = getSystemDbContext().queryList("select count(*) from favorite_baike_acticle ", new String[]{});
        if (retList != null && retList.size() > 0) {
            try {
                ret = Integer.parseInt(retList.get(0)[0]);
            } catch (NumberFormatException e) {
            }
        }

        return ret;
    }


    /**
     * Removes every favorite row with this article id, in all channels.
     */
    public boolean deleteFavoriteActicle(Long acticleId) {
        getSystemDbContext().executeSQL("delete from favorite_baike_acticle where acticleId = ?", new String[]{String.valueOf(acticleId)});
        return false;
    }

    public boolean isExistFavoriteActicle(Long acticleId) {

        List<String[]> ret = getSystemDbContext().queryList("select id,time from favorite_baike_acticle where acticleId = ?", new String[]{String.valueOf(acticleId)});
        if (ret != null && ret.size() > 0) {
            return true;
        }
        return false;
    }
}
