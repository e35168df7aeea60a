/*
 * Screen where the user ticks devices in a list and sends the chosen ones back to the caller.
 * onCreate styles the layout, binds the views, gives the adapter the shared Handler, and starts a
 * background loop. Every three seconds that loop posts a refresh message and passes each device to
 * the native alarmPush. The Handler runs on the UI thread: it rebuilds the adapter's lists,
 * updates the selected-count label and, on its first refresh only, pre-ticks the devices from the
 * "playlist" intent extra. The bottom preview bar checks the selection and finishes with result
 * code 100.
 */
package pribetra.inview.devicemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.pribetra.InviewProThree.R;

import java.util.ArrayList;

import pribetra.inview.common.AppConfig;
import pribetra.inview.video.LiveVideoPlayer;

@SuppressLint("ResourceAsColor") public class DevicePreviewActivity extends Activity {
	// UI控件
	private TextView mDefault;// 默认显示
	private TextView mDeviceCount;// 预览按钮
	private ImageView mHome;// 返回
	private ListView m_defaultDeviceListView;
	
	private LinearLayout m_LinearLayoutPreview;
	/**
	 * Message code posted by the polling thread and by onResume; the Handler acts on it only when
	 * the screen is not in edit mode.
	 */
	private final int MESSAGE_DEVICE_UPDATE = 1;// 设备状态更新消息

	/**
	 * Built during field initialisation, before any layout exists; it gets m_Handler later, in
	 * onCreate, after initHandler has created that Handler.
	 */
	private DeviceGroupAdatper m_objDeviceListAdapter = new DeviceGroupAdatper(
			this);// 信息列表

	/**
	 * Set only in onDestroy. The polling loop checks it before each pass, so the thread ends after
	 * its current sleep of up to three seconds.
	 */
	private boolean m_bThreadStopFlag = false;// 线程停止标志位
	// 各类耗时操作的handler
	private Handler m_Handler;
	// 标记当前处于编辑模式还是正常模式
	private boolean m_isEditStatus = false;
	/**
	 * Makes the intent's playlist pre-selection happen on the first refresh only, so later
	 * refreshes every three seconds do not reapply it over the user's ticks.
	 */
	private boolean isFirstTime = true;
	/**
	 * Row and group checkbox message codes, handled in initHandler alongside
	 * MESSAGE_DEVICE_UPDATE.
	 */
	private final int MSG_MESSAGE_ROWCLICK = 10001;// 设备行点击的Msg
	private final int MSG_MESSAGE_IPCROWCLICK = 10002;// IPC行点击的Msg
	private final int MSG_MESSAGE_GROUPROWCLICK = 10003;// 分组行点击的Msg

	private LiveVideoPlayer mLiveVideoPlayer = new LiveVideoPlayer();
	private ArrayList<DeviceBaseInfo> mPlayListForShow = new ArrayList<DeviceBaseInfo>();
	/**
	 * Written from the polling thread and holds only the return value of the last alarmPush call
	 * in the latest pass.
	 */
	private int alarmNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_device_preview);
		// The image theme puts a toolbar drawable on the title bar and an image on the window; the
		// plain theme uses the theme colour instead.
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_preview_LinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(
					R.drawable.common_background);

		} else {
			this.getWindow().getDecorView()
					.setBackgroundResource(R.color.theme_color);
		}
		// The bottom bar gets the toolbar drawable in both branches. Only the plain theme replaces
		// the window background again, overriding the theme_color set just above.
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_preview_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		} else {
			RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_preview_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(
					R.color.theme_background_color);
		}
		// Order matters here. Views must be bound before listeners attach, and m_Handler must
		// exist before it is registered with the adapter and before the polling thread posts to
		// it.
		this.mapViewID();
		this.initListener();
		this.initHandler();
		m_objDeviceListAdapter.registerMessageNotifyHandler(m_Handler);

		// Shows the list and fills the count label right away, before the first refresh message
		// arrives.
		this.showDeviceList();
		this.initDeviceGetThread();
	}

	public void mapViewID() {
		mDefault = (TextView) findViewById(R.id.default_device_empty_view);// 默认显示
		mDeviceCount = (TextView) findViewById(R.id.activity_device_preview_TextView_preview);// 设备总数
		mHome = (ImageView) findViewById(R.id.activity_device_preview_ImageView_home);// 图标图片
		m_defaultDeviceListView = (ListView) findViewById(R.id.activity_device_preview_default_list);
		m_defaultDeviceListView.setAdapter(m_objDeviceListAdapter);
		m_LinearLayoutPreview = (LinearLayout) findViewById(R.id.activity_device_preview_LinearLayout_bottoom_add);
	}

	public void initListener() {
		m_defaultDeviceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i("1111", "click listitem" + position);
					}
				});
		mHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_LinearLayoutPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// Any open streams on this activity's player are closed before the selection is
				// checked, even when the check then fails.
				mLiveVideoPlayer.closeAllDevice();
				ArrayList<DeviceBaseInfo> objDeviceInfoList = m_objDeviceListAdapter.getChoseCheckedDeviceList();
				// An empty selection or more than 32 devices only shows a toast and keeps the
				// screen open; for example, 33 ticked devices are refused while 32 are accepted.
				if (objDeviceInfoList.size() == 0)
				{
					Toast.makeText(DevicePreviewActivity.this,getString(R.string.TK_NoteChooseDevice) , Toast.LENGTH_SHORT).show();
				}
				else if (objDeviceInfoList.size() > 32)
				{
					Toast.makeText(DevicePreviewActivity.this, getString(R.string.TK_DeviceNoMoreThan32), Toast.LENGTH_SHORT).show();

				}
				else 
				{
					DevicePlayerList objDevicePlayerList = new DevicePlayerList();
					objDevicePlayerList.setDevciePlayList(objDeviceInfoList);
					Intent intent=new Intent();  
					intent.putExtra("DeviceList", objDevicePlayerList);//传递已被选设备列表
					// The caller receives result code 100, with the DevicePlayerList under the
					// "DeviceList" key, in its onActivityResult.
					setResult(100, intent);
					finish();
				}
			}
		});
	}

	/**
	 * 初始化信息和服务
	 */
	public void initDeviceGetThread() {
		// This first refresh is posted before the thread starts, so the list fills without waiting
		// for the loop.
		m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
		new Thread() {
			public void run() {
				while (!m_bThreadStopFlag) {
					// Each pass asks the UI thread to refresh first, then works through the device
					// list, then sleeps 3000 ms.
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
					try {
						ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceAndPreviewManager
								.getInstance().getDeviceInfoList();
						// Runs on the worker thread: each pass sets every device's alarm switch to
						// 1 and hands the device to alarmPush.
						for(int i = 0;i<objDeviceInfoList.size();i++){
							objDeviceInfoList.get(i).setAlarmSwitch(1);
							alarmNum = alarmPush(objDeviceInfoList.get(i));
						}
						sleep(3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
		}.start();
	}

	// 根据m_Hanler.sendEmptyMessage 来选择显示更新的UI//初始化handler中更新UI 使用ui线程 在非ui线程中不能更新UI
	private void initHandler() {
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_DEVICE_UPDATE:
					// In edit mode refreshes are skipped entirely, so the list stays as it is
					// while the user edits.
					if (!m_isEditStatus) {
						ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceAndPreviewManager
								.getInstance().getDeviceInfoList();
						// 获得分组列表
						ArrayList<DeviceGroupInfo> m_objDeviceGroupInfoList = DeviceAndPreviewManager
								.getInstance().getDeviceGroupInfoList();
						ArrayList<DeviceBaseInfo> objNVRDeviceInfoList = new ArrayList<DeviceBaseInfo>();
						ArrayList<DeviceBaseInfo> objIPCDeviceInfoList = new ArrayList<DeviceBaseInfo>();
						for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList) {
							// Type 1 goes into the IPC list; every other type value, unknown ones
							// included, goes into the NVR list.
							if (objDeviceInfo.getDeviceType() == 1) {
								objIPCDeviceInfoList.add(objDeviceInfo);
							} else {
								objNVRDeviceInfoList.add(objDeviceInfo);
							}
						}
						m_objDeviceListAdapter.setDeviceList(
								objNVRDeviceInfoList, objIPCDeviceInfoList,
								m_objDeviceGroupInfoList);
						// Choose mode is re-entered on every refresh, so rows keep showing their
						// selection checkboxes.
						m_objDeviceListAdapter.enterChoseModel(true);
						m_objDeviceListAdapter.notifyDataSetChanged();
						// An empty adapter shows the "no device" picture as the list background;
						// otherwise a flat light grey, rgb(238, 238, 238), is used.
						if(m_objDeviceListAdapter.getDeviceCount() == 0)
						{
							m_defaultDeviceListView.setBackgroundResource(R.drawable.commonbg_nodevice);
						}
						else
						{
							m_defaultDeviceListView.setBackgroundColor(Color.rgb(238, 238, 238));
						}
						if (isFirstTime) {
							isFirstTime = false;
							updateDeviceListUI();// 根据传入的播放列表勾选设备
							getDeviceSelectedCount();
						}
					}
					break;
				// Device rows and IPC rows are handled the same way. The count label is refreshed
				// first, then the adapter updates the group checkboxes to match the changed
				// device.
				case MSG_MESSAGE_ROWCLICK:
					// 获取已选设备设备个数
					getDeviceSelectedCount();
					
					DeviceCheckStatus objDeviceCheck = (DeviceCheckStatus) msg.obj;// 设备选择状态
					m_objDeviceListAdapter.linkGroupListChecked(objDeviceCheck);
					break;
				case MSG_MESSAGE_IPCROWCLICK:
					// 获取已选设备设备个数
					getDeviceSelectedCount();
					
					DeviceCheckStatus objIPCDeviceCheck = (DeviceCheckStatus) msg.obj;// 设备选择状态
					m_objDeviceListAdapter.linkGroupListChecked(objIPCDeviceCheck);
					break;
				case MSG_MESSAGE_GROUPROWCLICK:// 分组的checkbox
					// A group message without a payload is ignored. Otherwise the change is pushed
					// down to the devices and across the groups before counting, so the label
					// includes the devices ticked this way.
					if (msg.obj != null) {

						DeviceCheckStatus objGroupCheckStatus = (DeviceCheckStatus) msg.obj;
						m_objDeviceListAdapter
								.linkDeviceListChecked(objGroupCheckStatus);
						m_objDeviceListAdapter
								.linkGroupListChecked(objGroupCheckStatus);
						// 获取已选设备设备个数
						getDeviceSelectedCount();
					}
					break;

				default:
					break;
				}
			}
		};
	}

	// 当进入编辑模式的时候
	public void enterEditModel() {
		// Edit mode hides the preview bar and the home button and stops refreshes from changing
		// the list.
		m_LinearLayoutPreview.setVisibility(View.GONE);
		mHome.setVisibility(View.GONE);
		m_isEditStatus = true;
	}

	// 当从编辑模式 退出的时候
	public void exitEditModel() {
		m_LinearLayoutPreview.setVisibility(View.VISIBLE);
		mHome.setVisibility(View.VISIBLE);
		m_isEditStatus = false;
	}

	@Override
	public void onResume() {
		// The push service is stopped while this screen is in front; onPause and onDestroy start
		// it again.
		PushManager.stopWork(getApplicationContext());
		super.onResume();
		exitEditModel();
		// Requests one extra refresh one second after resuming, posted from a short-lived thread,
		// in addition to the polling loop.
		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
			}
		}.start();
	}

	public void showDeviceList() {
		mDefault.setVisibility(View.VISIBLE);
		m_defaultDeviceListView.setVisibility(View.VISIBLE);
		getDeviceSelectedCount();
	}

	/**
	 * Sets the label to the TK_StartPreview text followed by the ticked count in brackets; for
	 * example, three ticked devices give "…(3)".
	 */
	public void getDeviceSelectedCount() {
		// 设备
		ArrayList<DeviceBaseInfo> objDeviceChosedCount = m_objDeviceListAdapter
				.getChoseCheckedDeviceList();
		int deviceCount = objDeviceChosedCount.size();
		mDeviceCount.setText(getString(R.string.TK_StartPreview) + "("
				+ deviceCount + ")");

	}

	@Override
	protected void onDestroy() {
		PushManager.startWork(getApplicationContext(),
	            0,
	            "YOUR_BAIDU_PUSH_API_KEY");
		super.onDestroy();
		// The flag is set after super.onDestroy; the polling thread notices it only at the top of
		// its next pass.
		m_bThreadStopFlag = true;

	}

	private void updateDeviceListUI() {
		// When there is no "playlist" extra this is null, and the adapter's selection is left
		// unchanged.
		mPlayListForShow = (ArrayList<DeviceBaseInfo>) getIntent()
				.getSerializableExtra("playlist");// 接收已被选设备列表
		if (mPlayListForShow != null) {
			m_objDeviceListAdapter.choiceDevice(mPlayListForShow);
		}

	}
	
	@Override
	protected void onPause() {
		PushManager.startWork(getApplicationContext(),
	            0,
	            "YOUR_BAIDU_PUSH_API_KEY");
		super.onPause();
	}
	/**
	 * Native method whose body comes from a loaded native library; the activity keeps only its int
	 * result, in alarmNum.
	 */
	private native int  alarmPush(DeviceBaseInfo deviceinfo);
}
