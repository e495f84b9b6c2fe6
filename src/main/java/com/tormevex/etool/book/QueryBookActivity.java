/*
 * Runs a book search screen whose query field switches the view between a panel of topic and
 * history tiles and a list of results. A search starts from the button, the Enter key, a topic
 * tile or a history tile, and every one of these goes through loadData. loadData resets the
 * results and the page counter, records the keyword in history and requests page 0. The list's
 * load-more callback then calls loadQueryMore, which requests later pages using the stored
 * keyword. Hotwords are fetched on the first resume and cached as JSON in preferences.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookCategoryItem;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list's own listener, so onLoadMore is what drives paging; pull-to-refresh is
 * turned off in onCreate.
 */
public class QueryBookActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener,
		EListView.ListRefreshListener {

	EditText queryText;
	EListView listView;
	QueryBookAdapter adapter;
	InputMethodManager inputMethodManager;
	HistoryWordAdapter<String> historyAdapter;
	private View clearButton;
	private View historyLabel;
	/**
	 * This is the backing list shared with historyAdapter, and loadHistorywords refills it in
	 * place so the adapter keeps the same reference.
	 */
	private List<String> historyKeywords = new ArrayList<String>();
	GridView topicGrid;
	BookHotwordAdapter<BookCategoryItem> hotwordAdapter;
	/**
	 * Index of the next page to request; loadData resets it to 0, and it is incremented only after
	 * a page comes back non-empty.
	 */
	int page = 0;
	/**
	 * Set while a load-more request is in flight, so that loadQueryMore cannot start a second one.
	 */
	boolean loading = false;
	/**
	 * The last submitted query, which loadQueryMore keeps paging on even if the text field has
	 * been edited since.
	 */
	String keyword;
	View closeButton;
	View hotwordPanel;
	/**
	 * Shared with hotwordAdapter, and the topic grid's click handler indexes it directly by
	 * position.
	 */
	List<BookCategoryItem> hotwords = new ArrayList<BookCategoryItem>();

	/**
	 * Lets the hotword network fetch run on the first resume of this activity instance only.
	 */
	private boolean firstResume = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.book_query_list);

		listView = (EListView) findViewById(R.id.xListView);

		queryText = (EditText) findViewById(R.id.queryText);

		adapter = new QueryBookAdapter(this, new ArrayList<Book>());

		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// the list view has a header row, so positions are shifted by one
				Book item = adapter.getItem(i - 1);
				if (item != null) {
					NewBookDetailActivity.openBookDetail(item.getId(), QueryBookActivity.this);
				}
			}
		});

		topicGrid = (GridView) findViewById(R.id.topicList);

		topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookCategoryItem item = hotwords.get(position);
				if (item != null) {
					// setText fires onTextChanged, which hides the results list and shows
					// hotwordPanel; the lines after it hide the panels again, and loadData then
					// makes the list visible. The selection call puts the caret after the text.
					queryText.setText(item.getCategory());
					queryText.setSelection(item.getCategory().length());
					hotwordPanel.setVisibility(View.GONE);
					topicGrid.setVisibility(View.GONE);
					loadData();
					return;
				}
			}
		});

		hotwordAdapter = new BookHotwordAdapter<BookCategoryItem>(this, hotwords);

		topicGrid.setAdapter(hotwordAdapter);
		topicGrid.setVerticalScrollBarEnabled(false);

		findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		queryText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// An Enter press sends both a down and an up event, so checking ACTION_DOWN gives
				// one search per press. Returning false still lets the EditText handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					loadData();
				}
				return false;
			}
		});

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		GridView historyGridView = (GridView) findViewById(R.id.historyList);

		historyAdapter = new HistoryWordAdapter<String>(this, historyKeywords);
		historyGridView.setAdapter(historyAdapter);
		historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The history tile's text becomes the query, and then the same steps as a topic
				// tile run.
				String keyword = historyAdapter.getItem(i);
				if (keyword != null) {
					queryText.setText(keyword);
					queryText.setSelection(keyword.length());
					topicGrid.setVisibility(View.GONE);
					hotwordPanel.setVisibility(View.GONE);
					loadData();
				}
			}
		});

		hotwordPanel = findViewById(R.id.hotwordpanel);

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				// Any edit hides the results, and only loadData shows them again.
				listView.setVisibility(View.GONE);
				// Text present shows hotwordPanel and the close button; empty text brings back the
				// topic grid, refreshes history and hides the keyboard after 100 ms.
				if (!TextUtils.isEmpty(s)) {
					hotwordPanel.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.VISIBLE);
					topicGrid.setVisibility(View.GONE);
				} else {
					closeButton.setVisibility(View.GONE);
					hotwordPanel.setVisibility(View.GONE);
					topicGrid.setVisibility(View.VISIBLE);
					loadHistorywords();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							inputMethodManager.hideSoftInputFromWindow(queryText.getWindowToken(), 0);
						}
					}, 100);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

		queryText.addTextChangedListener(textWatcher);

		clearButton = findViewById(R.id.clearBtn);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// History is reloaded right after clearing, so that loadHistorywords hides the
				// label and the clear button.
				HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeyword();
				loadHistorywords();
			}
		});

		closeButton = findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text runs onTextChanged's empty branch, which restores the topic
				// grid and history.
				queryText.setText("");
			}
		});

		historyLabel = findViewById(R.id.historyLabel);
	}

	/**
	 * Failures are ignored and leave the grid's current contents in place. On success the result
	 * is saved under the "book_hotwords" preference key, and the shared list is replaced in place
	 * so hotwordAdapter sees the change.
	 */
	private void loadHotwords() {
		BookDataMan.getBookDataMan().listHotwords(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object o, String error) {
			}

			@Override
			public void onComplete(Object request, Object result) {
				// The result is expected to be a List of BookCategoryItem, and that same object is
				// what gets serialized to JSON.
				List<BookCategoryItem> list = (List<BookCategoryItem>) result;
				String json = GsonProvider.getInstance().getGson().toJson(result);
				SuperDataMan.savePref("book_hotwords", json);

				hotwords.clear();
				hotwords.addAll(list);
				hotwordAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		loadQueryMore();
	}

	@Override
	public void onResume() {
		super.onResume();

		// History is reloaded on every resume, so keywords recorded by searches show up when the
		// screen returns.
		loadHistorywords();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				inputMethodManager.hideSoftInputFromWindow(queryText.getWindowToken(), 0);
			}
		}, 100);

		if (firstResume) {
			firstResume = false;
			loadHotwords();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the activity on Back and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The clear button and the history label are shown only when at least one stored keyword
	 * exists.
	 */
	public void loadHistorywords() {
		historyKeywords.clear();
		List<String> words = HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords();
		historyKeywords.addAll(words);

		historyAdapter.notifyDataSetChanged();

		if (historyKeywords.size() < 1) {
			clearButton.setVisibility(View.GONE);
			historyLabel.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			historyLabel.setVisibility(View.VISIBLE);
		}
	}

	public void loadQueryMore() {
		// A blank keyword such as "  " trims to empty, so the load-more indicator is stopped and
		// no request is made.
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
			listView.stopLoadMore();
			return;
		}

		// While a request is in flight this returns without stopping the indicator, and the
		// pending request's callbacks stop it later.
		if (loading)
			return;

		loading = true;

		BookDataMan.getBookDataMan().queryBook(this.keyword, page, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object request, String error) {
				ToastUtil.show("搜索无结果");

				listView.stopLoadMore();
				loading = false;
			}

			@Override
			public void onComplete(Object request, Object result) {
				BooksList lists = (BooksList) result;

				List<Book> books = lists.getDatas();

				// An empty page turns off load-more and leaves page where it was; for example, if
				// page 2 comes back empty, page stays 2.
				if (books == null || books.size() == 0) {
					ToastUtil.show("搜索无结果");
					listView.setPullLoadEnable(false);
				} else {
					adapter.appendBooks(books);
					// Advancing only after a successful append means the next load-more asks for
					// the following page.
					page++;
				}
				loading = false;
				listView.stopLoadMore();
			}
		});

	}

	public void loadData() {
		// The field text is read at submit time, and both the adapter and loadQueryMore reuse it.
		keyword = queryText.getText().toString();

		// Empty or whitespace-only input shows a toast and leaves the current results untouched.
		if (TextUtils.isEmpty(keyword) || keyword.trim().length() < 1) {
			ToastUtil.show("请输入搜索关键值");
			return;
		}

		adapter.clear();
		adapter.notifyDataSetChanged();

		// Load-more is turned back on here because the empty-result and failure paths turn it off.
		listView.setPullLoadEnable(true);

		inputMethodManager.hideSoftInputFromWindow(queryText.getWindowToken(), 0);

		adapter.keyword = keyword;

		listView.setVisibility(View.VISIBLE);
		// The first request asks for page 0, and a non-empty reply moves page to 1 for load-more.
		page = 0;

		hotwordPanel.setVisibility(View.GONE);

		// The keyword is recorded before the result is known, so searches that fail or return
		// nothing are still added to history.
		HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(keyword);

		BookDataMan.getBookDataMan().queryBook(this.keyword, page, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object request, String error) {
				ToastUtil.show("搜索无结果");

				listView.setPullLoadEnable(false);
			}

			@Override
			public void onComplete(Object request, Object result) {

				BooksList lists = (BooksList) result;

				List<Book> books = lists.getDatas();
				// The adapter is cleared again when the reply arrives, so the first page replaces
				// whatever the adapter holds at that moment. appendBooks notifies the list, and
				// the empty branch notifies it explicitly.
				adapter.clear();
				if (books == null || books.size() == 0) {
					ToastUtil.show("搜索无结果");
					listView.setPullLoadEnable(false);
					adapter.notifyDataSetChanged();
				} else {
					adapter.appendBooks(books);
					page++;
				}
			}
		});
	}

	/**
	 * Empties the results and refreshes the list in one step, because adapter.clear alone does not
	 * notify.
	 */
	public void clearData() {
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * An ArrayAdapter built with resource 0 whose count, items and rows all come from its own tips
	 * list. getItem returns null for positions outside that list.
	 */
	static class TipAdapter extends ArrayAdapter {
		private List<String> tips;

		public TipAdapter(Context context, List<String> tips) {
			super(context, 0);
			this.tips = tips;
		}

		@Override
		public int getCount() {
			return tips.size();
		}

		@Override
		public String getItem(int i) {
			if (i < 0 || i >= getCount()) return null;
			return tips.get(i);
		}

		public View createView(int position, ViewGroup parent) {
			return LayoutInflater.from(getContext()).inflate(R.layout.news_query_keyword_row, parent, false);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String item = getItem(position);

			// A new row is inflated only when there is no recycled view, and a ViewHolder is
			// stored in its tag so that later binds can skip findViewById.
			if (convertView == null) {
				convertView = createView(position, parent);
				ViewHolder holder = new ViewHolder();
				if (convertView != null) {
					holder.titleView = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				}
			}

			if (convertView != null) {
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				if (viewHolder.titleView != null) {
					viewHolder.titleView.setText(item);
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView titleView;
		}
	}

}
