/*
 * Names of reply fields read after sign-up, plus the user-id request parameter.
 */
package net.zalberio.iraadio.signin;

public class JSONKeys {
    public static final String DATA = "data";
    public static final String RESULT_CODE = "result_code";
    public static final String RESULT_MESSAGE = "result_msg";
    public static final String USER_ID = "user_id";
}
