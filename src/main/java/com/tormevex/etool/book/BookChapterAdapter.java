/*
 * List adapter for a book's chapter rows, built on AbstractListAdapter, whose items list it fills
 * through appendChapters and empties through clear. Each row shows the chapter name as both title
 * and subtitle and the size text in the author field. It also has a download button that queues
 * that chapter for caching, and the button is hidden once BookDataMan reports the chapter cached
 * for bookId. The owner must set bookId before rows are drawn, since both the cache check and the
 * download use it.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookDownloadDataMan;
import com.tormevex.etool.utils.ToastUtil;

import java.util.List;

public class BookChapterAdapter extends AbstractListAdapter<BookChapter> {
    public String keyword;
    /**
     * Stays 0 until the owner assigns the real id; rows drawn before that run the cache check and
     * queue downloads against id 0.
     */
    public Long bookId = 0l;

    public BookChapterAdapter(final Context context, final List<BookChapter> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(final int position) {
        // A single row type, so every recycled view came from createView and carries a ViewHolder
        // tag.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public View createView(final int position, final ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        return mInflater.inflate(R.layout.book_chapter_row, parent, false);
    }

    /**
     * A null list adds nothing, but the notification still fires, so the call then just redraws
     * the current rows.
     */
    public void appendChapters(final List<BookChapter> chapters) {
        if (chapters != null) {
            items.addAll(chapters);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View tmpView = view;
        if (tmpView == null) {
            tmpView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (tmpView != null) {
                holder.authorView = (TextView) tmpView.findViewById(R.id.author);
                holder.titleView = (TextView) tmpView.findViewById(R.id.title);
                holder.subtitleView = (TextView) tmpView.findViewById(R.id.subtitle);
                holder.mainImageView = (ImageView) tmpView.findViewById(R.id.mainimage);
                holder.saveButton = (ImageView) tmpView.findViewById(R.id.saveBtn);
                holder.downloadButton = (ImageView) tmpView.findViewById(R.id.downloadBtn);

                tmpView.setTag(holder);
            }
        }

        // Reuses views through the holder stored in the tag. chapter is assumed non-null for any
        // position the list asks for.
        final BookChapter chapter = getItem(position);
        if (tmpView != null) {

            ViewHolder holder = (ViewHolder) tmpView.getTag();
            String title = chapter.getName();

            if (holder.authorView != null) {
                holder.authorView.setText(chapter.toBookSizeStr());
            }

            // titleView and subtitleView are used without null checks, unlike the other views, so
            // the row layout must contain both ids.
            holder.titleView.setText(title);
            holder.subtitleView.setText(title);

            if (holder.saveButton != null) {
                holder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            if (holder.downloadButton != null) {
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("开始下载，请稍等");
                        BookDownloadDataMan.getBookDownloadDataMan().cacheBookChapter(chapter, bookId);
                    }
                });

                // Visibility is recomputed on every bind; this is how the activity's one-second
                // notifyDataSetChanged hides the button once a chapter's download finishes.
                if (BookDataMan.getBookDataMan().isExistBookChapterCache(bookId, chapter.getChapter())) {
                    holder.downloadButton.setVisibility(View.GONE);
                } else {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                }
            }
        }

        return tmpView;
    }

    @Override
    public void clear() {
        items.clear();
    }

    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView authorView;
        ImageView mainImageView;
        ImageView saveButton;
        ImageView downloadButton;
    }
}
