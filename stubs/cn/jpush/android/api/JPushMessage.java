package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's JPushMessage (JPush SDK, not served by any registry): the result of one
 * alias operation, keyed by the caller's sequence number. errorCode 0 means success.
 */
public class JPushMessage implements Serializable {

    private final int sequence;
    private final int errorCode;
    private final String alias;

    public JPushMessage(int sequence, int errorCode, String alias) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias=" + alias + "}";
    }
}
