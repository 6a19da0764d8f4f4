/*
 * Routes named actions with a Bundle of extras either to PushService through an Intent or to an
 * in-process handler that drives ConnectionManager. dispatch checks the SDK and runs init once,
 * which records whether the service is declared and whether this is the main process. It then
 * picks between startPushService and an ActionTask queued on TaskExecutor. handleAction compares
 * the action with entries of STRINGS and, for each match, reconnects, sends a wrapped packet,
 * schedules handler messages, syncs configuration, locks or unlocks FeatureFlags, or forwards
 * received data.
 */
package cn.jiguang.dispatch;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import cn.jiguang.base.SdkChecker;
import cn.jiguang.core.JCoreConstants;
import cn.jiguang.core.connection.AccessType;
import cn.jiguang.core.connection.ConnectionManager;
import cn.jiguang.core.connection.ConnectionState;
import cn.jiguang.core.connection.ServiceSettings;
import cn.jiguang.core.net.protocol.packet.PacketWrapper;
import cn.jiguang.core.config.FeatureFlags;
import cn.jiguang.core.thread.TaskExecutor;
import cn.jiguang.log.Logger;
import cn.jiguang.service.Protocol;
import cn.jiguang.util.AndroidUtils;
import cn.jiguang.util.StringUtils;
import cn.jpush.android.service.PushService;

import java.util.List;

public final class ActionDispatcher {
	/**
	 * Filled once by the static block below; the indexes used in this class pick action names,
	 * Bundle keys and log text.
	 */
	public static final String[] STRINGS;
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"" };
		String[] decoded = new String[encoded.length];

		// each string is XOR-ed with a repeating five-value key
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key depends only on the position modulo 5, so position 5 reuses the key of
				// position 0, position 6 that of position 1, and so on.
				switch (pos % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 114;
					break;
				}
				chars[pos] = (char) (key ^ chars[pos]);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}

	/**
	 * True when AndroidUtils reports the service as declared; isReady returns this value.
	 */
	private boolean isSupported;
	private boolean isInitialized;

	/**
	 * True only when the service is declared and AndroidUtils.checkServiceEnabled also holds; when
	 * it is false, init asks ServiceGuard to check.
	 */
	private boolean needsFallback;

	/**
	 * Set by init from a comparison of this process's name with the package name; ActionTask
	 * handles mode 0 actions only when it is true.
	 */
	boolean isMainProcess = false;

	/**
	 * Application context captured by init; handleAction passes it to ConnectionManager and
	 * ConfigSyncer, so init must run before handleAction.
	 */
	public Context appContext;

	private static ActionDispatcher sInstance;

	private static Object LOCK = new Object();

	/**
	 * Runs on the caller's thread, and on an ActionTask's worker thread when called from there;
	 * every branch reads the shared ConnectionState handle, where zero triggers a reconnect or a
	 * fresh connection.
	 */
	static void handleAction(ActionDispatcher dispatcher, String action,
			Bundle extras) {
		new StringBuilder(STRINGS[15]).append(action).append(STRINGS[4]).append(extras);
		Logger.debugTrace();

		/**
		 * 初始化当前进程的common
		 */
		ConnectionManager.getInstance().init(dispatcher.appContext);

		// Reconnects only when the shared handle is zero; a non-zero handle is left as is.
		if (action.equals(STRINGS[7]) == true) {
			if (ConnectionState.connectionHandle.get() == 0) {
				ConnectionManager.getInstance().reconnect();
			}
		} else if (action.equals(STRINGS[11]) == true) {
			if (ConnectionState.connectionHandle.get() == 0) {
				ConnectionManager.getInstance().reconnect();
			} else {
				// With a live handle, the payload is wrapped by PacketWrapper with argument 1 and
				// sent with the protocol value from extras; with a zero handle the payload is
				// dropped and a reconnect starts instead.
				byte[] data = PacketWrapper.wrap(
						extras.getByteArray(STRINGS[10]), 1);
				int proto = extras.getInt(STRINGS[19]);
				Protocol.SendData(ConnectionState.connectionHandle.get(), data,
						proto);
			}
		} else if (STRINGS[16].equals(action)) {
			ConnectionManager ins = ConnectionManager.getInstance();
			// While FeatureFlags reports the lock, the request is only logged and no lock is
			// taken.
			if (FeatureFlags.isLocked(ins.context)) {
				Logger.debug(ConnectionManager.STRINGS[2],
						ConnectionManager.STRINGS[11]);
			} else {
				AndroidUtils.acquireLock(ins.context);
				if (ConnectionState.connectionHandle.get() == 0) {
					ins.startConnection();
				} else {
					int delay = extras.getInt(
							ConnectionManager.STRINGS[33], 0);
					String channel = extras.getString(
							ConnectionManager.STRINGS[32]);
					if (StringUtils.isEmpty(channel)) {
						// Without a channel, message 1005 is queued at once and earlier ones are
						// kept.
						ins.handler.sendEmptyMessage(1005);
					} else {
						// Example: with a channel and delay 0, a pending 1005 is replaced by a new
						// one unless a 1004 is pending; with delay 3000, both 1004 and 1005 are
						// cleared and one 1004 fires after 3000 ms.
						if (delay == 0) {
							ins.handler.removeMessages(1005);
							if (!ins.handler.hasMessages(1004)) {
								ins.handler.sendEmptyMessage(1005);
							}
						} else {
							ins.handler.removeMessages(1005);
							ins.handler.removeMessages(1004);
							ins.handler.sendEmptyMessageDelayed(1004,
									delay);
						}
					}
				}
				AndroidUtils.releaseLock();
			}
		} else if (STRINGS[18].equals(action)) {
			ConnectionManager ins = ConnectionManager.getInstance();
			if (FeatureFlags.isLocked(ins.context)) {
				Logger.warnTrace();
			} else {
				AndroidUtils.acquireLock(ins.context);
				String accessType = extras.getString(ConnectionManager.STRINGS[21]);
				if (StringUtils.isEmpty(accessType)) {
					Logger.debugTrace();
				} else if (accessType.equals(AccessType.ONLINE.name())) {
					Logger.debugTrace();
					if (ConnectionState.connectionHandle.get() == 0) {
						ins.startConnection();
					} else {
						ins.handler.sendEmptyMessage(1006);
					}
				} else if (accessType.equals(AccessType.OFFLINE
						.name())) {
					Logger.debugTrace();
				} else {
					Logger.debugTrace();
				}
				AndroidUtils.releaseLock();
			}
		} else if (action.equals(STRINGS[12]) == true) {
			String sdkVersion = extras.getString(STRINGS[13]);
			ConfigSyncer.getInstance();
			// The full extras Bundle is passed along with the single string extra.
			ConfigSyncer.sync(dispatcher.appContext,
					sdkVersion, extras);

		} else if (action.equals(STRINGS[14]) == true) {
			String appkey = extras.getString(STRINGS[13]);

			ConnectionManager ins = ConnectionManager.getInstance();
			String registrationId = JCoreConstants.registrationId;

			ConfigSyncer.getInstance();
			ConfigSyncer.sync(ins.context,
					appkey, extras);

			Registrar.getInstance();
			// When Registrar is not enabled the method returns before locking, so the service is
			// not stopped and cleanUp does not run.
			if (!Registrar.isEnabled()) {
				Logger.debugTrace();
				return;
			}

			try {
				// While this flag is set, the connect and access-type branches above only log,
				// until the unlock branch clears it.
				FeatureFlags.setLocked(ins.context,
						true);

				new StringBuilder(ConnectionManager.STRINGS[15]).append(registrationId);
				Logger.debugTrace();
				if (StringUtils.isEmpty(registrationId)) {
					String.format(ConnectionManager.STRINGS[14],
							registrationId);
					Logger.infoTrace();
				}
			} catch (final Exception e) {

			} finally {
				// Runs even if locking throws: if the referenced service is still present it is
				// stopped, then ConnectionManager.cleanUp runs.
				if (null != ins.serviceRef
						&& null != ins.serviceRef.get()) {
					Logger.debugTrace();
					ins.serviceRef.get().stopSelf();
				}
				ins.cleanUp();
			}
		} else if (action.equals(STRINGS[9])) {
			String appkey = extras.getString(STRINGS[13]);

			ConnectionManager ins = ConnectionManager.getInstance();
			String token = JCoreConstants.registrationId;
			// Clears the lock set by the branch above, then syncs configuration and reconnects
			// only when the handle is zero.
			FeatureFlags.setLocked(ins.context,
					false);

			ConfigSyncer.getInstance();
			ConfigSyncer.sync(ins.context,
					appkey, extras);

			if (ConnectionState.connectionHandle.get() == 0) {
				ins.reconnect();
			} else {
				Logger.debugTrace();
			}
		} else if (action.equals(STRINGS[6]) == true) {
			// Missing keys give null or 0, as Bundle getters do, and these values are passed on
			// unchanged.
			byte[] data = extras.getByteArray(STRINGS[10]);
			int proto = extras.getInt(STRINGS[17]);
			String from = extras.getString(STRINGS[13]);
			ConnectionManager.getInstance();
			ConnectionManager.onDataReceived(data, from, proto);
		} else {
			// Unknown actions are only logged.
			new StringBuilder(STRINGS[8]).append(action);
			Logger.warnTrace();
		}
	}

	/**
	 * Scans the running processes for this pid; returns an empty string when none matches or when
	 * the lookup throws, which includes a null process list.
	 */
	private static String getCurrentProcessName(Context context) {
		try {
			final int pid = Process.myPid();
			final List<RunningAppProcessInfo> procs = ((ActivityManager) context
					.getSystemService(STRINGS[21])).getRunningAppProcesses();
			for (final RunningAppProcessInfo pi : procs) {
				if (pi.pid != pid)
					continue;
				return pi.processName;
			}
			return "";
		} catch (final Throwable e) {
			new StringBuilder(STRINGS[20]).append(e.getMessage());
			Logger.debugTrace();
		}
		return "";
	}

	/**
	 * Returns true only when startService returns without throwing; a SecurityException or any
	 * other Throwable is logged and gives false. Null extras are allowed and are simply not
	 * attached.
	 */
	static boolean startPushService(Context context, String action,
			Bundle extras) {
		boolean started = false;
		try {
			Intent intent = new Intent(context, PushService.class);
			intent.setAction(action);
			if (null != extras) {
				intent.putExtras(extras);
			}
			context.startService(intent);
			started = true;
		} catch (SecurityException e) {
			Logger.warn(STRINGS[0], new StringBuilder(STRINGS[23]).append(e.getMessage()).toString());
		} catch (Throwable e) {
			Logger.warn(STRINGS[0], new StringBuilder(STRINGS[24]).append(e.getMessage()).toString());
		}

		return started;
	}

	/**
	 * Lazily creates the single instance under LOCK so that concurrent first calls share one
	 * object.
	 */
	public static ActionDispatcher getInstance() {
		synchronized (LOCK) {
			if (null == sInstance) {
				sInstance = new ActionDispatcher();
			}
		}

		return sInstance;
	}

	/**
	 * Runs init if needed and reports whether the service is declared.
	 */
	public final boolean isReady(final Context context) {
		init(context);

		return isSupported;
	}

	public final void init(Context context) {
		// Only the first call does work; isInitialized is set last, after every field has been
		// filled.
		if (isInitialized)
			return;

		this.appContext = context.getApplicationContext();

		isSupported = AndroidUtils.isServiceDeclared(context);

		if (isSupported == false) {
			// manifest未集成service
			ServiceSettings.mode = 0;
		}

		needsFallback = isSupported
				&& AndroidUtils.checkServiceEnabled(context);

		if (!needsFallback) {
			ServiceGuard.getInstance().check(context);
		}

		// A failed lookup returns an empty name, which does not match the package name, so
		// isMainProcess stays false.
		String name = getCurrentProcessName(this.appContext);
		String packagePrefix = appContext.getPackageName();
		if (null != name && null != packagePrefix
				&& appContext.getPackageName().equals(name)) {
			isMainProcess = true;
		} else {
			isMainProcess = false;
		}

		isInitialized = true;
	}

	public final void dispatch(Context context, String action,
			Bundle extras) {
		new StringBuilder(STRINGS[2]).append(action).append(STRINGS[4]).append(null == extras ? STRINGS[1] : extras.toString());
		Logger.debugTrace();

		if (!SdkChecker.isValid(context)) {
			Logger.warnTrace();
			return;
		}

		init(context);

		if (context == null) {
			Logger.warnTrace();
			return;
		}

		// In service mode the action goes to PushService; otherwise it runs off the caller's
		// thread as a mode 0 ActionTask, which checks the service setting again when it runs.
		if (ServiceSettings.shouldStartService() == true) {
			startPushService(context, action, extras);
		} else {
			TaskExecutor.getInstance().execute(
					new ActionTask(this, context, action, extras, 0));
		}
	}

}
