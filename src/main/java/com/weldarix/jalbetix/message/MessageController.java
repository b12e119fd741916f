/*
 * Receives server push messages from an in-app broadcast and strips the <push> wrapper. It then
 * sends the first protocol entry, by its cmd code, to a parser that saves rows through
 * ActiveAndroid, updates per-conversation summary Message rows and raises vibration, sound or
 * notifications. Parsers post results as android.os.Message codes 1 to 4 to a handler bound to the
 * main looper, which passes them to the registered message, chat and track listeners. The chat,
 * group, alarm, verification, system-note and delete parsers add server message IDs to the shared
 * messageIds list, and receivedMessage turns that list into a receipt sent through MessageService.
 * The class is a lazily created singleton whose constructor starts the handler thread and waits
 * for it before returning.
 */
package com.weldarix.jalbetix.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.jalbetix.tools.RecentAlarmMessageObserver;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.offmaps.MsgManager;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.activities.DeviceAlarmBasicInfoActivity;
import com.weldarix.jalbetix.activities.MessageListActivity;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.DeviceNameBean;
import com.weldarix.jalbetix.beans.FriendBean;
import com.weldarix.jalbetix.beans.GroupBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.service.MessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageController {
	/**
	 * Category codes are used as summary Message types, as the sender type of stored single chats
	 * and as the type passed to showNotification.
	 */
	private static final int CATEGORY_MSG=1;
	private static final int CATEGORY_S_CHAT=2;
	private static final int CATEGORY_M_CHAT=3;
	private static final int CATEGORY_P_MSG=4;

	/**
	 * Assigned on the UpdateDataTask thread and read by every parser that posts to listeners, so
	 * it must exist before any message is parsed; handlerReady guarantees that.
	 */
	private Handler handler;
	/**
	 * Counted down once the handler is assigned; the constructor blocks on it so no broadcast can
	 * reach a parser while handler is still null.
	 */
	private final CountDownLatch handlerReady=new CountDownLatch(1);
	private ArrayList<MessageReceivedListener> msgReceivedListeners;
	private ArrayList<ChatListener> chatListeners;
	private ArrayList<RecentAlarmMessageObserver> iRecentAlarmMessageObserver;
	private DeviceTrackChangedListener deviceTrackChangedListener;
	/**
	 * Server IDs collected while parsing one push, cleared at the start of each receivedMessage
	 * call and joined into the receipt afterwards.
	 */
	private List<Long> messageIds;
	/**
	 * Name lookups keyed by group ID and friend ID; this class only adds entries, and an empty
	 * cached name triggers a fresh lookup.
	 */
	private Map<Long,String> groupNameCache,friendNameCache;
	/**
	 * Device names keyed by SN, filled by parseAlramMessage and read again by showNotification to
	 * name the Device handed to the alarm screen.
	 */
	private Map<String,String> alarmNameCache;
	private static MessageController instance;
	/**
	 * Snapshot of the alert settings taken in the constructor; it changes only when
	 * updateAlertConfig is called.
	 */
	private Config.MessageAlert alertConfig;
	/**
	 * While true, chat notifications are skipped and single-chat summaries are stored as read.
	 */
	private boolean chating;
Handler iHandler=new Handler();
	/**
	 * Built with the application context on the first call, so the broadcast receiver it registers
	 * lives as long as the process.
	 */
	public static MessageController getInstance(){
		if (instance == null)
			instance = new MessageController(MyApplication.getInstance());
		return instance;
	}
	private UpdateDataTask mUpdateDataThread;
	private MessageController(Context context){
		msgReceivedListeners=new ArrayList<>();
		chatListeners=new ArrayList<>();
		iRecentAlarmMessageObserver=new ArrayList<>();
		
		messageIds=new ArrayList<>();
		groupNameCache=new HashMap<>();
		friendNameCache=new HashMap<>();
		alarmNameCache=new HashMap<>();
		
		chating=false;
		
		//注册广播接收器
		IntentFilter mFilter=new IntentFilter();
		mFilter.addAction("com.weldarix.jalbetix.MESSAGE");
		// Each broadcast's "message" extra is handed as-is to receivedMessage, which expects the
		// <push>...</push> wrapper.
		BroadcastReceiver receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String msg = intent.getStringExtra("message");
				receivedMessage(msg);
			}
		};
		// From API 33 an explicit export flag is required; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, mFilter);
		}
		//启动数据处理线程
		mUpdateDataThread=new UpdateDataTask();
		// The thread was just created, so isAlive is false and start always runs here.
		if(!mUpdateDataThread.isAlive()){
			mUpdateDataThread.start();
		}
		// Waits until the worker thread has created handler; if interrupted, the interrupt flag is
		// restored and construction continues.
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		alertConfig = Config.getMessageAlert();
	}
	
	/**
	 * Must be called after the user changes alert settings, since parsers read only the cached
	 * alertConfig.
	 */
	public void updateAlertConfig(){
		alertConfig = Config.getMessageAlert();
	}
	
	public void setChating(boolean chating){
		this.chating=chating;
	}
	
	/**
	 * 添加一个消息监听器
	 * @param listener 监听器
	 */
	public void addMessageReceivedListener(MessageReceivedListener listener){
		if(listener!=null&&!msgReceivedListeners.contains(listener)){
			msgReceivedListeners.add(listener);
		}
	}
	
	public void removeMessageReceivedListener(MessageReceivedListener listener){
		if(listener!=null){
			msgReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * 添加一个聊天监听器
	 * @param listener 监听器
	 */
	public void addChatListener(ChatListener listener){
		if(listener!=null&&!chatListeners.contains(listener)){
			chatListeners.add(listener);
		}
	}
	
	public void removeChatListener(ChatListener listener){
		if(listener!=null){
			chatListeners.remove(listener);
		}
	}
	/**
	 * 添加一个报警信息观察者
	 * @param aRecentAlarmMessageObserver
	 */
	public void addRecentAlarmMessageObserver(RecentAlarmMessageObserver aRecentAlarmMessageObserver){
		if(iRecentAlarmMessageObserver.indexOf(aRecentAlarmMessageObserver)<0){
			iRecentAlarmMessageObserver.add(aRecentAlarmMessageObserver);
		}
	}

	public void removeRecentAlarmMessageObserver(RecentAlarmMessageObserver aRecentAlarmMessageObserver){
		iRecentAlarmMessageObserver.remove(aRecentAlarmMessageObserver);
	}
	
	private void vibrate(){
		Vibrator vibrator=(Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 100 ms.
		vibrator.vibrate(100);
	}
	
	/**
	 * Posts an icon-only notification whose default sound plays; the random ID keeps it from
	 * replacing the chat or alarm notification, which uses ID 1.
	 */
	private void ring(){
		NotificationManager mgr=(NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nt=new Notification();
		nt.icon=R.drawable.ic_launcher;
		nt.defaults=Notification.DEFAULT_SOUND;
		int soundId=new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
		mgr.notify(soundId, nt);
	}
	
	/**
	 * Only one track listener is kept; a new call replaces the previous one, and null turns track
	 * updates off.
	 */
	public void setDeviceTrackChangedListener(DeviceTrackChangedListener listener){
		this.deviceTrackChangedListener=listener;
	}
	
	/**
	 * Creates the shared handler; it is bound to the main looper, so every listener callback below
	 * runs on the main thread whatever thread parsed the push.
	 */
	private class UpdateDataTask extends Thread{
		@Override
		public void run() {
		    Looper.prepare();
		    handler=new Handler(Looper.getMainLooper()){
				public void handleMessage(android.os.Message msg){
					// Codes: 1 summary Message, 2 single chat, 3 group chat, 4 list of positions;
					// other codes are dropped. Listeners must not add or remove themselves inside
					// these callbacks, because changing a list during a for-each loop throws
					// ConcurrentModificationException.
					if(msg.what==1){
						Message com_msg=(Message) msg.obj;
						for(MessageReceivedListener listener:msgReceivedListeners){
							listener.onReceiveMessage(com_msg);
						}
					}else if(msg.what==2){
						SingleChatMessage s_msg=(SingleChatMessage) msg.obj;
						for(ChatListener listener:chatListeners){
							listener.onReceiveSingleMessage(s_msg);
						}
					}else if(msg.what==3){
						MultiChatMeesage m_msg=(MultiChatMeesage) msg.obj;
						for(ChatListener listener:chatListeners){
							listener.onReceiveMultiMessage(m_msg);
						}
					}else if(msg.what==4){
						if(deviceTrackChangedListener!=null){
							deviceTrackChangedListener.onTrackChanged((List<PositionMessage>)msg.obj);
						}
					}
				};
			};
			handlerReady.countDown();
			Looper.loop();
		}
	}
	
	
	
	
	/**
	 * Feeds a sample cmd 1 push with a texts array through the normal parsing path.
	 */
	private void test(){
		receivedMessage("<push>{\"protocol\":[{\"texts\":[[\"11954\",\"887\",\"1426654200802\",\"1\",\"哈哈\",\"2\",\"213\"],[\"11954\",\"887\",\"1426654207393\",\"1\",\"[/发火][/发火][/吐][/吐]\",\"2\",\"217\"],[\"11954\",\"887\",\"1426654213743\",\"1\",\"收不到啦\",\"2\",\"221\"],[\"11954\",\"887\",\"1426654279410\",\"1\",\"[/发怒][/瞪眼][/吃惊][/笑脸][/脸红][/睡觉][/发火][/调皮][/吃惊]\",\"2\",\"237\"],[\"11954\",\"887\",\"1426654283355\",\"1\",\"[/笑脸][/呲牙][/挑眉][/挑眉][/挑眉]\",\"2\",\"242\"],[\"11954\",\"887\",\"1426654284030\",\"1\",\"[/发火][/发火][/吐][/吐][/笑脸]\",\"2\",\"246\"],[\"11954\",\"887\",\"1426654285885\",\"1\",\"[/发火][/发火][/吐][/吐]\",\"2\",\"251\"]],\"ret\":1,\"cmd\":1,\"desc\":\"success\"}]}</push>");
	}
	
	
	
	
	
	
	
	/**
	 * 解析服务器推送的消息，消息体包裹在&lt;push&gt;与&lt;/push&gt;之间
	 * 
	 * @param msgContent
	 */
	public void receivedMessage(String msgContent){
		android.util.Log.i("receive_message", msgContent);
		int startIndex=msgContent.indexOf("<push>");
		int endIndex=msgContent.indexOf("</push>");
		// Both tags must be present with the end tag not before the start tag; for
		// "x</push><push>" endIndex is 1 and startIndex 7, so the message is reported as
		// malformed.
		if(startIndex!=-1&&endIndex!=-1&&endIndex<=msgContent.length()&&startIndex<msgContent.length()&&endIndex>=startIndex){
			
			//截取<push>与</push>之间的内容
			msgContent = msgContent.substring(startIndex, endIndex);
			msgContent = msgContent.replace("<push>", "");
			msgContent = msgContent.replace("</push>", "");
			
			JSONObject msgObj;
			try {
				msgObj = new JSONObject(msgContent);
				android.util.Log.i("receive_message", msgContent);
				
				JSONArray protocol = msgObj.optJSONArray("protocol");
				//只解析protocol里面的第一个消息体
					if (protocol != null && protocol.length() > 0) {
					// Only the first protocol element is handled; later elements in the same push
					// are ignored.
					JSONObject mainData = protocol.optJSONObject(0);
					int ret=mainData.optInt("ret");//状态码
					
					// Cleared before dispatch so the receipt covers only IDs from this push.
					messageIds.clear();

					// All database writes of one push share a transaction; if a parser throws,
					// setTransactionSuccessful is skipped and endTransaction in the finally block
					// leaves the writes uncommitted.
					ActiveAndroid.beginTransaction();
					JSONArray dataarray = null;
					int cmd = mainData.optInt("cmd");//消息类型
					try {
					// A cmd 1 reply with ret 1 marks the login to the message server as
					// successful; no parser runs for it.
					if (cmd == 1 && ret == 1) MyApplication.getInstance().getMessageService().loginSccuess(); // 登录消息服务器的回复
					String ls_cmd = "";
					Log.i("msg", ls_cmd + cmd);
					if (cmd == 2) {
						// 位置消息
						dataarray = mainData.optJSONArray("positions");
						if (dataarray != null)
							parsePositionMessage(dataarray);
					} else if (cmd == 3) {
						// 报警消息
						dataarray = mainData.optJSONArray("alarms");
						if (dataarray != null)
							parseAlramMessage(dataarray);
					} else if (cmd == 4) {
						// 群聊消息
						dataarray = mainData.optJSONArray("texts");
						if (dataarray != null)
							parseGroupMessage(dataarray);
					} else if (cmd == 5) {
						// 对聊消息
						dataarray = mainData.optJSONArray("friend_texts");
						if (dataarray != null)
							parseChatMessage(dataarray);
					} else if (cmd == 6) {
						// 好友验证消息
						dataarray = mainData.optJSONArray("friend_verifys");
						if (dataarray != null)
							parseVerifysMessage(dataarray);
					} else if (cmd == 7) {
						// 系统公告消息
						dataarray = mainData.optJSONArray("bulletins");
						if (dataarray != null)
							parseSysNoteMessage(dataarray);
					} else if (cmd == 8) {
						// 删除群组
						dataarray = mainData.optJSONArray("del_group");
						if (dataarray != null)
							parseDeleteGroupMessage(dataarray);
					} else if (cmd == 9) {
						// 删除群组成员
						dataarray = mainData.optJSONArray("del_group_member");
						if (dataarray != null)
							parseDeleteGroupMemberMessage(dataarray);
					} else if (cmd == 10) {
						// 删除好友成员
						dataarray = mainData.optJSONArray("del_friend");
						if (dataarray != null)
							parseDeleteFriendMessage(dataarray);
					} else if (cmd == 11) {
						// 系统公告新协议消息
						dataarray = mainData.optJSONArray("bulletins");
						if (dataarray != null)
							parseSysNewMessage(dataarray);
					}
					// Reached only when the parser returned normally, so the transaction commits
					// only for a fully parsed push.
					ActiveAndroid.setTransactionSuccessful();
					} finally {
					ActiveAndroid.endTransaction();
					}
					// No receipt is sent for position pushes (cmd 2). For cmd 1 and cmd 11 no IDs
					// are collected, so createReceiptMessage returns null and nothing is sent
					// either.
					if (cmd != 0 && cmd != 2) {
						// 给服务器发送回执消息
						String callBackMsg = createReceiptMessage();
						// 发送回执消息
						if (!TextUtils.isEmpty(callBackMsg)) {
							MessageService service = MyApplication.getInstance().getMessageService();
							service.sendMessage(callBackMsg);
						}
					}
					}
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("MessageController->receivedMessage->JSON解析异常"+e.getMessage());
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("MessageController->receivedMessage->Exception"+e.getMessage());
			}
		}else{
			System.out.println("服务器返回的消息格式错误!");
		}
	}

	/**
	 * 解析位置消息
	 * @param data
	 */
	private void parsePositionMessage(JSONArray data) {
		long userId = MyApplication.getInstance().getUser_2().getId();
		List<PositionMessage> result = new ArrayList<PositionMessage>();
		for (int i = 0; i < data.length(); i++) {
			PositionMessage message = new PositionMessage();
			JSONArray item = data.optJSONArray(i);
			message.lng = item.optDouble(0);
			message.lat = item.optDouble(1);
			message.receiveTime = item.optLong(2);
			// Index 3 is kept twice: as the raw locate type and as a flag that is true only for
			// "A".
			message.isLocation = item.optString(3).equals("A");
			message.locateType = item.optString(3);
			message.sn = item.optString(4);
			Log.i("PositionMessage", message.sn);
			message.power = item.optString(5);
			message.speed = item.optString(6);
			message.direction = item.optDouble(7);
			message.timestamp = item.optLong(8);
			message.state = item.optString(9);
			message.gpsorwifi = item.optString(10);
			message.userId = userId;
			result.add(message);
		}
		android.os.Message os_msg = new android.os.Message();
		os_msg.what = 4;
		os_msg.obj = result;
		handler.sendMessage(os_msg);
	}

	/**
	 * 解析报警消息
	 * 
	 * @param data
	 * 
	 *            0:报警时间 1：是否有阅读 2：报警项代码 3：报警信息 4：地址汉语 5：地址英语 6:设备SN号 7:速度
	 *            8：定位类型A定位V未定位 9：方向角度 10：经度 11：纬度 12：高度 13：报警ID 14：信息ID
	 *            15：设备类型 16：设备图片 17：设备电话启1 
	 *            18：汇报模式  报警时的汇报模式 
	 *            19：报文发送时间 (2013-07-23 17:23:15) 
	 *            20：设备电话号码2 
	 *            21：状态 
	 *            22：航向 
	 *            23：LBS/GPS],,,,,,,;  最多有1组状态参数
	 * 
	 */
	private void parseAlramMessage(JSONArray data) {
		System.out.println("报警"+data);
		long userId = MyApplication.getInstance().getUser_2().getId();
		AlarmMessage notifyMsg = null;
		Alarm alarm = new Alarm();
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			AlarmMessage msg = new AlarmMessage();
			Log.i("msg", "" + item);
			msg.alarmTime = item.optLong(0);// 0:报警时间
			msg.hasRead = item.optInt(1);// 1：是否有阅读
			msg.alramType = item.optInt(2);// 2：报警项代码
			msg.content = item.optString(3);// 3：报警信息
			msg.zh_addr = item.optString(4);// 4：地址汉语
			msg.en_addr = item.optString(5);// 5：地址英语
			msg.sn = item.optString(6);// 6:设备SN号
			msg.speed = item.optString(7); // 7:速度
			msg.isLocate = item.optString(8).equals("A") ? 1 : 0;// 8：定位类型A定位V未定位
			msg.direction = item.optString(9);// 9：方向角度
			msg.lng = item.optString(10);// 10：经度
			msg.lat = item.optString(11);// 11：纬度
			msg.alarmId = item.optLong(13);// 13：报警ID
			msg.id = item.optLong(14) ;// 14：信息ID
			msg.deviceType = item.optInt(15);// 15：设备类型
			msg.devicePic = item.optString(16);// 16：设备图片
			msg.deviceNum = item.optString(17);// 17：设备电话启1
			msg.userId = userId;
			String deviceName = alarmNameCache.get(msg.sn);
			// On a cache miss the name comes from DeviceNameBean and is cached by SN, so later
			// alarms for the same device skip the lookup.
			if (TextUtils.isEmpty(deviceName)) {
				deviceName = DeviceNameBean.getDeviceName(msg.sn);
				msg.deviceName = deviceName;
				alarmNameCache.put(msg.sn, deviceName);
			} else {
				msg.deviceName = deviceName;
			}
			msg.save();
			alarm.setAddr(item.optString(4));
			alarm.setSystime(msg.alarmTime);
			alarm.setDeviceSn(msg.sn);
			// The coordinates and speed arrive as strings and are parsed here; a non-numeric value
			// throws and aborts the whole push in receivedMessage.
			alarm.setLat(Double.parseDouble(msg.lat));
			alarm.setLng(Double.parseDouble(msg.lng));
			alarm.setType(msg.alramType);
			alarm.setInfo(msg.content);
			alarm.setSpeed(Float.parseFloat(msg.speed));
			alarm.setId(msg.alarmId);
			alarm.setTime(msg.alarmTime);
			alarm.setDeviceType(msg.deviceType);
			alarm.setDevicePic(msg.devicePic);
			alarm.setDeviceNum(msg.deviceNum);
			alarm.setRead(2);
			messageIds.add(msg.id);
			notifyMsg = msg;
		}
		// Notification, vibration and sound all depend on alarmAlert; vibration and sound each
		// also need their own switch.
		if (alertConfig.alarmAlert) {
			if (notifyMsg != null)
				showNotification(AlarmMessage.getAlarmTypeName(notifyMsg.alramType),
						notifyMsg.deviceName, notifyMsg.alarmTime + "", 3,
						notifyMsg.id + "", alarm);
			if (alertConfig.shakeAlert)
				vibrate();
			if (alertConfig.soundAlert)
				ring();
		}
		// Forwards a fixed code to MsgManager's handler when one is registered, after the alerts.
		if (MsgManager.mHandler != null) MsgManager.mHandler.handleMessage(71, 1, null);
	}

	/**
	 * 解析组的消息
	 * 
	 * @param data
	 * 
	 *            0:发送者ID 1：群ID 2：发送时间 3：消息类型 4：内容 5：标签 6：报文序号
	 */
	private void parseGroupMessage(JSONArray data) {
		System.out.println("组的消息"+data);
		long userId = MyApplication.getInstance().getUser_2().getId();
		Message notifyMsg = null;
		boolean isMine = false;
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			MultiChatMeesage msg = new MultiChatMeesage();
			msg.id = item.optLong(6);
			messageIds.add(msg.id);
			msg.senderId = item.optLong(0);
			if (msg.senderId == userId) {
				isMine = true;
				continue;
			}
			msg.groupId = item.optLong(1);
			msg.sendTime = item.optLong(2);
			msg.type = item.optInt(3);
			msg.content = item.optString(4);
			msg.userId = userId;
			msg.save();

			// One summary row per group: an existing type 2 row for this group is updated in
			// place, otherwise a new one is created.
			Message comMsg = Message.find(msg.groupId, 2);
			if (comMsg == null)
				comMsg = new Message();
			comMsg.msgId = msg.groupId;
			comMsg.content = msg.content;
			comMsg.receiveTime = msg.sendTime;
			String groupName = groupNameCache.get(comMsg.msgId);
			if (TextUtils.isEmpty(groupName)) {
				groupName = GroupBean.getGroupName(msg.groupId);
				groupNameCache.put(msg.groupId, groupName);
			}
			comMsg.title = groupName;
			comMsg.type = 2;
			comMsg.userId = userId;
			comMsg.save();
			notifyMsg = comMsg;

			android.os.Message os_msg = new android.os.Message();
			os_msg.what = 3;
			os_msg.obj = msg;
			handler.sendMessage(os_msg);
		}
		if (alertConfig.chatAlert) {
			// Alerts are skipped when every item came from the current user: then isMine is true
			// and notifyMsg stays null. One message from someone else sets notifyMsg and allows
			// them.
			if (alertConfig.shakeAlert && (!isMine || notifyMsg != null)) {
				vibrate();
			}
			if (alertConfig.soundAlert && (!isMine || notifyMsg != null)) {
				ring();
			}
		}
		// Uses the summary of the last message not sent by the user, and is skipped while chating
		// is true.
		if (!chating && notifyMsg != null) {
			showNotification(notifyMsg.title, notifyMsg.content, notifyMsg.receiveTime + "", 2, notifyMsg.msgId + "",null);
		}
	}

	/**
	 * Sums unread single chat, group chat and verification counts for one user; if any count
	 * throws, the exception is logged and the result stays 0.
	 */
	public static int getNotReadMessageCount(long userid) {
		int result = 0;
		try {
			ActiveAndroid.beginTransaction();
			int count1 = SingleChatMessage.getNotReadMessageCount(userid);
			int count2 = MultiChatMeesage.getNotReadMessageCount(userid);
			int count3 = VerifysMessage.getNotReadMessageCount(userid);
			result = count1 + count2 + count3;
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return result;
	}

	/**
	 * 解析对聊的消息
	 * 
	 * @param data
	 * 
	 *            0:发送者ID 1：发送时间 2：消息类型 3：内容 4：标签 5：消息序号
	 * 
	 * 
	 */
	private void parseChatMessage(JSONArray data) {
		long userId = MyApplication.getInstance().getUser_2().getId();
		Message notifyMsg = null;
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			SingleChatMessage msg = new SingleChatMessage();
			msg.senderId = item.optLong(0);
			msg.sendTime = item.optLong(1);
			msg.type = item.optInt(2);
			msg.content = item.optString(3);
			
			// A message of type 3 is stored with positionType 5.
			if(item.optInt(2)==3){
				msg.positionType = 5;
			}
			msg.hasRead = 0;
			msg.id = item.optLong(5);
			msg.senderType = CATEGORY_S_CHAT;
			msg.userId = userId;
			msg.save();

			// One summary row per sender: an existing type 1 row for this sender is updated,
			// otherwise a new one is created.
			Message comMsg = Message.find(msg.senderId, 1);
			if (comMsg == null)
				comMsg = new Message();
			if(chating)
				comMsg.hasRead = 1;
			else
				comMsg.hasRead = 0;
			comMsg.msgId = msg.senderId;
			comMsg.content = msg.content;
			comMsg.receiveTime = msg.sendTime;
			String friendName = friendNameCache.get(comMsg.msgId);
			if (TextUtils.isEmpty(friendName)) {
				friendName = FriendBean.getFriendName(comMsg.msgId);
				friendNameCache.put(comMsg.msgId, friendName);
			}
			comMsg.title = friendName;
			comMsg.type = 1;
			comMsg.userId = userId;
			comMsg.save();
			notifyMsg = comMsg;

			messageIds.add(msg.id);

			android.os.Message os_msg = new android.os.Message();
			
			os_msg.what = 2;
			os_msg.obj = msg;
			handler.sendMessage(os_msg);
		}
		if (alertConfig.chatAlert) {
			if (alertConfig.shakeAlert) {
				vibrate();
			}
			if (alertConfig.soundAlert) {
				ring();
			}
		}
		if (!chating && notifyMsg != null) {
			showNotification(notifyMsg.title, notifyMsg.content, notifyMsg.receiveTime + "", 1, notifyMsg.msgId + "",null);
		}
	}

	/**
	 * 解析验证消息
	 * 
	 * @param data
	 * 
	 *            0:发送者ID 1：发送时间 2：消息类型 3：内容 4：标签 5：消息ID 6:卡名称 7:加好友添加的卡手机号
	 */
	private void parseVerifysMessage(JSONArray data) {
		String time = "", content = "", id = "";
		long userId = MyApplication.getInstance().getUser_2().getId();
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			long senderId = item.optLong(0);
			VerifysMessage msg = VerifysMessage.findMessageByUserId(userId,
					senderId);
			if (msg == null) {
				msg = new VerifysMessage();
			}
			msg.senderId = senderId;
			msg.sendTime = item.optLong(1);
			msg.type = item.optInt(2);
			msg.content = item.optString(3);
			msg.info = item.optString(4);
			msg.id = item.optLong(5);
			msg.userId = userId;
			msg.hasRead = 0;

			msg.save();

			Message comMsg = Message.findMessageByType(userId,
					CATEGORY_P_MSG);
			if (comMsg == null)
				comMsg = new Message();

			comMsg.receiveTime = msg.sendTime;
			comMsg.title = "验证消息";
			comMsg.content = msg.content;
			comMsg.msgId = msg.senderId;
			comMsg.type = CATEGORY_P_MSG;
			comMsg.userId = userId;

			comMsg.save();

			messageIds.add(msg.id);

			android.os.Message os_msg = new android.os.Message();
			os_msg.what = 1;
			os_msg.obj = comMsg;
			handler.sendMessage(os_msg);

			time = comMsg.receiveTime + "";
			content = comMsg.content;
			id = comMsg.msgId + "";
		}
		// Called after the loop whatever the array holds, so an empty array still produces a
		// notification, with empty content, time and id.
		showNotification("验证消息", content, time, CATEGORY_MSG, id,null);
		if (alertConfig.notifyAlert) {
			if (alertConfig.shakeAlert) {
				vibrate();
			}
			if (alertConfig.soundAlert) {
				ring();
			}
		}
	}

	/**
	 * 系统消息
	 * 
	 * @param data
	 *            0:发送时间 1、内容 2、是否阅读 3、消息ID
	 * 
	 */
	private void parseSysNoteMessage(JSONArray data) {
		Message notifyMsg = null;
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			SystemNoteMessage msg = new SystemNoteMessage();
			msg.sendTime = item.optLong(0);
			msg.content = item.optString(1);
			msg.hasRead = item.optInt(2);
			msg.id = item.optLong(3);
			msg.save();

			Message comMsg = new Message();
			comMsg.msgId = msg.id;
			comMsg.content = msg.content;
			comMsg.receiveTime = msg.sendTime;
			comMsg.type = 5;
			comMsg.title = "系统消息";
			comMsg.save();
			notifyMsg = comMsg;

			messageIds.add(msg.id);
		}
		android.os.Message os_msg = new android.os.Message();
		os_msg.what = 1;
		os_msg.obj = notifyMsg;
		handler.sendMessage(os_msg);
	}

	/**
	 * 新协议内容
	 * 
	 * @param data
	 * 
	 */
	private void parseSysNewMessage(JSONArray data) {
		SystemNewNoteMessage sm=null;
		firsr: for (int i = 0; i < data.length(); i++) {
			JSONArray itemarray = data.optJSONArray(i);
			int k =0;
			while(k<itemarray.length()){
			String item = itemarray.optString(k);
			try {
				JSONObject oj = new JSONObject(item);
				if (oj == null) {
					k++;
					continue;
				} else {
					sm = new SystemNewNoteMessage();
					sm.GetMessage(oj);
					break firsr;
				}
			} catch (Exception e) {
				k++;
				continue;
			}
			}
			if (sm != null) {
				break;
			}
		}
		// A type 1 note needs a non-empty URL and any other type a non-empty text; otherwise no
		// notification is shown.
		if (sm!=null&&(sm.getType()==1?sm.getUrl()!=null&&sm.getUrl().length()>0:sm.getMsg()!=null&&sm.getMsg().length()>0)) {
			
			MyApplication app = MyApplication.getInstance();
			Intent appIntent;
			// Type 1 opens the URL in whatever app handles ACTION_VIEW; other types open
			// MessageActivity with the note attached as a serializable extra.
			if(sm.getType()==1){
				appIntent=new Intent();
				appIntent.setAction(Intent.ACTION_VIEW);
				Uri content_uri_browsers = Uri.parse(sm.getUrl());
				appIntent.setData(content_uri_browsers);
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			else 
			{
			appIntent=new Intent(app,MessageActivity.class);
				Bundle mBundle = new Bundle();

				mBundle.putSerializable("SystemNewNoteMessage",sm);
				appIntent.putExtras(mBundle);
			}
			PendingIntent pendingIntent=PendingIntent.getActivity(app, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification baseNF=new Notification();
			baseNF.contentIntent=pendingIntent;
			baseNF.icon=R.drawable.ic_launcher;
			baseNF.tickerText=sm.getTip();
			
			
			baseNF.defaults=Notification.DEFAULT_SOUND;

			NotificationManager manager=(NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed ID 10000 makes each new system note replace the previous one in the status
			// bar.
			manager.notify(10000, baseNF);
		}
	}

	/**
	 * 对聊的消息2
	 * 
	 * @param data
	 * 
	 *            0:发送者ID 1：发送时间 2：消息类型 3：内容 4：标签 5：消息序号
	 * 
	 * 
	 */
	private void parseChatMessageCmdFive(JSONArray data) {
		long userId = MyApplication.getInstance().getUser_2().getId();
		Message notifyMsg = null;
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			SingleChatMessage msg = new SingleChatMessage();
			msg.senderId = item.optLong(0);
			msg.sendTime = item.optLong(1);
			msg.type = item.optInt(2);
			msg.content = item.optString(3);
			if (chating) {
				msg.hasRead = 1;
			} else {
				msg.hasRead = 0;
			}
			msg.hasRead = 0;
			msg.id = item.optLong(5);
			msg.senderType = CATEGORY_S_CHAT;
			msg.userId = userId;
			msg.save();

			Message comMsg = Message.find(msg.senderId, 1);
			if (comMsg == null)
				comMsg = new Message();
			if (chating) {
				comMsg.hasRead = 1;
			} else {
				comMsg.hasRead = 0;
			}
			comMsg.msgId = msg.senderId;
			comMsg.content = msg.content;
			comMsg.receiveTime = msg.sendTime;
			String friendName = friendNameCache.get(comMsg.msgId);
			if (TextUtils.isEmpty(friendName)) {
				friendName = FriendBean.getFriendName(comMsg.msgId);
				friendNameCache.put(comMsg.msgId, friendName);
			}
			comMsg.title = friendName;
			if (item.optInt(2) == 3)
				comMsg.type = CATEGORY_M_CHAT;
			else if (item.optInt(2) == 1)
				comMsg.type = 1;
			comMsg.userId = userId;
			comMsg.save();
			notifyMsg = comMsg;

			messageIds.add(msg.id);

			android.os.Message os_msg = new android.os.Message();
			os_msg.what = 2;
			os_msg.obj = msg;
			handler.sendMessage(os_msg);
		}
		if (alertConfig.chatAlert) {
			if (alertConfig.shakeAlert) {
				vibrate();
			}
			if (alertConfig.soundAlert) {
				ring();
			}
		}
		if (!chating && notifyMsg != null) {
			showNotification(notifyMsg.title, notifyMsg.content,
					notifyMsg.receiveTime + "", 1,
					notifyMsg.msgId + "",null);
		}
	}

	/**
	 * 解析删除群组的消息
	 * 
	 * @param data
	 *            0:群组ID 1：发送时间 2：发送者ID 3：消息ID
	 */
	private void parseDeleteGroupMessage(JSONArray data) {
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			long groupId = item.optLong(0);
			long sendTime = item.optLong(1);
			long senderId = item.optLong(2);
			long id = item.optLong(3);
			System.out.println("删除组的消息ID:" + id);
			messageIds.add(id);
		}
	}

	/**
	 * 解析删除群成员消息
	 * 
	 * @param data
	 *            0:群组ID 1：发送时间 2：删除成员ID 3：消息ID
	 */
	private void parseDeleteGroupMemberMessage(JSONArray data) {
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			long groupId = item.optLong(0);
			long sendTime = item.optLong(1);
			long deleteUserId = item.optLong(2);
			long id = item.optLong(3);

			System.out.println("删除组员的消息ID:" + id);
			messageIds.add(id);
		}
	}

	/**
	 * 解析删除好友消息
	 * 
	 * @param data
	 *            0:用户ID 1：发送时间 2：消息ID
	 */
	private void parseDeleteFriendMessage(JSONArray data) {
		for (int i = 0; i < data.length(); i++) {
			JSONArray item = data.optJSONArray(i);
			long userId = item.optLong(0);
			long sendTime = item.optLong(1);
			long id = item.optLong(2);

			System.out.println("删除好友ID的消息:" + id);
			messageIds.add(id);
		}
	}

	/**
	 * 创建接收消息的回执消息
	 * 
	 * 
	 */
	private String createReceiptMessage() {
		String result = null;
		if (messageIds.size() == 0)
			return result;
		try {
			MyApplication app = MyApplication.getInstance();
			JSONObject tmpO = new JSONObject();
			tmpO.put("user_id", app.getUser_2().getId());
			tmpO.put("ios_token", "");
			tmpO.put("cmd", 2);
			tmpO.put("duid", app.getDeviceId_2());
			tmpO.put("msg_id", TextUtils.join("#", messageIds.toArray()));
			tmpO.put("app_name", "M2616_BD");
			result = "<request>" + tmpO.toString() + "</request>";
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Summary rows for the current user, read through Message.getAll.
	 */
	public List<Message> getMessages() {
		long userId = MyApplication.getInstance().getUser_2().getId();
		return Message.getAll(userId);
	}

	/***
	 * 获取对聊的消息
	 * 
	 * @param friendId
	 *            朋友ID
	 * @return 消息列表
	 */
	public List<SingleChatMessage> getSingleChatMesssage(long friendId) {
		return SingleChatMessage.findTalkByUserId(friendId);
	}

	public List<MultiChatMeesage> getMultiChatMessage(long groupId) {
		long userId = MyApplication.getInstance().getUser_2().getId();
		return MultiChatMeesage.findGroupTalks(groupId, userId);
	}

	/**
	 * 发送消息
	 * 
	 * @param msg
	 *            单聊消息
	 */
	public void sendMessage(SingleChatMessage msg) {
		// Saved locally before the request; the result of sendMessageToFriend is not checked, so
		// the local row remains whether or not sending works.
		msg.save();
		User user = MyApplication.getInstance().getUser_2();
		ClientAPI.sendMessageToFriend(String.valueOf(user.getId()),
				user.getToken(), String.valueOf(msg.senderId), msg.content,
				String.valueOf(msg.type));
	}

	/**
	 * 发送消息
	 * 
	 * @param msg
	 *            群聊消息
	 */
	public void sendMessage(MultiChatMeesage msg) {
		// Saves locally, then sends with an empty byte array as the last argument and prints the
		// API result.
		msg.save();
		User user = MyApplication.getInstance().getUser_2();
		JSONObject result = ClientAPI.sendGroupMessage(String.valueOf(user.getId()),
				user.getToken(), msg.groupId, msg.content,msg.type,new byte[]{});
		System.out.println("发送组消息:"+result);
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param time
	 *            时间
	 * @param type
	 *            类型
	 * @param id
	 *            消息ID
	 * @param alarm 报警时需要带上设备信息
	 */
	private void showNotification(String title, String content, String time,
			int type, String id, Alarm alarm) {
		MyApplication app = MyApplication.getInstance();
		NotificationManager manager = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				"新消息", System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent appIntent = new Intent(Intent.ACTION_MAIN);
		Intent intent = new Intent();
		intent.setAction("com.weldarix.jalbetix.dynamic");
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("time", time);
		intent.putExtra("messageType", type);
		intent.putExtra("id", id);
		intent.putExtra("home", 0);
		app.sendBroadcast(intent);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		if (type == 3) {
			appIntent.setComponent(new ComponentName(app,
					DeviceAlarmBasicInfoActivity.class));
			if(alarm!=null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("alarm", alarm);
				System.out.println("哎呦我去啊－－－－－>" +  alarm.getInfo());
				bundle.putString("sn", alarm.getDeviceSn());
				bundle.putString("name", content);
				//bundle里面还要带上device
				Device device = new Device(alarm.getDeviceSn());
				device.setType(alarm.getDeviceType());
				// Relies on parseAlramMessage having cached this SN's name before calling here.
				String mDeviceName = alarmNameCache.get(alarm.getDeviceSn());
				device.setName(mDeviceName);
				device.setIcon_url(alarm.getDevicePic());
				device.setPhone(alarm.getDeviceNum());
				if(device != null){
					bundle.putSerializable("device", device);
				}
				appIntent.putExtras(bundle);
			}
		} else {
			appIntent.setComponent(new ComponentName(app,
					MessageListActivity.class));
		}
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
		// overwrites its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(app, 0,
				appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;
		// The fixed ID 1 means each chat, verification or alarm notification replaces the previous
		// one.
		manager.notify(1, notification);
	}
}
