/*
 * Implements the push side of a core module: ownsCommand claims packet commands 3 and 10, onPacket
 * parses them into PushMessagePacket or TagAliasReply and sends push messages on to display,
 * onRequestTimeout answers timed-out alias/tag requests with a broadcast, and handleMessage,
 * handleBundle and handleAction apply intents, bundles and numbered actions. Bundles change
 * PushSettings, the NotificationIds queue and the LocalNotificationStore, so they share that state
 * with the notification code. Log tags, extra keys and action names come from string tables: this
 * class's own, decoded by the static block when the class loads, and those of PushServiceState and
 * CommandHandler.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import cn.jiguang.core.Request;
import cn.jpush.android.AppGlobals;
import cn.jpush.android.PushConfig;
import cn.jpush.android.command.CommandHandler;
import cn.jpush.android.command.MessageSender;
import cn.jpush.android.PushSettings;
import cn.jpush.android.request.ErrorCodes;
import cn.jpush.android.service.ServiceHelper;
import cn.jpush.android.service.PushServiceState;
import cn.jpush.android.util.Logger;

import java.nio.ByteBuffer;

public class PushModule implements cn.jiguang.b.CoreModule {
    /**
     * Filled by the static block with 49 decoded entries, indexed 0 to 48; each strings[n] below
     * indexes into it, so changing the order of decoding shifts every use.
     */
    private static final String[] strings;

    public PushModule() {
    }

    /**
     * Claims exactly the commands onPacket can parse, 3 (push message) and 10 (alias/tag reply);
     * any other, such as 5, gets false.
     */
    @Override
    public final boolean ownsCommand(int command) {
        switch(command) {
            case 3:
            case 10:
                return true;
            default:
                return false;
        }
    }

    /**
     * Parses one packet and returns its request id, or -1 when initialization fails or when the
     * service is stopped and the packet is a push message whose type is not 20. A push message
     * returns the id that MessageDisplay.showMessage hands back after display; an alias/tag reply
     * is only logged and returns its own id.
     */
    @Override
    public final long onPacket(Context context, long connection, int command, Object head, ByteBuffer body) {
        Logger.logDebug();
        // Runs first because it stores the application context in AppGlobals, which the display
        // call below reads instead of the context passed in.
        if(!PushConfig.ensureInitialized(context)) {
            Logger.logError();
            return -1L;
        } else {
            Request request = null;
            // Each packet class reads the request id as a long at byte 4 of the head, after the
            // u16 length and two u8 fields, and consumes the body from its current position.
            switch(command) {
                case 3:
                    request = new cn.jpush.a.PushMessagePacket(head, body);
                    break;
                case 10:
                    request = new cn.jpush.a.TagAliasReply(head, body);
                    break;
                default:
                    Logger.logError();
            }

            // While the service is stopped only push messages of type 20 and alias/tag replies go
            // on; any other push message ends here with -1, e.g. a type-1 message is dropped.
            if(ServiceHelper.isStopped(context)){
                Logger.logDebug();
                if(request != null && request instanceof cn.jpush.a.PushMessagePacket && ((cn.jpush.a.PushMessagePacket) request).type != 20){
                    return -1L;
                }
            }

            if(request != null) {
                // Request.getCommand returns the constant each packet class passes to super, 3 or
                // 10, so this switch matches the one above.
                Logger.debug(strings[4], new StringBuilder(strings[44]).append(request.toString()).toString());
                switch(request.getCommand()) {
                    case 3:
                        return MessageDisplay.showMessage(AppGlobals.appContext, request);
                    case 10:
                        Logger.logError();
                        break;
                    default:
                        (new StringBuilder(strings[40])).append(request.getCommand());
                        Logger.logError();
                }
            }

            // An alias/tag reply falls through to here and returns its request id.
            return request.getRequestId();
        }
    }

    /**
     * Creates the binder on the first call and keeps it in PushServiceState.binder, so later calls
     * return that same object.
     */
    @Override
    public final IBinder getBinder() {
        if(PushServiceState.binder == null) {
            PushServiceState.binder = new PushBinder();
        }

        return PushServiceState.binder;
    }

    /**
     * Only a timed-out alias/tag request (command 10) is reported; timeouts of other commands are
     * ignored. The broadcast, limited to receivers of category PushConfig.category, carries
     * ErrorCodes.TIMEOUT and the timed-out request id under CommandHandler's extra keys.
     */
    @Override
    public final void onRequestTimeout(Context context, long requestId, int command) {
        if(command == 10) {
            CommandHandler sender = new CommandHandler(context);

            // Building and sending the broadcast sit in the try, so a failure in either is logged
            // instead of leaving this callback; creating the CommandHandler above is outside it.
            try {
                Logger.logDebug();
                Intent intent = new Intent();
                intent.addCategory(PushConfig.category);
                intent.setAction(CommandHandler.strings[9]);
                intent.putExtra(CommandHandler.strings[11], ErrorCodes.TIMEOUT);
                intent.putExtra(CommandHandler.strings[8], requestId);
                sender.context.sendBroadcast(intent);
            } catch (Throwable error) {
                Logger.error(CommandHandler.strings[2], new StringBuilder(CommandHandler.strings[12]).append(error.getMessage()).toString());
            }
        }

    }

    /**
     * The module's name is entry 47 of the decoded table, the slot the static block fills in its
     * state 46.
     */
    @Override
    public final String getName() {
        return strings[47];
    }

    /**
     * Routes by runtime type: a Bundle goes to handleBundle once PushServiceState exists for the
     * context, an Intent is matched on its action, any other object is only logged, and null is
     * ignored.
     */
    @Override
    public final void handleMessage(Context context, Object message) {
        if(message != null) {
            if(message instanceof Bundle) {
                PushServiceState.getInstance(context);
                handleBundle(context, (Bundle)message);
            } else if(message instanceof Intent) {
                cn.jpush.android.service.ServiceIntents.prepare();
                Intent intent = (Intent)message;
                if(intent == null) {
                    Logger.error(strings[32], strings[37]);
                } else {
                    String action = "";

                    // Reading the action sits in a try so that a NullPointerException here ends
                    // handling with an error log; a null action itself is let through and stopped
                    // by the check below.
                    try {
                        action = intent.getAction();
                        Logger.debug(strings[32], new StringBuilder(strings[15]).append(action).toString());
                    } catch (NullPointerException exception) {
                        Logger.error(strings[32], strings[1]);
                        return;
                    }

                    // Branches are tried in order: strings[8] as prefix, strings[33] exactly,
                    // strings[10] ignoring case, then strings[0] and strings[29] as prefixes; an
                    // action matching none does nothing.
                    if(PushConfig.ensureInitialized(context.getApplicationContext()) && action != null) {
                        if(action.startsWith(strings[8])) {
                            // Opening a notification is ignored while the service is stopped.
                            if(ServiceHelper.isStopped(context)) {
                                Logger.logError();
                            } else {
                                // The int extra strings[14] defaults to 0 and only feeds a debug
                                // message.
                                int intExtra = intent.getIntExtra(strings[14], 0);
                                new StringBuilder(strings[31]).append(intExtra);
                                Logger.logDebug();
                                // The message id extra strings[19] is required; without it nothing
                                // is cancelled.
                                String firstExtra = intent.getStringExtra(strings[19]);
                                if(TextUtils.isEmpty(firstExtra)) {
                                    Logger.error(strings[32], strings[18]);
                                } else {
                                    // Read order differs from argument order: strings[13] becomes
                                    // entityFor's second argument and strings[36] its third.
                                    String thirdExtra = intent.getStringExtra(strings[36]);
                                    String secondExtra = intent.getStringExtra(strings[13]);
                                    String fourthExtra = intent.getStringExtra(strings[23]);
                                    cn.jpush.android.f.MessageNotification entity = OpenedNotifications.entityFor(context, firstExtra, secondExtra, thirdExtra, fourthExtra);
                                    if(entity == null) {
                                        Logger.logError();
                                    } else {
                                        // cancelIfOpened cancels the message's notification only
                                        // when opened is true, so the flag has to be set before
                                        // the call.
                                        entity.opened = true;
                                        OpenedNotifications.cancelIfOpened(context, entity);
                                    }
                                }
                            }
                        } else {
                            if(action.equals(strings[33])) {
                                String dataString = intent.getDataString();
                                if(dataString != null) {
                                    // The trimmed length must exceed 8 and the raw string must
                                    // start with strings[7]; the key is everything after the first
                                    // 8 characters of the untrimmed string, so a 12-character data
                                    // string yields a 4-character key.
                                    if(dataString.trim().length() > 8 && dataString.startsWith(strings[7])) {
                                        String content = cn.jpush.android.f.PackageStore.getStored(context, dataString.substring(8));

                                        try {
                                            if(!TextUtils.isEmpty(content)) {
                                                // The first part is the id reported as event 1002
                                                // and the default id to cancel; a non-empty third
                                                // part, only present with three or more parts, is
                                                // cancelled instead.
                                                String[] parts = content.split("");
                                                if(parts.length > 0) {
                                                    String firstPart = parts[0];
                                                    EventReporter.reportEvent(firstPart, 1002, context);
                                                    String thirdPart = "";
                                                    if(parts.length >= 3) {
                                                        thirdPart = parts[2];
                                                    }

                                                    Logger.logInfo();
                                                    cn.jpush.android.b.NotificationCanceller.cancelMessage(context, TextUtils.isEmpty(thirdPart)?firstPart:thirdPart);
                                                }
                                            }
                                        } catch (Exception exception) {
                                            exception.getMessage();
                                            Logger.logInfo();
                                        }
                                    } else {
                                        // Data strings that are too short or lack the prefix are
                                        // logged with their value and ignored.
                                        Logger.error(strings[32], (new StringBuilder(strings[17])).append(dataString).toString());
                                    }
                                } else {
                                    // An intent of this action without data is logged and ignored.
                                    Logger.error(strings[32], action + strings[26]);
                                }
                            } else {
                                NetworkInfo networkInfo;
                                // Connectivity changes only produce debug logs: MMS and SUPL
                                // mobile networks are skipped, and for others the boolean extra
                                // strings[3], then CONNECTED, then DISCONNECTED, then any other
                                // state picks the log; no state changes.
                                if(action.equalsIgnoreCase(strings[10])) {
                                    networkInfo = intent.getParcelableExtra(strings[16]);
                                    if(networkInfo == null) {
                                        Logger.logError();
                                    } else {
                                        new StringBuilder(strings[5]).append(networkInfo.toString());
                                        Logger.logDebug();
                                        if(ConnectivityManager.TYPE_MOBILE_MMS != networkInfo.getType() && ConnectivityManager.TYPE_MOBILE_SUPL != networkInfo.getType()) {
                                            boolean flag = intent.getBooleanExtra(strings[3], false);
                                            if(flag) {
                                                Logger.logDebug();
                                            } else if(NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                                                Logger.logDebug();
                                            } else if(NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                                                Logger.logDebug();
                                            } else {
                                                new StringBuilder(strings[12]).append(networkInfo.getState()).append(strings[34]);
                                                Logger.logDebug();
                                            }
                                        } else {
                                            Logger.logDebug();
                                        }
                                    }
                                } else if(action.startsWith(strings[0])) {
                                    cn.jpush.android.service.ServiceIntents.forward(context, intent);
                                } else if(action.startsWith(strings[29])) {
                                    new StringBuilder(strings[2]).append(intent.getExtras().getString(strings[27]));
                                    Logger.logWarn();
                                    try {
                                        Intent forward = new Intent(strings[6]);
                                        forward.putExtras(intent.getExtras());
                                        forward.addCategory(context.getPackageName());
                                        context.sendBroadcast(forward, context.getPackageName() + strings[9]);
                                    } catch (Throwable error) {
                                        Logger.error(strings[32], new StringBuilder(strings[21]).append(error.getMessage()).toString());
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                // Objects that are neither Bundle nor Intent are only logged.
                Logger.debug(strings[4], strings[25]);
            }
        }

    }

    /**
     * Only action 19 does work: it takes the PushServiceState for the context and the
     * LocalNotificationStore for the service's context, and queues a LocalNotificationTask built
     * from them on LocalNotificationStore.executor; other actions are ignored, as is everything
     * when initialization fails.
     */
    @Override
    public final void handleAction(Context context, int action) {
        if(!PushConfig.ensureInitialized(context)) {
            Logger.logError();
        } else {
            switch(action) {
                case 19:
                    PushServiceState service = PushServiceState.getInstance(context);
                    cn.jpush.android.service.LocalNotificationStore manager = cn.jpush.android.service.LocalNotificationStore.getInstance(service.context);
                    Context serviceContext = service.context;
                    Logger.logDebug();
                    cn.jpush.android.service.LocalNotificationStore.executor.execute(new cn.jpush.android.service.LocalNotificationTask(manager, serviceContext));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Applies a bundle chosen by its action under PushServiceState.strings[21]: strings[12] runs
     * one of the numbered changes below, strings[11] and strings[17] store 1 and 0 under one
     * CoreSettings key, strings[5] hands the bundle to MessageSender with a new CommandHandler,
     * and other actions are logged. A null bundle is logged; a bundle without an action returns
     * quietly.
     */
    @Override
    public final void handleBundle(Context context, Bundle bundle) {
        Logger.debug(strings[4], strings[48]);
        // Creating PushServiceState first gives every branch service.context, which all settings
        // and store calls below use.
        PushServiceState service = PushServiceState.getInstance(context);
        Logger.debug(PushServiceState.strings[4], (new StringBuilder(PushServiceState.strings[14])).append(bundle != null?bundle.toString():"").toString());
        if(bundle != null) {
            (new StringBuilder(PushServiceState.strings[8])).append(bundle.toString());
            Logger.logVerbose();
            // A bundle without the action key returns with no log beyond the debug lines above.
            String action = bundle.getString(PushServiceState.strings[21]);
            if(action == null) {
                return;
            }

            if(bundle == null) {
                return;
            }

            Logger.debug(PushServiceState.strings[4], (new StringBuilder(PushServiceState.strings[7])).append(action).toString());
            if(PushServiceState.strings[12].equals(action)) {
                int type = bundle.getInt(PushServiceState.strings[9]);
                (new StringBuilder(PushServiceState.strings[6])).append(type);
                Logger.logVerbose();
                // Types 1, 3 and 4 store string settings; 2 sets the notification limit; 6, 7 and
                // 8 add, remove and clear local notifications; 9 records a shown notification id;
                // 10 cancels all notifications; 5 and unknown types return without change.
                switch(type) {
                    case 1: {
                        String firstValue = bundle.getString(PushServiceState.strings[24]);
                        String secondValue = bundle.getString(PushServiceState.strings[26]);
                        // Both values are saved together in one apply, so setting 1 is stored as a
                        // pair.
                        PushSettings.putSetting1(service.context, firstValue, secondValue);
                        return;
                    }
                    case 2: {
                        int requested = bundle.getInt(PushServiceState.strings[19]);
                        // When the new limit is below the number of notifications on screen, the
                        // excess is passed to NotificationCanceller.cancelOldest before the limit
                        // is stored; e.g. limit 3 with 5 ids queued passes 2, and limit 5 with 3
                        // queued cancels nothing.
                        int current = NotificationIds.count();
                        if(requested < current) {
                            int difference = current - requested;
                            (new StringBuilder(PushServiceState.strings[20])).append(difference);
                            Logger.logVerbose();
                            cn.jpush.android.b.NotificationCanceller.cancelOldest(service.context, difference);
                        }

                        // The limit is written with commit, which stores it before returning,
                        // while the other settings use apply.
                        PushSettings.putNotificationLimit(service.context, requested, true);
                        return;
                    }
                    case 3: {
                        String value = bundle.getString(PushServiceState.strings[15]);
                        PushSettings.putSetting3(service.context, value);
                        return;
                    }
                    case 4: {
                        String value = bundle.getString(PushServiceState.strings[13]);
                        PushSettings.putSetting4(service.context, value);
                        return;
                    }
                    case 5:
                    default:
                        return;
                    case 6: {
                        // The value under strings[16] must be a LocalNotification; any other
                        // Serializable fails the cast with ClassCastException.
                        cn.jpush.android.f.LocalNotification entity = (cn.jpush.android.f.LocalNotification)bundle.getSerializable(PushServiceState.strings[16]);
                        cn.jpush.android.service.LocalNotificationStore.getInstance(service.context).add(service.context, entity);
                        return;
                    }
                    case 7: {
                        // Removal is by the long under strings[18]; an absent key gives 0,
                        // Bundle's default.
                        long value = bundle.getLong(PushServiceState.strings[18]);
                        cn.jpush.android.service.LocalNotificationStore.getInstance(service.context).remove(service.context, value);
                        return;
                    }
                    case 8:
                        cn.jpush.android.service.LocalNotificationStore.getInstance(service.context).clear(service.context);
                        return;
                    case 9: {
                        int value = bundle.getInt(PushServiceState.strings[10]);
                        // An id already queued is not added again, so a repeated id keeps its old
                        // place in the order.
                        if(!NotificationIds.contains(value)) {
                            NotificationIds.add(value);
                        }

                        // With no stored limit the default Integer.MAX_VALUE never trips this
                        // check. One id is taken off per bundle: limit 2 with ids [4, 7] queued,
                        // recording 9 gives 3 > 2, so 4 is polled and its notification cancelled;
                        // the 0 that pollOldest returns for an empty queue is never cancelled.
                        if(NotificationIds.count() > PushSettings.getNotificationLimit(service.context)) {
                            int nextValue = NotificationIds.pollOldest();
                            if(nextValue != 0) {
                                cn.jpush.android.b.NotificationCanceller.cancel(service.context, nextValue);
                            }
                        }

                        return;
                    }
                    case 10:
                        // Cancels every notification through NotificationCanceller; the
                        // NotificationIds queue is not touched here.
                        cn.jpush.android.b.NotificationCanceller.cancelAll(service.context);
                        return;
                }
            } else if(PushServiceState.strings[11].equals(action)) {
                // strings[11] stores 1 and strings[17] stores 0 under the same CoreSettings key
                // strings[22], so the latest of the two actions wins.
                cn.jiguang.b.CoreSettings.putInt(service.context, PushServiceState.strings[22], 1);
            } else if(action.equals(PushServiceState.strings[17])) {
                cn.jiguang.b.CoreSettings.putInt(service.context, PushServiceState.strings[22], 0);
            } else if(PushServiceState.strings[5].equals(action)) {
                // A new CommandHandler replaces service.commandHandler on every send action, and
                // MessageSender sends the bundle with it.
                service.commandHandler = new CommandHandler(service.context);
                MessageSender.sendBundle(service.context, bundle, service.commandHandler);
            } else {
                (new StringBuilder(PushServiceState.strings[23])).append(action);
                Logger.logError();
            }
        } else {
            Logger.logError();
        }

    }

    // Decodes the string table: each character is XORed with a key picked by its position.
    static {
        // Entries are stored at indices 0 through 48, so the table length matches the last index
        // the state machine writes.
        String[] table = new String[49];
        // index is the slot for the next decoded string and state the step of the sequence; state
        // -1 selects the default branch, which fills slot 0.
        int index = 0;
        String encoded = "";
        int state = -1;
        next:
        while(true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int mode;
            // Strings of one character or none start in mode 0 and longer ones in mode 1, but mode
            // 1 with characters left only switches to mode 0, so every character is XORed exactly
            // once either way.
            if(length <= 1) {
                mode = 0;
            } else {
                mode = 1;
            }

            while(true) {
                // Mode 0 XORs the character at position, then sets mode 1 so the loop checks
                // whether the string is finished.
                if(mode == 0 && position < length) {
                    int keyPosition = position;
                    char[] buffer = chars;
                    while(true) {
                        char current = buffer[position];
                        int key;
                        // The key repeats with period 5 over positions; position 7 gives 7 % 5 =
                        // 2, so key 99, and position 10 gives 0, so key 29.
                        switch(keyPosition % 5) {
                            case 0:
                                key = 29;
                                break;
                            case 1:
                                key = 81;
                                break;
                            case 2:
                                key = 99;
                                break;
                            case 3:
                                key = 11;
                                break;
                            default:
                                key = 75;
                        }

                        // XOR with the same position key both encodes and decodes, so one pass
                        // restores each character.
                        buffer[position] = (char)(key ^ current);
                        // Moves to the next character and, since the string is non-empty here,
                        // breaks back to the mode loop after this one character.
                        position = keyPosition + 1;
                        if(length != 0) {
                            break;
                        }

                        buffer = chars;
                        keyPosition = position;
                        position = length;
                    }

                    mode = 1;
                    continue;
                }

                // When every character is done the string is interned and the state switch stores
                // it.
                if(length <= position) {
                    String decoded = (new String(chars)).intern();
                    // Each case k stores into slot k + 1 and steps index and state by one, e.g.
                    // state 0 fills slot 1 and moves to state 1 with index 2; state 47 fills slot
                    // 48, then ends the loop.
                    switch(state) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue next;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue next;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue next;
                        case 3:
                            table[index] = decoded;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue next;
                        case 4:
                            table[index] = decoded;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue next;
                        case 5:
                            table[index] = decoded;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue next;
                        case 6:
                            table[index] = decoded;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue next;
                        case 7:
                            table[index] = decoded;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue next;
                        case 8:
                            table[index] = decoded;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue next;
                        case 9:
                            table[index] = decoded;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue next;
                        case 10:
                            table[index] = decoded;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue next;
                        case 11:
                            table[index] = decoded;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue next;
                        case 12:
                            table[index] = decoded;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue next;
                        case 13:
                            table[index] = decoded;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue next;
                        case 14:
                            table[index] = decoded;
                            index = 16;
                            encoded = "";
                            state = 15;
                            continue next;
                        case 15:
                            table[index] = decoded;
                            index = 17;
                            encoded = "";
                            state = 16;
                            continue next;
                        case 16:
                            table[index] = decoded;
                            index = 18;
                            encoded = "";
                            state = 17;
                            continue next;
                        case 17:
                            table[index] = decoded;
                            index = 19;
                            encoded = "";
                            state = 18;
                            continue next;
                        case 18:
                            table[index] = decoded;
                            index = 20;
                            encoded = "";
                            state = 19;
                            continue next;
                        case 19:
                            table[index] = decoded;
                            index = 21;
                            encoded = "";
                            state = 20;
                            continue next;
                        case 20:
                            table[index] = decoded;
                            index = 22;
                            encoded = "";
                            state = 21;
                            continue next;
                        case 21:
                            table[index] = decoded;
                            index = 23;
                            encoded = "";
                            state = 22;
                            continue next;
                        case 22:
                            table[index] = decoded;
                            index = 24;
                            encoded = "";
                            state = 23;
                            continue next;
                        case 23:
                            table[index] = decoded;
                            index = 25;
                            encoded = "";
                            state = 24;
                            continue next;
                        case 24:
                            table[index] = decoded;
                            index = 26;
                            encoded = "";
                            state = 25;
                            continue next;
                        case 25:
                            table[index] = decoded;
                            index = 27;
                            encoded = "";
                            state = 26;
                            continue next;
                        case 26:
                            table[index] = decoded;
                            index = 28;
                            encoded = "";
                            state = 27;
                            continue next;
                        case 27:
                            table[index] = decoded;
                            index = 29;
                            encoded = "";
                            state = 28;
                            continue next;
                        case 28:
                            table[index] = decoded;
                            index = 30;
                            encoded = "";
                            state = 29;
                            continue next;
                        case 29:
                            table[index] = decoded;
                            index = 31;
                            encoded = "";
                            state = 30;
                            continue next;
                        case 30:
                            table[index] = decoded;
                            index = 32;
                            encoded = "";
                            state = 31;
                            continue next;
                        case 31:
                            table[index] = decoded;
                            index = 33;
                            encoded = "";
                            state = 32;
                            continue next;
                        case 32:
                            table[index] = decoded;
                            index = 34;
                            encoded = "";
                            state = 33;
                            continue next;
                        case 33:
                            table[index] = decoded;
                            index = 35;
                            encoded = "";
                            state = 34;
                            continue next;
                        case 34:
                            table[index] = decoded;
                            index = 36;
                            encoded = "";
                            state = 35;
                            continue next;
                        case 35:
                            table[index] = decoded;
                            index = 37;
                            encoded = "";
                            state = 36;
                            continue next;
                        case 36:
                            table[index] = decoded;
                            index = 38;
                            encoded = "";
                            state = 37;
                            continue next;
                        case 37:
                            table[index] = decoded;
                            index = 39;
                            encoded = "";
                            state = 38;
                            continue next;
                        case 38:
                            table[index] = decoded;
                            index = 40;
                            encoded = "";
                            state = 39;
                            continue next;
                        case 39:
                            table[index] = decoded;
                            index = 41;
                            encoded = "";
                            state = 40;
                            continue next;
                        case 40:
                            table[index] = decoded;
                            index = 42;
                            encoded = "";
                            state = 41;
                            continue next;
                        case 41:
                            table[index] = decoded;
                            index = 43;
                            encoded = "";
                            state = 42;
                            continue next;
                        case 42:
                            table[index] = decoded;
                            index = 44;
                            encoded = "";
                            state = 43;
                            continue next;
                        case 43:
                            table[index] = decoded;
                            index = 45;
                            encoded = "";
                            state = 44;
                            continue next;
                        case 44:
                            table[index] = decoded;
                            index = 46;
                            encoded = "";
                            state = 45;
                            continue next;
                        case 45:
                            table[index] = decoded;
                            index = 47;
                            encoded = "";
                            state = 46;
                            continue next;
                        case 46:
                            table[index] = decoded;
                            index = 48;
                            encoded = "";
                            state = 47;
                            continue next;
                        case 47:
                            table[index] = decoded;
                            // strings is assigned only here, after all 49 slots are filled, so no
                            // reader sees a partly built table.
                            strings = table;
                            break next;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue next;
                    }
                }

                // Characters remain, so switch back to mode 0 to decode the next one.
                mode = 0;
            }
        }
    }
}
