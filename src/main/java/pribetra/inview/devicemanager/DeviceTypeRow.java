/*
 * List row that shows a device-type heading. The constructor inflates devicelist_device_type_item,
 * keeps its TextView and adds the inflated view as the row's only child, centred vertically;
 * setName changes the heading text.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

public class DeviceTypeRow extends LinearLayout {

	private TextView name;

	public DeviceTypeRow(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER_VERTICAL);

		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View childView = inflater.inflate(
				R.layout.devicelist_device_type_item, null);

		name = (TextView) childView
				.findViewById(R.id.devicelist_device_type_item);
		this.addView(childView);
	}

	public void setName(String p_strlName) {
		name.setText(p_strlName);
	}

}
