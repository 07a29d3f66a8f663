/*
 * Holds the shared constants for camera and doorbell clients: app, terminal, device-category and
 * sub-category codes, the server action names and a session-timeout error code. It also has two
 * lookups that let system properties redirect network targets. A server request is formed by
 * appending one of the action names to USER_URL, which carries the fixed host and port. serverUrl
 * can then swap that host for the value of the "cloud.server" property, and doorbellAp does the
 * same for the access-point address through "doorbell.ap".
 */
package com.sellebex;

/**
 * 摄像机相关常量
 * 
 */
public class Constants {

    /**
     * A mutable, non-final field that holds the port as text. USER_URL is built from its own
     * literal "8888" when the class initialises, so assigning PORT later leaves USER_URL
     * unchanged.
     */
    public static String PORT = "8888";

    /**
     * The one setting for the servers' addresses: with the system property "cloud.server" (host:port) set,
     * every server URL of the code goes there instead of the host it names.
     */
    public static String serverUrl(String url) {
        // The property is read on every call rather than cached, so setting it at runtime
        // redirects every later call.
        String server = System.getProperty("cloud.server");
        return server == null ? url : url.replaceFirst("^http://[^/]+", "http://" + server);
    }

    /**
     * The doorbell's address on its own access point (AP-mode pairing): 192.168.1.1, or the system property
     * "doorbell.ap" when it is set.
     */
    public static String doorbellAp() {
        // The default applies only when the property is absent, and the value is read again on
        // every call.
        return System.getProperty("doorbell.ap", "192.168.1.1");
    }

    /**
     * 应用类型
     */
    public static final String APP_TYPE_BELLING = "0";
    /**
     * These type codes are strings, so compare them with equals rather than ==.
     */
    public static final String APP_TYPE_COMMON_DEV = "1";
    public static final String APP_TYPE_CLOUDVIEWS = "3";
    public static final String APP_TYPE_SMARTRETAIL = "4";

    /**
     * 终端类型
     */
    public static final String TERMINALTYPE_ANDROID_PHONE = "0";
    public static final String TERMINALTYPE_ANDROID_PAID = "1";

    /**
     * 主分类 0表示XM门铃设备
     */
    public static final String DEV_TYPE_XM_DOORBELL = "0";

    /**
     * 主分类 1表示AN门铃设备
     */
    public static final String DEV_TYPE_AN_DOORBELL = "1";

    /**
     * 主分类 2表示VR摄像机
     */
    public static final String DEV_TYPE_VR_CAMERA = "2";

    /**
     * 主分类 3表示NVR摄像机
     */
    public static final String DEV_TYPE_NVR_CAMERA = "3";

    /**
     * 主分类 4表示candy摄像机
     */
    public static final String DEV_TYPE_CANDI_CAMERA = "4";

    /**
     * 主分类 5表示超高清IPC摄像机
     */
    public static final String DEV_TYPE_IPC_CAMERA = "5";

    /**
     * 主分类 6表示普通Wifi摄像机
     */
    public static final String DEV_TYPE_WIFI_CAMERA = "6";

    /**
     * 主分类 7表示云台摄像机
     */
    public static final String DEV_TYPE_PTZ_CAMERA = "7";

    /**
     * 主分类 8表示低功耗摄像机
     */
    public static final String DEV_TYPE_LIGHT_CAMERA = "8";

    /**
     * Sub-category numbering starts at 32, above the main device categories 0 to 8, and each
     * constant's value matches the number in its name.
     */
    public static final String SUB_CATEGORY_32_AN = "32";

    public static final String SUB_CATEGORY_33_FQ = "33";

    public static final String SUB_CATEGORY_34_TK = "34";

    public static final String SUB_CATEGORY_35_TP = "35";

    public static final String SUB_CATEGORY_36_KS = "36";

    public static final String SUB_CATEGORY_37_4G = "37";

    public static final String SUB_CATEGORY_38_EVK = "38";

    public static final String SUB_CATEGORY_39_YSA = "39";

    /**
     * 请求服务器的地址
     */
    public static final String SERVER_URL = "server.example";

    /**
     * 用户接口地址
     */
    public static final String USER_URL = "http://" + SERVER_URL + ":"
            + "8888" + "/access.cgi?action=";

    /**
     * 注册账户
     */
    public static final String URL_REGISTER_USER = "register_user";

    /**
     * 注销账户
     */
    public static final String URL_UNREGISTER_USER = "unregister_user";

    /**
     * 用户登陆
     */
    public static final String URL_USER_LOGIN = "user_login";

    /**
     * 用户退出
     */
    public static final String URL_USER_LOGOUT = "user_logout";

    /**
     * 查询用户信息
     */
    public static final String URL_QUERY_USERINFO = "query_userinfo";

    /**
     * 修改用户信息
     */
    public static final String URL_MODIFY_USERINFO = "modify_userinfo";

    /**
     * 用户心跳
     */
    public static final String URL_USER_SHAKEHAND = "user_shakehand";

    /**
     * 找回密码
     */
    public static final String URL_RETRIEVE_PWD = "retrieve_pwd";

    /**
     * 地域查询 获取用户域名
     */
    public static final String URL_USER_QUERY_DOMAIN = "user_query_access_domain";

    /**
     * 查询用户绑定的设备
     */
    public static final String URL_QUERY_DEVICE_OF_USER = "query_device_of_user";

    /**
     * 查询设备绑定的用户
     */
    public static final String URL_QUERY_USER_OF_DEVICE = "query_user_of_device";

    /**
     * 增加设备
     */
    public static final String URL_ADD_DEVICE = "add_device";

    /**
     * 删除设备
     */
    public static final String URL_DELETE_DEVICE = "delete_device";

    /**
     * 修改设备
     */
    public static final String URL_MODIFY_DEVICE = "modify_device";

    /**
     * 根据sn获取设备的详细信息
     */
    public static final String URL_DEVICE_DEV_PARAMETER = "query_device_parameter";

    /**
     * 地域查询 获取设备域名
     */
    public static final String URL_DEVICE_QUERY_DOMAIN = "device_query_access_domain";

    /**
     * 获取设备对应的p2p服务器(接入服务器)
     */
    public static final String URL_DEV_QUERY_P2PSERVER = "device_query_p2pserver";

    /**
     * 获取用户对应的p2p服务器(接入服务器)
     */
    public static final String URL_QUERY_P2PSERVER = "query_p2pserver";

    /**
     * 分享设备
     */
    public static final String URL_SHARE_DEVICE = "sharing_device";

    /**
     * 取消分享
     */
    public static final String URL_SHARE_CANCEL = "cancelshared_device";

    /**
     * 获取多台设备信息
     */
    public static final String URL_QUERY_DEVICEINFO_MULTIPLE = "query_deviceinfo_multiple";

    /**
     * 查询设备固件升级情况
     */
    public static final String URL_QUERY_FIRMVARE_UPGRADE = "query_firmware_upgrade";

    /**
     * 去分享的设备页面
     */
    public static final String URL_GO_SHARING_DEVICE = "go_sharing_device";

    /**
     * 分页查询设备事件
     */
    public static final String URL_DEVICE_EVENT_QUERY = "device_event_query";
    /**
     * 删除设备事件
     */
    public static final String URL_DEVICE_EVENT_DELETE = "device_event_delete";
    /**
     * 修改设备事件
     */
    public static final String URL_DEVICE_MODIFY_EVENT = "modify_device_event";


    /** 服务器session超时 */
    public static final String ERROR_SESSION_TIMEOUT = "996";

}
