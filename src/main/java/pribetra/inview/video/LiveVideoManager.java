/*
 * Process-wide singleton that passes event notifications from a MessageReceiver to the registered
 * live-video windows. A background thread polls the receiver, sleeps 50 ms when nothing is
 * pending, and hands each event to every window whose video is initialized. The UI adds windows
 * and deleteWindow prunes closed ones, while the copy-on-write list lets the thread iterate during
 * these changes.
 */
package pribetra.inview.video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveVideoManager {
	public static final int RETUEN_CODE = 101;
	private static LiveVideoManager instance = null;
	private MessageReceiver msgReceiver = new MessageReceiver(); //接收事件通知
	
	private List<VideoPlayWindow> liveVideoWindowList =  new CopyOnWriteArrayList<VideoPlayWindow>(); //实时直播界面列表, 事件线程遍历时界面线程可添加
	private boolean isStartEventThread = false;//是否启动发送通知线程
	
	static{
		instance = new LiveVideoManager();
	}
	private LiveVideoManager(){
		
	}
	public static LiveVideoManager getInstance(){
		return instance;
	}
	
   //启动事件通知线程
	public void startMessageReceiving(){
		if (!isStartEventThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					isStartEventThread = true;
					while(true){
						EventInfo info = msgReceiver.getReturnEventInfo();
						if(info == null){
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						for(VideoPlayWindow videoWindow : liveVideoWindowList){
							if(videoWindow.isInitVideo()){
								videoWindow.setEventInfo(info);
							}
						}
					}	
				}
			}).start();
		}
	}
	//添加用户实时监控的设备视频播放对象
	public void addLiveVideoPlayer(VideoPlayWindow vw) {
		liveVideoWindowList.add(vw);
	}

	//Removes the windows that the live view has closed
	public void deleteWindow()
	{
		// The loop runs over a snapshot of the list, so removing entries inside it does not
		// disturb the iteration.
		for(VideoPlayWindow videoWindow : liveVideoWindowList){
			if(!videoWindow.isInitVideo()){
				liveVideoWindowList.remove(videoWindow);
			}
		}
	}

}
