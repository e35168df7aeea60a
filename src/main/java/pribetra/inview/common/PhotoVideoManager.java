/*
 * Scans the app's external media folder and builds three date-grouped lists, newest first: all
 * files, photos only and recordings only. The constructor starts the first scan on a background
 * thread, and isInit turns true when that scan ends; updateData can be called again to rescan. A
 * scan fills new lists and assigns them to the fields only at the end rather than filling the
 * lists already handed out. The type comes from the file extension, case-insensitive, and files of
 * other types are skipped.
 */
package pribetra.inview.common;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Finds the saved photos and recordings in the app's media folder and groups them by date,
 * newest first.
 */
public class PhotoVideoManager {
	public static final String MEDIA_FOLDER = "media";
	private static final List<String> PHOTO_TYPES = Arrays.asList("jpg", "jpeg", "png", "bmp");
	private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "avi", "264");

	private File m_MediaDir;
	/**
	 * volatile, so another thread that reads true also sees the lists the first scan assigned; the
	 * flag is set only after updateData returns.
	 */
	private volatile boolean m_bInit = false;
	private List<DatePhotoBucket> m_objAllList = new ArrayList<DatePhotoBucket>();
	private List<DatePhotoBucket> m_objPhotoList = new ArrayList<DatePhotoBucket>();
	private List<DatePhotoBucket> m_objVideoList = new ArrayList<DatePhotoBucket>();

	public PhotoVideoManager(Context p_Context) {
		// getExternalFilesDir can return null when external storage is unavailable; updateData
		// then produces empty lists.
		m_MediaDir = p_Context.getExternalFilesDir(MEDIA_FOLDER);
		new Thread() {
			public void run() {
				updateData();
				m_bInit = true;
			}
		}.start();
	}

	public boolean isInit() {
		return m_bInit;
	}

	/**
	 * 重新扫描媒体目录
	 */
	public synchronized void updateData() {
		// synchronized keeps the constructor's scan and a later call from running at the same
		// time.
		List<DatePhotoBucket> objAllList = new ArrayList<DatePhotoBucket>();
		List<DatePhotoBucket> objPhotoList = new ArrayList<DatePhotoBucket>();
		List<DatePhotoBucket> objVideoList = new ArrayList<DatePhotoBucket>();
		File[] objFiles = m_MediaDir == null ? null : m_MediaDir.listFiles();
		if (objFiles != null) {
			// Sorting newest first by modification time puts files of the same date next to each
			// other, which addToDate relies on.
			Arrays.sort(objFiles, new Comparator<File>() {
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			// Locale.US keeps the date digits ASCII whatever the default locale; the date uses the
			// default time zone.
			SimpleDateFormat objFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			for (File objFile : objFiles) {
				String strName = objFile.getName();
				// The type is the text after the last dot; a name with no dot gives the whole
				// name, so "clip" is checked as "clip" and skipped.
				String strType = strName.substring(strName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
				boolean bVideo = VIDEO_TYPES.contains(strType);
				if (!bVideo && !PHOTO_TYPES.contains(strType)) {
					continue;
				}
				String strDate = objFormat.format(new Date(objFile.lastModified()));
				PhotoBucket objBucket = new PhotoBucket(objFile, bVideo);
				addToDate(objAllList, strDate, objBucket);
				// The same PhotoBucket goes into the all list and into the photo or video list, so
				// ticking it in one list ticks it in the other.
				addToDate(bVideo ? objVideoList : objPhotoList, strDate, objBucket);
			}
		}
		m_objAllList = objAllList;
		m_objPhotoList = objPhotoList;
		m_objVideoList = objVideoList;
	}

	private void addToDate(List<DatePhotoBucket> p_objList, String p_strDate, PhotoBucket p_objBucket) {
		// A new group starts whenever the date differs from the last group's; with the sorted
		// input, a date gets a single group.
		if (p_objList.isEmpty() || !p_objList.get(p_objList.size() - 1).getDate().equals(p_strDate)) {
			p_objList.add(new DatePhotoBucket(p_strDate));
		}
		p_objList.get(p_objList.size() - 1).getPhotoBucketList().add(p_objBucket);
	}

	public List<DatePhotoBucket> getAllBucketList() {
		return m_objAllList;
	}

	public List<DatePhotoBucket> getPhotoBucketList() {
		return m_objPhotoList;
	}

	public List<DatePhotoBucket> getVideoBucketList() {
		return m_objVideoList;
	}
}
