/*
 * Attached to each custom tab view with that tab's index. A click moves the pager to the same
 * position, whose page shows the menu that built the tab.
 */
package com.tormevex.etool.tingshu;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TingshuDiscoveryTabFragment fragment;
    private final int tabIndex;

    TabClickListener(TingshuDiscoveryTabFragment fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        this.fragment.pager.setCurrentItem(this.tabIndex);
    }
}
