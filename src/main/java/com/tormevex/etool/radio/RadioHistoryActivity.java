/*
 * Shows the play history, most recent first, and opens the browser for a tapped radio. The history
 * is stored oldest first, so the freshly parsed list from listHistory is reversed in place before
 * the adapter gets it.
 */
package com.tormevex.etool.radio;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

import java.util.Collections;
import java.util.List;

/**
 * The played radios, the latest first; a tap plays one.
 */
public class RadioHistoryActivity extends EToolActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_history);
        List<Radio> radios = RadioDataMan.getDataMan().listHistory();
        // Only the parsed list is reversed; the stored order in preferences stays the same.
        Collections.reverse(radios);
        final RadioAdapter adapter = new RadioAdapter(this, radios);
        ListView listView = (ListView) findViewById(R.id.radioList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions follow the reversed list, so position 0 is the latest radio.
                RadioBrowserActivity.open(adapter.getItem(position), RadioHistoryActivity.this);
            }
        });
    }
}
