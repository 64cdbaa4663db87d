/*
 * Receives a CallInfo's lifecycle changes and push requests; implementations register with
 * CallInfo.addListener and are called in the order they registered.
 */
package com.dalvevel.the.hell.are.you.call;

import java.util.List;

/**
 * Told of the changes of a CallInfo, on the main thread.
 */
public interface CallListener {
    void onConnectionProgressing(CallInfo call);

    void onConnectionEstablished(CallInfo call);

    void onConnectionEnded(CallInfo call);

    /**
     * The callee is reached only through these messages: send each payload to its phone.
     */
    void onSendPushNotification(CallInfo call, List<PushMessage> encryptedMessages);
}
