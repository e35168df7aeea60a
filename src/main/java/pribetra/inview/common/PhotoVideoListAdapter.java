/*
 * Renders date groups as rows, each with its date text above a four-column grid of thumbnails. The
 * select status decides what a tap does. In select mode a tap flips the item's tick and sends
 * MSG_CLICK_GRID to the registered handler. Otherwise a tap on a recording opens
 * LocalVideoActivity, and a tap on a photo does nothing. Ticks live on the PhotoBucket objects, so
 * select all, cancel, hasSelected and deleteFile act on the same flags through a flattened view of
 * every group.
 */
package pribetra.inview.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

import java.util.ArrayList;
import java.util.List;

import pribetra.inview.activity.LocalVideoActivity;
import pribetra.inview.fragment.PhotoVideoMgrPreviewFragment;

/**
 * One row per date holding the thumbnails of its photos and recordings. In select mode a tap
 * ticks an item; otherwise a tap on a recording plays it.
 */
public class PhotoVideoListAdapter extends BaseAdapter {
	/**
	 * Thumbnail cell size in pixels; it is also the target width for photo subsampling.
	 */
	private static final int THUMB_SIZE = 120;

	private Context m_Context;
	private Handler m_Handler = null;
	/**
	 * setPhotoBucketList stores the caller's list itself rather than a copy, so later changes to
	 * it show after notifyDataSetChanged.
	 */
	private List<DatePhotoBucket> m_objBuckets = new ArrayList<DatePhotoBucket>();
	private boolean m_bSelectStatus = false;

	public PhotoVideoListAdapter(Context p_Context) {
		m_Context = p_Context;
	}

	public void registerHandler(Handler p_Handler) {
		m_Handler = p_Handler;
	}

	public void setPhotoBucketList(List<DatePhotoBucket> p_objBuckets) {
		m_objBuckets = p_objBuckets;
	}

	public List<DatePhotoBucket> getBuckets() {
		return m_objBuckets;
	}

	public void setSelectStatus(boolean p_bSelect) {
		m_bSelectStatus = p_bSelect;
	}

	public void setSelectAll() {
		setAllSelect(true);
	}

	public void cancelSelectAll() {
		setAllSelect(false);
	}

	private void setAllSelect(boolean p_bSelect) {
		for (PhotoBucket objBucket : getAllItems()) {
			objBucket.setSelect(p_bSelect);
		}
	}

	/**
	 * The flattened list is new, but its items are the groups' own objects, so ticks set through
	 * it change the groups.
	 */
	private List<PhotoBucket> getAllItems() {
		List<PhotoBucket> objItems = new ArrayList<PhotoBucket>();
		for (DatePhotoBucket objDate : m_objBuckets) {
			objItems.addAll(objDate.getPhotoBucketList());
		}
		return objItems;
	}

	public boolean hasSelected() {
		for (PhotoBucket objBucket : getAllItems()) {
			if (objBucket.isSelect()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes the ticked files; true when every one of them went.
	 */
	public boolean deleteFile() {
		// Starts true, so an empty selection reports success; &= still tries every ticked file
		// after one fails.
		boolean bRet = true;
		for (PhotoBucket objBucket : getAllItems()) {
			if (objBucket.isSelect()) {
				// Only the files are deleted; their buckets stay in the lists until those are
				// rebuilt, for example by PhotoVideoManager.updateData.
				bRet &= objBucket.getFile().delete();
			}
		}
		return bRet;
	}

	@Override
	public int getCount() {
		return m_objBuckets.size();
	}

	@Override
	public Object getItem(int position) {
		return m_objBuckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are built anew on each call and convertView is not used, so every time a row is
		// shown its photos are decoded again.
		DatePhotoBucket objDate = m_objBuckets.get(position);
		LinearLayout objRow = new LinearLayout(m_Context);
		objRow.setOrientation(LinearLayout.VERTICAL);
		TextView objDateText = new TextView(m_Context);
		objDateText.setText(objDate.getDate());
		objRow.addView(objDateText);
		GridLayout objGrid = new GridLayout(m_Context);
		// With four columns, a date with 9 items takes three grid rows, and the last row holds one
		// item.
		objGrid.setColumnCount(4);
		for (PhotoBucket objBucket : objDate.getPhotoBucketList()) {
			objGrid.addView(createItemView(objBucket), THUMB_SIZE, THUMB_SIZE);
		}
		objRow.addView(objGrid);
		return objRow;
	}

	private View createItemView(final PhotoBucket p_objBucket) {
		final ImageView objImage = new ImageView(m_Context);
		objImage.setPadding(6, 6, 6, 6);
		objImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (p_objBucket.isVideo()) {
			objImage.setImageResource(R.drawable.photovideo_video_mark);
		} else {
			// Photos are decoded twice: first for bounds only, then with a sample size taken from
			// the width. For example, a 1920 px wide photo gives 1920/120 = 16 and decodes about
			// 120 px wide. Widths under 240 give 1, and a failed bounds decode leaves outWidth at
			// -1, which the max also lifts to 1.
			BitmapFactory.Options objOptions = new BitmapFactory.Options();
			objOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(p_objBucket.getFile().getPath(), objOptions);
			objOptions.inSampleSize = Math.max(1, objOptions.outWidth / THUMB_SIZE);
			objOptions.inJustDecodeBounds = false;
			objImage.setImageBitmap(BitmapFactory.decodeFile(p_objBucket.getFile().getPath(), objOptions));
		}
		// The background marks the tick: theme color when ticked, none (0) otherwise. It is set
		// here as well, so a rebuilt row keeps showing its ticks.
		objImage.setBackgroundResource(p_objBucket.isSelect() ? R.color.theme_color : 0);
		objImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is read at tap time, not when the cell was built, so a mode switch
				// applies to cells already on screen.
				if (m_bSelectStatus) {
					p_objBucket.setSelect(!p_objBucket.isSelect());
					objImage.setBackgroundResource(p_objBucket.isSelect() ? R.color.theme_color : 0);
					if (m_Handler != null) {
						// Sent after the tick has changed, so hasSelected called from the handler
						// sees the new state.
						m_Handler.sendEmptyMessage(PhotoVideoMgrPreviewFragment.MSG_CLICK_GRID);
					}
				} else if (p_objBucket.isVideo()) {
					Intent objIntent = new Intent(m_Context, LocalVideoActivity.class);
					objIntent.putExtra(LocalVideoActivity.EXTRA_FILE_PATH, p_objBucket.getFile().getPath());
					m_Context.startActivity(objIntent);
				}
			}
		});
		return objImage;
	}
}
