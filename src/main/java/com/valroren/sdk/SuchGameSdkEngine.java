/*
 * Performs the SDK's server calls. Each request method first checks that the engine is configured
 * and not shut down, then fills a request object with its own fields. It then stamps the shared
 * game id, channel id and device IMEI onto that object, wraps it with a SuchGameApiService key,
 * posts it to a path under the base URL and returns post()'s value. State shared across calls is
 * the configuration, set by init() and cleared by destroy(), and the LoginInfo stored by
 * setLoginInfo(). The user id from that LoginInfo is attached to phone binding, order and role
 * requests.
 */
package com.valroren.sdk;

import android.util.Log;

import com.valroren.pojo.PayType;
import com.valroren.pojo.ProductInfo;
import com.valroren.pojo.RoleInfo;
import com.valroren.protocol.SuchGameApiService;
import com.valroren.protocol.SuchGameHttpEngine;
import com.valroren.protocol.SuchGameHttpResponseSimpleHandler;
import com.valroren.protocol.SuchGameRequestParams;
import com.valroren.protocol.request.BindPhone;
import com.valroren.protocol.request.CommonObject;
import com.valroren.protocol.request.CreateOrder;
import com.valroren.protocol.request.ReportRoleInfo;
import com.valroren.protocol.request.ResetPassword;
import com.valroren.protocol.request.SendSmsCode;
import com.valroren.protocol.request.SimpleUserInfo;
import com.valroren.protocol.response.LoginInfo;
import com.valroren.utils.SGLog;
import com.valroren.utils.SGSharedUtils;
import com.valroren.utils.ToolsUtils;

public final class SuchGameSdkEngine extends SuchGameHttpEngine {

	private static final String TAG = SuchGameSdkEngine.class.getSimpleName();

	/** SDK api server base URL. */
	private static final String DEFAULT_API_URL = "https://gateway.example/Api";
	private static final int DEFAULT_THREAD_POOL_SIZE = 1;

	/**
	 * Null until init() and again after destroy(); checkEngineInitialization() and every request
	 * read it.
	 */
	private SuchGameConfiguration configuration;
	/**
	 * Being non-null is all that "logged in" means. init() and destroy() both clear it, so a
	 * repeated init also logs the user out.
	 */
	private LoginInfo loginInfo;

	private SuchGameSdkEngine() {
		super(DEFAULT_THREAD_POOL_SIZE);
	}

	private static volatile SuchGameSdkEngine instance = null;

	/**
	 * Double-checked locking: the volatile field makes the fully constructed engine visible to
	 * threads that skip the lock.
	 */
	public static SuchGameSdkEngine getInstance() {
		if (instance == null) {
			synchronized (SuchGameSdkEngine.class) {
				if (instance == null) {
					instance = new SuchGameSdkEngine();
				}
			}
		}
		return instance;
	}

	/**
	 * A second call keeps the first configuration and only logs a warning. It still clears the
	 * login and re-initializes SGSharedUtils with the kept configuration's context. To switch
	 * configurations, call destroy() first.
	 */
	public synchronized void init(SuchGameConfiguration config) {
		if (config == null) {
			throw new IllegalArgumentException("SuchGameSdkEngine configuration can not be initialized with null");
		}
		if (configuration == null) {
			configuration = config;
		} else {
			SGLog.w(TAG, "Try to initialize SuchGameSdkEngine which had already been initialized before. "
					+ "To re-init SuchGameSdkEngine with new configuration call SuchGameSdkEngine.destroy() at first.");
		}
		loginInfo = null;
		SGSharedUtils.initContext(this.configuration.getContext());
	}

	/**
	 * After this, every request throws HttpEngineInitializeException until init() runs again.
	 */
	public synchronized void destroy() {
		if (configuration != null) {
			configuration = null;
			SGLog.d(TAG, "Destroy SuchGameHttpEngine configuration");
		}
		loginInfo = null;
	}

	/**
	 * Called first by every request method, so an unconfigured or shut-down engine fails on the
	 * calling thread instead of through the handler.
	 */
	void checkEngineInitialization() {
		if (isShutdown() || configuration == null) {
			throw new HttpEngineInitializeException("The HTTP engine is not initialized.");
		}
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo info) {
		loginInfo = info;
	}

	public boolean isLogin() {
		return loginInfo != null;
	}

	/**
	 * Reads the current configuration directly, so init() must have run.
	 */
	public int getSuchGameId() {
		return configuration.getGameId();
	}

	/**
	 * Stamps the configured ids and the device IMEI onto each outgoing request object; the IMEI is
	 * looked up again on every call.
	 */
	private void resetCommonObjectData(CommonObject infoObj) {
		infoObj.setGameId(configuration.getGameId());
		infoObj.setChannelId(configuration.getChannelId());
		infoObj.setImei(ToolsUtils.getImeiOfDevice(configuration.getContext()));
	}

	public int register(String userName, String password, SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		final SimpleUserInfo info = new SimpleUserInfo();
		info.setUserName(userName);
		info.setPassword(password);
		resetCommonObjectData(info);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.REGISTER, info);
		Log.d("suchgame_sdk", "register");
		return post(getBaseUrl() + "/User/register", params, handler);
	}

	/**
	 * Sends only the common fields, so the request carries no user name or password.
	 */
	public int quickRegister(SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		final CommonObject info = new CommonObject();
		resetCommonObjectData(info);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.QUICK_REGISTER, info);
		return post(getBaseUrl() + "/User/quick_register", params, handler);
	}

	public int login(String userName, String password, SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		final SimpleUserInfo info = new SimpleUserInfo();
		info.setUserName(userName);
		info.setPassword(password);
		resetCommonObjectData(info);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.LOGIN, info);
		Log.d("suchgame_sdk", "login");
		return post(getBaseUrl() + "/User/login", params, handler);
	}

	public int resetUserPassword(String userName, String password, int verifyCode, SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		final ResetPassword info = new ResetPassword();
		info.setUserName(userName);
		info.setPassword(password);
		info.setVerifyCode(verifyCode);
		resetCommonObjectData(info);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.RESET_PWD, info);
		return post(getBaseUrl() + "/User/reset_pwd", params, handler);
	}

	public int sendSmsCodeByCellphone(String cellphone, SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		final SendSmsCode info = new SendSmsCode();
		info.setCellPhone(cellphone);
		resetCommonObjectData(info);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.SEND_SMS_CODE, info);
		return post(getBaseUrl() + "/Msg/send_sms_code", params, handler);
	}

	/**
	 * Differs from sendSmsCodeByCellphone only in which field is filled, the service key and the
	 * path; the other field stays unset.
	 */
	public int sendSmsCodeByUsername(String username, SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		final SendSmsCode info = new SendSmsCode();
		info.setUserName(username);
		resetCommonObjectData(info);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.SEND_SMS_CODE_BY_USERNAME, info);
		return post(getBaseUrl() + "/Msg/get_sms_code_by_username", params, handler);
	}

	public int bindCellphone(String cellphone, int verifyCode, SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		final BindPhone info = new BindPhone();
		// A user id of 0 is sent when no LoginInfo is stored; orders and role reports use the same
		// fallback.
		info.setUserId(isLogin() ? loginInfo.getUserId() : 0L);
		info.setCellPhone(cellphone);
		info.setVerifyCode(verifyCode);
		resetCommonObjectData(info);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.BIND_PHONE, info);
		return post(getBaseUrl() + "/User/bind_phone", params, handler);
	}

	public int createOrderInfo(ProductInfo productInfo, PayType payType, SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		// A null product is reported synchronously through handler.onAsyncException with request
		// code 0, nothing is posted, and 0 is returned.
		if (productInfo == null) {
			handler.onAsyncException(0, new NullPointerException("ProductInfo instance is null."));
			return 0;
		}
		final CreateOrder info = new CreateOrder();
		info.setGoodsId(productInfo.getProductId());
		info.setGoodsName(productInfo.getProductName());
		info.setGoodsDesc(productInfo.getProductDesc());
		info.setGoodsPrice(productInfo.getProductPrice());
		info.setExtension(productInfo.getExtension());
		RoleInfo roleInfo = productInfo.getRoleInfo();
		// Role fields are optional; without a RoleInfo they stay unset on the order.
		if (roleInfo != null) {
			info.setRoleId(roleInfo.getRoleId());
			info.setRoleName(roleInfo.getRoleName());
			info.setRoleLevel(roleInfo.getRoleLevel());
			info.setServerId(roleInfo.getServerId());
			info.setServerName(roleInfo.getServerName());
		}
		info.setUserId(isLogin() ? loginInfo.getUserId() : 0L);
		// The payment type is sent as the enum's ordinal, so the value depends on declaration
		// order in PayType. The first constant sends 0 and the second sends 1, and reordering the
		// constants changes what the server receives.
		info.setPaymentType(payType.ordinal());
		resetCommonObjectData(info);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.CREATE_ORDER, info);
		return post(getBaseUrl() + "/Order/order_create", params, handler);
	}

	public int reportRoleInfo(RoleInfo roleInfo, SuchGameHttpResponseSimpleHandler handler) {
		checkEngineInitialization();
		// A null roleInfo is handled the same way as a null product in createOrderInfo.
		if (roleInfo == null) {
			handler.onAsyncException(0, new NullPointerException("RoleInfo instance is null."));
			return 0;
		}
		ReportRoleInfo data = new ReportRoleInfo();
		data.setRoleId(roleInfo.getRoleId());
		data.setRoleName(roleInfo.getRoleName());
		data.setRoleLevel(roleInfo.getRoleLevel());
		data.setServerId(roleInfo.getServerId());
		data.setServerName(roleInfo.getServerName());
		data.setUserId(isLogin() ? loginInfo.getUserId() : 0L);
		resetCommonObjectData(data);
		SuchGameRequestParams params = SuchGameRequestParams.createInstance(SuchGameApiService.REPORT_ROLE, data);
		return post(getBaseUrl() + "/User/report_role", params, handler);
	}

	/**
	 * The property is read on every request, so setting it at runtime takes effect on the next
	 * call.
	 */
	protected String getBaseUrl() {
		return System.getProperty("suchgame.api.url", DEFAULT_API_URL);	// The property, when set, overrides the SDK api base URL.
	}

	/**
	 * Unchecked, so request callers are not forced to catch it; it propagates out of the request
	 * method itself.
	 */
	static class HttpEngineInitializeException extends RuntimeException {
		public HttpEngineInitializeException(String detailMessage) {
			super(detailMessage);
		}
	}
}
