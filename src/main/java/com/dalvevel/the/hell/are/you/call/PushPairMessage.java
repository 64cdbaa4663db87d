/*
 * Adapts the client's PushPair to PushMessage: getMessage returns the pair's payload string, which
 * the callee's phone relays through PlayerProvider.handlePushPayload.
 */
package com.dalvevel.the.hell.are.you.call;

import com.sinch.android.rtc.PushPair;

/**
 * Reads both values from the pair once, when constructed.
 */
public class PushPairMessage implements PushMessage {
	private byte[] pushData;
	private String pushPayload;
	
	public PushPairMessage(PushPair pair) {
		this.pushData = pair.getPushData();
		this.pushPayload = pair.getPushPayload();
	}
	
	@Override
	public String getMessage() {
		return pushPayload;
	}
}
