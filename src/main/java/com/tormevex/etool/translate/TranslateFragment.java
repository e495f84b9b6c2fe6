/*
 * Shows a saved translation history in a list under a header and sends new text or recognized
 * speech from the TranslateView to TranslateDataMan.queryLine for translation. Each successful
 * result is appended to the shared list, stored through TranslateDataMan, and then passed to
 * updateTranslate, which uploads any recorded audio on a background thread before saving the final
 * speak url. A long press on an entry offers copy or delete actions. Camera and gallery images go
 * through a crop step routed by request codes in onActivityResult. The first onResume loads the
 * history and, on first use only, sends a sample "hello" translation.
 */
package com.tormevex.etool.translate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.utils.FileUtils;
import com.tormevex.etool.utils.HttpUtils;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.view.ListDialog;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.publish.image.ImagePicker;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.publish.view.TranslateView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TranslateFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyListener {
	/**
	 * Request codes are passed to ImagePicker and matched in onActivityResult; both camera and
	 * gallery results lead to a crop with REQUEST_CROP.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;
	
	TranslateAdapter adapter;
	
	private ImageView refreshDrawable;
	private AnimationDrawable refreshAnimation;
	private SwipeRefreshLayout mSwipeLayout;
	ListView commentList;
	private boolean isReply;
	private int position;
	private String comment = "";
	private File mainImage = null;
	private File audio = null;
	private String speakRUrl;
	/**
	 * Makes onResume load the history and run the first-use check only once per fragment instance.
	 */
	private boolean isFirst = true;
	/**
	 * The adapter holds this same list object, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	List<Translate> list = new ArrayList<Translate>();
	long targetId;
	
	protected int uploadCount = 0;

	private String source;
	
	TranslateView publishView = null;
	private File image;

	ProgressDialog progressDialog = null;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * posted dialog work runs on that thread.
	 */
	private Handler waitHandler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = inflater.inflate(R.layout.translate_fragment, container,
				false);
		progressDialog = new ProgressDialog(getActivity());

		commentList = (ListView) view.findViewById(R.id.commentList);
		// Inflated with commentList as parent but not attached, so its layout params apply; as a
		// header it shifts every adapter position up by one.
		View headView = getActivity().getLayoutInflater().inflate(R.layout.translate_head, commentList, false);
		commentList.addHeaderView(headView);
		
		adapter = new TranslateAdapter(getActivity(), list);

		commentList.setAdapter(adapter);
		
		commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the header view occupies position 0
				if (position < 1) {
					return false;
				}
				// Converts list position to list index, e.g. position 1 maps to list.get(0).
				final Translate translate = list.get(position - 1);
				if (translate != null) {
					List<String> options = new ArrayList<String>();
					options.add("复制翻译结果");
					options.add("复制所有");
					options.add("删除");
					ListDialog dialog = new ListDialog(getActivity(), options);
					dialog.setOnItemClickListener(new ListDialog.ItemClickListener() {
						@Override
						public void click(int index, String str) {
							// Indices follow the options order: 0 copies only the meaning, 1
							// copies content, a newline and the meaning, 2 deletes.
							if (index == 2) {
								deleteTranslate(translate);
							} else if (index == 0) {
								try {
									ClipboardManager cb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
									cb.setText(translate.getMeans());
									ToastUtil.show("已复制到剪切板");
								} catch (Exception e) {
								}
							}else if (index == 1) {
								try {
									ClipboardManager cb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
									cb.setText(translate.getContent()+"\n"+translate.getMeans());
									ToastUtil.show("已复制到剪切板");
								} catch (Exception e) {
								}
							}
						}
					});
					dialog.show();
				}
				return false;
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);

		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.main_color, 
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
		
		refreshDrawable = (ImageView) view.findViewById(R.id.refreshDrawable);
		refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
		refreshAnimation = (AnimationDrawable) refreshDrawable.getBackground();
		refreshAnimation.start();
		
		publishView = (TranslateView) view.findViewById(R.id.comment_view);
		publishView.setReplyListener(this);
		publishView.setImageSelectorActionListener(this);
		
		// The file name is created once per view creation, so every photo and crop in this view
		// writes to the same file.
		image = new File(ImagePicker.getImageDir(getActivity()),ImagePicker.createImageName());
		refreshAnimation.stop();
		RecognitionDataMan.getDataMan();
		
		return view;
	}
	
	/**
	 * Removes the entry from the store and reloads the whole list from it instead of editing the
	 * list directly.
	 */
	final void deleteTranslate(Translate bean) {
		TranslateDataMan.getDataMan().deleteTranslate(bean);
		refreshComments();
	}
	
	private void showLoadingView(final String msg) {
		// Posting through waitHandler lets these calls come from any thread, because the dialog is
		// touched only on the handler's thread.
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.setMessage(msg);
					progressDialog.show();
				}
			}
		});
	}
	
	final void dismissLoadingView() {
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Refills the list from the store; a null result leaves the current entries in place. It then
	 * stops the swipe spinner, hides the refresh image and collapses the input view.
	 */
	public void refreshComments() {
		List<Translate> result = TranslateDataMan.getDataMan().listTranslate();
		if (result != null) {
			list.clear();
			list.addAll(result);
			adapter.notifyDataSetChanged();
		}
	
		mSwipeLayout.setRefreshing(false);
		refreshDrawable.setVisibility(View.GONE);
		// With the header at position 0, the last entry sits at position size, e.g. three entries
		// occupy positions 1 to 3 and selection 3 shows the last one.
		commentList.setSelection(result.size());
		publishView.collapse();
	}
	
	public void postComments(Translate translate) {
		postBean(translate);
	}
	
	/**
	 * The loading dialog is shown before the query; the failure path dismisses it and shows a
	 * network message.
	 */
	private void postBean(final Translate translate) {
		showLoadingView("正在翻译，请稍等");
		TranslateDataMan.getDataMan().queryLine(translate.getContent(), new HttpModuleHandleListener() {
			
			@Override
			public void onFail(Object tag, String cause) {
				dismissLoadingView();
				ToastUtil.show("无法翻译，请检查网络");
			}
			
			@Override
			public void onComplete(Object tag, Object t) {
				if (t == null) {
					ToastUtil.show("无法翻译");
				} else {
					WordQuery bean = (WordQuery) t;
					// The meaning is set on the same Translate object that is appended, stored and
					// passed on to updateTranslate.
					translate.setMeans(bean.getMean());
					
					list.add(translate);
					adapter.notifyDataSetChanged();
					commentList.setSelection(130);
					publishView.clearInput();
					uploadCount = 0;
					
					// Stored before updateTranslate runs, which later sends content and means to
					// TranslateDataMan.updateTranslate together with the speak url.
					TranslateDataMan.getDataMan().addTranslate(translate);
					dismissLoadingView();
					updateTranslate(translate.getContent(), translate.getMeans(), translate.getSpeakUrl(), String.valueOf(translate.getSpeakTime()));
				}
				
			}
		});
	}
	
	/**
	 * Paths not starting with "http", such as local file paths, are ignored without any message.
	 */
	public synchronized void playVoice(String path) {
		// Only an http url is played.
		if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
			ToastUtil.show("正在发音");
			AudioMgr.startPlayVoice(path, new AudioMgr.SuccessListener() {
				@Override
				public void success() {
				}
				@Override
				public void playover() {
				}
			});
		}
	}
	
	/**
	 * Returns false after collapsing an expanded input view and true otherwise, so the caller can
	 * tell whether the key was used here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (publishView != null && publishView.isExpanded()) {
			publishView.collapse();
			return false;
		}
		return true;
	}
	
	@Override
	public void onDisplayStatusChanged(int disStatus) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
			refreshComments();
			firstCheck();
		}
		
	}
	
	private void firstCheck() {
		// The used flag is set before posting, so the sample translation is sent only on the first
		// use recorded by the store.
		if (TranslateDataMan.getDataMan().isFirstUseTranslate()) {
			TranslateDataMan.getDataMan().setTranslateUsed();
			
			Translate translate = new Translate();
			translate.setContent("hello");
			translate.setCreateTime(System.currentTimeMillis());
			postComments(translate);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled picker, leave the current image
		// unchanged.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CAMERA:
					// The camera wrote to image through the uri from onPhotoTake, so the crop
					// reads and writes that same path.
					ImagePicker.cropImage(getActivity(), image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
					break;
				case REQUEST_GALLERY:
					if (data.getData() != null) {
						Uri uri = data.getData();
						ImagePicker.cropImage(getActivity(), uri, image.getAbsolutePath(), REQUEST_CROP);
					}
					break;
				case REQUEST_CROP:
					// Only a finished crop hands the file to the input view.
					publishView.setImage(image);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onPhotoTake() {
		Uri uri = Uri.fromFile(image);
		ImagePicker.takePhoto(getActivity(), uri, REQUEST_CAMERA);
	}

	@Override
	public void onImageSelect() {
		ImagePicker.pickImage(getActivity(), REQUEST_GALLERY);
	}

	@Override
	public void onImageCancel() {
		publishView.setImage(null);
	}

	@Override
	public void doReply() {
		// Text from getTranslateText replaces the comment whenever it is non-empty.
		comment = publishView.getComment();
		mainImage = publishView.getImage();
		audio = publishView.getAudio();
		long audioTime = publishView.getAudioLength();
		if (!TextUtils.isEmpty(publishView.getTranslateText())) {
			comment = publishView.getTranslateText();
		}

		if (TextUtils.isEmpty(comment) && audio == null) {
			ToastUtil.show("你暂未输入任何文字或语音");
		} else {
			Translate translate = new Translate();
			translate.setContent(comment);
			translate.setCreateTime(System.currentTimeMillis());
			if (audio != null && !TextUtils.isEmpty(audio.getAbsolutePath())) {
				translate.setSpeakUrl(audio.getAbsolutePath());
				translate.setSpeakTime(audioTime);
				
				// The absolute path is kept unless FileUtils.resolvePath returns a non-null
				// replacement.
				String result = FileUtils.resolvePath(audio.getAbsolutePath());
				if (result != null) {
					translate.setSpeakUrl(result);
				}
			}
			
			// Audio with no text means the speech produced no words, so nothing is posted.
			if (audio != null && TextUtils.isEmpty(comment)) {
				ToastUtil.show("好像没有听清楚你说的话");
			} else {
				postComments(translate);
			}
			
		}
	}

	// uploads the recorded audio (if any) before storing the final speak url
	final void updateTranslate(final String content, final String means, final String speakUrl, final String speakTime) {
		// Created on the calling thread so that the delayed store updates posted below run there
		// and not on the upload thread.
		final Handler handler = new Handler();
		// A null url or one of 10 characters or fewer is treated as no audio, and the entry is
		// stored with an empty speak url and time.
		if (speakUrl != null && speakUrl.length() > 10) {
			try {
				final Map<String, String> params = new HashMap<String, String>();
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						File file = new File(speakUrl);
						try {
							String result = HttpUtils.upload(URLS.FILEUPLOAD_URL, params, new File[] { file });
							JSONObject jObject = new JSONObject(result);
							// Any code other than "200" leaves the stored entry without an update.
							if (!"200".equals(jObject.optString("code"))) {
								uploadCount = 0;
							} else {
								uploadCount = 0;
								final String file1 = jObject.optString("file1");
								final String file0 = jObject.optString("file0");
								// Prefers "file1" and falls back to "file0" when "file1" is empty.
								final String fileUrl = TextUtils.isEmpty(file1) ? file0 : file1;

								// The store update is posted back through handler with a 100 ms
								// delay instead of running on the upload thread.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										TranslateDataMan.getDataMan().updateTranslate(content, means, fileUrl, speakTime);
									}
								}, 100);
							}
						} catch (Exception e) {
							uploadCount = 0;
						}
					}
				});
				thread.start();
			} catch (Exception e) {
			}
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					TranslateDataMan.getDataMan().updateTranslate(content, means, "", "");
				}
			}, 100);
		}
	}
	
	@Override
	public void onRefresh() {
		refreshComments();
	}

}
