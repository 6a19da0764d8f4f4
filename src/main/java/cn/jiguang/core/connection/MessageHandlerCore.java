/*
 * Runs the core connection's work on a single looper thread. Each message is first routed by a
 * service name read from its data bundle: messages with no name or the core name are handled here,
 * and any other name sends the bundle to ServiceDispatcher. Local messages drive info collection,
 * registration, connecting and reconnecting through ConnectionManager, a ping cycle built from
 * delayed self-messages, short-command callbacks, and HTTP requests kept in HttpResponse. A
 * request enters through 7401, where it is stored in pendingRequests and either sent or parked in
 * waitingQueue; 7402 matches a reply to it, 7403 fails it and 7404 retries it.
 */
package cn.jiguang.core.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.base.register.RegisterTask;
import cn.jiguang.core.JCoreConstants;
import cn.jiguang.core.dispatch.InfoCollector;
import cn.jiguang.core.dispatch.SdkInfoReporter;
import cn.jiguang.core.dispatch.ServiceDispatcher;
import cn.jiguang.core.network.packet.response.ResponsePacket;
import cn.jiguang.log.Logger;
import cn.jiguang.base.ReportType;
import cn.jiguang.util.AndroidUtils;
import cn.jiguang.util.CodecUtils;
import cn.jiguang.util.StringUtils;

/**
 * Handles the core's connection, ping and HTTP request messages; messages
 * that name another service are passed on to the dispatcher.
 */
public final class MessageHandlerCore extends Handler {

    /**
     * Shared connection state and actions. Most local cases read its context or call into it, so
     * it must be set before any message arrives, which the constructor does.
     */
    final ConnectionManager controller;

    /**
     * Codes 1001 to 1005 start the setup steps: info collection, registration, connecting, and two
     * reconnect codes that differ only in the boolean passed to ConnectionManager.reconnect.
     */
    private static final int MSG_REQUEST_COLLECT_INFO = 1001;
    private static final int MSG_START_SEND_REGISTER = 1002;
    private static final int MSG_START_CONNECT = 1003;
    private static final int MSG_START_AUTH = 1004;
    private static final int MSG_NOTIFY_AUTHORITY = 1005;

    /**
     * The ping codes form a chain. 1007 schedules 1010 after 200 ms. 1006 clears any pending 1010
     * and 1011 and arms a new 1011 three seconds out, and that 1011 calls onPingTimeout unless it
     * is removed first.
     */
    private static final int MSG_START_INITIATIVE_PING = 1006;
    private static final int MSG_START_PONG_TIMEOUT_TIMER = 1007;
    private static final int MSG_DO_PING = 1010;
    private static final int MSG_PING_TIMEOUT = 1011;

    private static final int MSG_LISTENER_SERVICE = 1022;

    private static final int MSG_HEART_BEAT_RECEIVE = 1032;

    private static final int MSG_COLLECT_INFO = 1031;

    /**
     * Codes from 7301 to 7307 cover short commands; all but 7307 carry a long in the bundle under
     * table entry 7.
     */
    private static final int MSG_POST_COMMAND_INFO_TIMEOUT = 7301;
    private static final int MSG_HANDLE_SHORT_CMD = 7303;
    private static final int MSG_SHORT_CMD_TIMEOUT = 7304;
    private static final int MSG_SEND_SHORT_CMD_FAILED = 7306;
    private static final int MSG_IS_SEND_SHORT_CMD = 7307;
    /**
     * Codes from 7401 to 7404 move one HTTP request through its life: 7401 queues or sends it,
     * 7402 matches a reply to it, 7403 fails it, and 7404 retries it while its timeout budget
     * lasts.
     */
    private static final int MSG_HTTP_COMMAND_INFO_TIMEOUT = 7401;
    private static final int MSG_HTTP_COMMAND_INFO_TIMEOUT_IMMEDIATE = 7402;
    private static final int MSG_HTTP_CMD_TIMEOUT = 7403;
    private static final int MSG_HTTP_CMD_RETRY_TIMEOUT = 7404;

    /**
     * Fifteen strings, indexes 0 to 14, used here as bundle keys and log text. Every index used in
     * handleMessage must stay in that range.
     */
    private static final String[] stringTable;

    // Decodes the string table.
    static {
        // The array is sized for exactly fifteen passes. The first pass runs the default branch
        // and stores index 0, each later case stores the next index, and case 13 stores index 14
        // and publishes the array.
        String[] strs = new String[15];
        int i = 0;
        String s = "";
        // j picks which case runs once a string is finished. Starting at -1 sends the first result
        // to the default branch.
        int j = -1;
        decode:
        while (true) {
            char[] cs = s.toCharArray();
            int length = cs.length;
            int position = 0;
            int state;
            // State 0 transforms one character and state 1 checks whether every character is done.
            // A one-character input therefore starts by transforming, and any other length starts
            // with the check.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyIndex = position;
                    char[] target = cs;
                    while (true) {
                        char c = target[position];
                        int n;
                        // Each character is XORed with one of five key values picked by its index
                        // modulo 5, so the key repeats every five characters. For example, index 7
                        // uses the value under case 2.
                        switch (keyIndex % 5) {
                            case 0:
                                n = 113;
                                break;
                            case 1:
                                n = 71;
                                break;
                            case 2:
                                n = 82;
                                break;
                            case 3:
                                n = 106;
                                break;
                            default:
                                n = 64;
                                break;
                        }
                        target[position] = (char) (n ^ c);
                        position = keyIndex + 1;
                        // State 0 is reached only when the array has at least one character, so
                        // this always exits after one character. Control then returns to the check
                        // in state 1, which makes the outer loop walk the characters one at a
                        // time.
                        if (length != 0) {
                            break;
                        }
                        target = cs;
                        keyIndex = position;
                        position = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= position) {
                    // Interning makes equal strings share one instance.
                    String decoded = new String(cs).intern();
                    switch (j) {
                        case 0:
                            strs[i] = decoded;
                            i = 2;
                            s = "";
                            j = 1;
                            continue decode;
                        case 1:
                            strs[i] = decoded;
                            i = 3;
                            s = "";
                            j = 2;
                            continue decode;
                        case 2:
                            strs[i] = decoded;
                            i = 4;
                            s = "";
                            j = 3;
                            continue decode;
                        case 3:
                            strs[i] = decoded;
                            i = 5;
                            s = "";
                            j = 4;
                            continue decode;
                        case 4:
                            strs[i] = decoded;
                            i = 6;
                            s = "";
                            j = 5;
                            continue decode;
                        case 5:
                            strs[i] = decoded;
                            i = 7;
                            s = "";
                            j = 6;
                            continue decode;
                        case 6:
                            strs[i] = decoded;
                            i = 8;
                            s = "";
                            j = 7;
                            continue decode;
                        case 7:
                            strs[i] = decoded;
                            i = 9;
                            s = "";
                            j = 8;
                            continue decode;
                        case 8:
                            strs[i] = decoded;
                            i = 10;
                            s = "";
                            j = 9;
                            continue decode;
                        case 9:
                            strs[i] = decoded;
                            i = 11;
                            s = "";
                            j = 10;
                            continue decode;
                        case 10:
                            strs[i] = decoded;
                            i = 12;
                            s = "";
                            j = 11;
                            continue decode;
                        case 11:
                            strs[i] = decoded;
                            i = 13;
                            s = "";
                            j = 12;
                            continue decode;
                        case 12:
                            strs[i] = decoded;
                            i = 14;
                            s = "";
                            j = 13;
                            continue decode;
                        case 13:
                            strs[i] = decoded;
                            // The final field is assigned once, only after index 14 is stored, and
                            // this assignment ends the decode loop.
                            stringTable = strs;
                            break decode;
                        default:
                            strs[i] = decoded;
                            i = 1;
                            s = "";
                            j = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Messages run one at a time on the thread of the given looper, so the cases below never
     * interleave with each other.
     */
    public MessageHandlerCore(ConnectionManager controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Handler's own handleMessage does nothing, so this call adds no behavior.
        super.handleMessage(msg);
        new StringBuilder(stringTable[4]).append(msg.toString());
        Logger.debug();
        try {
            // Starting from an empty name means a message without a data bundle is treated as a
            // core message.
            String service = "";
            Bundle bundle = msg.getData();
            if (bundle != null) {
                service = bundle.getString(stringTable[1]);
            }
            // Only messages with no service name or the core name reach the switch. For any other
            // name the bundle goes to ServiceDispatcher, and msg.what is not used.
            if (StringUtils.isEmpty(service) || service.equals(JCoreConstants.CORE_SERVICE_NAME)) {
                switch (msg.what) {
                    case MSG_REQUEST_COLLECT_INFO:
                        Logger.info();
                        // Collects through AndroidUtils first, then hands InfoCollector the shared
                        // CollectCallback instance to receive its result.
                        AndroidUtils.collectInfo(controller.context.getApplicationContext());
                        InfoCollector.collect(controller.context, CollectCallback.instance);
                        break;

                    case MSG_START_SEND_REGISTER:
                        RegisterTask.start(controller.context);
                        break;

                    case MSG_START_CONNECT:
                        controller.startConnect();
                        break;

                    case MSG_START_AUTH:
                        // This case passes true to reconnect and 1005 passes false; that is the
                        // only difference between them. 1005 is also what the HTTP retry case
                        // posts once a request has been retried twice.
                        controller.reconnect(true);
                        break;

                    case MSG_NOTIFY_AUTHORITY:
                        controller.reconnect(false);
                        break;

                    case MSG_PING_TIMEOUT:
                        controller.onPingTimeout();
                        break;

                    case MSG_DO_PING:
                        // Pings with the state the controller currently holds. The return ends
                        // handling just as a break would, since nothing follows the switch.
                        controller.sendPing(controller.pingState);
                        return;

                    case MSG_START_INITIATIVE_PING:
                        // Removing both pending ping messages before arming the timeout leaves one
                        // fresh 1011 in the queue. Repeated starts therefore restart the
                        // three-second window instead of stacking timeouts.
                        removeMessages(MSG_PING_TIMEOUT);
                        removeMessages(MSG_DO_PING);
                        sendEmptyMessageDelayed(MSG_PING_TIMEOUT, 3000);
                        break;

                    case MSG_START_PONG_TIMEOUT_TIMER:
                        // Delays the actual ping by 200 ms; the 1010 case then calls sendPing.
                        sendEmptyMessageDelayed(MSG_DO_PING, 200);
                        break;

                    case MSG_HEART_BEAT_RECEIVE: {
                        SdkInfoReporter reporter = SdkInfoReporter.getInstance();
                        Context context = controller.context;
                        // Without a context the stored values cannot be read, so nothing is
                        // reported.
                        if (context == null) {
                            Logger.warn();
                            break;
                        }
                        // Each of the four report types is read from storage and sent only when it
                        // is non-empty, with the codes 1, 2, 4 and 5 passed alongside its name.
                        // For example, an empty second value skips code 2 while the other three
                        // are still sent.
                        String firstValue = SdkInfoReporter.readValue(context, ReportType.ţħ.name());
                        String secondValue = SdkInfoReporter.readValue(context, ReportType.ŵ.name());
                        String thirdValue = SdkInfoReporter.readValue(context, ReportType.ŷ.name());
                        String fourthValue = SdkInfoReporter.readValue(context, ReportType.ظ.name());
                        if (!TextUtils.isEmpty(firstValue)) {
                            reporter.report((short) 1, firstValue, ReportType.ţħ.name());
                        }
                        if (!TextUtils.isEmpty(secondValue)) {
                            reporter.report((short) 2, secondValue, ReportType.ŵ.name());
                        }
                        if (!TextUtils.isEmpty(thirdValue)) {
                            reporter.report((short) 4, thirdValue, ReportType.ŷ.name());
                        }
                        if (!TextUtils.isEmpty(fourthValue)) {
                            reporter.report((short) 5, fourthValue, ReportType.ظ.name());
                        }
                        break;
                    }

                    case MSG_LISTENER_SERVICE:
                        controller.checkService();
                        break;

                    case MSG_COLLECT_INFO:
                        // Unlike 1001, this collects through AndroidUtils only and does not start
                        // InfoCollector.
                        AndroidUtils.collectInfo(controller.context.getApplicationContext());
                        break;

                    case MSG_POST_COMMAND_INFO_TIMEOUT:
                        // Cases 7301, 7303, 7304 and 7306 read the same long key, table entry 7,
                        // and pass it to the controller. 7306 also passes arg2 and calls a static
                        // method.
                        controller.onCommandTimeout(msg.getData().getLong(stringTable[7]));
                        break;

                    case MSG_HANDLE_SHORT_CMD:
                        controller.handleShortCommand(msg.getData().getLong(stringTable[7]));
                        break;

                    case MSG_SHORT_CMD_TIMEOUT:
                        controller.onShortCommandTimeout(msg.getData().getLong(stringTable[7]));
                        break;

                    case MSG_SEND_SHORT_CMD_FAILED:
                        ConnectionManager.onShortCommandFailed(msg.getData().getLong(stringTable[7]), msg.arg2);
                        break;

                    case MSG_IS_SEND_SHORT_CMD:
                        // Clears the shared flag so that another short command may be sent.
                        ConnectionState.sendingShortCommand.set(false);
                        break;

                    case MSG_HTTP_COMMAND_INFO_TIMEOUT:
                        // 7401 builds a request from three bundle values: an int under entry 13,
                        // the payload bytes under entry 12 and the host under entry 10.
                        Bundle data = msg.getData();
                        if (data == null) {
                            Logger.warn(stringTable[5], stringTable[6]);
                            break;
                        }
                        int httpTimeoutSeq = data.getInt(stringTable[13]);
                        byte[] bytes = data.getByteArray(stringTable[12]);
                        String host = data.getString(stringTable[10]);
                        HttpResponse httpResponse = HttpResponse.getInstance();
                        StringBuilder requestLog = new StringBuilder(HttpResponse.stringTable[8]);
                        requestLog.append(ConnectionState.currentConnectionId.get());
                        requestLog.append(HttpResponse.stringTable[6]);
                        requestLog.append(httpTimeoutSeq);
                        requestLog.append(HttpResponse.stringTable[12]);
                        requestLog.append(host);
                        requestLog.append(HttpResponse.stringTable[10]);
                        requestLog.append(Thread.currentThread().getId());
                        Logger.info(HttpResponse.stringTable[1], requestLog.toString());
                        // A request without a payload is logged and dropped before it is stored.
                        if (bytes == null) {
                            Logger.warn();
                            break;
                        }
                        // The size check runs before the put, so a collection holding 200 entries
                        // still accepts one more and reaches 201. New requests are dropped only
                        // once it holds 201 or more.
                        if (httpResponse.pendingRequests.size() > 200) {
                            Logger.warn(HttpResponse.stringTable[1], HttpResponse.stringTable[9]);
                            break;
                        }
                        HttpRequestPacket queuedRequest = new HttpRequestPacket(bytes, host, httpTimeoutSeq);
                        // The request is stored under its key so that the 7402 case can look it up
                        // later by that key.
                        httpResponse.pendingRequests.put(queuedRequest.getKey(), queuedRequest);
                        ConnectionManager.getInstance();
                        // The request is sent only when both the connection and the device network
                        // are up. Otherwise it joins the tail of waitingQueue, behind requests
                        // queued earlier.
                        if (ConnectionManager.isConnected()
                                && CodecUtils.isNetworkConnected(httpResponse.context.getApplicationContext())) {
                            // An overall timeout is armed only when the int from the bundle
                            // exceeds 10000. It is a 7403 carrying this packet, posted to
                            // HttpResponse's handler after remainingTimeout ms; the 7403 case here
                            // calls onRequestFailed.
                            if (httpTimeoutSeq > 10000) {
                                Logger.debug();
                                Message timeoutMessage = Message.obtain(httpResponse.handler, MSG_HTTP_CMD_TIMEOUT, queuedRequest);
                                httpResponse.handler.sendMessageDelayed(timeoutMessage, queuedRequest.remainingTimeout);
                            }
                            httpResponse.sendRequest(queuedRequest);
                            break;
                        }
                        Logger.verbose();
                        httpResponse.waitingQueue.offerLast(queuedRequest);
                        break;

                    case MSG_HTTP_COMMAND_INFO_TIMEOUT_IMMEDIATE:
                        Bundle immData = msg.getData();
                        if (immData == null) {
                            Logger.warn(stringTable[5], stringTable[3]);
                            break;
                        }
                        // 7402 pairs a ResponsePacket in msg.obj with its request. The host and
                        // connection id come from the bundle, and a missing or wrongly typed obj
                        // ends the case.
                        String immHost = immData.getString(stringTable[10]);
                        HttpResponse httpResponse2 = HttpResponse.getInstance();
                        long connectionId = msg.getData().getLong(stringTable[7]);
                        Object object = msg.obj;
                        if (object == null) {
                            Logger.warn();
                            break;
                        }
                        if (!(object instanceof ResponsePacket)) {
                            Logger.warn();
                            break;
                        }
                        ResponsePacket response = (ResponsePacket) object;
                        StringBuilder responseLog = new StringBuilder(HttpResponse.stringTable[18]);
                        responseLog.append(connectionId);
                        responseLog.append(HttpResponse.stringTable[16]);
                        responseLog.append(response.toString());
                        responseLog.append(HttpResponse.stringTable[22]);
                        responseLog.append(immHost);
                        Logger.info();
                        // A reply tagged with a different connection id from the current one is
                        // only logged; matching still goes ahead.
                        if (connectionId != ConnectionState.currentConnectionId.get()) {
                            Logger.warn();
                        }
                        // The lookup key is built from the response's request id together with the
                        // host. A reply with no matching request is dropped.
                        HttpRequestPacket answeredRequest = httpResponse2.takeRequest(
                                HttpResponse.buildKey(response.requestId.longValue(), immHost));
                        if (answeredRequest == null) {
                            Logger.warn();
                            break;
                        }
                        HttpRequestPacket answeredPacket = answeredRequest;
                        if (answeredPacket == null) {
                            Logger.warn();
                        } else {
                            StringBuilder answeredLog = new StringBuilder(HttpResponse.stringTable[21]);
                            answeredLog.append(answeredPacket.getKey());
                            Logger.debug();
                            // Removes queued 7404 messages whose obj is this same packet instance,
                            // so a request that has been answered is not retried.
                            httpResponse2.handler.removeMessages(MSG_HTTP_CMD_RETRY_TIMEOUT, answeredPacket);
                        }
                        // Success is reported only if pendingRequests still holds an entry under
                        // the key; otherwise only a warning is logged.
                        HttpRequestPacket pendingRequest = httpResponse2.pendingRequests.get(answeredRequest.getKey());
                        if (pendingRequest != null) {
                            httpResponse2.onRequestSuccess(pendingRequest);
                            break;
                        }
                        Logger.warn();
                        break;

                    case MSG_HTTP_CMD_TIMEOUT:
                        // 7403 accepts only an HttpRequestPacket in obj and reports that packet as
                        // failed.
                        if (msg.obj == null) {
                            Logger.warn();
                            break;
                        }
                        if (!(msg.obj instanceof HttpRequestPacket)) {
                            Logger.warn();
                            break;
                        }
                        HttpResponse.getInstance().onRequestFailed((HttpRequestPacket) msg.obj);
                        break;

                    case MSG_HTTP_CMD_RETRY_TIMEOUT:
                        if (msg.obj == null) {
                            Logger.warn();
                            break;
                        }
                        if (!(msg.obj instanceof HttpRequestPacket)) {
                            Logger.warn();
                            break;
                        }
                        HttpResponse httpResponse3 = HttpResponse.getInstance();
                        HttpRequestPacket mHttpRequestPacket = (HttpRequestPacket) msg.obj;
                        if (mHttpRequestPacket == null) {
                            Logger.warn();
                            return;
                        }
                        StringBuilder retryLog = new StringBuilder(HttpResponse.stringTable[32]);
                        retryLog.append(mHttpRequestPacket.toString());
                        Logger.debug();
                        // The packet is taken out of the pending set first, then either resent,
                        // requeued or failed below.
                        httpResponse3.takeRequest(mHttpRequestPacket.getKey());
                        // Each resend while connected spends 10000 ms of remainingTimeout and adds
                        // one retry. For example, 25000 becomes 15000, then 5000, then -5000, and
                        // the next 7404 finds the value not above zero and fails the request.
                        // While disconnected, the packet goes back to the head of waitingQueue
                        // without spending any budget.
                        if (mHttpRequestPacket.remainingTimeout > 0) {
                            ConnectionManager.getInstance();
                            if (ConnectionManager.isConnected()) {
                                StringBuilder resendLog = new StringBuilder(HttpResponse.stringTable[34]);
                                resendLog.append(mHttpRequestPacket.toString());
                                Logger.debug();
                                mHttpRequestPacket.remainingTimeout -= 10000;
                                mHttpRequestPacket.retryCount++;
                                httpResponse3.sendRequest(mHttpRequestPacket);
                            } else {
                                Logger.debug();
                                httpResponse3.waitingQueue.offerFirst(mHttpRequestPacket);
                            }
                            // Once the count reaches 2, each 7404 also posts 1005 after 2000 ms,
                            // which the 1005 case here handles as reconnect(false). If the count
                            // starts at 0, the example above posts it on the second and third
                            // resends.
                            if (mHttpRequestPacket.retryCount >= 2) {
                                httpResponse3.handler.sendEmptyMessageDelayed(MSG_NOTIFY_AUTHORITY, 2000);
                            }
                            break;
                        }
                        httpResponse3.onRequestFailed(mHttpRequestPacket);
                        break;

                    default:
                        // Unknown codes are logged with their number and otherwise ignored.
                        new StringBuilder(stringTable[9]).append(msg.what);
                        Logger.warn();
                        break;
                }
            } else {
                ServiceDispatcher.getInstance();
                // Forwards the service name and the whole bundle; the message code is not passed
                // on.
                ServiceDispatcher.dispatch(controller.context, service, bundle);
            }
        } catch (Exception e) {
            // Any exception from a case is printed and swallowed, so one bad message cannot stop
            // the looper from handling later ones.
            e.printStackTrace();
        }
    }
}
