/*
 * Keeps a socket.io connection to a push server open while the service runs, and turns each "news"
 * event into a status-bar notification unless a registered listener handles it. The instance
 * initializer builds the socket and the event listener, onCreate subscribes and connects, and
 * onDestroy disconnects. The refresh listener is static, so it is shared by every instance and is
 * set from outside through setRefreshListener.
 */
package com.ixtalix.activity.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.volley.ByteArrayRequest;
import com.ixtalix.activity.view.personal.Message;

import java.net.URISyntaxException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	private Socket mSocket;
	private Emitter.Listener onNewMessage;
	private static RefreshListener mListener;// 收到消息时的刷新回调
	
	{
		// Runs at construction, before onCreate, so the URL takes Consts.userId as it is at that
		// moment; the id has to be set before the service is created.
		try {
			IO.Options options = new IO.Options();
			// forceNew gives this service its own connection instead of reusing a cached one for
			// the same URL.
			options.forceNew=true;
			mSocket = IO.socket(ByteArrayRequest.serverUrl("http://push.example:22201/?user_id=" + Consts.userId),options);

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		onNewMessage = new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				// The first event argument is taken as the JSON payload; onRefresh returning true
				// means the message was handled and no notification is shown, while false or no
				// listener falls back to one.
				JSONObject data = (JSONObject) args[0];
				if (mListener != null) {
					if (!mListener.onRefresh()) {
						showNotification(data);
					}
				} else {
					showNotification(data);
				}
			}
		};
	}

	public static void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
    	mSocket.on("news", onNewMessage);
		mSocket.connect();
	}

	/**
	 * Expects content.message and content.extend.function_type; any missing key throws
	 * JSONException, and the message is then dropped with only a stack trace.
	 */
	private void showNotification(JSONObject data) {
		JSONObject joContent;
		try {
			joContent = data.getJSONObject("content");
			JSONObject joExtend = joContent.getJSONObject("extend");
			String message = joContent.getString("message");
			String fuction_type = joExtend.getString("function_type");
			Notification.Builder mBuilder = new Notification.Builder(
					PushService.this);
			mBuilder.setAutoCancel(true);
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setSmallIcon(R.drawable.logo);
			mBuilder.setTicker("熊猫导游新消息");
			mBuilder.setContentTitle("新消息");
			mBuilder.setContentText(message);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(PushService.this, Message.class);
			resultIntent.putExtra("function_type", fuction_type);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent, so tapping an older one delivers the newest function_type.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					PushService.this, 0, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotifyMgr = (NotificationManager) PushService.this.getSystemService(NOTIFICATION_SERVICE);
			// Ids are random in 0 to 99, so a new notification replaces an earlier one whenever
			// the ids collide.
			mNotifyMgr.notify(new Random().nextInt(100), mBuilder.build());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns true when the incoming message was handled and no notification is wanted.
	 */
	public interface RefreshListener {
		public boolean onRefresh();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSocket != null) {
			mSocket.disconnect();
		}
	}
}
