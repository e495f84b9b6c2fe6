/*
 * Shows the daily-line articles as a stack of cards that the user swipes away one at a time, and
 * opens an article's page when its card is tapped. onLoad first shows the cached list, then
 * replaces it with the network result; refreshPullData refills the shared items list and notifies
 * the adapter. The fling listener removes the first item each time a card leaves. The next button
 * is hidden while a card is dragged and shown again once it exits. A one-time swipe tip is shown
 * or hidden according to a flag in KouyuDataMan.
 */
package com.tormevex.etool.kouyu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.utils.BitmapHelper;
import com.tormevex.etool.utils.MapBeanConverter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KouYuSelectListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Card stack view, fed by selectAdapter.
     */
    SwipeFlingAdapterView flingContainer;
    /**
     * Hidden when there is no data or a card is being dragged; shown again when a card leaves or
     * the stack is about to run empty.
     */
    View nextBtn;
    KouYuSelectAdapter selectAdapter;

    /**
     * The same object is passed to the adapter's constructor; it is edited in place and then
     * followed by notifyDataSetChanged.
     */
    List<TataActicle> items = new ArrayList<TataActicle>();
    private Handler handler = new Handler();
    ImageView swipeTip;

    /**
     * Can refresh the stack twice: once right away from the daily cache, and again when the
     * network reply arrives. A failed request leaves the cached cards on screen.
     */
    private void onLoad() {
        List<TataActicle> tList = TataDataMan.getDataMan().loadDailyCacheByCategory("meiriyiju_dailyline");
        if (tList != null && tList.size() > 0) {
            refreshPullData(tList);
        }

        TataDataMan.getDataMan().listCommentDailyLine("meiriyiju_dailyline", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object requestObject, String errString) {
            }

            @Override
            public void onComplete(Object requestObject, Object returnObject) {
                // Unchecked cast: a return value that is not a List throws here.
                List<TataActicle> tList = (List<TataActicle>) returnObject;
                refreshPullData(tList);
            }
        });
    }

    public void refreshPullData(List<TataActicle> tList) {
        // A null or empty list only hides the button and returns before clearing, so the cards
        // already shown stay.
        if (tList == null || tList.size() < 1) {
            nextBtn.setVisibility(View.GONE);
            return;
        } else {
            nextBtn.setVisibility(View.VISIBLE);
        }
        // The list is refilled rather than replaced, so the object given to the adapter's
        // constructor is still the one that changes.
        items.clear();
        items.addAll(tList);
        selectAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kouyu_select_index, container, false);
        // onCreateView runs before onResume, so the adapter and nextBtn are already set when
        // onResume calls onLoad and refreshPullData uses them.
        selectAdapter = new KouYuSelectAdapter(getActivity(), items);

        flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.frame);
        nextBtn = view.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Flings the top card to the right as if it were swiped; any exception this
                    // throws is swallowed.
                    flingContainer.getTopCardListener().selectRight();
                } catch (Exception e) {
                }
            }
        });

        flingContainer.setAdapter(selectAdapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                Log.d("LIST", "removed object!");
                // The card leaving the top is the first item, so dropping index 0 keeps items
                // lined up with the cards still on screen.
                items.remove(0);
                selectAdapter.notifyDataSetChanged();

                nextBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                nextBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                nextBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Only refreshes the adapter; nothing new is fetched when the stack is nearly
                // empty.
                selectAdapter.notifyDataSetChanged();
                Log.d("LIST", "notified");
                nextBtn.setVisibility(View.VISIBLE);
            }

            @Override
            @SuppressLint("NewApi")
            public void onScroll(float progress) {
                View view = flingContainer.getSelectedView();
                // Hidden for the whole drag; the exit callbacks above make it visible again.
                nextBtn.setVisibility(View.GONE);
            }
        });

        swipeTip = (ImageView) view.findViewById(R.id.swipe_tip);
        swipeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KouyuDataMan.getDataMan().closeSwipeDailyLineTip();
                swipeTip.setVisibility(View.GONE);
            }
        });

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // Items come from the adapter's TataActicle list, so the cast holds for cards it
                // supplies.
                TataActicle acticle = (TataActicle) dataObject;
                openTarget(acticle);
            }
        });

        checkSelectTip();

        return view;
    }

    private void checkSelectTip() {
        // The bitmap is decoded before the flag check; it is only set when decoding returns a
        // non-null image.
        Bitmap bitmap = BitmapHelper.decodeResource(getActivity(), R.drawable.swipe_tip2);
        if (KouyuDataMan.getDataMan().isSwipeDailyLineTip()) {
            swipeTip.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                swipeTip.setImageBitmap(bitmap);
            }
        } else {
            swipeTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment"); //统计页面

        // Loads only when the stack is empty, so coming back to the page keeps the cards already
        // there.
        if (items.size() < 1) {
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Picks the page to open from the article's type flags, checked in order: listen, book, read,
     * bike, radio. The first match wins, and an article with none of these does nothing.
     */
    final void openTarget(TataActicle acticle) {
        if (acticle != null) {
            if (acticle.isListen()) {
                try {
                    // If the player helper throws, it is tried once more.
                    ListenerBrowserTabForwardHelper.openById(acticle.getId(), getActivity());
                } catch (Exception e) {
                    ListenerBrowserTabForwardHelper.openById(acticle.getId(), getActivity());
                }
            } else if (acticle.isBook()) {
                // The book and read branches have no try, so an exception from them reaches the
                // caller.
                BookDetailActivity.openBookDetail(Long.valueOf(acticle.getId()), getActivity());
            } else if (acticle.isRead()) {
                ReadBrowserActivity.open(Long.valueOf(acticle.getId()), getActivity());
            } else if (acticle.isBike()) {
                try {
                    BaikeDetailActivity.open(acticle.getId(), getActivity());
                } catch (Exception e) {
                }
            } else if (acticle.isRadio()) {
                try {
                    // A radio article's target must be a Map of Radio fields; a failure in
                    // converting or opening is ignored.
                    Radio radio = (Radio) MapBeanConverter.toBean(Radio.class, (Map<String, Object>) acticle.getTarget());
                    RadioBrowserActivity.open(radio, getActivity());
                } catch (Exception e) {
                }
            }
        }
    }
}
