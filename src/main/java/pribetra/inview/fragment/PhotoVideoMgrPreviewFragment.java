/*
 * Shows the device's photos and videos as a date-grouped list, with All, Video and Photo filter
 * buttons and a choose mode for selecting and deleting items. The constructor creates the
 * PhotoVideoManager and the Handler. onCreateView inflates the views, attaches the listeners,
 * builds the adapter, shows a wait dialog and starts a thread that polls the manager until it
 * reports init. That thread then sends MSG_UPDATE_DATE, so the Handler can fill the list and
 * dismiss the dialog. Choose mode is tracked both in flags and in the choose button's text, and
 * onKeyDown and ChoiceClickListener read that text to pick a branch. mCurrentView records the
 * active filter so a delete can reload the same list.
 */
package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribetra.InviewProThree.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.Iterator;
import java.util.List;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.DatePhotoBucket;
import pribetra.inview.common.PhotoBucket;
import pribetra.inview.common.PhotoVideoListAdapter;
import pribetra.inview.common.PhotoVideoManager;
import pribetra.inview.common.WaitDialog;

public class PhotoVideoMgrPreviewFragment extends Fragment
{
	/**
	 * Message codes read by mUpdateDateHandler. MSG_UPDATE_DATE comes from the loading thread once
	 * the manager is ready. MSG_CLICK_GRID asks for the selected items to be counted again.
	 */
	public static final int MSG_UPDATE_DATE = 1;
	public static final int MSG_CLICK_GRID = 2;

	/**
	 * Root view inflated in initViewsById and returned from onCreateView; every other view field
	 * is looked up inside it.
	 */
	private FrameLayout mPhotoVideoView;
	private TextView mHome;
	private TextView mChooseButton = null;
	private TextView mImageManage = null;
	private TextView mPhotoButton = null;
	private TextView mVideoButton = null;
	private TextView mAllButton = null;
	private ImageView mDeleteView = null;
	/**
	 * The home button's layout params as inflated, saved before choose mode replaces them so that
	 * leaving choose mode can put the button back in its place.
	 */
	private RelativeLayout.LayoutParams mHomelp = null;
	private ListView mListView = null;

	private PhotoVideoManager mPhotoVideoManager = null;
	private PhotoVideoListAdapter mListAdapter = null;
	private Context mContext;
	private TextView mNoPhotoVideo;

	// set the current view to show, 0:alldate photo and video, 1:video
	// 2:photo
	private int mCurrentView = 0;
	/**
	 * mIsChooseMode is true while the selection toolbar is shown. mIsChooseAll decides whether the
	 * home button acts as select-all or as cancel-all.
	 */
	private boolean mIsChooseMode = false;
	private boolean mIsChooseAll = false;

	private int mViewId = 0;
	private int mSelectedCount = 0;

	/**
	 * The Handler is built with no argument, so it binds to the Looper of the thread running the
	 * constructor, and handleMessage runs on that thread rather than on the loading thread.
	 */
	private Handler mUpdateDateHandler = null;
	/**
	 * Counts how many 200 ms waits the loading thread has made; it is only used in log output.
	 */
	public int mLoadPollCount = 0;
	private WaitDialog m_objWaitDialog = null;
	public PhotoVideoMgrPreviewFragment(Context pContext, int pViewId)
	{     
		Debug.startMethodTracing("toshowPic");
		this.mContext = pContext;
		mViewId = pViewId;
		// get the data sources of gridview
		Log.d("PhotoVideoManager", "This is new time!");
		// The manager must exist before onCreateView starts the thread that polls isInit.
		this.mPhotoVideoManager = new PhotoVideoManager(this.mContext);
		Log.d("PhotoVideoManager", "This is compelete time!");
		initHandler();
	}

	private void initHandler()
	{
		this.mUpdateDateHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				// the media data has finished loading: fill the list
				case MSG_UPDATE_DATE:
					Log.d("PhotoVideoManager", "This is getAllBucketList time!");
					// mListAdapter and m_objWaitDialog are both set in onCreateView before the
					// loading thread starts, so they are non-null by the time this message is
					// handled. The adapter gets the all-items list, matching the default
					// mCurrentView of 0.
					PhotoVideoMgrPreviewFragment.this.mListAdapter.setPhotoBucketList(PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager
							.getAllBucketList());
					Log.d("PhotoVideoManager", "This is setAdapter time!");
					PhotoVideoMgrPreviewFragment.this.mListView
							.setAdapter(PhotoVideoMgrPreviewFragment.this.mListAdapter);
					Log.d("PhotoVideoManager", "This is setAdapter end time!");
					// Closes the wait dialog shown in onCreateView once the list has its data.
					PhotoVideoMgrPreviewFragment.this.m_objWaitDialog.canncel();
					Log.d("PhotoVideoManager", "This is show time!");
					Log.e("PhotoVideoManager","This is 加载完成 ");
					Debug.stopMethodTracing();
					break;
				// Recounts the selected items and rewrites the Delete(n) label.
				case MSG_CLICK_GRID:
					PhotoVideoMgrPreviewFragment.this.setDeleteTextCount();
					break;
				default:
					break;
				}
			}
		};
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Views must be found before listeners are attached and before mAllButton is styled, or
		// those calls would hit null fields.
		initViewsById(inflater);
		initViewsListener();
		// A new adapter is made each time the view is created. It receives the handler so that it
		// can post messages back to this fragment.
		this.mListAdapter = new PhotoVideoListAdapter(this.mContext);
		this.mListAdapter.registerHandler(this.mUpdateDateHandler);
		// All is the starting filter, so its button is highlighted to match mCurrentView 0.
		this.mAllButton.setTextColor(getResources().getColor(
				R.color.main_text_color));
		this.m_objWaitDialog = new WaitDialog(mContext,R.string.TK_Loading);
		this.m_objWaitDialog.show();
		// poll until the manager has loaded the media, then notify the UI thread
		new Thread()
		{           
			public void run()
			{
				Log.d("PhotoVideoManager", "This is start time!");
				// Checks isInit every 200 ms. An interrupt is only logged and the loop goes on, so
				// the thread ends only when the manager reports init.
				while (!PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager
						.isInit())
				{
					try
					{
						mLoadPollCount++;
						Log.d("PhotoVideoManager", "This is sleep time ~~~ "+mLoadPollCount);
						Thread.sleep(200);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				// Views are not touched from this worker thread; the update is handed to
				// mUpdateDateHandler instead.
				Message objMsg = new Message();
				objMsg.what = MSG_UPDATE_DATE;
				PhotoVideoMgrPreviewFragment.this.mUpdateDateHandler
						.sendMessage(objMsg);
				Log.d("PhotoVideoManager", "This is end time!");
			};
		}.start();
		
		 
		return this.mPhotoVideoView;
	}

	@SuppressLint("InflateParams")
    private void initViewsById(LayoutInflater inflater)
	{
		// Inflated with no parent. The cast requires the layout's root to be a FrameLayout.
		this.mPhotoVideoView = (FrameLayout) inflater.inflate(
				R.layout.photovideomanager, null);
		this.mHome = (TextView) this.mPhotoVideoView
				.findViewById(R.id.home_button);
		this.mChooseButton = (TextView) this.mPhotoVideoView
				.findViewById(R.id.choose_button);
		this.mImageManage = (TextView) this.mPhotoVideoView
				.findViewById(R.id.pic_vi_man);
		this.mPhotoButton = (TextView) this.mPhotoVideoView
				.findViewById(R.id.photo_button);
		this.mVideoButton = (TextView) this.mPhotoVideoView
				.findViewById(R.id.video_button);
		this.mAllButton = (TextView) this.mPhotoVideoView
				.findViewById(R.id.all_button);
		this.mListView = (ListView) this.mPhotoVideoView
				.findViewById(R.id.griditem_list);
		this.mDeleteView = (ImageView) this.mPhotoVideoView
				.findViewById(R.id.delete_text);
		// The cast requires the home button's parent to be a RelativeLayout. The params are kept
		// so they can be restored later.
		this.mHomelp = (RelativeLayout.LayoutParams) this.mHome
				.getLayoutParams();
		
		this.mNoPhotoVideo = (TextView)this.mPhotoVideoView.findViewById(R.id.photovideo_empty_view);
		
		// When background images are enabled, the top bar and the root get drawable backgrounds;
		// otherwise the root gets the plain theme color.
		if(AppConfig.isSettingBgImg()){
			RelativeLayout m_SubView = (RelativeLayout) this.mPhotoVideoView.findViewById(R.id.photoVM_top);		
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			this.mPhotoVideoView.setBackgroundResource(R.drawable.common_background);
		}
		else{
			this.mPhotoVideoView.setBackgroundResource(R.color.theme_background_color);
		}
		// The same setting also gives the bottom bar the toolbar drawable.
		if(AppConfig.isSettingBgImg()){
			RelativeLayout m_SubView = (RelativeLayout) this.mPhotoVideoView.findViewById(R.id.bottom_bar);		
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			this.mPhotoVideoView.setBackgroundResource(R.drawable.common_background);
		}
		
		
	}

	/**
	 * Gives each of the six buttons its own listener instance.
	 */
	private void initViewsListener()
	{
		ChoiceClickListener objChoiceClickListener = new ChoiceClickListener();
		this.mChooseButton.setOnClickListener(objChoiceClickListener);

		HomeClickListener objHomeClickListener = new HomeClickListener();
		this.mHome.setOnClickListener(objHomeClickListener);

		PhotoClickListener objPhotoClickListener = new PhotoClickListener();
		this.mPhotoButton.setOnClickListener(objPhotoClickListener);

		VideoClickListener objVideoClickListener = new VideoClickListener();
		this.mVideoButton.setOnClickListener(objVideoClickListener);
		AllClickListener objAllClickListener = new AllClickListener();
		this.mAllButton.setOnClickListener(objAllClickListener);
		DeleteClickListener objDeleteClickListener = new DeleteClickListener();
		this.mDeleteView.setOnClickListener(objDeleteClickListener);
	}

	/**
	 * Returns true only when Back is pressed while the choose button reads Cancel, meaning choose
	 * mode is active. In that case it restores the normal toolbar, as the exit branch of
	 * ChoiceClickListener does. Otherwise it returns false so the caller can handle the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& this.mChooseButton.getText().equals(getString(R.string.TK_Cancel)))
		{	
			bRet = true;
			this.mIsChooseMode = false;
			this.mIsChooseAll = false;
			this.mChooseButton.setText(R.string.TK_Select);
			this.mHome.setLayoutParams(this.mHomelp);
			this.mHome.setBackgroundResource(R.drawable.nav_button_home_default);
			this.mHome.setText(null);
			this.mImageManage.setText(R.string.TK_Images);
			this.mDeleteView.setVisibility(View.GONE);
			// Moves the video button back to the center, since choose mode placed it to the right
			// of the delete icon.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			this.mVideoButton.setLayoutParams(lp);
			this.mVideoButton.setText(R.string.TK_Video);
			this.mPhotoButton.setVisibility(View.VISIBLE);
			this.mAllButton.setVisibility(View.VISIBLE);
			// Clears every selection before the adapter leaves select status, then redraws the
			// list.
			this.mListAdapter.cancelSelectAll();
			this.mListAdapter.setSelectStatus(false);
			this.mListAdapter.notifyDataSetChanged();
		}
		return bRet;
	}
	
    @Override 
	public void onResume()
	{
		super.onResume();
		// Redraws the list on return. mListAdapter is set in onCreateView, which the fragment
		// lifecycle runs before onResume.
		this.mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Walks every date group and counts the PhotoBuckets whose isSelect is true, and also stores
	 * the total in mSelectedCount. For example, groups holding 3 and 2 items with 1 and 2 selected
	 * give 3, and an empty bucket list gives 0.
	 */
	public int getSelectedPhotoandVideoCount()
	{
		this.mSelectedCount = 0;
		Iterator<DatePhotoBucket> iter = this.mListAdapter.getBuckets()
				.iterator();
		while (iter.hasNext())
		{
			DatePhotoBucket objPhotoBuckets = iter.next();
			Iterator<PhotoBucket> it = objPhotoBuckets.getPhotoBucketList()
					.iterator();
			while (it.hasNext())
			{
				PhotoBucket objBucket = it.next();
				if (objBucket.isSelect())
				{
					this.mSelectedCount++;
				}
			}
		}
		return this.mSelectedCount;
	}

	/**
	 * Writes the count into the video button, which in choose mode serves as the label, for
	 * example "Delete(3)".
	 */
	public void setDeleteTextCount()
	{
		int nCount = getSelectedPhotoandVideoCount();
		this.mVideoButton.setText(getString(R.string.TK_Delete)
				+ "(" + nCount + ")");
	}

	/**
	 * Enters choose mode when the button reads Select; for any other text it leaves choose mode.
	 */
	private class ChoiceClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View pView)
		{
			if (PhotoVideoMgrPreviewFragment.this.mChooseButton.getText().equals(
					getResources().getString(R.string.TK_Select)))
			{
				PhotoVideoMgrPreviewFragment.this.mIsChooseMode = true;
				// The home icon is removed so the button can show the select-all text in its
				// place.
				PhotoVideoMgrPreviewFragment.this.mHome.setBackgroundResource(0);
				PhotoVideoMgrPreviewFragment.this.mHome.setText(R.string.TK_SelectAll);
				RelativeLayout.LayoutParams homelp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Only the left margin is copied from the saved layout, so the select-all text
				// lines up with the home button.
				homelp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				homelp.leftMargin = PhotoVideoMgrPreviewFragment.this.mHomelp.leftMargin;
				PhotoVideoMgrPreviewFragment.this.mHome.setLayoutParams(homelp);
					
				
				PhotoVideoMgrPreviewFragment.this.mImageManage.setText(R.string.TK_Images);
				PhotoVideoMgrPreviewFragment.this.mChooseButton.setText(R.string.TK_Cancel);
				PhotoVideoMgrPreviewFragment.this.mDeleteView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The video button turns into a delete-count label placed to the right of the
				// delete icon, starting at 0.
				lp.addRule(RelativeLayout.RIGHT_OF,
						PhotoVideoMgrPreviewFragment.this.mDeleteView.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

				PhotoVideoMgrPreviewFragment.this.mVideoButton.setLayoutParams(lp);
				PhotoVideoMgrPreviewFragment.this.mVideoButton.setText(getString(R.string.TK_Delete) + "("
						+ 0 + ")");
				PhotoVideoMgrPreviewFragment.this.mPhotoButton.setVisibility(View.GONE);
				PhotoVideoMgrPreviewFragment.this.mAllButton.setVisibility(View.GONE);
				// Puts the adapter into selection mode so its items can be selected.
				PhotoVideoMgrPreviewFragment.this.mListAdapter.setSelectStatus(true);
			}
			else
			{
				// Undoes each change made when choose mode was entered, and clears any selection
				// left over.
				PhotoVideoMgrPreviewFragment.this.mIsChooseMode = false;
				PhotoVideoMgrPreviewFragment.this.mChooseButton.setText(R.string.TK_Select);
				PhotoVideoMgrPreviewFragment.this.mHome.setLayoutParams(PhotoVideoMgrPreviewFragment.this.mHomelp);
				PhotoVideoMgrPreviewFragment.this.mHome.setBackgroundResource(R.drawable.nav_button_home_default);
				PhotoVideoMgrPreviewFragment.this.mHome.setText("");
				PhotoVideoMgrPreviewFragment.this.mImageManage.setText(R.string.TK_Images);
				PhotoVideoMgrPreviewFragment.this.mDeleteView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				PhotoVideoMgrPreviewFragment.this.mVideoButton.setLayoutParams(lp);
				PhotoVideoMgrPreviewFragment.this.mVideoButton.setText(R.string.TK_Video);
				PhotoVideoMgrPreviewFragment.this.mPhotoButton.setVisibility(View.VISIBLE);
				PhotoVideoMgrPreviewFragment.this.mAllButton.setVisibility(View.VISIBLE);
				PhotoVideoMgrPreviewFragment.this.mIsChooseAll = false;
				PhotoVideoMgrPreviewFragment.this.mListAdapter.cancelSelectAll();
				PhotoVideoMgrPreviewFragment.this.mListAdapter.setSelectStatus(false);
				PhotoVideoMgrPreviewFragment.this.mListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * In choose mode it switches between select-all and cancel-all. Otherwise it calls toggle on
	 * the hosting MainActivity, and does nothing when the fragment is detached or hosted by
	 * another activity.
	 */
	private class HomeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View pView)
		{
			if (PhotoVideoMgrPreviewFragment.this.mIsChooseMode)
			{
				if (!PhotoVideoMgrPreviewFragment.this.mIsChooseAll)
				{
					PhotoVideoMgrPreviewFragment.this.mIsChooseAll = true;
					PhotoVideoMgrPreviewFragment.this.mHome.setText(R.string.TK_ChooseCancel);
					PhotoVideoMgrPreviewFragment.this.mListAdapter.setSelectAll();
					// The label is recounted after setSelectAll so it shows the real total.
					PhotoVideoMgrPreviewFragment.this.setDeleteTextCount();
					PhotoVideoMgrPreviewFragment.this.mListAdapter.notifyDataSetChanged();
				}
				else
				{
					PhotoVideoMgrPreviewFragment.this.mIsChooseAll = false;
					PhotoVideoMgrPreviewFragment.this.mHome.setText(R.string.TK_SelectAll);
					// Every selection is cleared next, so the label is set to 0 directly without a
					// recount.
					PhotoVideoMgrPreviewFragment.this.mVideoButton.setText(getString(R.string.TK_Delete)
							+ "(" + 0 + ")");
					PhotoVideoMgrPreviewFragment.this.mListAdapter.cancelSelectAll();
					PhotoVideoMgrPreviewFragment.this.mListAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				if (getActivity() == null
						|| !(getActivity() instanceof MainActivity))
				{
					return;
				}
				MainActivity objMainActivity = (MainActivity) getActivity();
				objMainActivity.toggle();
				
			}
		}
	}

	/**
	 * Highlights Photo, loads the photo date groups and records view 2 so that a delete reloads
	 * this list.
	 */
	private class PhotoClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
            PhotoVideoMgrPreviewFragment.this.mPhotoButton.setTextColor(getResources().getColor(R.color.main_text_color));
            PhotoVideoMgrPreviewFragment.this.mVideoButton.setTextColor(getResources().getColor(R.color.theme_text_color));
            PhotoVideoMgrPreviewFragment.this.mAllButton.setTextColor(getResources().getColor(R.color.theme_text_color));
			List<DatePhotoBucket> objBuckets = PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager.getPhotoBucketList();
			PhotoVideoMgrPreviewFragment.this.mListAdapter.setPhotoBucketList(objBuckets);
			PhotoVideoMgrPreviewFragment.this.mListAdapter.notifyDataSetChanged();
			PhotoVideoMgrPreviewFragment.this.mCurrentView = 2;
		}
	}

	private class VideoClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Acts as the video filter only while the button reads Video. In choose mode it shows
			// Delete(n) and clicks on it are ignored.
			if (PhotoVideoMgrPreviewFragment.this.mVideoButton.getText().equals(getResources().getString(R.string.TK_Video)))
			{
				PhotoVideoMgrPreviewFragment.this.mPhotoButton.setTextColor(getResources().getColor(R.color.theme_text_color));
				PhotoVideoMgrPreviewFragment.this.mVideoButton.setTextColor(getResources().getColor(R.color.main_text_color));
	            PhotoVideoMgrPreviewFragment.this.mAllButton.setTextColor(getResources().getColor(R.color.theme_text_color));
				List<DatePhotoBucket> objBuckets = PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager.getVideoBucketList();
				PhotoVideoMgrPreviewFragment.this.mListAdapter.setPhotoBucketList(objBuckets);
				PhotoVideoMgrPreviewFragment.this.mListAdapter.notifyDataSetChanged();
				PhotoVideoMgrPreviewFragment.this.mCurrentView = 1;
				
			}
		}
	}
	
	/**
	 * Highlights All, loads every date group and records view 0.
	 */
	private class AllClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
	        PhotoVideoMgrPreviewFragment.this.mPhotoButton.setTextColor(getResources().getColor(R.color.theme_text_color));
	        PhotoVideoMgrPreviewFragment.this.mVideoButton.setTextColor(getResources().getColor(R.color.theme_text_color));
	        PhotoVideoMgrPreviewFragment.this.mAllButton.setTextColor(getResources().getColor(R.color.main_text_color));
	        List<DatePhotoBucket> objBuckets = PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager.getAllBucketList();
	        PhotoVideoMgrPreviewFragment.this.mListAdapter.setPhotoBucketList(objBuckets);
	        PhotoVideoMgrPreviewFragment.this.mListAdapter.notifyDataSetChanged();
	        PhotoVideoMgrPreviewFragment.this.mCurrentView = 0;  
		}
	}
	
	/**
	 * Does nothing unless the adapter has a selection. Otherwise it shows a delete sheet that can
	 * be closed neither with Back nor by touching outside it.
	 */
	private class DeleteClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (PhotoVideoMgrPreviewFragment.this.mListAdapter.hasSelected())
			{
				ActionSheetDialog objDeleteDialog = new ActionSheetDialog(getActivity());
				objDeleteDialog.builder();
	            objDeleteDialog.setCancelable(false);
	            objDeleteDialog.setCanceledOnTouchOutside(false);
				objDeleteDialog
						.addSheetItem(
								getString(R.string.TK_Delete),
								ActionSheetDialog.SheetItemColor.Red,
								new ActionSheetDialog.OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										// Deletes the selected files, then has the manager refresh
										// its data. The list is then reloaded for the filter in
										// mCurrentView so the deleted items disappear.
										boolean bDelete = PhotoVideoMgrPreviewFragment.this.mListAdapter
												.deleteFile();
										PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager
												.updateData();
										switch (PhotoVideoMgrPreviewFragment.this.mCurrentView) {
										case 0:
											PhotoVideoMgrPreviewFragment.this.mListAdapter
													.setPhotoBucketList(PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager
															.getAllBucketList());
											break;
										case 1:
											PhotoVideoMgrPreviewFragment.this.mListAdapter
													.setPhotoBucketList(PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager
															.getVideoBucketList());
											break;
										case 2:
											PhotoVideoMgrPreviewFragment.this.mListAdapter
													.setPhotoBucketList(PhotoVideoMgrPreviewFragment.this.mPhotoVideoManager
															.getPhotoBucketList());
											break;
										}
										PhotoVideoMgrPreviewFragment.this.mListAdapter
												.notifyDataSetChanged(); 
										// When deleteFile returns false, no toast is shown and the
										// Delete(n) label keeps its old count.
										if (bDelete) {
											Toast.makeText(
													PhotoVideoMgrPreviewFragment.this
															.getActivity(),
													getString(R.string.TK_DeleteSucceed),
													Toast.LENGTH_SHORT).show();
											PhotoVideoMgrPreviewFragment.this.mVideoButton
													.setText(getString(R.string.TK_Delete)
															+ "(" + 0 + ")");
										}
									}
								}).show();
			}
		}
	}
}
