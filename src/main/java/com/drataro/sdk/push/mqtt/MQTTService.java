/*
 * Runs an Android started service that keeps one Paho MQTT connection to the configured broker and
 * hands each received message to the app as a broadcast limited to its own package. Intents from
 * actionStart, actionStop and actionNetworkChangeRestart, and the alarm set by scheduleReconnect,
 * all arrive in onStartCommand. It routes them by action and by a connection status kept in
 * SharedPreferences, so the status survives process restarts. connect works on a background thread
 * and holds CPU and Wi-Fi locks while the screen is off. Its listener either subscribes and marks
 * the status connected, or schedules a backed-off retry alarm. After an SSL handshake failure it
 * first fetches a new signing key through GetSignKey, either at once or after a random delay via
 * UpdateTimeTask, and only then schedules the retry.
 */
package com.drataro.sdk.push.mqtt;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.GetSignKey;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.FileUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.db.PMSDB;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONObject;

/**
 *
 * @name 	:MQTTService
 * @desc	:KeepAlive,Reconnection,Disconnection,Topic 관련 class
 *
 */
public class MQTTService extends Service implements IPMSConsts, MqttCallback {
	private static final String TAG = "MQTT";

	/**
	 * Broadcast action used by broadcastReceivedMessage; receivers read the payload text from the
	 * extra named by KEY_MSG.
	 */
	public static final String INTENT_RECEIVED_MSG = "org.mosquitto.android.mqtt.MSGRECVD";
	public static final String KEY_MSG = "org.mosquitto.android.mqtt.MSG";

	/**
	 * Private preference file holding the connection status, retry multiplier, keep-alive and
	 * first-run flag that all methods here share.
	 */
	private static final String PREF_FILE_NAME = "mqttconnectioninfo.pref";

	/**
	 * Kept false so the broker holds the subscription and queued QoS messages across reconnects;
	 * subscribe is sent on the first successful connect and whenever the broker holds no session.
	 */
	private static final boolean MQTT_CLEAN_SESSION = false;    // DropConection
	public static final int MQTT_QOS_0 = 0; // QOS level 0 ( delivery no , delivery at most once )
	public static final int MQTT_QOS_1 = 1; // QOS level 1 ( delivery once no , delivery at least once )
	public static final int MQTT_QOS_2 = 2; // QOS level 2 ( delivery once , delivery once <= Disconnection )

	// keep alive
	public static final String PREF_KEEPALIVE_INTERVAL = "keepalive_interval";

	/**
	 * Base step of the reconnect backoff; scheduleReconnect multiplies it by the stored retry
	 * count, which runs 1, 2, 4 and so on.
	 */
	private static final long INITIAL_RETRY_INTERVAL = 1000 * 60 * 5; // 5min
	/**
	 * Cap of 86,400,000 ms; once a computed interval reaches it, scheduleReconnect restarts the
	 * backoff at one base step.
	 */
	private static final long INITIAL_MAX_INTERVAL = 1000 * 60 * 60 * 12 * 2; // 1day

	// retry
	public static final String PREF_RETRY = "retryInterval";

	// Connection Status
	private static final int STATUS_NOT_CONNECTED		= 0;
	/**
	 * Statuses are stored in m_Prefs under PREF_MQTT_STATUS rather than in a field, so a restarted
	 * process sees the last value written.
	 */
	private static final int STATUS_CONNECTING			= 1;
	private static final int STATUS_CONNECTED			= 2;
	private static final int STATUS_RECONNECTING		= 3;

	// 첫실행인지 여부
	public static final String PREF_APP_FIRST = "mqtt_first";

	// status
	public static final String PREF_MQTT_STATUS = "pref_mqtt_status";

	// Constants
	public static final String PING_WAKELOCK = "MQTT.client.";
	public static final String PING_SENDER = "MQTT.pingSender.";

	/**
	 * Opened in onCreate; every status, retry and first-run read and write goes through this
	 * instance.
	 */
	SharedPreferences m_Prefs = null;
	/**
	 * One options object reused by every connect, which overwrites keep-alive, timeout,
	 * credentials and, for ssl, the socket factory each time.
	 */
	MqttConnectOptions m_Opts = null;

	/**
	 * Created by the connect thread and reused until stop's disconnect callbacks set it back to
	 * null; a null client lets onStartCommand treat any non-stop action as a fresh start.
	 */
	MqttAsyncClient m_Client = null;
	private ConnectivityManager m_ConnectivityManager = null;
	/**
	 * Parsed again from the configured server URL on every onStartCommand; its scheme decides in
	 * connect whether an SSL socket factory is set.
	 */
	URI m_ServerFullUri = null;
	// 와이파이, CPU 잠금
	private WifiManager.WifiLock m_WifiLock = null;
	private PowerManager.WakeLock m_Cpulock = null;

	private PMSDB m_DB = null;
	FileUtil m_Futil = null;
	/**
	 * Holds the delayed certificate-request timer from an SSL handshake failure; getSSLSignKey's
	 * callback cancels and clears it.
	 */
	Timer m_Timer = null;

	String m_strClientID = "";
	String m_strTopic = "";
	String m_strServerProtocol = "";
	private String m_strServerIp= "";
	/**
	 * Last intent action handled; stop reads it to decide whether to check the status first, and
	 * the disconnect callbacks reset it to empty.
	 */
	String	m_strAction = "";
	private int		m_nServerPort = 0;

	/**
	 * Same object as this, kept so anonymous listeners and UpdateTimeTask can be handed the
	 * service.
	 */
	MQTTService mServer = null;
	/**
	 *
	 * @desc	: 토픽을 활성화한다.
	 *
	 * @param context
	 */
	public static void actionStart(Context context) {
		// onStartCommand connects on this action only when no client exists or the stored status
		// is not connected.
		Intent intent = new Intent(context, MQTTService.class);
		intent.setAction("MQTT.START");
		context.startService(intent);
	}

	/**
	 *
	 * @desc	: 토픽을 비활성화한다.
	 *
	 * @param context
	 */
	public static void actionStop(Context context) {
		// Handled by stop, which skips the disconnect when the stored status is not connected or
		// reconnecting.
		Intent intent = new Intent(context, MQTTService.class);
		intent.setAction("MQTT.STOP");
		context.startService(intent);
	}

	/**
	 *
	 * @desc	: 네트워크가 변화되었을경우에 재연결을 시켜준다.
	 *
	 * @return void
	 */
	public static void actionNetworkChangeRestart(Context context) {
		// Connects like MQTT.START when the status is not connected or no client exists; otherwise
		// onStartCommand ignores it.
		Intent intent = new Intent(context, MQTTService.class);
		intent.setAction("MQTT.CHANGERECONNECT");
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before any handler runs, since onStartCommand, stop and every callback read
		// this preference file.
		m_Prefs = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		m_Futil = new FileUtil();
		m_Opts = new MqttConnectOptions();
		m_Opts.setCleanSession(MQTT_CLEAN_SESSION);	// Drop Connection 설정
		m_DB = PMSDB.getInstance(this.getApplicationContext());
		mServer = this;

		m_ConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	}

	@Override
	public void onDestroy() {
		CLog.e(TAG, "onDestroy()");
		try {
			// stop runs with whatever action was last handled; unless that was MQTT.STOP it marks
			// the status not connected before disconnecting.
			stop();
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 *
	 * @desc	: 현재 상태 가져오기
	 *
	 * @return	: 서비스의 현재 상태.
	 */
	private int getCheckConnection() {
		// Defaults to not connected when no status has been written; the switch only logs the
		// value.
		int status = m_Prefs.getInt(PREF_MQTT_STATUS,STATUS_NOT_CONNECTED);

		switch (status) {
		case STATUS_NOT_CONNECTED:
			CLog.i(TAG, "not connected");
			break;
		case STATUS_CONNECTING:
			CLog.d(TAG, "already request connecting");
			break;
		case STATUS_CONNECTED:
			CLog.d(TAG, "already connected");
			break;
		case STATUS_RECONNECTING:
			CLog.d(TAG, "already recconnecting");
			break;
		default:
			break;
		}
		return status;
	}

	/**
	 *
	 * @desc	: 동기방식으로 시작(연결)
	 *
	 */
	@SuppressLint({"Override", "InlinedApi"})
	@Override
	public synchronized int onStartCommand(final Intent intent, int flags, final int startId) {
		CLog.d(TAG, "onStartCommand:"+flags+","+startId+","+intent);

		try {
			// check push service all flag check
			if ("N".equals(PMSUtil.getMQTTFlag(getApplicationContext())) || "N".equals(PMSUtil.getPrivateFlag(getApplicationContext()))) {
				// When either flag is N the service disconnects and routes nothing else;
				// START_STICKY still lets the system restart it.
				stop();
				return START_STICKY;
			}

			// A URL without scheme, host or explicit port leaves null or -1 in these fields, which
			// the check below treats like a parse error.
			m_ServerFullUri = new URI(PMSUtil.getMQTTServerUrl(getApplicationContext()));
			m_strServerProtocol = m_ServerFullUri.getScheme();
			m_strServerIp = m_ServerFullUri.getHost();
			m_nServerPort = m_ServerFullUri.getPort();
			// The application key is both the subscribed topic and, in connect, the login
			// password.
			m_strTopic = PMSUtil.getApplicationKey(getApplicationContext());

			if (null == m_strServerProtocol || null == m_strServerIp || -1 == m_nServerPort) {
				CLog.e(TAG, "AndroidManifast.xml 에 Sever URL이 설정이 되지 않았습니다.");
				return START_STICKY;
			}
		} catch(URISyntaxException e) {
			CLog.e(TAG, "AndroidManifast.xml 에 Sever URL이 설정이 되지 않았습니다.");
			return START_STICKY;
		}

		try {
			// A sticky service restarted by the system can receive a null intent; this call then
			// throws the NullPointerException handled below, which resets the status and connects.
			m_strAction = intent.getAction();

			if (m_strAction == null) {
				CLog.i(TAG,"Starting service with no action Probably from a crash");
				m_strAction = "";
			} else {
				// With no client yet, any action except a null one or MQTT.STOP resets status and
				// connects.
				if (null == m_Client && !m_strAction.equals("MQTT.STOP")) {
					// The stored status is reset first, because a value persisted by an earlier
					// process may not match the missing client.
					m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_NOT_CONNECTED).commit();
					start();
				} else {
					if (m_strAction.equals("MQTT.FORCE_START")) {
						// With an existing client, FORCE_START reconnects only when the client
						// reports no live connection, whatever the stored status says.
						if (isConnected()) {    //성공인 경우
							return START_STICKY;
						}
						m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_NOT_CONNECTED).commit();
						start();
						return START_STICKY;
					} else {
						if (m_strAction.equals("MQTT.STOP")) {
							stop();
							return START_STICKY;
						} else {
							// From here the stored status gates the action: START and
							// CHANGERECONNECT connect only from not connected, RECONNECT acts only
							// while reconnecting, and any other pairing, such as START while
							// connected, does nothing.
							int nStatus = this.getCheckConnection();
							if (nStatus == STATUS_NOT_CONNECTED) {
								if (m_strAction.equals("MQTT.START") || m_strAction.equals("MQTT.CHANGERECONNECT")) {
									start();
									return START_STICKY;
								}
							} else {
								if (nStatus == STATUS_RECONNECTING) {
									if (m_strAction.equals("MQTT.RECONNECT")) {
										// While offline the alarm is consumed without connecting,
										// and no new alarm is set on this path.
										if (isNetworkAvailable()) {
											this.reconnectIfNecessary();
											return START_STICKY;
										} else {
											return START_STICKY;
										}
									}
								}
							}
						}
					}
				}
			}
		} catch(NullPointerException e) {
			CLog.e(TAG, "NullPointerException");
			// Only the null-intent case reconnects; a NullPointerException from anything else is
			// logged and the intent dropped.
			if (intent == null) {
				m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_NOT_CONNECTED).commit();
				start();
			}
			return START_STICKY;
		}

		return START_STICKY;
	}

	/**
	 *
	 * @desc	: 비동기방식으로 시작(연결)
	 *
	 */
	private synchronized void start() {
		CLog.i(TAG,"MQTT Service Start" );
		// connect returns as soon as its worker thread is started; the result arrives in the
		// connect listener.
		connect();
	}

	/**
	 *
	 * @desc	: Disconnection
	 *
	 */
	private synchronized void stop() {
		CLog.i(TAG, "MQTT Service Stop");

		// An explicit stop is skipped when the status is not connected or reconnecting; any other
		// caller, such as onDestroy or connectionLost, marks the status not connected up front.
		if ( "MQTT.STOP".equals(m_strAction) ) {
			int status = this.getCheckConnection();

			// 정지시도가 서비스가 실행되지 않았거나 재연결시도 일때 감지한다.
			if (status == STATUS_NOT_CONNECTED || status == STATUS_RECONNECTING ) {
				CLog.i(TAG, "Attemtpign to stop connection that isn't running");
				return;
			}
		} else {
			m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_NOT_CONNECTED).commit();
		}

		if (m_Client != null) {
			// Both disconnect outcomes end alike: the client is dropped, the reconnect alarm
			// cancelled and the service stopped, so the next start builds a new client.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						CLog.e(TAG, "MQTT Disconnect()!!!");
						m_Client.disconnect(null, new IMqttActionListener() {
							@Override
							public void onSuccess(IMqttToken asyncActionToken) {
								CLog.d(TAG, "MQTT Disconnect Succsess");

								try {
									m_Client.close();
									m_Futil.getConnectLogUtil( getApplicationContext(), 6, "");
								} catch (MqttException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// Cleared in finally so that even a failed close leaves
									// onStartCommand seeing no client.
									m_Client = null;
									m_strAction = "";

									cancelReconnect();
									stopSelf();
								}
							}

							@Override
							public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
								CLog.d(TAG, "MQTT Disconnect Failure " + exception.toString());

								m_Client = null;		// Client null 처리
								m_strAction = "";		// server onStartCommand Action = null

								cancelReconnect();
								stopSelf();
							}
						});
					} catch (MqttException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs as soon as the disconnect request is handed to the client, not when
						// it completes.
						cancelWakeUpSetting();
					}
				}
			}).start();
		}
	}

	/**
	 *
	 * @desc	: Disconnection 시 AlarmManager 취소
	 *
	 */
	public void cancelReconnect() {
		CLog.i(TAG, "cancelReconnect");

		// Class, action and request code 0 must match scheduleReconnect's intent for cancel to
		// find the alarm it set.
		Intent i = new Intent();
		i.setClass(this, MQTTService.class);
		i.setAction("MQTT.RECONNECT");
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	/**
	 *
	 * @desc	: CPU, WIFI 잠금 해제
	 *
	 */
	final synchronized void cancelWakeUpSetting() {
		CLog.i(TAG, "cancelWakeUpSetting()");

		try {
			// Each lock is released only if held, then nulled so sleepWakeUpSetting creates a
			// fresh one on the next connect.
			if (m_WifiLock != null && m_WifiLock.isHeld()) {
				m_WifiLock.release();
				m_WifiLock = null;
			}
		} catch( NullPointerException npe ) {
			m_WifiLock = null;
		}
		try {
			if(m_Cpulock != null && m_Cpulock.isHeld()) {
				m_Cpulock.release();
				m_Cpulock = null;
			}
		} catch( NullPointerException npe ) {
            m_Cpulock = null;
        }
	}

	@Override
	public void connectionLost(Throwable cause) {
		CLog.i(TAG, "connectionLost() -> " + cause.toString());

		try {
			// With network, not connected is written only so the check below turns it into
			// reconnecting and connects at once; without network stop disconnects and no retry is
			// made here.
			if (isNetworkAvailable()) {
				m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_NOT_CONNECTED).commit();
			} else {
				stop();
			}

			// Code 3 marks a lost connection; connect writes 0 when starting, 1 on success and 2
			// on failure.
			insertPrivateLogs("3");

			m_Futil.getConnectLogUtil(this, 2, cause.toString());

			if (this.isNetworkAvailable()) {
				int nStatus = this.getCheckConnection();
				if (nStatus == STATUS_NOT_CONNECTED) {
					// Skips the alarm backoff: reconnectIfNecessary calls connect straight away
					// because the status is now reconnecting and the client is down.
					m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_RECONNECTING).commit();
					this.reconnectIfNecessary();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		// The payload bytes are decoded with the platform default charset before broadcasting.
		String strMsg = new String(message.getPayload());
		CLog.d(TAG,"messageArrived:message = " + strMsg);
		broadcastReceivedMessage(strMsg);
	}

	/**
	 * Required by MqttCallback; the service only subscribes and never publishes, so there is
	 * nothing to track.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		CLog.e(TAG, "onBind()");
		// Returning null means nothing can bind; the service is driven only by startService
		// intents.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		CLog.d(TAG, "onStart:" + startId);
	}

	/**
	 *
	 * @desc	: 활성화된 네트워크 인터페이스에 연결되어 있을 경우 true를 반환
	 *
	 * @return	: 활성화된 네트워크 인터페이스로 접속할 수 있으면 true, 그렇지 않으면 false를 반환한다
	 */
	private boolean isNetworkAvailable() {
		// No active network yields null and counts as unavailable; otherwise the active network
		// must report connected.
		NetworkInfo info = m_ConnectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			return info.isConnected();
		}
	}

	/**
	 *
	 * @desc	: 서비스 상태가 Reconnection 상태이고 연결되어 있지 않은 경우 connection()
	 *
	 */
	private synchronized void reconnectIfNecessary() {
		int status = this.getCheckConnection();
		CLog.i(TAG, "reconnectIfNecessary status -> "+status+", m_Client -> "+m_Client);
		// Connects only when a retry was requested in the stored status and the client, if any, is
		// down; a null client counts as down.
		if (status == STATUS_RECONNECTING && !this.isConnected()) {
			this.connect();
		}
	}

	/**
	 *
	 * @desc	: 현재 Disconnection 상태인지 checked
	 *
	 * @return	: 연결 되었으면 true, 아니면 false를 반환한다.
	 */
	private boolean isConnected() {
		boolean connected = false;
		// Logs when a client exists but is down; the result comes from the client alone, and a
		// null client yields false.
		if ((m_Client != null) && (!m_Client.isConnected())) {
			CLog.i(TAG, "Mismatch between what we think is connected and what is connected");
		}

		if (m_Client != null) {
			connected = m_Client.isConnected();
		}

		return connected;
	}

	/**
	 *
	 * @desc	: Connection 시작(Non Block)
	 *
	 */
	private synchronized void connect() {
		// All connect work runs on a new thread because it can block, waiting for a user id and
		// building SSL sockets.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					CLog.i(TAG, "Connecting with URL: " + m_ServerFullUri.toString()+", topic = "+m_strTopic);
					// 현재 상태 private log
					insertPrivateLogs("0");

					// Start Push Process, Mark connect started
					m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_CONNECTING).commit();

					// Polls every 5 seconds until an app user id exists, since that id becomes the
					// MQTT client id and user name; until then the thread keeps waiting.
					while (StringUtil.isEmpty(PMSUtil.getAppUserId(getApplicationContext()))) {
						CLog.i(TAG, "appUserId is null, sleep(5000)");
						try {
							Thread.sleep(5000);
						} catch (Exception e) {}
					}

					m_strClientID = PMSUtil.getAppUserId(getApplicationContext());
					CLog.d(TAG, "clientId = " + m_strClientID);

					// CPU, WIFI 잠금
					sleepWakeUpSetting();

					// File persistence in the app's files directory keeps in-flight QoS state
					// across restarts, which the non-clean session uses.
					MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(getFilesDir().toString());
					// Debug 로그 표시 가능
					org.eclipse.paho.client.mqttv3.logging.CLog.setDebugMode(false);

					// Locking on the service makes the null check and creation atomic, so
					// overlapping connect threads share one client.
					synchronized (MQTTService.this) {
						if( m_Client == null ) {
							m_Client = new MqttAsyncClient(m_ServerFullUri.toString(), m_strClientID, dataStore, new AlarmPingSender(mServer));
						}
					}

					// Keep-alive is recomputed with random jitter on each connect; see
					// getKeepAlive.
					final int nKeepAliveTime = getKeepAlive();
					m_Opts.setKeepAliveInterval(nKeepAliveTime);
					m_Opts.setConnectionTimeout(30);
					m_Opts.setUserName(m_strClientID);
					// The broker login uses the client id as user name and the topic string as
					// password.
					m_Opts.setPassword(m_strTopic.toCharArray());

					// Only an ssl scheme sets the custom socket factory, built from the stored
					// signing key text and its password.
					if ("ssl".equals(m_strServerProtocol)) {
						String signKey = PMSUtil.getSingKey(getApplicationContext());
						String pwd = PMSUtil.getSignPass(getApplicationContext());

						m_Opts.setSocketFactory(SelfSignedSocketFactory.getSSLSocketFactory(new ByteArrayInputStream(signKey.getBytes()), pwd));
					}

					// Registered before connect so connectionLost and messageArrived reach this
					// service from the first message on.
					m_Client.setCallback(MQTTService.this);

					CLog.d(TAG, "try connect to broker");

					m_Client.connect(m_Opts, null, new IMqttActionListener() {
						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
							try {
								// True on the first run only; it also sets the flag.
								// A broker holding no session for this client id gets the
								// subscription again.
								if (isFirstRun() || !asyncActionToken.getSessionPresent()) {
									CLog.i(TAG, "Subscrube Call");
									// QOS_2 , 메세지가 반드시 한번만 전달
                           			m_Client.subscribe(m_strTopic, MQTT_QOS_2);
								}
								
								// Next the backoff multiplier returns to 1, which also selects the
								// delayed key request path for a later SSL handshake failure.
								CLog.d(TAG, "succsess connect, topic = "+m_strTopic);

								// 재생성 시도에 대한 기록초기화
								m_Prefs.edit().putLong(PREF_RETRY, 1).commit();
								//connect private log
								try {
									insertPrivateLogs("1");
									m_Futil.getConnectLogUtil( getApplicationContext(), 1, m_strClientID, String.valueOf(nKeepAliveTime));
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Connected is stored only after subscribe and logging pass; a
								// subscribe exception leaves the status at connecting.
								m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_CONNECTED).commit();

							} catch(MqttException e) {
								// subscribe failed: the next connect subscribes again
								m_Prefs.edit().putBoolean(PREF_APP_FIRST, false).commit();
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								cancelWakeUpSetting();
							}
						}
						@Override
						public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
							CLog.e(TAG, "Failure connect!! " + exception.toString());

							// SSL Handshkae Exception ( Broker 서버 인증 실패 )
							if (exception.toString().indexOf("SSLHandshake") != -1) {
								// Handshake failures, matched by exception text, fetch a new
								// signing key instead of the normal backoff. With retry at 1, no
								// failed attempt since the last success, the request is delayed
								// randomly by 0 to 300 seconds; otherwise it runs at once.
								// getSSLSignKey's callback then schedules the retry, which doubles
								// retry, so a second handshake failure in a row requests
								// immediately.
								long retry = m_Prefs.getLong(PREF_RETRY, 1);
								if (retry == 1)
								{
									// 0~300초 후 인증서 요청
									int time = randomRange(0, 300) * 1000;
									CLog.e("Timer = " + time + "ms");
									m_Timer = new Timer();
				                    m_Timer.schedule(new UpdateTimeTask(mServer), time);
				                    return;
								}
								else
								{
									// 새로운 인증서 받기
									getSSLSignKey();
									return;
								}
							}

							// Ordinary failures go back to not connected; scheduleReconnect then
							// sets reconnecting and arms the alarm.
							m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_NOT_CONNECTED).commit();
							insertPrivateLogs("2");

							scheduleReconnect();
							cancelWakeUpSetting();
						}
					});

				} catch(MqttSecurityException e) {
					// Exceptions thrown synchronously by client creation or connect take the same
					// retry path as an asynchronous failure.
					CLog.e(TAG, "MqttSecurityException: "+((e.getMessage() == null)? "NULL" : e.getMessage()));
					insertPrivateLogs("2");
					scheduleReconnect();
				} catch(MqttException e) {
					CLog.e(TAG, "MqttException: "+((e.getMessage() == null)? "NULL" : e.getMessage()));
					insertPrivateLogs("2");
					scheduleReconnect();
				} finally {
					// Releases the locks when this thread finishes; the connect listener releases
					// them again when it runs.
					cancelWakeUpSetting();
				}
			}
			}
		).start();
	}

	/**
	 *
	 * @desc	: 시간을 랜덤으로 발생 시킨다.
	 *
	 * @param min
	 * @param max
	 * @return	: min, max 사이의 랜덤 int 값을 반환한다.
	 */
	final int randomRange(int min, int max) {
		int range = 0;

		// Inclusive at both ends: for 0 and 300 the range is 301, and Math.random() * 301
		// truncates to 0 through 300.
		range = ((max - min) + 1);
		return (int)(Math.random() * range) + min;
	}

	/**
	 *
	 * @desc	: MQTT Keep alive
	 *
	 * @return
	 */
	final int getKeepAlive() {
		// The configured keep-alive is a string parsed as seconds; a non-numeric value throws
		// NumberFormatException.
		int defaultKeepAlive = Integer.valueOf(PMSUtil.getMQTTServerKeepAlive(getApplicationContext()));
		//Keep Alive time break 방지 - 0~60 초 이내의 시간 추가
		int keepAlive = defaultKeepAlive + randomRange(0, 60);
		// The chosen value, for example 300 plus jitter 42 giving 342 seconds, is stored under
		// PREF_KEEPALIVE_INTERVAL on every call.
		m_Prefs.edit().putInt(PREF_KEEPALIVE_INTERVAL, keepAlive).commit();
		CLog.i(TAG, "Keep Alive Time -> " +keepAlive + "s");
		return keepAlive;
	}

	/**
	 *
	 * @desc	: MQTT 재시작 시도 (exponential backoff)
	 *
	 */
	public void scheduleReconnect() {
		CLog.i(TAG, "scheduleReconnect");

		// 0~60초 랜덤 발생
		long range = randomRange(0, 60000);
		// prepare the time to launch reconnection
		long now = System.currentTimeMillis();
		long retry = m_Prefs.getLong(PREF_RETRY, 1);
        // Example: retry 4 and jitter 30,000 ms give 4 × 300,000 + 30,000 = 1,230,000 ms from now,
        // and 8 is stored for next time.
        long interval = retry * INITIAL_RETRY_INTERVAL + range;

        CLog.i(TAG, "State Time -> " +range + "ms, Interval -> " +interval+ "ms, Interval Count -> " +retry);
		CLog.i(TAG, "Reconnect Start Time : " + DateUtil.getMillisecondsToDate(now + interval));
		// 24시간을 기준으로 다시 시도.
		if (INITIAL_MAX_INTERVAL <= interval) {
			// Retry doubles through 256, about 21 h 20 min plus jitter and still under the cap; at
			// 512 the interval passes 24 h, so it drops to one base step and 2 is stored.
			retry = 1;
			interval = INITIAL_RETRY_INTERVAL * retry + range;
		}
		CLog.i(TAG,"Rescheduling connection in " + interval + "ms");

		try {
			//connect retry private log
			m_Futil.getConnectLogUtil( getApplicationContext(), 3, interval, retry);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// m_Prefs 의 retry_count를 2배로 증가
		m_Prefs.edit().putLong(PREF_RETRY, retry*2).commit();
		// The reconnecting status is what lets the MQTT.RECONNECT alarm pass the status gate in
		// onStartCommand.
		m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_RECONNECTING).commit();

		Intent i = new Intent();
		i.setClass(this, MQTTService.class);
		i.setAction("MQTT.RECONNECT");
		// Flag 0 and the fixed request code yield the same PendingIntent on every call, so a new
		// alarm replaces any pending one and cancelReconnect can remove it.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the wall-clock time, so the retry runs even while it
		// sleeps.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	/**
	 *
	 * @desc	: 첫실행인지 유무판단
	 *
	 * @return	: 처음시작이면 ture, 아니면 false를 반환한다.
	 */
	final boolean isFirstRun() {
		// Reads and sets the flag in one call, so only the first caller after the flag is cleared
		// sees true; connect's subscribe failure path clears it.
		if(!m_Prefs.getBoolean(PREF_APP_FIRST, false)) {
			m_Prefs.edit().putBoolean(PREF_APP_FIRST, true).commit();
			return true;
		} else {
			return false;
		}
	}

	/**
	 *
	 * @desc	: 연결 시도 중 CPU, WIFI 잠금
	 *
	 */
	final synchronized void sleepWakeUpSetting() {
		CLog.i(TAG, "sleepWakeUpSetting()");

		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		if (m_WifiLock == null) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			m_WifiLock = wifiManager.createWifiLock("wifilock");
			// Not reference counted: connect threads may acquire it more than once, and
			// cancelWakeUpSetting releases once.
			m_WifiLock.setReferenceCounted(false);
		}
		if(m_Cpulock == null) {
			m_Cpulock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Tag");
			m_Cpulock.setReferenceCounted(false);
		}

		// Locks are created once but acquired only while the screen is off, when the device could
		// otherwise sleep during the connect.
		boolean isScreenOff = !powerManager.isScreenOn();
		if (isScreenOff) {
			if (m_Cpulock != null)				m_Cpulock.acquire();
			if (m_WifiLock != null)     		m_WifiLock.acquire();
		}
	}

	/**
	 *
	 * @desc	: custom Action
	 *
	 * @param strMessage
	 */
	private void broadcastReceivedMessage(String strMessage) {
		CLog.d(TAG, "broadcastReceivedMessage:message = "+strMessage);

		Intent broadcastIntent = new Intent(INTENT_RECEIVED_MSG);
		// setPackage limits delivery to this app's receivers; because the category also carries
		// the package name, a receiver's intent filter must list that category.
		broadcastIntent.addCategory(getApplication().getPackageName());
		broadcastIntent.setPackage(getApplication().getPackageName());
		broadcastIntent.putExtra(KEY_MSG, strMessage);
		sendBroadcast(broadcastIntent);
	}

	/**
	 *
	 * @desc	: private log
	 *
	 * @param strPrivateLog
	 */
	public void insertPrivateLogs(String strPrivateLog) {
		// Builds a log row stamped with the current date and time, but inserts it only when the
		// private-log flag is Y.
		Logs log = new Logs();

		log.date 			= DateUtil.getNowDateMo();
		log.time 			= DateUtil.getNowTime();
		log.logFlag 		= "P";
		log.privateLog		= strPrivateLog;

		if ("Y".equals(PMSUtil.getPrivateLogFlag(getApplicationContext()))) {
			m_DB.insertLog(log);
		}
	}

	/**
	 *
	 * @desc	: 새로운 인증서를 요청한 뒤 재연결을 예약한다.
	 *
	 */
	final void getSSLSignKey() {
		// The callback ignores the response code and json and always marks the status not
		// connected, releases the locks and schedules a backoff retry.
		GetSignKey task = new GetSignKey(this.getApplicationContext());
		task.request(m_strTopic, new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject json) {
				m_Prefs.edit().putInt(PREF_MQTT_STATUS, STATUS_NOT_CONNECTED).commit();
				insertPrivateLogs("2");
				cancelWakeUpSetting();
				scheduleReconnect();
				// When the request came from UpdateTimeTask its task has already run, so
				// cancelling here just discards that timer.
				if (m_Timer != null) {
					m_Timer.cancel();
					m_Timer = null;
				}
			}
		});
	}
}
