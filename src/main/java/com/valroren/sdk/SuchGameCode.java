package com.valroren.sdk;

/**
 * The class that include all function response codes.
 */
public final class SuchGameCode {
    /**
     * The SuchGame SDK is uninitialized when you call its service functions. </br>
     * For example, you call <b> login() </b> method do authorization when you did not call <b> init() </b> method to start the sdk.
     */
    public static final int CODE_UNINIT = 11;
    /**
     * Indicates that you met some problems during authorization. </br>
     * For example, the user has not logged in yet when you call a pay activity.
     */
    public static final int CODE_NOT_LOGIN = 12;
    /**
     * Indicates authorization failed.
     */
    public static final int CODE_LOGIN_FAIL = 21;
    /**
     * Indicates authorization has been cancelled by user.
     */
    public static final int CODE_LOGIN_CANCEL = 22;
	/**
	 * Indicates the error happen during pay server requested.
	 */
	public static final int CODE_PAY_FAIL = 31;
	/**
	 * Indicates the pay request has been cancelled and returned by user.
	 */
	public static final int CODE_PAY_CANCEL = 32;
	/**
	 * Indicates something unknown problems happened during invoke SuchGame#pay method.
	 */
	public static final int CODE_PAY_UNKNOWN = 33;
	/**
	 * Indicates report user role information to server successful.<br/>
	 * SuchGame#submitRoleInfoData method will response this code to listener which implements SuchGameErrorListener.
	 */
	public static final int CODE_REPORT_ROLE_SUCCESS = 41;
	/**
	 * Indicates fail to report user role information to server.</br>
	 * SuchGame#submitRoleInfoData method will response this code to listener which implements SuchGameErrorListener.
	 */
	public static final int CODE_REPORT_ROLE_FAILED = 42;

    /**
     * Constants only. Codes are grouped by tens: 1x SDK state, 2x login, 3x pay, 4x role report.
     * Note that 41 is a success code even though it arrives through onError.
     */
    private SuchGameCode(){/* Nothing */}
}
