/*
 * Inflates the shared row layout into this vertical layout and looks up each part once. The parts
 * are kept in protected fields, so subclasses can show, hide or fill them. Nothing here sets
 * visibility or text.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

/**
 * A device list row: tick boxes, type icon, name and description. Subclasses choose what shows.
 */
public class BaseItemRow extends LinearLayout {
	/**
	 * The chose and delete ticks are separate images; which one shows is left to subclasses.
	 */
	protected ImageView choseCheckImg;
	protected ImageView deleteCheckImg;
	protected ImageView nextImag;
	protected ImageView itemTypeImag;
	protected ImageView expansionImag;
	protected TextView itemName;
	protected TextView itemDecripe;
	protected TextView itemDecripeDetail;
	protected LinearLayout list;
	protected View spinerLine;

	public BaseItemRow(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Inflating with this as root attaches the layout's views to this row; the findViewById
		// calls below depend on it and must come after it.
		LayoutInflater.from(context).inflate(R.layout.base_item_row, this);
		choseCheckImg = (ImageView) findViewById(R.id.base_item_chose_check);
		deleteCheckImg = (ImageView) findViewById(R.id.base_item_delete_check);
		nextImag = (ImageView) findViewById(R.id.base_item_next);
		itemTypeImag = (ImageView) findViewById(R.id.base_item_type);
		expansionImag = (ImageView) findViewById(R.id.base_item_expansion);
		itemName = (TextView) findViewById(R.id.base_item_name);
		itemDecripe = (TextView) findViewById(R.id.base_item_decripe);
		itemDecripeDetail = (TextView) findViewById(R.id.base_item_decripe_detail);
		list = (LinearLayout) findViewById(R.id.base_item_list);
		spinerLine = findViewById(R.id.base_item_spiner_line);
	}
}
