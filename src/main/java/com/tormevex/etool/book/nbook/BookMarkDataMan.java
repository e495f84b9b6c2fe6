/*
 * Keeps per-book reading state in preferences through SuperDataMan. The last reading position is
 * stored under "config_book_bookinfo_" plus the book id as a JSON BookInfo. The bookmark list is
 * stored under "bookmarks_ids_" plus the id as a JSON array. Every bookmark operation reads the
 * whole list, changes it in memory and writes all of it back through saveBookMarks. A bookmark is
 * identified by its index and page pair.
 */
package com.tormevex.etool.book.nbook;

import android.text.TextUtils;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookMarkDataMan extends SuperDataMan {
	
	private static BookMarkDataMan instance;

	private BookMarkDataMan() {
	}
	
	/**
	 * Synchronized, so concurrent first calls still end up with one instance.
	 */
	public static synchronized  BookMarkDataMan  getBookMarkDataMan() {
		if (null == instance) {
			instance = new BookMarkDataMan();
		}
		return instance;
	}
	
	public BookInfo getBookInfo(String bookid) {
		String key = "config_book_bookinfo_" + bookid;
		
		// The "{}" default makes Gson return a BookInfo with default fields rather than null when
		// nothing has been saved.
		String json = getPref(key, "{}");
		return GsonProvider.getInstance().getGson().fromJson(json, BookInfo.class);
	}
	
	/**
	 * Reads the stored BookInfo first so that fields other than position, offset and page keep
	 * their saved values.
	 */
	public void markBookPosition(String bookid, int index, double offset, int page){
		String key = "config_book_bookinfo_" + bookid;
		
		BookInfo bookInfo = getBookInfo(bookid);
		bookInfo.setLastPos(index);
		bookInfo.setOffset(offset);
		bookInfo.setPage(page);
		
		String json = GsonProvider.getInstance().getGson().toJson(bookInfo);
		savePref(key, json);
	}
	
	public List<BookMark> getBookMarks(String bookid){
		
		String key = "bookmarks_ids_" + bookid;
		String markstr = getPref(key, "");
		
		List<BookMark> marks = new ArrayList<BookMark>();
		if(!TextUtils.isEmpty(markstr)){
			// Gson yields a raw list of maps; it is placed under the key "datas" and handed to
			// MapBeanConverter to become BookMark objects.
			List<Map> json = GsonProvider.getInstance().getGson().fromJson(markstr, List.class); 
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("datas", json);
			marks = MapBeanConverter.toBeanList(BookMark.class, params);
		}
		return marks;
	}
	
	
	public boolean containBookMarks(String bookid, int index, int page){
		List<BookMark> marks = getBookMarks(bookid);
		for (BookMark m : marks) {
			int mindex = m.getIndex();
			int mpage = m.getPage();
			if(index == mindex && page == mpage){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Drops every mark whose index and page both match, then saves the list even when nothing was
	 * removed.
	 */
	public void removeBookMarks(String bookid,int index,int page){
		List<BookMark> marks = getBookMarks(bookid);
		Iterator<BookMark> it = marks.iterator();
		while (it.hasNext()) {
			BookMark m = it.next();
			int mindex = m.getIndex();
			int mpage = m.getPage();
			if(index == mindex && page == mpage){
				it.remove();
			}
		}
		saveBookMarks(bookid,marks);
	}
	
	
	/**
	 * An existing mark at the same index and page is kept unchanged, so a second add with a new
	 * label or offset is ignored.
	 */
	public void addBookMarks(String bookid,String label,int index,int page, double offset){
		if(containBookMarks(bookid,index,page)){
			return;
		}
		List<BookMark> marks = getBookMarks(bookid);
		BookMark mark = new BookMark();
		mark.setIndex(index);
		mark.setPage(page);
		mark.setLabel(label);
		mark.setOffset(offset);
		marks.add(mark);
		saveBookMarks(bookid,marks);
	}
	
	private void saveBookMarks(String bookid,List<BookMark> marks){
		String markstr = GsonProvider.getInstance().getGson().toJson(marks);
		String key = "bookmarks_ids_" + bookid;
		savePref(key, markstr);
	}

	
}
