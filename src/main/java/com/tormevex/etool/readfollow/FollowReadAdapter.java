/*
 * Shows a list of follow-read sentences and plays them one at a time. A tap on a row or its play
 * button starts or stops that row. selectPlay marks the row as the only playing one, stops other
 * audio, downloads the clip and scrolls to the row, and the download callback then starts the
 * shared player in FollowReadDataMan. playIndex records the current row, so playNext and playPrev
 * can step through the list, wrapping at either end. The items list is the caller's own list, so
 * changes to it show after notifyDataSetChanged.
 */
package com.tormevex.etool.readfollow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.utils.TextViewUtils;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.radio.RadioMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowReadAdapter extends ArrayAdapter<FollowRead> {

	/**
	 * Holds at most one entry, the row now playing. Rows with no entry count as not playing.
	 */
	private Map<Integer, Boolean> playMap = new HashMap<Integer, Boolean>();
	private int playIndex = 0;

	private ListView mListView;
	private List<FollowRead> items;

	private View lastOperateBar;

	public FollowReadAdapter(Context context,
			List<FollowRead> items, ListView listView) {
		super(context, 0);
		this.items = items;
		this.mListView = listView;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public int getPlayIndex(){
		return playIndex;
	}

	@Override
	public FollowRead getItem(int position) {
		// Out-of-range positions give null, which selectPlay relies on to leave playIndex and
		// playback untouched for a bad index.
		return position < 0 || position >= getCount() ? null : items
				.get(position);
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.followread_row, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// Every in-range row is type 1, and -1 marks an out-of-range position.
		return position < 0 || position >= getCount() ? -1 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class ViewHolder {
		TextView content;
		TextView cnContent;
		ImageView recordBtn;
		ImageView playBtn;
		TextView followReadNumText;
		TextView orderText;
		View topSeparator;
		View operateBar;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FollowRead item = getItem(position);
		// Views are inflated once and their children are cached in a ViewHolder tag. Recycled
		// views reuse that holder, so the state-dependent fields below are set in both branches to
		// clear the look of the previous row.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.cnContent = (TextView) convertView.findViewById(R.id.cnContent);
				holder.recordBtn = (ImageView) convertView.findViewById(R.id.recordBtn);
				holder.playBtn = (ImageView) convertView.findViewById(R.id.playBtn);
				holder.followReadNumText = (TextView) convertView.findViewById(R.id.followReadNumText);
				holder.orderText = (TextView) convertView.findViewById(R.id.orderText);
				holder.operateBar = convertView.findViewById(R.id.operateBar);
				
				TextViewUtils.applyTypeface(holder.content);
				TextViewUtils.applyTypeface(holder.cnContent);
				
				convertView.setTag(holder);
			}
		}
		if (convertView != null) {
			final ViewHolder holder = (ViewHolder) convertView.getTag();

			if (!TextUtils.isEmpty(item.getContent())) {
				holder.content.setText(item.getContent());
			}
			if (!TextUtils.isEmpty(item.getContent())) {
				holder.cnContent.setText(item.getCnContent());
			}
			
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tapping toggles: a row that is not playing starts, and the playing row
					// stops.
					if ( !isPlaying(position) ){
						selectPlay(position);
					}else{
						stopPlay();
					}	
				}
				
			});
			
			holder.playBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if ( !isPlaying(position) ){
						selectPlay(position);
					}else{
						stopPlay();
					}	
				}
				
			});
			
			holder.recordBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Playback stops before the detail screen opens, so the list's clip does not
					// keep playing behind it.
					FollowReadDataMan.getDataMan().stop();
					FollowReadDetailActivity.open(item, getContext());
				}
				
			});
			
			holder.followReadNumText.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					FollowReadDataMan.getDataMan().stop();
					FollowReadDetailActivity.open(item, getContext());
				}});

			// The playing row is highlighted and shows its operate bar. Every other row is reset
			// to the plain look and hides the bar.
			if (isPlaying(position)) {
				holder.content.setTextColor(0xff01a7f1);
				holder.cnContent.setTextColor(0xff01a7f1);
				holder.playBtn.setImageResource(R.drawable.followplaybtn);
				holder.operateBar.setVisibility(View.VISIBLE);
			} else {
				holder.content.setTextColor(0xff191919);
				holder.cnContent.setTextColor(0xff808080);
				holder.playBtn.setImageResource(R.drawable.followpausebtn);
				holder.operateBar.setVisibility(View.GONE);
			}

			// A null or zero count shows as "0人跟读". The text is visible in both cases.
			if (item.getCommentNum() != null && item.getCommentNum() > 0) {
				holder.followReadNumText.setVisibility(View.VISIBLE);
				holder.followReadNumText.setText(item.getCommentNum() + "人跟读");
			}else{
				holder.followReadNumText.setVisibility(View.VISIBLE);
				holder.followReadNumText.setText("0人跟读");
			}
			
			if (holder.orderText != null) {
				// Order numbers start at 1, so position 0 shows "1".
				holder.orderText.setText(String.valueOf(position + 1));
			}
		}
		return convertView;
	}
	
	public void playNext(){
		// Wraps to the start: with 3 items and playIndex 2, the next call plays row 0.
		if ( playIndex < items.size() - 1 ){
			playIndex++;
			selectPlay( playIndex );
		}else{
			selectPlay( 0 );
		}
	}
	
	public void playPrev(){
		// Wraps to the end: at playIndex 0 it plays the last row, for example row 2 of 3.
		if ( playIndex > 0 ){
			playIndex--;
			selectPlay( playIndex );
		}else{
			selectPlay( items.size() - 1 );
		}
	}
	
	public void restartPlay(){
		selectPlay( playIndex );
	}

	public void selectPlay(int position) {
		// The map is cleared first so that only one row is marked at a time. playIndex moves only
		// when the position holds an item.
		playMap.clear();
		playMap.put(position, true);
		FollowRead fr = getItem(position);
		if ( fr != null ){
			playIndex = position;
			play( fr );
			mListView.smoothScrollToPosition(position);
			notifyDataSetChanged();
		}
	}

	public void stopPlay() {
		playMap.clear();
		FollowReadDataMan.getDataMan().stop();
		notifyDataSetChanged();
	}
	
	final boolean isPlaying(int position) {
		Boolean rt = playMap.get(position);
		return rt == null ? false : rt.booleanValue();
	}
	
	private void play(FollowRead fr){
		// Listen and radio playback are stopped first so that only the follow-read clip sounds.
		// The clip starts in audioLoadListener once its download completes.
		if ( ListenMgr.isPlaying() ){
			ListenMgr.stop();
		}
		if ( RadioMgr.isPlaying() ){
			RadioMgr.release();
		}
		FollowReadDownloadMgr.loadAudio( fr.getSpeakUrl(), audioLoadListener );
	}

	// Kept by the adapter, as the download holds its listener only weakly.
	private final FollowReadDownloadMgr.AudioLoadListener audioLoadListener = new FollowReadDownloadMgr.AudioLoadListener(){

		@Override
		public void load(String path, String tag) {
			FollowReadDataMan.getDataMan().startMediaPlayer( path );
		}

		@Override
		public void fail(String info, String tag) {
			ToastUtil.show("读取数据失败，请检查网络");
		}

	};

	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

}
