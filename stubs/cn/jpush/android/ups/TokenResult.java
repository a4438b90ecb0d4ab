package cn.jpush.android.ups;

/**
 * Stand-in for JPush's TokenResult (JPush SDK, not served by any registry): the outcome of
 * JPushUPSManager.registerToken, a token and a return code (0 = success).
 */
public class TokenResult {

    private final String token;
    private final int returnCode;

    public TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    public String getToken() {
        return token;
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        return "TokenResult{token=" + token + ", returnCode=" + returnCode + "}";
    }
}
