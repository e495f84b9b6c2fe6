/*
 * Shows the signed-in user's follow-reads from the local database as a list of their content
 * lines. With no user, the query runs with an empty openId. Tapping a row opens
 * FollowReadDetailActivity for the matching sentence, and an empty message shows only when there
 * are none.
 */
package com.tormevex.etool.readfollow;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The sentences the user made to read after, newest first; a tap opens the practice.
 */
public class MyFollowReadActivity extends EToolActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followread_my);

        // getUser may return null, and that case is handled on the next line.
        User user = UserMan.getInstance().getUser();
        final List<FollowRead> reads = FollowReadHSQLDataMan.getDbDataManager()
                .listFollowReads(user == null ? "" : user.getOpenId(), 0, 100);
        // Built in the same order as reads, so a row position indexes reads directly.
        List<String> texts = new ArrayList<String>();
        for (FollowRead read : reads) {
            texts.add(read.getContent());
        }
        ListView listView = (ListView) findViewById(R.id.xListView);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.followread_my_row, texts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FollowReadDetailActivity.open(reads.get(position), MyFollowReadActivity.this);
            }
        });
        // The empty message is shown only when the query returned nothing.
        findViewById(R.id.desc).setVisibility(reads.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
