/*
 * List row for one device or NVR channel with a selection checkbox, built on BaseItemRow's views.
 * The constructor stores the device and then runs initUI (fixed visibilities), setUI (name,
 * status, parent text) and initListener, in that order. Checkbox taps and setCheckBox flip
 * bChoseFlag, swap the icon, and pass a DeviceCheckStatus with what 1 to the registered Handler.
 * setCheckBoxView changes only the icon and the flag and notifies no one.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pribetra.InviewProThree.R;

public class GroupItemRow extends BaseItemRow {

	public void initUI() {
		choseCheckImg
				.setImageResource(R.drawable.tree_icon_unselect_default);
		deleteCheckImg.setVisibility(View.GONE);
		choseCheckImg.setVisibility(View.VISIBLE);
		nextImag.setVisibility(View.GONE);
		itemTypeImag.setVisibility(View.VISIBLE);
		expansionImag.setVisibility(View.GONE);
		nextImag.setVisibility(View.GONE);
		itemName.setVisibility(View.VISIBLE);
		// Only types 2 and 3 show the two description lines; every other type hides them.
		if(m_DeviceInfo.getDeviceType() == 2||m_DeviceInfo.getDeviceType() == 3)
		{
			itemDecripe.setVisibility(View.VISIBLE);
			itemDecripeDetail.setVisibility(View.VISIBLE);
		}
		else{
			itemDecripe.setVisibility(View.GONE);
			itemDecripeDetail.setVisibility(View.GONE);
		}
		list.setVisibility(View.GONE);
		spinerLine.setVisibility(View.GONE);
	}
	
	public void hideRightCheckBox()
	{
		choseCheckImg.setVisibility(View.GONE);
	}


	public void setUI() {
		if(m_DeviceInfo.getDeviceType() == 2||m_DeviceInfo.getDeviceType() == 3)
		{
			// For types 2 and 3 the row shows the chosen channel, so getChoosedChannel must return
			// a channel here. An empty or null channel name falls back to TK_Channel plus the
			// local ID; for example, ID 5 gives "<TK_Channel>5".
			ChannelInfo ch_info=m_DeviceInfo.getChoosedChannel();
			itemName.setText(ch_info.getChannelName());
			this.setOnlineStatus(ch_info.getState());
			if(ch_info.getChannelName()==null||ch_info.getChannelName().length()<=0)
			{
			  int id=ch_info.getLocalChannelID();	
			  itemName.setText(m_context.getString(R.string.TK_Channel)+id);
			}
			itemDecripe.setText(m_context.getString(R.string.TK_SubordinateNVR));
			itemDecripeDetail.setText(m_DeviceInfo.getDeviceName());
			itemDecripeDetail.setVisibility(View.VISIBLE);
			itemDecripe.setVisibility(View.VISIBLE);
		}
		else
		{
			itemName.setText(m_DeviceInfo.getDeviceName());
			this.setOnlineStatus(m_DeviceInfo.getState());
			itemDecripeDetail.setVisibility(View.GONE);
			itemDecripe.setVisibility(View.GONE);
		}
		
	}

	public void initListener() {
		choseCheckImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (bChoseFlag) {
					choseCheckImg
							.setImageResource(R.drawable.tree_icon_unselect_default);
					bChoseFlag = false;
				} else {
					choseCheckImg
							.setImageResource(R.drawable.tree_icon_select_default);
					bChoseFlag = true;
				}
				
				DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
				deviceCheckStatus.setCheck(bChoseFlag);
				deviceCheckStatus.setDeviceType(m_DeviceInfo.getDeviceType()); 

				// Type 1 always reports channel "1". Other types report the chosen channel's local
				// ID as a string, so they need a chosen channel.
				if (m_DeviceInfo.getDeviceType() == 1) { //IPC
					deviceCheckStatus.setChannelID("1");
					deviceCheckStatus.setDeviceID(m_DeviceInfo.getDeviceID());
				} else {
					deviceCheckStatus.setDeviceID(m_DeviceInfo.getDeviceID());
					deviceCheckStatus.setChannelID(String
							.valueOf(m_DeviceInfo.getChoosedChannel()
									.getLocalChannelID()));
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = deviceCheckStatus;
				// With no registered Handler, the tap changes only the icon and the flag.
				if (m_Handler != null) {
					// handleMessage is called directly rather than posted, so it runs at once on
					// the clicking thread and the Message never goes through a queue.
					m_Handler.handleMessage(msg);
				}
				postInvalidate();
			}
		});
		deleteCheckImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (bDeleteFlag) {
					deleteCheckImg
							.setImageResource(R.drawable.tree_icon_unselect_default);
					bDeleteFlag = false;
				} else {
					deleteCheckImg
							.setImageResource(R.drawable.tree_icon_select_default);
					bDeleteFlag = true;
				}
				if (m_Handler != null) {
					// The delete toggle posts only an empty message with what 1 through the queue,
					// so the receiver does not learn which row changed.
					m_Handler.sendEmptyMessage(1);
				}
				postInvalidate();
			}
		});

	}

	/**
	 * The delete and choose states are kept separately; isChoiced reports only the choose state.
	 */
	boolean bDeleteFlag = false;
	boolean bChoseFlag = false;
	private Handler m_Handler = null;
	private Context m_context;
	private DeviceBaseInfo m_DeviceInfo;

	public GroupItemRow(Context context, DeviceBaseInfo p_DeviceInfo) {
		super(context);
		m_context = context;
		m_DeviceInfo = p_DeviceInfo;
		initUI();
		this.setUI();
		this.initListener();
	}

	/**
	 * Silent variant: it updates the icon and flag without telling the Handler, for example when
	 * the adapter restores a state.
	 */
	public void setCheckBoxView(boolean p_flag) {
		if (!p_flag) {
			choseCheckImg
					.setImageResource(R.drawable.tree_icon_unselect_default);
			bChoseFlag = false;
		} else {
			choseCheckImg
					.setImageResource(R.drawable.tree_icon_select_default);
			bChoseFlag = true;
		}
	}
	
	/**
	 * Same as setCheckBoxView, but it also notifies the Handler with a DeviceCheckStatus, just as
	 * a tap does.
	 */
	public void setCheckBox(boolean p_flag) {
		if (!p_flag) {
			choseCheckImg
					.setImageResource(R.drawable.tree_icon_unselect_default);
			bChoseFlag = false;
		} else {
			choseCheckImg
					.setImageResource(R.drawable.tree_icon_select_default);
			bChoseFlag = true;
		}
		DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
		deviceCheckStatus.setCheck(bChoseFlag);
		deviceCheckStatus.setDeviceType(m_DeviceInfo.getDeviceType()); 

		if (m_DeviceInfo.getDeviceType() == 1) { //IPC
			deviceCheckStatus.setChannelID("1");
			deviceCheckStatus.setDeviceID(m_DeviceInfo.getDeviceID());
		} else {
			deviceCheckStatus.setDeviceID(m_DeviceInfo.getDeviceID());
			deviceCheckStatus.setChannelID(String
					.valueOf(m_DeviceInfo.getChoosedChannel()
							.getLocalChannelID()));
		}
		Message msg = new Message();
		msg.what = 1;
		msg.obj = deviceCheckStatus;
		if (m_Handler != null) {
			m_Handler.handleMessage(msg);
		}
	}

	/**
	 * True hides the choose checkbox and false shows it; the delete checkbox is not touched.
	 */
	public void enterEditModel(boolean p_bFlag) {
		if (p_bFlag) {
			choseCheckImg.setVisibility(View.GONE);
		} else {
			choseCheckImg.setVisibility(View.VISIBLE);
		}
	}

	public void registerHandler(Handler p_Handler) {
		m_Handler = p_Handler;
	}

	public boolean isChoiced() {
		return bChoseFlag;
	}

	public void updateDeviceInfo(DeviceBaseInfo p_DeviceInfo) {
		// Only the chosen channel is copied from the argument; the rest of the stored device info
		// stays as it was.
		m_DeviceInfo.setChoosedChannel(p_DeviceInfo.getChoosedChannel());
		this.setUI();
	}

	public void setOnlineStatus(int p_nStauts) {
		switch (p_nStauts) {
		case 4098: { // 在线
			itemTypeImag.setImageResource(R.drawable.tree_icon_ch_default);
			itemName.setTextColor(Color.rgb(59, 59, 59));
		}
			break;
		case 4097: { // 离线
			itemTypeImag.setImageResource(R.drawable.tree_icon_ch_disabled);
			itemName.setTextColor(Color.rgb(189, 189, 189));
		}
			break;
		// Any status code other than the two above is drawn the same way as offline.
		default: {
			itemTypeImag.setImageResource(R.drawable.tree_icon_ch_disabled);
			itemName.setTextColor(Color.rgb(189, 189, 189));
		}

		}
	}


	public DeviceBaseInfo getDeviceInfo() {
		return m_DeviceInfo;
	}

}
