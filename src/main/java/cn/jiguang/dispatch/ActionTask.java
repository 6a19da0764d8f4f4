/*
 * Runnable that ActionDispatcher.dispatch queues to carry one action and its extras to a worker
 * thread. Mode 1 calls handleAction directly; any other mode reads ServiceSettings again at run
 * time. It then either forwards the action to PushService, logs and drops it outside the main
 * process, or handles it and runs a ServiceGuard check.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.core.connection.ServiceSettings;
import cn.jiguang.log.Logger;

public final class ActionTask implements Runnable {
	private static final String[] STRINGS;
	static {
		String[] encoded = new String[] { "", "" };
		String[] decoded = new String[encoded.length];

		// each string is XOR-ed with a repeating five-value key
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 84;
					break;
				}
				chars[pos] = (char) (key ^ chars[pos]);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}

	private String action;
	private Bundle extras;
	private Context context;
	/**
	 * dispatch passes 0; only the value 1 skips the service and process checks in run.
	 */
	private int mode;
	final ActionDispatcher dispatcher;

	public ActionTask(ActionDispatcher dispatcher, Context context,
			String action, Bundle extras, int mode) {
		this.dispatcher = dispatcher;
		this.action = action;
		this.extras = extras;
		this.context = context;
		this.mode = mode;
	}

	@Override
	public final void run() {
		// mode 1 handles the action directly in this process
		if (mode == 1) {
			ActionDispatcher.handleAction(dispatcher, action, extras);
		} else {
			// Read again at run time, since the setting can differ from the value dispatch saw
			// when it queued the task.
			if (ServiceSettings.shouldStartService()) {
				ActionDispatcher.startPushService(context, action, extras);
			} else if (!dispatcher.isMainProcess) {
				new StringBuilder(STRINGS[1]).append(dispatcher.isMainProcess);
				Logger.infoTrace();
			} else {
				ActionDispatcher.handleAction(dispatcher, action, extras);

				// In the main process, the ServiceGuard check follows every action handled here.
				ServiceGuard.getInstance().check(context);
			}
		}
	}
}
