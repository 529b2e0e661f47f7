/*
 * Keeps a foreground service alive and decides, for each ringing call, whether to end it. Every
 * start refreshes the foreground notification, whose text shows the switch state; only the ringing
 * command goes further. The decision checks the switch, removes whitespace from the number, and
 * applies the block mode to the black list, the white list and, in one mode, the device contacts.
 * A block ends the call, appends a history entry, raises the unread count, flags MainActivity to
 * reload, and can post a separate notification.
 */
package com.calderel.callblocker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.Map;

/**
 * Runs in the foreground and ends the ringing calls that the block mode rejects. Commands come
 * from PhoneStateReceiver and CommonReceiver: 1 outgoing (or start), 6 idle, 7 ringing, 8 off-hook.
 */
public class CallBlockerService extends Service {

	public static final String FIELD_COMMAND = "command";
	public static final String FIELD_PHONE_NUMBER = "phone_number";

	static final int COMMAND_RINGING = 7;
	/**
	 * A different id from the foreground notification, so the blocked-call notice does not replace
	 * the running notice.
	 */
	private static final int BLOCKED_CALL_NOTIFICATION_ID = CommonDefine.NOTIFICATION_ID + 1;

	public static Intent getIntent(Context context, int command) {
		Intent intent = new Intent(context, CallBlockerService.class);
		intent.putExtra(FIELD_COMMAND, command);
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Every start comes through startForegroundService, so every start calls startForeground.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForeground(CommonDefine.NOTIFICATION_ID,
				buildNotification(getString(R.string.app_name),
						getString(PreferenceUtil.getSwitchState(this) ? R.string.blocker_running : R.string.blocker_off)));
		// START_STICKY restarts can deliver a null intent, and a missing extra reads as 0; neither
		// case reaches the block check.
		if (intent != null && intent.getIntExtra(FIELD_COMMAND, 0) == COMMAND_RINGING) {
			onIncomingCall(intent.getStringExtra(FIELD_PHONE_NUMBER));
		}
		// Asks the system to recreate the service after it is killed, which is why the intent can
		// be null above.
		return START_STICKY;
	}

	private void onIncomingCall(String phoneNumber) {
		if (!PreferenceUtil.getSwitchState(this)) {
			return;
		}
		String number = MUtils.stringTrimAll(phoneNumber);
		int blockMode = PreferenceUtil.getBlockMode(this);
		Map<String, String> blackList = BlackWhiteItemSerializer.importFromStringToMap(this, PreferenceUtil.getBlackList(this));
		Map<String, String> whiteList = BlackWhiteItemSerializer.importFromStringToMap(this, PreferenceUtil.getWhiteList(this));

		boolean block = false;
		if (blockMode == PreferenceUtil.BLOCK_MODE_BLOCK_BLACK) {
			// Lookups use the whitespace-free number, the same form the lists are keyed by.
			block = blackList.containsKey(number);
		} else if (blockMode == PreferenceUtil.BLOCK_MODE_ALLOW_WHITE) {
			block = !whiteList.containsKey(number);
		} else if (blockMode == PreferenceUtil.BLOCK_MODE_ALLOW_WHITE_AND_CONTACTS) {
			// Because && short-circuits, the contacts query runs only for numbers absent from the
			// white list. Any other block mode value leaves block false.
			block = !whiteList.containsKey(number) && !isContact(number);
		}
		if (block) {
			// The name comes from the black list in every mode. get returns null for an unlisted
			// number, so the history entry then keeps no name.
			blockCall(number, blackList.get(number), blockMode);
		}
	}

	private boolean isContact(String number) {
		for (ContactItem contact : MUtils.getAllContacts(this)) {
			// Contact numbers are stripped of whitespace too, so a contact saved as "138 0013"
			// matches the caller "1380013".
			if (MUtils.stringTrimAll(contact.getNumber()).equals(number)) {
				return true;
			}
		}
		return false;
	}

	private void blockCall(String number, String name, int blockMode) {
		MLog.endCall();

		HistoryItem historyItem = new HistoryItem();
		if (!TextUtils.isEmpty(name) && !CommonDefine.BLACK_WHITE_NAME_NULL.equals(name)) {
			historyItem.setName(name);
		}
		historyItem.setNumber(number);
		historyItem.setType(blockMode);
		historyItem.setTime(System.currentTimeMillis());
		historyItem.setIsNew(true);
		HistoryItemSerializer.addToHistoryList(historyItem, this);

		// For example, a stored count of 4 becomes 5 and appears in the notification text.
		int unreadCount = PreferenceUtil.getUnreadHistoryCount(this) + 1;
		PreferenceUtil.setUnreadHistoryCount(this, unreadCount);
		MainActivity.Need_Reload_List = true;

		if (PreferenceUtil.getShowNotification(this)) {
			Notification notification = buildNotification(
					getString(R.string.blocked_call_from, historyItem.getDisplayName(this)),
					getString(R.string.unread_blocked_calls, unreadCount));
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(BLOCKED_CALL_NOTIFICATION_ID, notification);
		}
	}

	private Notification buildNotification(String title, String text) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The channel is created once; later calls find it and skip creation.
			if (manager.getNotificationChannel(CommonDefine.NOTIFICATION_CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CommonDefine.NOTIFICATION_CHANNEL_ID,
						getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			}
			builder = new Notification.Builder(this, CommonDefine.NOTIFICATION_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		return builder.setSmallIcon(android.R.drawable.sym_call_missed)
				.setContentTitle(title)
				.setContentText(text)
				.build();
	}
}
