/*
 * Sends account and device requests to the server and turns the replies into EventBus events. One
 * shared instance, got from getInstance, reuses a single parameter map. Each request method clears
 * the map, fills it, passes it with an endpoint name to the HttpUtils singleton through doInit,
 * and then attaches a listener with setResposeListener. Login, the multi-device query and the
 * shared-device cancel post LoginResult, QueryMultiDeviceResult or CancelSharedDevResult. Logout
 * only logs, and the rename call hands the caller's own listener through. Every method except
 * login first reloads sid and userid from shared preferences, so those calls send the last stored
 * session, or empty strings if none was stored.
 */
package com.server;

import android.content.Context;

import com.android.volley.VolleyError;
import com.server.entity.QueryMultiDeviceInfo;
import com.server.event.CancelSharedDevResult;
import com.server.event.LoginResult;
import com.server.event.QueryMultiDeviceResult;
import com.sellebex.Constants;
import com.util.GLog;
import com.util.GsonUtils;
import com.util.HttpUtils;
import com.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EyeDevice2Server {
    private static final String TAG = "EyeDevice2Server";

    // 错误代码
    public static final int RESULT_OK = 0;
    /**
     * These codes are set locally from the Volley error text and never come from the server. 99 is
     * posted by the login, query and cancel calls when a failure body cannot be read.
     */
    public static final int ERR_RESULT_TIMEOUT = 100;
    public static final int ERR_RESULT_NOCONNECTION = 101;
    public static final int ERR_RESULT_UNKNOWNED = 99;

    /**
     * Codes from 1000 up, and 996 and 997, come from the retcode field of server replies. The
     * onFailure paths pass them on unchanged, so subscribers compare event codes against these
     * constants.
     */
    public static final int ERR_USER_ALREADY_EXSITS = 1000;//用户已存在
    public static final int ERR_USER_NO_USER = 1001;//用户不存在
    public static final int ERR_USER_NO_USERID = 1002;//userid不存在
    public static final int ERR_USER_PWD = 1003;//密码错误
    public static final int ERR_USER_INVALID_USER = 1004;//无效用户

    public static final int ERR_DEV_ALREADY_ADDED = 1006;//设备已添加
    public static final int ERR_DEV_NOT_BELONG_USER = 1007;//设备不属于用户

    public static final int ERR_PWD_RESET = 1016;//密码已重置

    public static final int ERR_SYS_SESSION_TIMEOUT = 996;//session过期
    public static final int ERR_SYS_NOPERMISSION = 997;//没有权限

    /**
     * Set and read only through _setGid and _getGid; none of the requests below put it in their
     * parameters.
     */
    private String gid;
    /**
     * userID and sid are filled by LoadData from shared preferences before every request except
     * login, and this class never writes them back.
     */
    private String userID;
    private String sid;

    public void _setGid(String gidStr) {
        gid = gidStr;
    }

    public String _getGid() {
        return gid;
    }

    /**
     * Shared by every request method, and each one clears it first, so a parameter of one call,
     * such as devname, is not carried into the next. The map object itself is what doInit
     * receives.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private static EyeDevice2Server mInstance = null;

    /**
     * Creates the single instance lazily; synchronized so that two threads calling at once cannot
     * each build one.
     */
    public static synchronized EyeDevice2Server getInstance() {
        if (mInstance == null) {
            mInstance = new EyeDevice2Server();
        }
        return mInstance;
    }

    //加载本地用户的userID,sid数据
    private void LoadData(Context mContext) {
        sid = SharedPreferencesUtils.getString(mContext, "sid", "");
        userID = SharedPreferencesUtils.getString(mContext, "userid", "");
    }

    /**
     * Sends the given name and password with fixed values for type, terminaltype and
     * device_isolation, and does not call LoadData.
     */
    public void _Login(Context mContext, String userName, String userPwd, String type) {
        map.clear();
        map.put("username", userName);
        map.put("userpwd", userPwd);
        map.put("type", "3");
        map.put("terminaltype", "0");
        map.put("device_isolation", "0");

        HttpUtils mhttpUtils = HttpUtils.getInstance();
        mhttpUtils.doInit(map, mContext, "user_login");
        // startTime is taken after doInit returns, so timeDistance is the time in milliseconds
        // from then to a successful reply; for example, a start of 1000 and an end of 1450 give
        // 450.
        startTime = System.currentTimeMillis();
        mhttpUtils.setResposeListener(new HttpUtils.ResposeListener() {
                                          @Override
                                          public void onSuccess(JSONObject object) {
                                              try {
                                                  // Only retcode 0 posts an event here. Any other code
                                                  // posts nothing, and so does a reply without
                                                  // retcode, because getInt throws and the empty catch
                                                  // absorbs it.
                                                  if (object.getInt("retcode") == RESULT_OK) {
                                                      endTime = System.currentTimeMillis();
                                                      timeDistance = endTime - startTime;
                                                      // The whole reply object is carried in the event so
                                                      // that subscribers can read any field of it.
                                                      EventBus.getDefault().post(new LoginResult(object.getInt("retcode"), object));
                                                  }
                                              } catch (Exception e) {

                                              }
                                          }

                                          @Override
                                          public void onFailure(VolleyError error, String errorStr) {
                                              try {
                                                  // Volley failures are told apart by searching the
                                                  // error text for the exception class name. Timeout
                                                  // is checked before no-connection, and only after
                                                  // both is the text treated as a JSON body.
                                                  if (errorStr != null && -1 != errorStr.indexOf("com.android.volley.TimeoutError")) {
                                                      EventBus.getDefault().post(new LoginResult(ERR_RESULT_TIMEOUT, null));
                                                  } else if (errorStr != null && -1 != errorStr.indexOf("com.android.volley.NoConnectionError")) {
                                                      EventBus.getDefault().post(new LoginResult(ERR_RESULT_NOCONNECTION, null));
                                                  } else if (errorStr != null && errorStr.length() > 0 && errorStr.contains("{")) {
                                                      JSONObject errJSON = new JSONObject(errorStr);
                                                      int retcode = errJSON.getInt("retcode");
                                                      EventBus.getDefault().post(new LoginResult(retcode, errJSON));
                                                  }
                                              } catch (Exception e) {
                                                  // Reached when the text has a '{' but is not valid
                                                  // JSON or lacks retcode.
                                                  EventBus.getDefault().post(new LoginResult(ERR_RESULT_UNKNOWNED, null));
                                              }
                                          }
                                      }

        );
    }

    /**
     * Written only by the login success path, and kept in the singleton from one login to the
     * next.
     */
    long startTime;
    long endTime;
    long timeDistance;

    public void _Logout(Context mContext) {
        LoadData(mContext);
        map.clear();
        map.put("sid", sid);
        map.put("userid", userID);
        HttpUtils mhttpUtils = HttpUtils.getInstance();
        mhttpUtils.doInit(map, mContext, Constants.URL_USER_LOGOUT);
        // The reply is only logged; a listener of an earlier call must not take it for its own.
        mhttpUtils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject object) {
                GLog.I(TAG, "_Logout " + object);
            }

            @Override
            public void onFailure(VolleyError error, String errorStr) {
                GLog.I(TAG, "_Logout failed " + errorStr);
            }
        });
    }

    /**
     * The list is serialized into one JSON array string, so ["A1","B2"] becomes the single devid
     * parameter. This request sends sid but no userid.
     */
    public void _QueryMultiDeviceInfo(final Context mContext, List<String> devid) {
        String srtdevid = GsonUtils.objToJson(devid);
        LoadData(mContext);
        map.clear();
        map.put("sid", sid);
        map.put("devid", srtdevid);
        HttpUtils mhttpUtils = HttpUtils.getInstance();
        mhttpUtils.doInit(map, mContext, "query_deviceinfo_multiple");
        mhttpUtils.setResposeListener(new HttpUtils.ResposeListener() {
                                          @Override
                                          public void onSuccess(JSONObject object) {
                                              try {
                                                  if (object.getInt("retcode") == RESULT_OK) {
                                                      // The reply is turned back into text and mapped onto
                                                      // QueryMultiDeviceInfo, whose data list holds one
                                                      // entry per device.
                                                      QueryMultiDeviceInfo mqueryMultiDeviceInfo = GsonUtils.jsonToEntity(object.toString(), QueryMultiDeviceInfo.class);
                                                      EventBus.getDefault().post(new QueryMultiDeviceResult(object.getInt("retcode"), mqueryMultiDeviceInfo));
                                                  }
                                              } catch (Exception e) {

                                              }
                                          }

                                          @Override
                                          public void onFailure(VolleyError error, String errorStr) {
                                              try {
                                                  if (errorStr != null && -1 != errorStr.indexOf("com.android.volley.TimeoutError")) {
                                                      EventBus.getDefault().post(new QueryMultiDeviceResult(ERR_RESULT_TIMEOUT, null));
                                                  } else if (errorStr != null && -1 != errorStr.indexOf("com.android.volley.NoConnectionError")) {
                                                      EventBus.getDefault().post(new QueryMultiDeviceResult(ERR_RESULT_NOCONNECTION, null));
                                                  } else if (errorStr != null && errorStr.length() > 0 && errorStr.contains("{")) {
                                                      JSONObject errJSON = new JSONObject(errorStr);
                                                      int retcode = errJSON.getInt("retcode");
                                                      // For a server error body the event carries the
                                                      // retcode but no device info, so subscribers must
                                                      // check the code before reading the info.
                                                      EventBus.getDefault().post(new QueryMultiDeviceResult(retcode, null));
                                                  }
                                              } catch (Exception e) {
                                                  EventBus.getDefault().post(new QueryMultiDeviceResult(ERR_RESULT_UNKNOWNED, null));
                                              }
                                          }
                                      }

        );
    }

    /**
     * Posts no event; success and failure both go to the caller's listener, which receives the raw
     * reply.
     */
    public void _ModifyDeviceName(Context mContext, String devid, String devnewname, String
            devinnerinfoJson, HttpUtils.ResposeListener mResposeListener) {
        LoadData(mContext);
        map.clear();
        map.put("sid", sid);
        map.put("userid", userID);
        map.put("devid", devid);
        map.put("devname", devnewname);
        map.put("devinnerinfo", devinnerinfoJson);
        HttpUtils mhttpUtils = HttpUtils.getInstance();
        mhttpUtils.doInit(map, mContext, "modify_device");
        mhttpUtils.setResposeListener(mResposeListener);
    }

    /**
     * Both userid and userid_shared carry the stored user id.
     */
    public void _CancelSharedDev(final Context mContext, String devid) {
        LoadData(mContext);
        map.clear();
        map.put("sid", sid);
        map.put("userid", userID);
        map.put("devid", devid);
        map.put("userid_shared", userID);
        HttpUtils mhttpUtils = HttpUtils.getInstance();
        mhttpUtils.doInit(map, mContext, "cancelshared_device");
        mhttpUtils.setResposeListener(new HttpUtils.ResposeListener() {
                                          @Override
                                          public void onSuccess(JSONObject object) {
                                              try {
                                                  if (object.getInt("retcode") == RESULT_OK) {
                                                      // CancelSharedDevResult holds only the code, so a
                                                      // success always reports 0 here.
                                                      EventBus.getDefault().post(new CancelSharedDevResult(object.getInt("retcode")));
                                                  }
                                              } catch (Exception e) {

                                              }
                                          }

                                          @Override
                                          public void onFailure(VolleyError error, String errorStr) {
                                              try {
                                                  // Uses the same failure sorting as login: 100, 101,
                                                  // the retcode from the body, or 99.
                                                  if (errorStr != null && -1 != errorStr.indexOf("com.android.volley.TimeoutError")) {
                                                      EventBus.getDefault().post(new CancelSharedDevResult(ERR_RESULT_TIMEOUT));
                                                  } else if (errorStr != null && -1 != errorStr.indexOf("com.android.volley.NoConnectionError")) {
                                                      EventBus.getDefault().post(new CancelSharedDevResult(ERR_RESULT_NOCONNECTION));
                                                  } else if (errorStr != null && errorStr.length() > 0 && errorStr.contains("{")) {
                                                      JSONObject errJSON = new JSONObject(errorStr);
                                                      int retcode = errJSON.getInt("retcode");
                                                      EventBus.getDefault().post(new CancelSharedDevResult(retcode));
                                                  }
                                              } catch (Exception e) {
                                                  EventBus.getDefault().post(new CancelSharedDevResult(ERR_RESULT_UNKNOWNED));
                                              }
                                          }
                                      }
        );
    }
}
