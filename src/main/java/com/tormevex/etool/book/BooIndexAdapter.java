/*
 * Renders book rows with a cover, a capitalized title, a download button and, in edit mode, a
 * check button for picking books. Edit mode lives in the static BookDataMan.editable flag, so it
 * is shared with every other reader of that flag rather than held per adapter. Selections are kept
 * in a map from book id string to a flag. Tapping a check toggles the flag, updates the icon and
 * rewrites the count shown in editTitle, and getSelectedBookIds collects the ids flagged true.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookDownloadDataMan;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BooIndexAdapter<T> extends AbstractListAdapter<Book> {
    /**
     * Deselecting stores false instead of removing the key, so readers must test for true, not for
     * presence.
     */
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    /**
     * Must be set before any check is tapped, because updateSelectedCount writes to it without a
     * null test.
     */
    private TextView editTitle;

    public BooIndexAdapter(Context context, List<Book> items) {
        super(context, items);
    }

    public void setEditTitle(TextView editTitle) {
        this.editTitle = editTitle;
    }

    public void setEditable(boolean editable) {
        BookDataMan.editable = editable;
    }

    public boolean isEditable() {
        return BookDataMan.editable;
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.bookitem_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only along with a new view; recycled views reuse the one in their
        // tag, so every per-row setting below must be reapplied on each bind.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.downloadBtn = (ImageView) convertView.findViewById(R.id.downloadBtn);
                holder.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);
                convertView.setTag(holder);//setTag(holder)叫做窗体数据捆绑
            }
        }
        final Book item = getItem(position);
        if (convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = item.getTitle();
            // Uppercases the first character only, so 'harry' becomes 'Harry'; the title must be
            // non-empty or charAt(0) throws.
            title = new StringBuilder(String.valueOf(Character.toUpperCase(title.charAt(0)))).append(title.substring(1)).toString();
            holder.titleView.setText(title);
            if (holder.mainImage != null) {
                ImageLoadHelper.loadImage(holder.mainImage, item.getMainImage());
            }

            // The listener is replaced on every bind so that a recycled view acts on its current
            // book, captured as item.
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the button stays visible so the user can retry; otherwise
                    // it is hidden and caching of the whole book starts.
                    if (!NetworkUtil.isNetworkAvailable(AppGlobals.getApplication())) {
                        ToastUtil.show("请检查网络连接，再重试");
                    } else {
                        holder.downloadBtn.setVisibility(View.GONE);
                        BookDownloadDataMan.getBookDownloadDataMan().cacheAllBook(item);
                    }
                }
            });

            // Selection is keyed by the id as a string, the same form that getSelectedBookIds
            // returns.
            final String bookId = String.valueOf(item.getId());
            if (BookDataMan.editable) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
                // In edit mode the download button is hidden. Outside edit mode it is shown again,
                // so a recycled row or one tapped before gets it back.
                holder.downloadBtn.setVisibility(View.GONE);
                // The icon follows the stored selection, so recycled rows show the right state.
                if (isSelected(bookId)) {
                    holder.deleteBtn.setImageResource(R.drawable.btn_check_on);
                } else {
                    holder.deleteBtn.setImageResource(R.drawable.btn_check_normal);
                }
            } else {
                holder.deleteBtn.setVisibility(View.GONE);
                holder.downloadBtn.setVisibility(View.VISIBLE);
            }
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected(bookId)) {
                        setSelected(bookId, false);
                        holder.deleteBtn.setImageResource(R.drawable.btn_check_normal);
                    } else {
                        holder.deleteBtn.setImageResource(R.drawable.btn_check_on);
                        setSelected(bookId, true);
                    }
                    updateSelectedCount();
                }
            });
        }

        return convertView;
    }

    /**
     * Counts only entries flagged true; for example, three books ticked and one of them unticked
     * gives 2.
     */
    void updateSelectedCount() {
        int selectCount = 0;
        for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()) {
            Boolean selected = entry.getValue();
            if (selected != null && selected) {
                selectCount++;
            }
        }
        editTitle.setText("你已选中" + selectCount + "本书");
    }

    public List<String> getSelectedBookIds() {
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()) {
            Boolean selected = entry.getValue();
            if (selected != null && selected) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }


    /**
     * Empties the map only; neither editTitle nor the row icons are updated here.
     */
    void clearSelection() {
        selectedMap.clear();
    }

    final void setSelected(String bookId, boolean selected) {
        selectedMap.put(bookId, selected);
    }

    final boolean isSelected(String bookId) {
        Boolean selected = selectedMap.get(bookId);
        return selected != null && selected;
    }

    /**
     * Always clears the list and notifies, so null leaves the view empty.
     */
    public void addBooks(List<Book> books) {
        items.clear();
        if (books != null) {
            items.addAll(books);
        }
        notifyDataSetChanged();

    }

    class ViewHolder {
        TextView titleView;
        TextView secondaryText;
        TextView tertiaryText;
        ImageView mainImage;
        ImageView downloadBtn;
        ImageView deleteBtn;
    }
}
