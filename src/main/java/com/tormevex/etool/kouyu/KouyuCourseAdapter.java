/*
 * Lays out the course index as a list with two kinds of rows: section headers, which are articles
 * with id -1, and content rows. A content row shows one article on the left and, when set, its
 * right field on the right. getItemViewType and getViewTypeCount keep the two layouts apart for
 * recycling, and getView binds each kind and its click handlers. Tapping a header opens that
 * category; tapping either half calls openTarget, which picks a page from the article's type.
 * addBooks swaps in a new list.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.List;
import java.util.Map;

public class KouyuCourseAdapter<T> extends AbstractListAdapter<TataActicle> {
    public KouyuCourseAdapter(Context context, List<TataActicle> items) {
        super(context, items);
    }

    /**
     * The item at position decides the layout: headers use the category row layout, and all other
     * rows use the two-article layout.
     */
    public View createView(int position, ViewGroup parent) {
        TataActicle item = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return isHead(item)
                ? inflater.inflate(R.layout.book_top_category_row, parent, false)
                : inflater.inflate(R.layout.kouyu_course_smallitem, parent, false);
    }

    /**
     * Returns 0 for headers and 1 for content rows. Together with a count of 2, this means a
     * recycled convertView always has the layout matching its row.
     */
    public int getItemViewType(int position) {
        TataActicle item = items.get(position);
        return isHead(item) ? 0 : 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * An id of -1 is the header marker that KouyuCourseFragment gives to the rows it makes from
     * menu labels.
     */
    private boolean isHead(TataActicle item) {
        return item.getId() == -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder viewHolder = new ViewHolder();
            // A view missing from the inflated layout comes back null, which is why the steps
            // below check each holder field before using it.
            if (convertView != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.title2 = (TextView) convertView.findViewById(R.id.title2);
                viewHolder.mainimage2 = (ImageView) convertView.findViewById(R.id.mainimage2);
                viewHolder.p1 = convertView.findViewById(R.id.p1);
                viewHolder.p2 = convertView.findViewById(R.id.p2);
                viewHolder.item = convertView.findViewById(R.id.item);
                convertView.setTag(viewHolder);
            }
        }

        TataActicle item = getItem(position);
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            TataActicle right = null;
            // The paired right-hand article; it stays null for the last row of a section with an
            // odd number of articles.
            if (item.right != null) { // 右侧的
                right = item.right;
            }

            if (isHead(item)) {
                if (viewHolder.item != null) {
                    // The listener is set again on each bind, so a recycled header opens the
                    // category of the item now shown, using its type and title.
                    viewHolder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TataForwardHelper.toKouyuCategoryActicleActivity(
                                    (Activity) getContext(), item.getType(), item.getTitle());
                        }
                    });
                }

                if (viewHolder.title != null && item.getTitle() != null) {
                    viewHolder.title.setText(item.getTitle());
                }
            } else {
                if (viewHolder.title != null && item != null) {
                    viewHolder.title.setText(item.getTitle());
                }
                if (viewHolder.mainimage != null) {
                    // With no left article or no title, the left half is made INVISIBLE, which
                    // keeps its space in the row instead of loading an image.
                    if (item == null || item.getTitle() == null) {
                        viewHolder.p1.setVisibility(View.INVISIBLE);
                    } else {
                        ImageLoadHelper.loadImage(viewHolder.mainimage, item.getImgUrl());
                        viewHolder.p1.setVisibility(View.VISIBLE);
                    }
                }


                if (viewHolder.title2 != null && right != null) {
                    viewHolder.title2.setText(right.getTitle());
                }
                if (viewHolder.mainimage2 != null) {
                    // Same rule for the right half: a missing partner or title leaves an empty but
                    // space-keeping slot, so a lone left card keeps its place.
                    if (right == null || right.getTitle() == null) {
                        viewHolder.p2.setVisibility(View.INVISIBLE);
                    } else {
                        ImageLoadHelper.loadImage(viewHolder.mainimage2, right.getImgUrl());

                        viewHolder.p2.setVisibility(View.VISIBLE);
                    }
                }

                // Click listeners are rebound on each bind so a recycled row opens the article it
                // now shows.
                if (viewHolder.p1 != null && item != null) {
                    viewHolder.p1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTarget(item);
                        }
                    });
                }

                // Copied to a final local so the anonymous listener below can capture it.
                final TataActicle rightActicle = right;
                if (viewHolder.p2 != null && right != null) {
                    viewHolder.p2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTarget(rightActicle);
                        }
                    });
                }

            }
        }

        return convertView;
    }

    /**
     * Replaces the whole list in place. With null the list is only cleared, and no change
     * notification is sent.
     */
    public void addBooks(List<TataActicle> acticles) {
        items.clear();
        if (acticles != null) {
            items.addAll(acticles);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageView mainimage;
        View item;
        TextView title;

        TextView title2;
        ImageView mainimage2;

        View p1;
        View p2;
    }

    /**
     * Dispatches on the type flags in order: listen, book, read, bike, radio, menu; the first
     * match wins. Every branch casts or passes getContext() where an Activity may be needed. The
     * listen branch retries once if the first call throws.
     */
    final void openTarget(TataActicle acticle) {
        if (acticle != null) {
            if (acticle.isListen()) {
                try {
                    ListenerBrowserTabForwardHelper.openById(acticle.getId(), (Activity) getContext());
                } catch (Exception e) {
                    ListenerBrowserTabForwardHelper.openById(acticle.getId(), (Activity) getContext());
                }
            } else if (acticle.isBook()) {
                BookDetailActivity.openBookDetail(Long.valueOf(acticle.getId()), (Activity) getContext());
            } else if (acticle.isRead()) {
                ReadBrowserActivity.open(Long.valueOf(acticle.getId()), getContext());
            } else if (acticle.isBike()) {
                try {
                    BaikeDetailActivity.open(acticle.getId(), getContext());
                } catch (Exception e) {
                }
            } else if (acticle.isRadio()) {
                try {
                    // The radio target must be a Map of Radio fields; a failure here is printed to
                    // standard output and nothing opens.
                    Radio radio = (Radio) MapBeanConverter.toBean(Radio.class, (Map) acticle.getTarget());
                    RadioBrowserActivity.open(radio, getContext());
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else if (acticle.isTataMenu()) {
                try {
                    // For a menu article the target is a String, passed on with the title to open
                    // that menu's page.
                    String target = (String) acticle.getTarget();

                    TataForwardHelper.toNewTataActicleMennuActivity((Activity) getContext(), target, acticle.getTitle());
                } catch (Exception e) {
                }
            }
        }
    }
}
