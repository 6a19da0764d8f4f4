/*
 * Sends alias and tag requests for the push service along two paths. send runs on the caller's
 * side: it checks the context, parks the callback under a new request id, registers the shared
 * result receiver once, and hands the alias and id to ServiceHelper. sendBundle runs where a
 * CommandHandler is available: it reads alias, tags and sequence from a Bundle, applies a rate
 * limit, validation and a size cap, then packs a JSON body into a binary packet for CoreHelper.
 * Each rejection is reported as a result broadcast carrying an error code and the sequence.
 */
package cn.jpush.android.command;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.core.CoreHelper;
import cn.jiguang.core.Request;
import cn.jiguang.core.packet.PacketWriter;
import cn.jpush.android.PushConfig;
import cn.jpush.android.request.ErrorCodes;
import cn.jpush.android.request.PendingRequest;
import cn.jpush.android.request.ResultCallback;
import cn.jpush.android.service.RequestResultReceiver;
import cn.jpush.android.service.ServiceHelper;
import cn.jpush.android.util.AndroidUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.TagAliasValidator;
import cn.jpush.protocol.JsonRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageSender {

    /**
     * Holds 25 strings built in the static block and used as log text, bundle keys, JSON keys and
     * intent keys; the indices are shared across the methods.
     */
    private static final String[] strings;

    /**
     * Send times of recently allowed sendBundle requests, oldest at the head, read and trimmed
     * only by allowRequest.
     */
    private static ConcurrentLinkedQueue<Long> timestamps;

    public static void send(Context context, String alias, ResultCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        if (CoreHelper.isDebugMode() && !AndroidUtils.checkContext(context)) {
            Logger.info(strings[2], strings[0]);
        }
        PendingRequest pending = new PendingRequest(alias, callback);
        // When the service is stopped the callback gets -1 right away and nothing is queued, so a
        // caller always gets an answer.
        if (ServiceHelper.isStopped(context)) {
            if (pending.callback != null) {
                pending.callback.gotResult(-1, pending.alias, pending.tags);
            }
            return;
        }
        // The application context is used from here on, so the receiver registered below is tied
        // to the application's context rather than to the caller's.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // A failed initialisation is reported to the callback like a stopped service, with -1.
        if (!PushConfig.ensureInitialized(context)) {
            if (pending.callback != null) {
                pending.callback.gotResult(-1, pending.alias, pending.tags);
            }
            return;
        }
        long requestId = CoreHelper.nextRequestId();
        if (pending.callback != null) {
            // The pending request is stored under the same id that is later passed to
            // ServiceHelper.sendRequest; without a callback nothing is stored.
            RequestResultReceiver.getInstance().pendingRequests.put(Long.valueOf(requestId), pending);
        }
        new StringBuilder(strings[1]).append(requestId);
        Logger.logVerbose();
        // The result receiver is registered only once
        RequestResultReceiver receiver = RequestResultReceiver.getInstance();
        if (!receiver.registered.get()) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addCategory(PushConfig.category);
                filter.addAction(RequestResultReceiver.strings[4]);
                filter.addAction(RequestResultReceiver.strings[12]);
                // From Android 14 a receiver registered without an export flag throws
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }
                // The flag is set only after registration succeeds, so a failed attempt leaves it
                // false and the next send retries.
                receiver.registered.set(true);
            } catch (Exception e) {
                new StringBuilder(RequestResultReceiver.strings[11]).append(e.getMessage());
                Logger.logWarn();
            }
        } else {
            Logger.logInfo();
        }
        ServiceHelper.sendRequest(context, alias, requestId);
    }

    public static void sendBundle(Context context, Bundle bundle, CommandHandler handler) {
        String alias = bundle.getString(strings[12]);
        ArrayList<String> tagList = bundle.getStringArrayList(strings[11]);
        // A missing sequence defaults to 0, and that value is echoed in any error broadcast.
        long sequence = bundle.getLong(strings[10], 0);
        Set<String> tags = tagList != null ? new HashSet<>(tagList) : null;
        if (allowRequest(System.currentTimeMillis())) {
            int errorCode;
            // errorCode is assigned only when alias is non-null; a null alias skips alias
            // validation and moves on to the tag checks.
            if (!(alias == null || (errorCode = TagAliasValidator.checkAlias(alias)) == 0)) {
                Logger.info(strings[2], new StringBuilder(strings[16]).append(alias).append(strings[7]).toString());
                sendResultBroadcast(context, errorCode, sequence);
                return;
            } else if (tags == null || (errorCode = TagAliasValidator.checkTags(tags)) == 0) {
                // joinTags returns null for a null set but an empty string for an empty set, so a
                // null alias with an empty set passes the next check and is sent, while a set
                // whose tags are all invalid joins to null and is rejected as an empty request.
                String joinTags = joinTags(tags);
                if (alias == null && joinTags == null) {
                    Logger.warn(strings[2], strings[8]);
                    sendResultBroadcast(context, ErrorCodes.EMPTY_REQUEST, sequence);
                    return;
                }
                int i;
                if (joinTags != null) {
                    String replaceAll = joinTags.replaceAll("", "");
                    // The size is counted in bytes of the platform default charset, not in
                    // characters, so non-ASCII tags reach the limit sooner.
                    int length = !TextUtils.isEmpty(replaceAll) ? replaceAll.getBytes().length + 0 : 0;
                    new StringBuilder(strings[17]).append(length);
                    Logger.logDebug();
                    // The joined tags may take at most 7000 bytes; for example 7001 bytes sets i
                    // to 0 and ends the call with CONTENT_TOO_LONG.
                    if (length <= 7000) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    if (i == 0) {
                        sendResultBroadcast(context, ErrorCodes.CONTENT_TOO_LONG, sequence);
                        Logger.error(strings[2], strings[14]);
                        return;
                    }
                }
                Logger.info(strings[2], new StringBuilder(strings[15]).append(alias).append(strings[5]).append(joinTags).toString());
                JSONObject body = new JSONObject();
                try {
                    // Only the fields that are present go into the JSON body, so an alias-only
                    // request carries no tag key.
                    if (alias != null) {
                        body.put(strings[12], alias);
                    }
                    if (joinTags != null) {
                        body.put(strings[11], joinTags);
                    }
                    Request request = new JsonRequest(sequence, CoreHelper.getClientId(), body.toString());
                    // Without a handler there is no context for sendPacket, so the request is
                    // dropped after a warning and no result broadcast is sent.
                    if (handler != null) {
                        Logger.info(CommandHandler.strings[2],
                                new StringBuilder(CommandHandler.strings[6]).append(20000).append(CommandHandler.strings[5])
                                .append(Thread.currentThread().getId()).toString());
                        request.toString();
                        Logger.logDebug();
                        Long requestId = request.getRequestId();
                        int command = request.getCommand();
                        long uid = CoreHelper.getUid();
                        int sessionId = CoreHelper.getSessionId();
                        new StringBuilder(CommandHandler.strings[1]).append(command).append(CommandHandler.strings[0])
                                .append(sessionId).append(CommandHandler.strings[7]).append(uid)
                                .append(CommandHandler.strings[4]).append(requestId);
                        Logger.logInfo();
                        // Only command 10 is written to a packet; any other command is only
                        // logged.
                        switch (command) {
                            case 10: {
                                String clientId = CoreHelper.getClientId();
                                String json = ((JsonRequest) request).json;
                                // Header, ids and payload; the total length is written back at the start
                                PacketWriter writer = new PacketWriter(20480);
                                // Two bytes are reserved here as a placeholder that writeLength
                                // later fills with the final position.
                                writer.writeShort(0);
                                writer.writeByte(4);
                                writer.writeByte(10);
                                writer.writeLong(requestId);
                                writer.writeUnsignedInt(sessionId);
                                writer.writeLong(uid);
                                writer.writeBytes(clientId.getBytes());
                                writer.writeBytes(json.getBytes());
                                writer.writeLength(writer.position);
                                CoreHelper.sendPacket(handler.context, PushConfig.moduleName, writer.toByteArray());
                                break;
                            }
                            default: {
                                Logger.logError();
                                break;
                            }
                        }
                        return;
                    } else {
                        Logger.logWarn();
                        return;
                    }
                } catch (JSONException e) {
                    new StringBuilder(strings[13]).append(e.getMessage());
                    Logger.logError();
                    return;
                }
            } else {
                // This branch is reached when tag validation fails, and errorCode holds the code
                // from checkTags.
                Logger.info(strings[2], strings[6]);
                sendResultBroadcast(context, errorCode, sequence);
                return;
            }
        }
        Logger.logError();
        sendResultBroadcast(context, ErrorCodes.RATE_LIMITED, sequence);
    }

    /**
     * Joins the valid tags in set iteration order and skips empty or invalid ones with a warning;
     * at most 1000 tags are kept, and the loop returns as soon as the thousandth valid tag is
     * added.
     */
    private static String joinTags(Set<String> set) {
        String joined = null;
        if (set != null) {
            if (set.isEmpty()) {
                joined = "";
            } else {
                int count = 0;
                for (String tag : set) {
                    if (TextUtils.isEmpty(tag) || !TagAliasValidator.isValidTag(tag)) {
                        Logger.warn(strings[2], new StringBuilder(strings[18]).append(tag).toString());
                    } else {
                        if (joined == null) {
                            joined = tag;
                        } else {
                            joined = joined + "" + tag;
                        }
                        count++;
                        if (count >= 1000) {
                            return joined;
                        }
                    }
                }
            }
        }
        return joined;
    }

    /**
     * Throwable is caught, so a failed broadcast is only logged and never reaches the sendBundle
     * caller.
     */
    private static void sendResultBroadcast(Context context, int code, long sequence) {
        try {
            Intent intent = new Intent();
            intent.addCategory(PushConfig.category);
            intent.setAction(strings[22]);
            intent.putExtra(strings[23], code);
            intent.putExtra(strings[24], sequence);
            context.sendBroadcast(intent);
        } catch (Throwable error) {
            Logger.error(strings[2], new StringBuilder(strings[21]).append(error.getMessage()).toString());
        }
    }

    // Allows at most 10 requests within 10 seconds
    private static boolean allowRequest(long now) {
        // While fewer than 10 times are held, each request is allowed and recorded; refused
        // requests are never recorded.
        if (timestamps.size() < 10) {
            timestamps.offer(Long.valueOf(now));
            return true;
        } else if (now - timestamps.element().longValue() <= 10000) {
            return false;
        } else {
            // Heads are removed until fewer than 10 remain; from 10 entries that removes only the
            // oldest, and the new time then brings the queue back to 10.
            while (timestamps.size() >= 10) {
                timestamps.poll();
            }
            timestamps.offer(Long.valueOf(now));
            return true;
        }
    }

    static {
        // Builds each of the 25 entries by XORing every character of its source with a key that
        // repeats every five positions, then interns the result.
        String[] strArr = new String[25];
        for (int index = 0; index < strArr.length; index++) {
            char[] toCharArray = "".toCharArray();
            int position = 0;
            // Each character is XORed with a repeating five-value key
            while (position < toCharArray.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 7;
                        break;
                    default:
                        key = 89;
                        break;
                }
                toCharArray[position] = (char) (key ^ toCharArray[position]);
                position++;
            }
            strArr[index] = new String(toCharArray).intern();
        }
        strings = strArr;
        // The queue is created during class initialisation, so allowRequest never sees it null.
        timestamps = new ConcurrentLinkedQueue<>();
    }
}
