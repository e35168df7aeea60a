/*
 * Small replacement for an action sheet library that no registry serves: a dialog that lists
 * the added items and a Cancel item. A tap on an item closes it and hands the item's index
 * (from 0) to its listener.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zf.iosdialog.R;

public class ActionSheetDialog {
	public enum SheetItemColor {
		Blue(Color.rgb(3, 123, 255)), Red(Color.rgb(253, 74, 46));

		private final int m_nColor;

		SheetItemColor(int p_nColor) {
			m_nColor = p_nColor;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context m_Context;
	private Dialog m_Dialog;
	private LinearLayout m_ItemLayout;
	private int m_nItemCount = 0;

	public ActionSheetDialog(Context context) {
		m_Context = context;
	}

	public ActionSheetDialog builder() {
		m_Dialog = new Dialog(m_Context);
		m_ItemLayout = new LinearLayout(m_Context);
		m_ItemLayout.setOrientation(LinearLayout.VERTICAL);
		m_ItemLayout.addView(createItem(m_Context.getString(R.string.TK_Cancel), SheetItemColor.Blue));
		m_Dialog.setContentView(m_ItemLayout);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		m_Dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		m_Dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		final int nIndex = m_nItemCount++;
		TextView objItem = createItem(strItem, color);
		objItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Dialog.dismiss();
				listener.onClick(nIndex);
			}
		});
		m_ItemLayout.addView(objItem, nIndex);
		return this;
	}

	private TextView createItem(String strText, SheetItemColor color) {
		TextView objItem = new TextView(m_Context);
		objItem.setText(strText);
		objItem.setTextColor(color.m_nColor);
		objItem.setTextSize(18);
		objItem.setGravity(Gravity.CENTER);
		objItem.setPadding(0, 30, 0, 30);
		objItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Dialog.dismiss();
			}
		});
		return objItem;
	}

	public void show() {
		m_Dialog.show();
	}
}
