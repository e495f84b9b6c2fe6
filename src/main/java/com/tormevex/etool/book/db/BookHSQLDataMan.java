/*
 * Keeps favourite books in a favorite_book table of the system database reached through DbSupport.
 * Each row holds the book id, title and save time, plus the whole Book serialized to JSON by the
 * shared Gson. getDbDataManager builds the single instance lazily and makes sure the table exists
 * at that moment. Reads rebuild Book objects from the JSON column, inserts are skipped when the
 * bookId is already stored, and deletes match on bookId.
 */
package com.tormevex.etool.book.db;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.baike.DbSupport;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.FavoriteBook;

import java.util.ArrayList;
import java.util.List;

public class BookHSQLDataMan extends DbSupport {

	private static BookHSQLDataMan instance;

	private BookHSQLDataMan() {
	};

	/**
	 * Creates the instance on the first call only, and runs the table check at that point so later
	 * calls can assume the table exists.
	 */
	public static BookHSQLDataMan getDbDataManager() {
		if (instance == null) {
			instance = new BookHSQLDataMan();
			instance.checkFavoriteBook();
		}
		return instance;
	}

	/**
	 * Any exception from the probe query is taken to mean the table is missing, and the table is
	 * then created; an empty table returns normally and is left alone.
	 */
	public void checkFavoriteBook(){
		String sql = "select id from favorite_book limit 1";
		try {
			getSystemDbContext().queryList(sql, new String[0]);
		} catch (Exception e) {
			String table = "create table favorite_book(id bigint auto_increment,bookId bigint(20),time bigint(20),title varchar(200),content text, primary key(id));";
			getSystemDbContext().execSQL(table);
		}
	
	}

	/**
	 * Column 2 holds the JSON and column 1 the save time in milliseconds, which Long.parseLong
	 * turns into the FavoriteBook time.
	 */
	public List<FavoriteBook> listFavoriteBook() {
		String sql = "select id,time,content from favorite_book order by id,time";
		List<String[]> table = getSystemDbContext().queryList(sql, new String[0]);
		List<FavoriteBook> books = new ArrayList<FavoriteBook>();
		for (String[] row : table) {
			String content = row[2];
			Book book = GsonProvider.getInstance().getGson()
					.fromJson(content, Book.class);
			FavoriteBook favorite =new  FavoriteBook();
			favorite.setBook(book);
			favorite.setTime(Long.parseLong(row[1]));
			books.add(favorite);
		}

		return books;
	}
	public List<Book> listFavoriteSimpleBook() {
		String sql = "select id,time,content from favorite_book order by id";
		List<String[]> table = getSystemDbContext().queryList(sql, new String[0]);
		List<Book> books = new ArrayList<Book>();
		for (String[] row : table) {
			String content = row[2];
			Book book = GsonProvider.getInstance().getGson()
					.fromJson(content, Book.class);
			books.add(book);
		}
		return books;
	}
	
	/**
	 * count(*) comes back as one row with one column; a null or empty result, or a value that does
	 * not parse, leaves the size at 0.
	 */
	public int listFavorBookSize(){
		String sql = "select count(*) from favorite_book ";
		List<String[]> table = getSystemDbContext().queryList(sql, new String[0]);
		int size = 0;
		if(table !=null && table.size()>0){
			String[] row = table.get(0);
			try{
				size = Integer.parseInt(row[0]);
			}catch(NumberFormatException e){}
		}
		return size;
	}
	
	/**
	 * Returns the highest id first, with a comma after each entry: rows id 1 (bookId 5) and id 2
	 * (bookId 3) give "3,5,", and no rows give an empty string.
	 */
	public String listBookIds() {
		String sql = "select bookId,time from favorite_book order by id desc";
		List<String[]> table = getSystemDbContext().queryList(sql, new String[0]);
		StringBuilder ids = new StringBuilder("");
		for (String[] row : table) {
			ids.append(row[0]).append(",");
		}
		return  ids.toString();
	}
	
	public void deleteFavoriteBook(Book book){
		String deleteSql = "delete from favorite_book where bookId = ?";
		getSystemDbContext().executeSQL(deleteSql,new String[]{book.getId() + ""});
	}
	
	/**
	 * Binds each id instead of joining it into the SQL; three ids build "?,?,?," and the trailing
	 * comma is then cut, giving "in (?,?,?)".
	 */
	public void deleteFavoriteBook(List<String> ids){
		StringBuilder placeholders = new StringBuilder("");
		
		// one bound placeholder per id
		for(int i = 0; i < ids.size(); i++){
			placeholders.append("?").append(",");
		}
		String placeholderList = placeholders.toString();
		if(placeholderList.endsWith(",")){
			placeholderList = placeholderList.substring(0,placeholderList.length()-1);
		}
		
		String deleteSql = "delete from favorite_book where bookId  in (" + placeholderList + ")";
		getSystemDbContext().executeSQL(deleteSql, ids.toArray(new String[0]));
	}
	
	/**
	 * A null book, a null id, or an id already present makes this return without writing, so this
	 * method stores each bookId at most once.
	 */
	public void saveFavoriteBook(Book book) {
		if (book == null || book.getId()==null) {return;}
		if(isExistBook(book.getId())){
			return;
		}
		String json = GsonProvider.getInstance().getGson().toJson(book);
		getSystemDbContext().executeSQL(
				"insert into favorite_book(time,title ,bookId,content ) values(?,?,?,?)",
				new String[] { System.currentTimeMillis() + "",
						book.getTitle(),String.valueOf(book.getId()), json });
	}
	
	/**
	 * A row with that bookId counts as existing; the id is a long, so it is appended straight into
	 * the SQL text.
	 */
	public boolean isExistBook(long id){
		String sql = "select id,time from favorite_book where bookId = " + id;
		List<String[]> table = getSystemDbContext().queryList(sql, new String[0]);

		if (table == null || table.size() <= 0) {
			return false;
		}
		return true;
	}


}
