/*
 * Groups the photos and recordings of one day under that day's date text; callers add items by
 * writing into the list that getPhotoBucketList returns.
 */
package pribetra.inview.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos and recordings of one date.
 */
public class DatePhotoBucket {
	private String m_strDate;
	private List<PhotoBucket> m_objPhotoBucketList = new ArrayList<PhotoBucket>();

	public DatePhotoBucket(String p_strDate) {
		m_strDate = p_strDate;
	}

	public String getDate() {
		return m_strDate;
	}

	public List<PhotoBucket> getPhotoBucketList() {
		return m_objPhotoBucketList;
	}
}
