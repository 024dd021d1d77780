/*
 * Wraps the SDK's account and session calls to its HTTP backend: startup, payment-type lookup,
 * game data submission, real-name check, phone binding, password recovery, login, registration and
 * phone lookup. Each call reads the app ID and app key from SdkManager's game config and builds a
 * string map. It adds an MD5 "sign" over that map with the app key, then posts the map through
 * HttpClient inside GUtils.runInThread. A response counts as success only when its "code" is 0,
 * and the result goes to the caller's listener from the HTTP callback. init starts getPayType, and
 * login results update DataManager and SdkManager before the listener runs.
 */
package com.xxx.sdk.service;

import android.app.Activity;
import android.os.Build;

import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.http.HttpClient;
import com.xxx.sdk.core.http.IHttpClientListener;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKRegisterOnekeyListener;
import com.xxx.sdk.pay.PayPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	/**
	 * Created on the first getInstance call and reused after that, so every caller shares one
	 * LoginManager.
	 */
	private static LoginManager instance = null;

	public static LoginManager getInstance()
	{
		if (instance == null)
		{
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * On code 0 this applies the response's "config" object to SdkConfig, starts getPayType and
	 * then calls onSuccess. A non-zero code, a parse error or a transport failure all report
	 * onFailed(4). An exception while building the parameters is only logged, and the listener is
	 * never called in that case.
	 */
	public void init(Activity context , ISDKListener listener)
	{
		try {
			String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
			String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

			Map<String, String> params = new HashMap<>();
			params.put("gameAppId", appID);
			params.put("deviceID", GUtils.getDeviceID(context));

			params.put("macAddr", GUtils.getMacAddress(context));
			params.put("deviceType", Build.MODEL);
			// osType 1-android
			params.put("osType", "1");
			params.put("dpi", GUtils.getScreenDpi(context));
			params.put("time", "" + System.currentTimeMillis());
			params.put("location", "unknown");
			// The sign is computed from the map as it stands, so it is put after every other
			// entry; anything added later would not be covered by md5Sign.
			params.put("sign", GUtils.md5Sign(params, appKey));
			// Only the HTTP post runs on the worker; the parameters, including device data, are
			// gathered on the calling thread first.
			GUtils.runInThread(new Runnable() {
				@Override
				public void run() {
					HttpClient.getInstance().post(Constants.getURL(Constants.FUC_INIT), params, new IHttpClientListener() {

						@Override
						public void onSuccess(String content) {
							try {
								Log.d("XSDK", "init result:" + content);
								JSONObject json = new JSONObject(content);
								int code = json.getInt("code");
								if (code == 0) {
									// The server config is applied before getPayType runs and
									// before the listener hears of success, so code reacting to
									// onSuccess sees the new config.
									SdkManager.getInstance().getSdkConfig().fromServerJson(json.optJSONObject("config"));
									// getPayType starts its own worker, so onSuccess is called
									// without waiting for the payment type to arrive.
									getPayType();
									listener.onSuccess();
								} else {
									listener.onFailed(4);
								}
							} catch (Exception e) {
								Log.e("XSDK", "init failed:", e);
								listener.onFailed(4);
							}
						}

						@Override
						public void onFail() {
							listener.onFailed(4);
						}

					});
				}
			});
		}
		catch (Exception e)
		{
			Log.e("XSDK" , e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Has no listener: the only result is the string stored in the static PayPlugin.getPayType,
	 * and every failure is just logged. It is called after a successful init, but it can also be
	 * called on its own.
	 */
	public void getPayType()
	{
		GUtils.runInThread(new Runnable() {

			@Override
			public void run() {
				String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
				String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameAppId", appID);
				params.put("time", System.currentTimeMillis() + "");
		    	params.put("sign", GUtils.md5Sign(params, appKey));
				String url = Constants.getURL(Constants.PAY_TYPE);
				Log.e("XSDK",url);
				HttpClient.getInstance().post(url, params, new IHttpClientListener() {

					@Override
					public void onSuccess(String content) {
						Log.e("XSDK",content);
						try {
							JSONObject jobi = new JSONObject(content);
							// optInt with a default of 1 treats a missing or non-numeric code as
							// failure, where the other handlers use getInt and end in their catch
							// block.
							int code = jobi.optInt("code", 1);
							if(code == 0)
							{
								// getString throws if "payment" is absent; the catch below then
								// logs, and any value stored earlier stays in place.
								PayPlugin.getPayType = jobi.getString("payment");
								Log.e("XSDK",PayPlugin.getPayType);
							}else
							{
								Log.e("XSDK","支付方式解析失败");
							}
						} catch (JSONException e) {
							Log.e("XSDK","支付方式解析失败");
						}
					}

					@Override
					public void onFail() {
						Log.e("XSDK","获取支付方式失败");
					}
				});
			}
		});
	}

	/**
	 * Requires a logged-in user from DataManager; without one it calls onFailed(2) at once on the
	 * calling thread and sends nothing. Server rejection, parse errors and transport failures all
	 * give onFailed(4).
	 */
	public void submitGameData(Activity context , GameUserData data , ISDKListener listener)
	{
		try {
			SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
			if (user == null) {
				Log.e("XSDK", "user not login. submit game data failed");
				listener.onFailed(2);
			} else {
				String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
				String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

				Map<String, String> params = new HashMap<>();
				params.put("gameAppId", appID);
				// The uid and access token come from the user logged in now, so the data is
				// attached to whichever account DataManager holds at call time.
				params.put("uid", user.getId());
				params.put("accessToken", user.getToken());
				// The op type is turned into its decimal text by string concatenation before
				// signing, for example 1 becomes "1".
				params.put("opType", "" + data.getOpType());
				params.put("serverID", data.getServerID());
				params.put("serverName", data.getServerName());
				params.put("roleID", data.getRoleID());
				params.put("roleName", data.getRoleName());
				params.put("roleLevel", data.getRoleLevel());
				params.put("vip", data.getVip());
				params.put("deviceID", GUtils.getDeviceID(context));
				params.put("location", "unknown");
				params.put("sign", GUtils.md5Sign(params, appKey));

				GUtils.runInThread(new Runnable() {
					@Override
					public void run() {
						HttpClient.getInstance().post(Constants.getURL(Constants.FUC_SUBMIT), params, new IHttpClientListener() {

							@Override
							public void onSuccess(String content) {
								try {
									Log.d("XSDK", "init result:" + content);
									JSONObject json = new JSONObject(content);
									int code = json.getInt("code");
									if (code == 0) {
										listener.onSuccess();
									} else {
										listener.onFailed(4);
									}
								} catch (Exception e) {
									Log.e("XSDK", "submitGameData:", e);
									listener.onFailed(4);
								}
							}

							@Override
							public void onFail() {
								listener.onFailed(4);
							}

						});
					}
				});
			}
		}
		catch (Exception e)
		{
			Log.e("XSDK" , e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * With no logged-in user this reports onFailed(4) at once. Only the real name and ID card
	 * number are sent, along with the user's uid and token. The typeName and name arguments are
	 * not put in the map.
	 */
	public void auth(String realname , String identifyId , String typeName , String name , final  ISDKListener listener)
	{
		final SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
		if (user == null)
		{
			Log.e("XSDK", "user not login. auth failed");
			listener.onFailed(4);
		}
		else {
			String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
			String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

			final Map<String, String> params = new HashMap<>();
			params.put("uid", user.getId());
			params.put("gameAppId" , appID);
			params.put("accessToken", user.getToken());
			params.put("realName", realname);
			params.put("idCardNo", identifyId);
			params.put("sign", GUtils.md5Sign(params, appKey));
			
			GUtils.runInThread(new Runnable()
			{
				@Override
				public void run()
				{
					
					HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REALNAME_AUTH), params, new IHttpClientListener()
					{
						
						@Override
						public void onSuccess(String content)
						{
							try
							{
								Log.d("XSDK", "auth result:" + content);
								JSONObject json = new JSONObject(content);
								int code = json.getInt("code");
								if (code  == 0)
								{
									// The real-name flag is set before onSuccess, so the listener
									// already sees the user as verified.
									SdkManager.getInstance().setRealnameAuth(true);
									listener.onSuccess();
								}
								else
								{
									listener.onFailed(4);
								}
							}
							catch (Exception e)
							{
								Log.e("XSDK", "auth:", e);
								// A response that cannot be parsed reports 2, while server
								// rejection and transport failure report 4.
								listener.onFailed(2);
							}
						}
						
						@Override
						public void onFail()
						{
							listener.onFailed(4);
						}
					});
				}
			});
		}

	}
	
	/**
	 * 绑定手机
	 */
	public void bindPhone(String phoneNum , String code , String typeName , String name  , final  ISDKListener listener)
	{
		// A missing user, a non-zero server code and a transport failure all report 1, and a parse
		// error reports 2. The server's "reason" is logged but not passed to the listener.
		final SimpleUser user = DataManager.getInstance().getCurrLoginedUser();

		if (user == null)
		{
			Log.e("XSDK", "user not login. bindPhone failed");
			listener.onFailed(1);
		}
		else
		{
			String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
			String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

			final Map<String, String> params = new HashMap<>();
			params.put("uid", user.getId());
			params.put("gameAppId" , appID);
			params.put("phone", phoneNum);
			params.put("code", code);
			params.put("accessToken", user.getToken());
			params.put("sign", GUtils.md5Sign(params, appKey));
			GUtils.runInThread(new Runnable()
			{
				@Override
				public void run()
				{
					HttpClient.getInstance().post(Constants.getURL(Constants.FUN_BINDPHONE), params, new IHttpClientListener()
					{
						
						@Override
						public void onSuccess(String content)
						{
							try
							{
								Log.d("XSDK", "bind result json:" + content);
								JSONObject json = new JSONObject(content);
								// This is the response code, which shadows the verification-code
								// parameter inside the callback; the parameter was already copied
								// into the map.
								int code = json.getInt("code");
								if (code  == 0)
								{
									listener.onSuccess();
								}
								else
								{
									Log.e("XSDK", "bindPhone failed. reason:" + json.optString("reason"));
									listener.onFailed(1);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								Log.e("XSDK", "bindPhone:", e);
								listener.onFailed(2);
							}
						}
						
						@Override
						public void onFail()
						{
							listener.onFailed(1);
						}
					});
				}
			});
		}

	}
	

	/**
	 * The name argument is sent as "phone" and extra as "code". The listener type is the login
	 * one, so success passes three empty strings because the response holds no account data.
	 */
	public void forgetPwd(String name, String password, String extra, final ISDKLoginListener listener)
	{
		String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
		String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
		
		final Map<String, String> params = new HashMap<>();
		params.put("gameAppId" , appID);
		params.put("phone", name);
		params.put("code", extra);
		params.put("password", password);
		params.put("sign", GUtils.md5Sign(params, appKey));
		GUtils.runInThread(new Runnable()
		{
			@Override
			public void run()
			{
				
				HttpClient.getInstance().post(Constants.getURL(Constants.FUN_FORGET_PWD), params, new
				IHttpClientListener()
				{
					@Override
					public void onSuccess(String content)
					{
						try
						{
							Log.d("XSDK", "find pwd result json:" + content);
							JSONObject json = new JSONObject(content);
							int code = json.getInt("code");
							if (code == 0)
							{
								listener.onSuccess("", "", "");
							}
							else
							{
								// The server's reason text is passed through, and it is empty if
								// the response has none.
								listener.onFailed(1, json.optString("reason"));
							}
						}
						catch (Exception e)
						{
							Log.e("XSDK", "forgetPwd:", e);
							listener.onFailed(2, "操作异常");
						}
					}
					
					@Override
					public void onFail()
					{
						listener.onFailed(1, "找回密码失败");
					}
					
				});
			}
		});
	}
	
	/**
	 * Always sends account type "1", with the password under the key "passport". A time stamp goes
	 * into the signed map, and the response is handled by loginHttp.
	 */
	public void login(String username , String password ,final ISDKLoginListener listener)
    {
    	String type = "1";
    	String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
    	String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
    	String curTime = "" + System.currentTimeMillis();
    	
    	final Map<String, String> params = new HashMap<>();
    	params.put("type", type);
    	params.put("name", username);
    	params.put("passport", password);
		params.put("gameAppId" , appID);
    	params.put("time", curTime);
    	params.put("sign", GUtils.md5Sign(params, appKey));
    	loginHttp(Constants.FUC_LOGIN , params , listener  , false);
    }
    
    
    /**
     * login and loginWithToken both end here; method is the Constants key that Constants.getURL
     * turns into an endpoint. Non-zero codes report 3 with the server's reason, transport failure
     * reports 3, and parse errors report 2.
     */
    public void loginHttp(final String method , final Map<String , String> params, final ISDKLoginListener listener,final boolean autoLogin)
    {
    	GUtils.runInThread(new Runnable()
    	{
    		@Override
    		public void run()
    		{
    			HttpClient.getInstance().post(Constants.getURL(method), params, new IHttpClientListener()
    			{
    				
    				@Override
    				public void onSuccess(String content)
    				{
    					try
    					{
    						// the response carries the access token, so it is not logged
    						Log.d("XSDK", "login result received");
    						JSONObject json = new JSONObject(content);
    						int code = json.getInt("code");
    						if (code == 0)
    						{
								// The coin count is stored before the account fields are read,
								// defaulting to 0 when absent. If a later getString throws, the
								// coin count and real-name flag are still updated even though the
								// listener gets onFailed(2).
								DataManager.getInstance().setCoinNum(json.optLong("coinNum" , 0));
    							
    							// The user counts as verified only when "realName" is present, is
    							// not the text "null", and is non-empty. For example, a field
    							// holding "" gives false, and an absent field gives false. A JSON
    							// null also gives false, because getString turns it into the text
    							// "null".
    							if (json.has("realName") && !json.getString("realName").equals("null"))
    							{
    								if(json.getString("realName").length() > 0)
    								{
    									SdkManager.getInstance().setRealnameAuth(true);
    								} else
    								{
    									SdkManager.getInstance().setRealnameAuth(false);
    								}
    							}
    							else
    							{
									SdkManager.getInstance().setRealnameAuth(false);
								}

    							// id, name and accessToken are required here; if any is missing,
    							// getString throws and the catch reports failure instead of
    							// success.
    							listener.onSuccess( json.getString("id"), json.getString("name"),json.getString("accessToken"));
    						}
    						else
    						{
    							listener.onFailed(3, json.optString("reason"));
    						}
    					}
    					catch (Exception e)
    					{
    						Log.e("XSDK", "loginHttp:", e);
    						listener.onFailed(2, "登录异常");
    					}
    				}
    				
    				@Override
    				public void onFail()
    				{
    					listener.onFailed(3,"登录失败");
    				}
    			});
    		}
    	});
    }
    
    /**
     * Resumes a session from a stored uid and token instead of a password. Signing and response
     * handling match login, so a valid token produces the same state updates and callbacks.
     */
    public void loginWithToken(String id , String token ,final ISDKLoginListener listener)
    {
    	final Map<String, String> params = new HashMap<>();
    	params.put("uid", id);
    	params.put("accessToken", token);
    	params.put("gameAppId", SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId());
    	params.put("time", System.currentTimeMillis() + "");
    	params.put("sign", GUtils.md5Sign(params, SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey()));
    	Log.d("XSDK", "login loginWithToken:");
    	loginHttp(Constants.FUC_LOGIN_TOKEN, params, listener, true);
    }

	/**
	 * The account type comes from the caller, unlike login. The sub-channel ID is added as text
	 * before signing. Non-zero codes and transport failures report 1 and parse errors report 2.
	 * Unlike loginHttp, success updates neither the coin count nor the real-name flag.
	 */
	public void register(final Activity context,String type,final String name,final String password,final String extra,final ISDKLoginListener listener)
	{
		String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
		String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
		String curTime = "" + System.currentTimeMillis();
		
		final Map<String, String> params = new HashMap<>();
		params.put("type", type);
		params.put("name", name);
		params.put("passport", password);
		params.put("gameAppId" , appID);
		params.put("extra", extra);
		params.put("time", curTime);
		params.put("subChannelID", SdkManager.getInstance().getSubChannelID(context) + "");
		params.put("sign", GUtils.md5Sign(params, appKey));
		GUtils.runInThread(new Runnable()
		{
			@Override
			public void run()
			{
				
				HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTER), params, new IHttpClientListener()
				{
					@Override
					public void onSuccess(String content)
					{
						try
						{
							// the response carries the access token, so it is not logged
							Log.d("XSDK", "register result received");
							JSONObject json = new JSONObject(content);
							int code = json.getInt("code");
							if (code == 0)
							{
								// The listener receives the same id, name and token triple as a
								// login, so the caller can treat a new account as logged in.
								listener.onSuccess(json.getString("id"), json.getString("name"),json.getString("accessToken"));
							}
							else
							{
								listener.onFailed(1, json.optString("reason"));
							}
						}
						catch (Exception e)
						{
							Log.e("XSDK", "register:", e);
							listener.onFailed(2, "注册异常");
						}
					}
					
					@Override
					public void onFail()
					{
						listener.onFailed(1, "注册失败");
					}
					
				});
			}
		});
	}

	/**
	 * Sends no name or password; on code 0 the response supplies the account, including loginName
	 * and password. All five fields must be present, or the catch reports onFailed(2). Failures
	 * carry only a code: 1 for rejection or transport failure, 2 for parse errors.
	 */
	public void registerOnekey(final Activity context,final String extra,final ISDKRegisterOnekeyListener listener)
	{
		String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
		String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
		String curTime = "" + System.currentTimeMillis();

		final Map<String, String> params = new HashMap<>();
		params.put("gameAppId" , appID);
		params.put("extra", extra);
		params.put("time", curTime);
		params.put("subChannelID", SdkManager.getInstance().getSubChannelID(context) + "");
		params.put("sign", GUtils.md5Sign(params, appKey));
		GUtils.runInThread(new Runnable()
		{
			@Override
			public void run()
			{

				HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTERONEKEY), params, new IHttpClientListener()
				{
					@Override
					public void onSuccess(String content)
					{
						try
						{
							// the response carries the access token and password, so it is not logged
							Log.d("XSDK", "registerOnekey result received");
							JSONObject json = new JSONObject(content);
							int code = json.getInt("code");
							if (code == 0)
							{
								listener.onSuccess(json.getString("id"), json.getString("name"),json.getString("accessToken"), json.getString("loginName"),json.getString("password"));
							}
							else
							{
								listener.onFailed(1);
							}
						}
						catch (Exception e)
						{
							Log.e("XSDK", "registerOnekey:", e);
							listener.onFailed(2);
						}
					}

					@Override
					public void onFail()
					{
						listener.onFailed(1);
					}

				});
			}
		});
	}
	
	/**
	 * Sends only the phone and app ID, so the sign covers those two entries. onSuccess means the
	 * server reports the phone as already registered.
	 */
	public void registerVerify(String phone, final ISDKListener listener)
	{
		String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
		String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

		final Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("gameAppId" , appID);
		params.put("sign", GUtils.md5Sign(params, appKey));
		
		GUtils.runInThread(new Runnable()
		{ // 注册的校验（校验是否已经注册）
			@Override
			public void run()
			{
				
				HttpClient.getInstance().post(Constants.getURL(Constants.FUN_VERIFY), params, new IHttpClientListener()
				{
					@Override
					public void onSuccess(String content)
					{
						try
						{
							Log.d("XSDK", "verify result json:" + content);
							JSONObject json = new JSONObject(content);
							int code = json.getInt("code");
							if (code == 0)
							{
								// getString returns "true" for a JSON boolean true as well as for
								// the string, so both forms count as found. Any other value, or a
								// non-zero code, reports onFailed(1).
								if(json.getString("exist").equals("true")){
									listener.onSuccess();
								}else{
									listener.onFailed(1);
								}

							}
							else
							{
								listener.onFailed(1);
							}
						}
						catch (Exception e)
						{
							Log.e("XSDK", "registerVerify:", e);
							// A missing "code" or "exist" field lands here and reports 2, which
							// sets it apart from the not-found result 1.
							listener.onFailed(2);
						}
					}
					@Override
					public void onFail()
					{
						listener.onFailed(1);
					}
				});
			}
		});
	}
}
