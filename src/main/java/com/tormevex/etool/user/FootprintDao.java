/*
 * Stores browsing footprints in a "footprint" table of the system database that DbSupport
 * provides. Each entry is saved as Gson JSON in the content column, together with its time and
 * title. Reads rebuild entries from that JSON alone. The single instance creates the table on
 * first use, and queryPage returns entries newest first by fid.
 */
package com.tormevex.etool.user;

import android.util.Log;

import com.google.gson.Gson;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.baike.DbSupport;

import java.util.ArrayList;
import java.util.List;

public class FootprintDao extends DbSupport {

    private static FootprintDao instance;

    private FootprintDao() {
    }

    /**
     * The first call creates the instance and makes sure the table exists. Later calls return that
     * same object.
     */
    public static FootprintDao getInstance() {
        if (instance == null) {
            instance = new FootprintDao();
            instance.ensureTable();
        }
        return instance;
    }

    public void ensureTable() {
        boolean exist = true;
        // Probes for the table. Any exception from the probe query is taken to mean it does not
        // exist.
        try {
            getSystemDbContext().queryList("select * from footprint limit 1", new String[]{});
        } catch (Exception e) {
            exist = false;
        }

        if (!exist) {
            // fid is generated on insert. saveEntry fills only content, time and title.
            getSystemDbContext().execSQL("create table footprint(fid bigint auto_increment,type int,content text, time bigint,title varchar(500),primary key(fid));");
        }
    }

    public void saveEntry(FootprintEntry entry) {
        getSystemDbContext().executeSQL("insert into footprint(content,time,title) values(?,?,?)",
                new String[]{GsonProvider.getInstance().getGson().toJson(entry), String.valueOf(entry.getTime()), entry.getTitle()});
    }

    public List<FootprintEntry> queryPage(int start, int cnt) {
        // start is the row offset and cnt is the page size. For example, start 20 and cnt 10 gives
        // rows 21–30, counted from the highest fid down.
        List<String[]> datas =
                getSystemDbContext().queryList("select fid,time,title,content from footprint order by fid desc limit " +
                        start + "," + cnt, new String[]{});
        List<FootprintEntry> result = new ArrayList<FootprintEntry>();
        for (String[] data : datas) {
            try {
                // A row that fails to parse is logged and skipped, so a page can hold fewer than
                // cnt entries.
                FootprintEntry entry = parseEntry(data);
                result.add(entry);
            } catch (Exception e) {
                Log.w("usersql", e);
            }
        }
        return result;
    }

    public FootprintEntry parseEntry(String[] data) {
        // Only the content column, index 3, is used. The fid, time and title columns are ignored.
        String json = data[3];

        Gson gson = GsonProvider.getInstance().getGson();
        FootprintEntry entry = gson.fromJson(json, FootprintEntry.class);

        return entry;
    }


    public void deleteEntry(Long id) {
        // Deletes by fid, the auto-increment key.
        getSystemDbContext().executeSQL("delete from footprint  where fid = ?", new String[]{String.valueOf(id)});
    }

    public int count() {
        List<String[]> list = getSystemDbContext().queryList("select count(*) from footprint ", new String[]{});
        int cnt = 0;
        // A missing, empty or non-numeric count result gives 0.
        if (list != null && list.size() > 0) {
            try {
                cnt = Integer.parseInt(list.get(0)[0]);
            } catch (NumberFormatException e) {
            }
        }
        return cnt;
    }
}
