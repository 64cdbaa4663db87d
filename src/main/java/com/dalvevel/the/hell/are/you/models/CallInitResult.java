/*
 * Holds the parsed reply of the call-init endpoint. The JSON parser fills both @Key fields,
 * equality compares call and status together, and the hash and text form use call only.
 */
package com.dalvevel.the.hell.are.you.models;

import com.google.api.client.util.Key;

public class CallInitResult {


    @Key
    private String call;

    @Key
    private String status;

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }



    @Override
    public int hashCode() {

        // Starts at 31 and adds the hash of call, so every result with a null call hashes to 31.
        return 31 + (this.call == null?0:this.call.hashCode());
    }

    @Override
    public boolean equals(Object obj) {

        return obj == this || obj instanceof CallInitResult
                && java.util.Objects.equals(call, ((CallInitResult) obj).call)
                && java.util.Objects.equals(status, ((CallInitResult) obj).status);
    }

    @Override
    public String toString() {

        return "CallInitResult [call=" + call + "]";
    }



}
