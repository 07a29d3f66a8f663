/*
 * Keeps one device's push subscription in step with remote servers, using the NDT library to send
 * encrypted text commands to server DIDs and the DPS library for the token those commands carry.
 * The static init() and uninit() start and stop both native libraries, guarded by mObjCount and
 * the two success flags that WiPN_Query checks. WiPN_Query sends "DID=...&" to one query server
 * and, through Split_String, stores the subscribe-server list (SubDID, SubNum) and the server
 * clock (UTCTServerTime, gRecvTime). The subscribe, unsubscribe and check calls all read these, so
 * a successful query has to come first. WiPN_ChkSubscribe runs on the caller's thread, while the
 * four subscribe and unsubscribe methods run on an RxJava io thread, return 0 at once and report
 * through updateLog and, in the one-argument forms, EventBus WiPN_Result events; count, SubHandle,
 * UTCTServerTime and gRecvTime are written by all these paths without locking.
 */
package com.evnelio;

import android.os.PowerManager;
import android.text.format.Time;
import android.util.Log;

import com.torbemex.ppcs_api.DPS_API;
import com.entity.GetNewTokenEvent;
import com.entity.NoAckFromCSEvent;
import com.entity.WiPN_Result;
import com.jaldario.ppcs_api.NDT_API;
import com.jaldario.ppcs_api.st_NDT_NetInfo;
import com.util.GLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Static fields hold library state, the token and server settings for every instance; instance
 * fields hold the server list, clock and check results from this instance's last query and check.
 */
public class ShangYunPushMana {

    /**
     * Sent as INFO by the one-argument subscribe and unsubscribe commands; set by setValues, or
     * filled by getDPS_token when null or empty.
     */
    public static String DPS_token;
    /**
     * Gates only the file append in writeToFile; the Logcat line there is written either way.
     */
    public static boolean WRITE_LOG_TO_FILE = false;
    /**
     * Set by init on an accepted return code and cleared by uninit; WiPN_Query sends nothing
     * unless both this flag and ndtInitSuccess are true.
     */
    public static boolean dpsInitSuccess = false;
    public static boolean ndtInitSuccess = false;
    public static final String TAG = "ShangYunPushMana";
    private static String FILENAME = "DPS_Log.txt";
    /**
     * Serializes writeToFile so lines from different threads do not interleave; fair mode hands
     * the lock to waiting threads in order.
     */
    private static final Lock _mutex = new ReentrantLock(true);
    /**
     * Passed with initString to NDT_PPCS_Initialize, both in init and in the second attempt inside
     * NetworkDetect.
     */
    private static String aes128key = "";
    private static String initString = "";
    private static String dps_server1 = "";
    private static String dps_server2 = "";
    private static String dps_server3 = "";
    private static String domainName1 = "push3.example";
    /**
     * Server address for DPS_Initialize, used together with dps_port and dps_key.
     */
    public static String dps_server ="";
    /**
     * Port used by DPS_Initialize until setValues replaces it.
     */
    private static int dps_port = 32750;
    private static String dps_key = "";
    /**
     * Reference count for init and uninit. Because init only increments it from zero, it moves
     * between 0 and 1 in the shown code, and a second init call returns -1 without touching either
     * library.
     */
    public static int mObjCount = 0;
    /**
     * Passed as the last argument of every NDT_PPCS_SendTo call in this class.
     */
    private int mode = 1;
    /**
     * Up to six query-server DIDs filled by loadData; WiPN_Query rotates over all six slots,
     * including slots that loadData did not fill.
     */
    private final String[] QueryDID = {
            "","","","","",""
    };
    /**
     * Encrypts each outgoing command and decrypts each reply, both with gEncDecKey.
     */
    private WiPN_StringEncDec iPNStringEncDec = new WiPN_StringEncDec();
    /**
     * One key serves both directions; loadData sets it from the "push.key" system property.
     */
    private String gEncDecKey = "";
    // 订阅DID所在的事件频道
    private  long gEventCH = 0;
    //订阅回应中的EventCH，用于判断当前是否为订阅状态
    Map<String, String> gSubscribed_DID_CH = new HashMap<>();
    /**
     * Counts receive results of -27, -29 or -3 in a row on the current handle; the third ends the
     * wait. It is shared by every request method, so a background subscribe run and a check
     * running at the same time move the same counter.
     */
    int count = 0;
    /**
     * Reset to -1 at the start of WiPN_Query and returned by it as that call's result.
     */
    private int QueryHandle =-1;
    private int SubHandle =-1;

    private PowerManager.WakeLock wakeLock = null;
    /**
     * Decrypted text of the last query reply; it keeps its old contents when a query gets no
     * reply, and WiPN_Query reads it after every non-negative send.
     */
    private String QSResponse = "";
    private String SubServerResponse = "";
    /**
     * Subscribe-server DIDs parsed from the query reply; null until Split_String runs, and while
     * null no subscribe-server send is made.
     */
    private String[] SubDID = null;
    /**
     * Number of subscribe servers from the "Subs=" field; it is the loop bound and modulo of every
     * request rotation, so it stays 1 until a query succeeds, and a reply with Subs=0 makes the %
     * SubNum in each request method throw ArithmeticException.
     */
    private int SubNum = 1;
    /**
     * Server time counted in seconds, parsed from the hex UTCT field of each reply; each request
     * adds the whole seconds elapsed since gRecvTime.
     */
    private long UTCTServerTime;
    /**
     * Local time in milliseconds of the last decrypted reply. Example: UTCTServerTime 4096 and a
     * request 2500 ms after gRecvTime sends 4096 + 2 = 4098, written as UTCT=0x1002.
     */
    private long gRecvTime ;
    private String gDID;
    /**
     * Result returned by WiPN_Query; cleared at the start of each WiPN_ChkSubscribe and set only
     * when the server list pairs the DID with gEventCH.
     */
    private boolean gDID_Subscribed = false;

    /**
     * loadData fills the query servers and key; clearing the static querySuccess makes WiPN_Query
     * skip the subscription check until some query succeeds after this construction.
     */
    public ShangYunPushMana() {
        loadData();
        querySuccess = false;
    }

    private void domainName2IP(final String dnString) {
        new Thread() {
            public void run() {
                try {
                    InetAddress x = InetAddress.getByName(dnString);
                    String ipString = x.getHostAddress();
                    Log.d(TAG, "" + ipString);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    Log.d("putoutmsg", "域名解析出错");
                }
            }
        }.start();
    }

    /**
     * Class-synchronized like init and uninit; the port and key take effect at the next
     * DPS_Initialize, in init or in NetworkDetect, and a non-empty token makes getDPS_token skip
     * acquiring a new one.
     */
    public static synchronized void setValues(String DPS_token, int dps_port, String dps_key) {
        ShangYunPushMana.DPS_token = DPS_token;
        ShangYunPushMana.dps_port = dps_port;
        ShangYunPushMana.dps_key = dps_key;
    }
    /**
     * Starts both native libraries once per reference cycle. NDT results 0 and -1, and DPS results
     * 0 and -2, are all taken as success and set the matching flag. Returns the code of the last
     * library call made, or -1 when mObjCount was already non-zero or both flags were already set.
     */
    public static synchronized int  init() {

        int nRet = -1;
        if (mObjCount == 0) {
            mObjCount++;
            if (!ndtInitSuccess) {
                nRet = NDT_API.NDT_PPCS_Initialize(initString, 0, null, aes128key);
                GLog.I(TAG, "" + nRet);
                // The non-short-circuit | on two side-effect-free comparisons gives the same
                // result as ||; the version string fetched next is used only in the log line.
                if (nRet == 0 | nRet == -1) {
                    int Version[] = new int[1];
                    String verString = NDT_API.NDT_PPCS_GetAPIVersion(Version);
                    ndtInitSuccess = true;
                    GLog.I(TAG, "init() NDT_API---> 2. NDT_API 初始化成功: " + "ndtInitSuccess = " + ndtInitSuccess + "," + "NDT的版本号：" + "Version=" + verString);

                }
            }
            GLog.I(TAG, "" + ShangYunPushMana.ndtInitSuccess);
            if (!dpsInitSuccess) {
                long api_start_time = System.currentTimeMillis();
                nRet = DPS_API.DPS_Initialize(dps_server, dps_port, dps_key, 0);
                GLog.I(TAG,"" + nRet);
                // A -2 result is treated like 0, so the flag is set and uninit will later call
                // DPS_DeInitialize.
                if (nRet == 0 | nRet == -2) {
                    ShangYunPushMana.dpsInitSuccess = true;
                    GLog.I(TAG, "init() DPS_API---> 2. DPS_API 初始化成功: " + "dpsInitSuccess = " + ShangYunPushMana.dpsInitSuccess + "," + "nRet=" + nRet);
                }
            }
            GLog.I(TAG, "" + ShangYunPushMana.dpsInitSuccess);
        }
        return nRet;
    }


    /**
     * Keeps a non-empty token as it is; otherwise asks DPS for one into a zeroed 48-byte buffer
     * and keeps the first 32 bytes. Any non-negative return counts as success, and a negative one
     * leaves DPS_token unchanged and posts nothing.
     */
    public void getDPS_token() {
        if (DPS_token != null && DPS_token.length() > 0) {
            GLog.I(TAG,"exsitting  DPS_Token:"+ DPS_token);
        } else{
            byte [] RecvBuf=new byte[48];
            Arrays.fill(RecvBuf, (byte) 0);
            int ret = DPS_API.DPS_TokenAcquire(RecvBuf, 48);
            GLog.I(TAG,"getDPS_token() ---> DPS_TokenAcquire: ret="+ ret);
            if (ret >= 0) {
               // new String decodes with the platform default charset, and zero bytes within the
               // 32 are kept as characters.
               DPS_token = new String(Arrays.copyOf(RecvBuf,32));
                GLog.I(TAG,"getDPS_token() ---> Acquired new DPS_Token:"+ DPS_token);
                // Posts the new token so EventBus subscribers can store it; nothing is posted when
                // an existing token is reused.
                EventBus.getDefault().post(new GetNewTokenEvent(DPS_token));
            }
        }
    }
    /**
     * Tears down only when the last reference is released, clearing each flag before its
     * DeInitialize call. Returns the last DeInitialize result (the DPS one when both ran), or 0
     * when nothing was torn down.
     */
    public static synchronized int uninit() {

        int nRet = 0;
        if (mObjCount > 0) {
            mObjCount--;
            if (mObjCount == 0) {
                if (ndtInitSuccess) {
                    ndtInitSuccess = false;
                    nRet = NDT_API.NDT_PPCS_DeInitialize();
                    GLog.I(TAG,"NDT_PPCS_DeInitialize() returns " + nRet);
                }

                if (dpsInitSuccess) {
                    dpsInitSuccess = false;
                    nRet = DPS_API.DPS_DeInitialize();
                    GLog.I(TAG,"DPS_DeInitialize() returns " + nRet);
                }

            }
        }
        return nRet;

    }
    /**
     * The push servers' settings: the query servers' DIDs (the system property "push.qs", comma-separated) and the
     * key of the WiPN messages ("push.key").
     */
    private void loadData() {
        // At most six entries are copied: extra DIDs are ignored, and fewer than six leave the
        // remaining slots as they were.
        String[] qs = System.getProperty("push.qs", "").split(",");
        System.arraycopy(qs, 0, QueryDID, 0, Math.min(qs.length, QueryDID.length));
        // Keeps the current key when "push.key" is not set.
        gEncDecKey = System.getProperty("push.key", gEncDecKey);
    }

    /**
     * Reports whether NDT can reach its server: the hello-ack flag must be non-zero and the WAN
     * address must not be 0.0.0.0. The second detection alone decides the result after a failure,
     * and the success flags and mObjCount are left untouched by the restart.
     */
    public boolean NetworkDetect() {
        st_NDT_NetInfo NetInfo = new st_NDT_NetInfo();
        int ret = NDT_API.NDT_PPCS_NetworkDetect(NetInfo, 1000);
        GLog.I(TAG, "" + ret);
        GLog.I(TAG, "" + NetInfo.getLanIP() + " Port=" + NetInfo.getLanPort());
        GLog.I(TAG, "" + NetInfo.getWanIP() + " Port=" + NetInfo.getWanPort());
        GLog.I(TAG, "Server Hello Ack: " + ((1 == NetInfo.bServerHelloAck) ? "Yes" : ""));
        boolean networkDetectionIsOK = ((0 != NetInfo.bServerHelloAck) && (!NetInfo.getWanIP().equalsIgnoreCase("0.0.0.0")));
        if (!networkDetectionIsOK) {
            // NDT_PPCS_Initialize/DPS_Initialize、
            // 先DeInitialize，然后再Initialize，
            // 再跑DetectNetwork，来确认一下。

            NDT_API.NDT_PPCS_DeInitialize();
            DPS_API.DPS_DeInitialize();

            // Re-initializes with the same settings that init uses; these return codes are not
            // checked.
            NDT_API.NDT_PPCS_Initialize(initString, 0, null, aes128key);
            DPS_API.DPS_Initialize(dps_server, dps_port, dps_key, 0);

            ret = NDT_API.NDT_PPCS_NetworkDetect(NetInfo, 1000);
            networkDetectionIsOK = ((0 != NetInfo.bServerHelloAck) && (!NetInfo.getWanIP().equalsIgnoreCase("0.0.0.0")));
        }
        return  networkDetectionIsOK;
    }

    /**
     * Parses the query reply into the server list and clock: SubNum from the number after "Subs=",
     * SubDID from the comma list between that number and "UTCT=", and UTCTServerTime from the hex
     * after "UTCT=0x". Example: for "X&Subs=2,A,B&UTCT=0x1F&", index is 2, SubNum 2, SubDID {A, B}
     * and UTCTServerTime 31. A reply lacking one of these fields makes the substring or number
     * parsing throw.
     */
    public void Split_String(String _QSResponse){
        GLog.I("Main", "Split_String:" + _QSResponse);
        int index = _QSResponse.indexOf("Subs=");
        String SubscribeServerString = _QSResponse.substring(index );
        System.out.println("SubscribeServerString = " + SubscribeServerString);
        int startFlag = SubscribeServerString.indexOf("=");
        int endFlag = SubscribeServerString.indexOf(",");
        SubNum = Integer.valueOf(SubscribeServerString.substring(startFlag+1, endFlag));
        GLog.I(TAG, "SubNum:" + SubNum);
        int indexUTCT = _QSResponse.indexOf("UTCT=");
        // Subtracting index turns the position of "UTCT=" in the full reply into a position in
        // SubscribeServerString, and the extra -1 drops the separator before it. Example: 13 - 2 -
        // 1 = 10, so the DIDs are characters 7 to 9, "A,B".
        String subDidString = SubscribeServerString.substring(endFlag+1, indexUTCT-index-1);
        GLog.I(TAG, "subDidString:" + subDidString);
        // SubNum comes from the count field, not from the number of DIDs here, and the request
        // rotations index SubDID by that count.
        SubDID = subDidString.split(",");
        int Lastindex = _QSResponse.lastIndexOf("&");
        // The last '&' bounds the value, so any bytes after it in the 1280-byte buffer are
        // excluded; skipping two characters then drops the "0x" prefix.
        String UTCT = _QSResponse.substring(indexUTCT + 5, Lastindex);
        System.out.println("UTCT:" + UTCT);
        UTCTServerTime = Long.parseLong((String) UTCT
                .subSequence(2, UTCT.length()), 16);
    }

    /**
     * Static, so one instance's successful query lets every instance run the check; only the
     * constructor clears it.
     */
    public static boolean querySuccess = false;
    /**
     * Queries only when both libraries are up and the DID is non-empty; when every query server
     * refuses the send, or the reply lacks "Subs=", a NoAckFromCSEvent is posted. The check then
     * runs whenever DPS is up and some earlier query succeeded, even if this query failed. If the
     * check is skipped, the previous value of gDID_Subscribed is returned.
     */
    public boolean WiPN_Query(String _Device_DID) {
        GLog.I(TAG, "WiPN_Query , _Device_DID:" + _Device_DID);
        int ret = -1;
        if (ndtInitSuccess &&dpsInitSuccess && (_Device_DID.length() > 0)) {
            ret = WiPN_Query(_Device_DID, QueryDID);
            if (ret >= 0) {
                // The test needs "Subs=" after position 0. A send that got no reply still returns
                // a non-negative handle, so this test then reads the previous QSResponse.
                if (QSResponse.indexOf("Subs=")>0) {
                    //解析命令，获得订阅服务器列表
                    Split_String(QSResponse);
                    querySuccess = true;
                }
                else {
                    GLog.I(TAG, "WiPN_Query fail, QSResponse:" + QSResponse);
                    EventBus.getDefault().post(new NoAckFromCSEvent(_Device_DID));
                }

            } else {
                GLog.I(TAG, "" + ret);
                EventBus.getDefault().post(new NoAckFromCSEvent(_Device_DID));
            }
        }
        GLog.I(TAG, "WiPN_Query , dpsInitSuccess:" + ShangYunPushMana.dpsInitSuccess+" querySuccess "+ShangYunPushMana.querySuccess);
        if ((ShangYunPushMana.dpsInitSuccess && ShangYunPushMana.querySuccess)) {
            ret = WiPN_ChkSubscribe(_Device_DID,DPS_token);
            // -1 is accepted with the non-negative codes, so after a failed check the map is still
            // scanned, using whatever list the last parsed reply left in it.
            if (ret >= 0 || ret == -1) {

                Set<String> keys = gSubscribed_DID_CH.keySet();
                Iterator<String> t = keys.iterator();
                while (t.hasNext()) {
                    String key = t.next();
                    String value = gSubscribed_DID_CH.get(key);
                    GLog.I(TAG, "" + _Device_DID + " key:" + key + " value " + value);

                    // A DID counts as subscribed only when its listed channel equals gEventCH.
                    // Example: with gEventCH 0 and the list "D1:0,D2:3", querying "D1" sets the
                    // flag and "D2" leaves it false.
                    if (key.equals(_Device_DID)) {
                        if (Integer.parseInt(value) == gEventCH)
                            gDID_Subscribed = true;
                    }
                }
                GLog.I(TAG, "DID:" + _Device_DID + ", EventCH:" + gEventCH + " gDID_Subscribed " + gDID_Subscribed);
            }
        } else {
            GLog.I(TAG ,""+ ret);
        }
        return gDID_Subscribed;
    }
    /**
     * Sends the encrypted "DID=<did>&" query to one query server and waits for its reply. Servers
     * are tried in rotation from a random start until a SendTo returns a handle; the reply is then
     * received and decrypted into QSResponse. Returns that handle, which is non-negative even when
     * no reply came, or the last negative SendTo result when every server refused.
     */
    public int WiPN_Query(String _Device_DID,String[] _QS_DID){
        QueryHandle = -1;

        String QueryCommand = "DID=" + _Device_DID+"&";
        System.out.println("QueryHandle:" + QueryHandle);
        // The output buffer is twice the command length plus three, zeroed first, and the whole
        // buffer is sent.
        byte[] Enc = new byte[QueryCommand.length()*2+3];
        Arrays.fill(Enc, (byte) 0);
        iPNStringEncDec.iPN_StringEnc(gEncDecKey.getBytes(),
                QueryCommand.getBytes(), Enc, Enc.length);
        Random random = new Random();// 创建一个随机生成器
        random.setSeed(System.currentTimeMillis());
        // Masking the sign bit keeps the remainder non-negative. Example: nextInt() = -5 masks to
        // 2147483643, and 2147483643 % 6 = 3, so after the pre-increment the first server tried is
        // slot 4.
        int index = (random.nextInt() & 0x7FFFFFFF) % _QS_DID.length;
        while (true) {
            if (QueryHandle < 0) {
                for (int i = 0; i < _QS_DID.length; i++) {
                    // Advancing before each send tries every slot once per pass, wrapping from the
                    // last slot back to 0.
                    index = (index + 1) % _QS_DID.length;
                    QueryHandle = NDT_API.NDT_PPCS_SendTo(_QS_DID[index], Enc, Enc.length, mode);
                    if (QueryHandle >= 0) {
                        break;
                    }
                }
                // Every server refused the send; the loop ends with the negative handle as the
                // result.
                if (QueryHandle < 0) {
                    break;
                }
            } else {
                System.out.println("");
                System.out.println("" + QueryHandle);
                byte[] RecvBuf = new byte[1280];
                byte[] dest = new byte[1280];
                int Size1[] = new int[1];
                Arrays.fill(RecvBuf, (byte) 0);
                Size1[0] = RecvBuf.length;

                // The wait here is 10 * 1000, twice the value the subscribe-server requests pass.
                int ret = NDT_API.NDT_PPCS_RecvFrom(QueryHandle, RecvBuf, Size1,
                        10 * 1000);
                System.err.println("RecvBuf=" + RecvBuf[0]);
                GLog.I(TAG,"" + ret);
                // 0 is the only success code; the reply is decrypted with the same key into the
                // fresh 1280-byte dest buffer.
                if (ret == 0) {
                    //保存接收时间
                    gRecvTime = System.currentTimeMillis();
                    //解析返回命令
                    iPNStringEncDec.iPN_StringDnc(gEncDecKey.getBytes(),
                            RecvBuf, dest, dest.length);

                    // new String keeps dest's trailing zero bytes as characters; the parsers find
                    // fields by searching for '&' and so ignore that tail.
                    QSResponse = new String(dest);
                    GLog.I(TAG, "NDT_PPCS_RecvFrom QSResponse:"+QSResponse);
                    count = 0;
                    break;
                } else {
                    // These three codes keep waiting on the same handle until the third in a row;
                    // -36 ends the wait without resetting count, and any other code resets it and
                    // ends the wait.
                    if (ret == -27 || ret == -29 || ret == -3) {
                        count++;
                        if (count == 3) {
                            count = 0;
                            System.out.println("Query Fail! ret = " + ret);
                            break;
                        }
                    } else if (-36 == ret) {
                        break;
                    } else {
                        count = 0;
                        System.out.println("Query Fail! ret = " + ret);
                        break;
                    }
                }
            }
        }
        // The handle is closed before it is returned, so callers use the value only as a success
        // code.
        NDT_API.NDT_PPCS_CloseHandle(QueryHandle);
        return  QueryHandle;
    }
    /**
     * Subscribes the DID on a background io thread and returns 0 at once. Subscribe servers are
     * tried in rotation: an accepted reply posts WiPN_Result(UID, true) and stops, while a
     * rejected reply posts WiPN_Result(UID, false) and moves on to the next server. If the loop
     * ends without acceptance, one more false result is posted, so listeners may see several false
     * results, or a false one followed by a true one.
     */
    public int WiPN_Subscribe(final String UID) {
        GLog.I(TAG, "WiPN_Subscribe " + UID);

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] Enc = new byte[1280];
                byte[] RecvBuf = new byte[1280];
                byte[] dest = new byte[1280];
                Arrays.fill(Enc, (byte) 0);
                Arrays.fill(RecvBuf, (byte) 0);
                Arrays.fill(dest, (byte) 0);
                int[] size = new int[1];
                int[] size1 = new int[1];
                size[0] = Enc.length;
                size1[0] = RecvBuf.length;

                int i = 0;
                // DID, gEventCH and gAPP_Name run together as the DID value, followed by the token
                // as INFO and the action; the UTCT field is added per attempt so each server gets
                // a current time.
                String Command = "DID=" + UID + ""+gEventCH+ "" + gAPP_Name+"&INFO="+DPS_token+"&ACT=Subscribe&";
                Random random = new Random();// 创建一个随机生成器
                random.setSeed(System.currentTimeMillis());
                int index = (random.nextInt() & 0x7FFFFFFF) % SubNum;
                for (i = 0; i < SubNum; i++) {
                    long curTime = System.currentTimeMillis();
                    System.out.println(UTCTServerTime + "   " + gRecvTime);
                    String SubCommand = Command
                            + "UTCT=0x"
                            + Long.toHexString(UTCTServerTime + ((curTime - gRecvTime) / 1000) + 0)
                            + "&";
                    System.out.println(SubCommand);
                    // Enc is not cleared between attempts, and the whole 1280-byte buffer is sent.
                    iPNStringEncDec.iPN_StringEnc(gEncDecKey.getBytes(),
                            SubCommand.getBytes(), Enc, size[0]);
                    index = (index + 1) % SubNum;
                    // While SubDID is null no send is made, and SubHandle keeps the value left by
                    // the previous request.
                    if (SubDID != null) {
                        GLog.I(TAG, "SubDID != null 1");
                        SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], Enc,
                                Enc.length, mode);
                    }
                    GLog.I(TAG, "开启订阅：WiPN_Subscribe(final String did) ---> \n "
                            + "发送开启订阅的返回值：SubHandle=" + SubHandle);
                    if (SubHandle >= 0) {
                        while (true) {
                            // Each receive waits with 5 * 1000, half the query wait; size1 carries
                            // the buffer capacity.
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle,
                                    RecvBuf, size1, 5 * 1000);
                            GLog.I(TAG, "打开订阅：WiPN_Subscribe(final String did) ---> "
                                    + "ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, RecvBuf,"
                                    + "size1, 5 * 1000)\n"
                                    + " 收到打开订阅的返回值：\n "
                                    + "ret=" + ret);

                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(
                                        gEncDecKey.getBytes(), RecvBuf, dest, dest.length);
                                SubServerResponse = new String(dest);
                                System.out.println(SubServerResponse);
                                // Each reply refreshes UTCTServerTime, just as gRecvTime was
                                // refreshed above, so later commands carry the newest server
                                // clock.
                                int indexUTCT = SubServerResponse.indexOf("UTCT=");
                                int Lastindex = SubServerResponse.lastIndexOf("&");
                                String UTCT = SubServerResponse.substring(indexUTCT + 5, Lastindex);
                                System.out.println(UTCT);
                                UTCTServerTime = Long.parseLong((String) UTCT.subSequence(2,
                                        UTCT.length()), 16);
                                // indexOf of the empty string returns 0, so str runs from index 4
                                // to the first '&' and is empty only when that '&' sits at index
                                // 4; this is the acceptance test, met by a reply whose first field
                                // is four characters long.
                                int start = SubServerResponse.indexOf("");
                                int end = SubServerResponse.indexOf("&");

                                String str = SubServerResponse.substring(start + 4, end);
                                System.out.println("str = " + str);
                                if (str.equals("")) {
                                    GLog.I(TAG, UID + ", EventCH:"+gEventCH +" WiPN_Subscribe OK");
                                    subscriber.onNext("DID:" + UID + ", EventCH:" + gEventCH +" WiPN_Subscribe OK");
                                    // true tells EventBus subscribers that push is now on for this
                                    // DID.
                                    EventBus.getDefault().post(new WiPN_Result(UID,true));
                                    // 关闭连接
                                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                    count = 0;
                                    subscriber.onCompleted();
                                    // Returning here skips the final false result after the loop,
                                    // and the handle is already closed, so the close below is not
                                    // reached.
                                    return;
                                } else {
                                    GLog.I(TAG,  UID + ", EventCH:"+gEventCH + " WiPN_Subscribe Failed.");
                                    GLog.I(TAG, SubServerResponse);
                                    EventBus.getDefault().post(new WiPN_Result(UID,false));
                                    subscriber.onNext("DID:" + UID + ", EventCH:" + gEventCH + " WiPN_Subscribe Failed.");
                                    subscriber.onNext(SubServerResponse);
                                    count = 0;
                                    // Rejected by this server: the break closes this handle below
                                    // and the for loop moves to the next server.
                                    break;
                                }
                            } else {
                                // -27, -29 and -3 keep waiting on the same handle until the third
                                // in a row; any other code gives up on this server.
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    count++;
                                    if (count == 3) {
                                        count = 0;
                                        break;
                                    } else {
                                        continue;
                                    }
                                } else {
                                    count = 0;
                                    break;
                                }
                            }
                        }

                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                    } else {
                        subscriber.onNext("Subscribe SendTo Fail,SubHandle = " + SubHandle);
                    }
                }
                // Reached after every server was tried without acceptance, since acceptance
                // returns early.
                if (i == SubNum) {
                    subscriber.onNext(UID+"");
                    // no server took the request: push stays off
                    EventBus.getDefault().post(new WiPN_Result(UID,false));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        // Runs on the Android main thread because of observeOn, logging each
                        // emitted string in order.
                        updateLog(result);
                    }
                });

        // The outcome arrives later through events and the log; 0 only means the work was
        // scheduled.
        return 0;

    }

    /**
     * Same request loop and acceptance test as the one-argument form, but the token comes from the
     * caller and no WiPN_Result is posted; outcomes reach only updateLog.
     */
    public int WiPN_Subscribe(final String did, final String token) {

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] Enc = new byte[1280];
                byte[] RecvBuf = new byte[1280];
                byte[] dest = new byte[1280];
                Arrays.fill(Enc, (byte) 0);
                Arrays.fill(RecvBuf, (byte) 0);
                Arrays.fill(dest, (byte) 0);
                int[] size = new int[1];
                int[] size1 = new int[1];
                size[0] = Enc.length;
                size1[0] = RecvBuf.length;

                int i = 0;

                // Same layout as WiPN_Subscribe(String) except that INFO carries the token
                // argument.
                String Command = "DID=" + did  + ""+gEventCH + "" + gAPP_Name+"&INFO="+token+"&ACT=Subscribe&";
                GLog.I("Main",Command);
                Random random = new Random();// 创建一个随机生成器
                random.setSeed(System.currentTimeMillis());

                int index = (random.nextInt() & 0x7FFFFFFF) % SubNum;
                for (i = 0; i < SubNum; i++) {
                    long curTime = System.currentTimeMillis();
                    System.out.println(UTCTServerTime + "   " + gRecvTime);
                    String SubCommand = Command
                            + "UTCT=0x"
                            + Long.toHexString(UTCTServerTime
                            + ((curTime - gRecvTime) / 1000) + 0) + "&";
                    System.out.println(SubCommand);
                    iPNStringEncDec.iPN_StringEnc(gEncDecKey.getBytes(),
                            SubCommand.getBytes(), Enc, size[0]);
                    index = (index + 1) % SubNum;
                    if (SubDID != null) {
                        GLog.I(TAG, "SubDID != null 2");
                        SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], Enc,
                                Enc.length, mode);
                    }
                    if (SubHandle >= 0) {
                        while (true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle,
                                    RecvBuf, size1, 5 * 1000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(
                                        gEncDecKey.getBytes(), RecvBuf, dest, dest.length);
                                SubServerResponse = new String(dest);
                                System.out.println(SubServerResponse);
                                int indexUTCT = SubServerResponse.indexOf("UTCT=");
                                int Lastindex = SubServerResponse.lastIndexOf("&");
                                String UTCT = SubServerResponse.substring(indexUTCT + 5, Lastindex);
                                System.out.println(UTCT);
                                UTCTServerTime = Long.parseLong((String) UTCT.subSequence(2,
                                        UTCT.length()), 16);

                                int start = SubServerResponse.indexOf("");
                                int end = SubServerResponse.indexOf("&");
                                String str = SubServerResponse.substring(start+4, end);
                                System.out.println("str = " + str);

                                // Both branches emit a fixed status string; only the rejection
                                // branch also emits the raw reply before trying the next server.
                                if (str.equals("")) {
                                    subscriber.onNext("DID:" + did + ", EventCH:" + gEventCH + " \ufffd\ufffd\ufffd\u0133\u0279\ufffd.");
                                    // 关闭连接
                                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                    count = 0;
                                    subscriber.onCompleted();
                                    return;
                                } else {
                                    subscriber.onNext("DID:" + did + ", EventCH:" + gEventCH + " \ufffd\ufffd\ufffd\u0133\u0279\ufffd.");
                                    subscriber.onNext(SubServerResponse);
                                    count = 0;
                                    break;
                                }
                            } else {
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    count++;
                                    if (count == 3) {
                                        count = 0;
                                        break;
                                    } else {
                                        continue;
                                    }
                                } else {
                                    count = 0;
                                    break;
                                }
                            }
                        }

                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                    } else {
                        subscriber.onNext("Subscribe SendTo Fail,SubHandle = " + SubHandle);
                    }
                }
                if (i == SubNum) {
                    subscriber.onNext(gDID+"");
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        updateLog(result);
                    }
                });

        return 0;

    }
    //取消DID的服务器推送
    public int WiPN_UnSubscribe(final String did) {
        // Asks the subscribe servers to drop the DID's push on a background io thread and returns
        // 0 at once. Acceptance posts WiPN_Result(did, false); a rejected reply posts true and
        // moves on to the next server, and a run with no acceptance ends with a true result.
        // Status lines go to updateLog directly from the io thread as well as through the
        // main-thread subscriber.
        GLog.I(TAG, "WiPN_UnSubscribe " + did);

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] Enc = new byte[1280];
                byte[] RecvBuf = new byte[1280];
                byte[] dest = new byte[1280];
                Arrays.fill(Enc, (byte) 0);
                Arrays.fill(RecvBuf, (byte) 0);
                Arrays.fill(dest, (byte) 0);
                int[] size = new int[1];
                int[] size1 = new int[1];
                size[0] = Enc.length;
                size1[0] = RecvBuf.length;

                int i = 0;
                // Unlike the subscribe command, the action field is appended after UTCT on each
                // attempt.
                String Command = "DID=" + did + ""+gEventCH+ "" + gAPP_Name+"&INFO="+DPS_token+"&";
                GLog.I("", "WiPN_UnSubscribe, Cmd:" + Command);
                Random random = new Random();// 创建一个随机生成器
                random.setSeed(System.currentTimeMillis());
                int index = (random.nextInt() & 0x7FFFFFFF) % SubNum;
                for (i = 0; i < SubNum; i++) {
                    long curTime = System.currentTimeMillis();
                    String UnSubCommand = Command
                            + "UTCT=0x"
                            + Long.toHexString(UTCTServerTime
                            + ((curTime - gRecvTime) / 1000) + 0) + "&"
                            + "ACT=UnSubscribe&";
                    iPNStringEncDec.iPN_StringEnc(gEncDecKey.getBytes(),
                            UnSubCommand.getBytes(), Enc, size[0]);
                    index = (index + 1) % SubNum;
                    if (SubDID != null) {
                        SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], Enc,
                                Enc.length, mode);
                    }
                    GLog.I(TAG, "解绑订阅：WiPN_UnSubscribe(final String did) ---> \n "
                            + "发送解绑订阅的返回值：SubHandle=" + SubHandle);
                    if (SubHandle >= 0) {
                        while (true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle,
                                    RecvBuf, size1, 5 * 1000);
                            GLog.I(TAG, "解绑订阅：WiPN_UnSubscribe(final String did) ---> "
                                    + "ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, RecvBuf,"
                                    + "size1, 5 * 1000)\n"
                                    + " 收到解绑订阅的返回值：\n "
                                    + "ret=" + ret);

                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(
                                        gEncDecKey.getBytes(), RecvBuf, dest, dest.length);
                                SubServerResponse = new String(dest);
                                System.out.println(SubServerResponse);
                                int indexUTCT = SubServerResponse.indexOf("UTCT=");
                                int Lastindex = SubServerResponse.lastIndexOf("&");
                                String UTCT = SubServerResponse.substring(indexUTCT + 5, Lastindex);
                                System.out.println(UTCT);
                                UTCTServerTime = Long.parseLong((String) UTCT.subSequence(2,
                                        UTCT.length()), 16);




                                int start = SubServerResponse.indexOf("");
                                int end = SubServerResponse.indexOf("&");
                                System.out.println(start);
                                System.out.println(end);
                                String str = SubServerResponse.substring(start+4, end);
                                System.out.println("str = " + str);
                                // Same acceptance test as subscribing: the first '&' must sit at
                                // index 4.
                                if (str.equals("")) {
                                    updateLog("DID:" + did + ", EventCH:"+gEventCH + "---> WiPN_UnSubscribe. OK");
                                    // false here means push is now off, the opposite meaning to
                                    // the result posted on a successful subscribe.
                                    EventBus.getDefault().post(new WiPN_Result(did,false));
                                    subscriber.onNext("DID:" + did + ", EventCH:"+gEventCH + "---> WiPN_UnSubscribe. OK");
                                    // 关闭连接
                                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                    count = 0;
                                    subscriber.onCompleted();
                                    return;
                                } else {
                                    updateLog("DID:" + did + ", EventCH:"+gEventCH + "---> WiPN_UnSubscribe. Failed");
                                    updateLog(SubServerResponse);
                                    EventBus.getDefault().post(new WiPN_Result(did,true));
                                    subscriber.onNext("DID:" + did + ", EventCH:" + gEventCH + "---> WiPN_UnSubscribe. Failed");
                                    subscriber.onNext(SubServerResponse);
                                    count = 0;
                                    break;
                                }

                            } else {
                                // -25 is retried here as well, unlike the other request loops.
                                if (ret == -27  || ret == -29 || ret == -3 ||  ret == -25) {
                                    count++;
                                    if (count == 3) {
                                        count = 0;
                                        break;
                                    } else {
                                        continue;
                                    }
                                } else {
                                    count = 0;
                                    break;
                                }
                            }
                        }
                        // 关闭连接
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                    } else {
                        subscriber.onNext("UnSubscribe SendTo Fail,UnSubHandle = " + SubHandle);
                    }
                }
                if (i == SubNum) {
                    // Reached only when no server accepted, since acceptance returns early.
                    subscriber.onNext("");
                    // no server took the request: push stays on
                    EventBus.getDefault().post(new WiPN_Result(did,true));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        updateLog(result);
                    }
                });

        return 0;
    }
    //取消DID的服务器推送
    public int WiPN_UnSubscribe(final String did, final String token) {
        // Token-argument form of unsubscribing: same loop and acceptance test, no EventBus events,
        // and -25 is not retried.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] Enc = new byte[1280];
                byte[] RecvBuf = new byte[1280];
                byte[] dest = new byte[1280];
                Arrays.fill(Enc, (byte) 0);
                Arrays.fill(RecvBuf, (byte) 0);
                Arrays.fill(dest, (byte) 0);
                int[] size = new int[1];
                int[] size1 = new int[1];
                size[0] = Enc.length;
                size1[0] = RecvBuf.length;

                int i = 0;
                String Command = "DID=" + did + ""+gEventCH+ "" + gAPP_Name+"&INFO="+token+"&";
                GLog.I("", "WiPN_UnSubscribe, Cmd:" + Command);
                Random random = new Random();// 创建一个随机生成器
                random.setSeed(System.currentTimeMillis());
                int index = (random.nextInt() & 0x7FFFFFFF) % SubNum;
                for (i = 0; i < SubNum; i++) {
                    long curTime = System.currentTimeMillis();
                    String UnSubCommand = Command
                            + "UTCT=0x"
                            + Long.toHexString(UTCTServerTime
                            + ((curTime - gRecvTime) / 1000) + 0) + "&"
                            + "ACT=UnSubscribe&";
                    iPNStringEncDec.iPN_StringEnc(gEncDecKey.getBytes(),
                            UnSubCommand.getBytes(), Enc, size[0]);
                    index = (index + 1) % SubNum;
                    if (SubDID != null) {
                        SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], Enc,
                                Enc.length, mode);
                    }
                    if (SubHandle >= 0) {
                        while (true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle,
                                    RecvBuf, size1, 5 * 1000);

                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(
                                        gEncDecKey.getBytes(), RecvBuf, dest, dest.length);
                                SubServerResponse = new String(dest);
                                System.out.println(SubServerResponse);
                                int indexUTCT = SubServerResponse.indexOf("UTCT=");
                                int Lastindex = SubServerResponse.lastIndexOf("&");
                                String UTCT = SubServerResponse.substring(indexUTCT + 5, Lastindex);
                                System.out.println(UTCT);
                                UTCTServerTime = Long.parseLong((String) UTCT.subSequence(2,
                                        UTCT.length()), 16);




                                int start = SubServerResponse.indexOf("");
                                int end = SubServerResponse.indexOf("&");
                                System.out.println(start);
                                System.out.println(end);
                                String str = SubServerResponse.substring(start+4, end);
                                System.out.println("str = " + str);
                                if (str.equals("")) {
                                    subscriber.onNext("DID:" + did + ", EventCH:"+gEventCH + " \u0221\ufffd\ufffd\ufffd\ufffd\ufffd\u0133\u0279\ufffd.");
                                    // 关闭连接
                                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                    count = 0;
                                    subscriber.onCompleted();
                                    return;
                                } else {
                                    subscriber.onNext("DID:" + did + ", EventCH:"+gEventCH + " \u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd.");
                                    subscriber.onNext(SubServerResponse);
                                    count = 0;
                                    break;
                                }

                            } else {
                                if (ret == -27 || ret == -29 || ret == -3 ) {
                                    count++;
                                    if (count == 3) {
                                        count = 0;
                                        break;
                                    } else {
                                        continue;
                                    }
                                } else {
                                    count = 0;
                                    break;
                                }
                            }
                        }
                        // 关闭连接
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                    } else {
                        subscriber.onNext("UnSubscribe SendTo Fail,UnSubHandle = " + SubHandle);
                    }
                }
                // Reached only when no server accepted; the empty string is the last status line
                // before completion.
                if (i == SubNum) {
                    subscriber.onNext("");
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        updateLog(result);
                    }
                });

        return 0;
    }

    // 查询服务器上的订阅列表，结果存入gSubscribed_DID_CH
    public int WiPN_ChkSubscribe(String did, String token) {
        // Runs on the caller's thread and sends ChkSubscribe to the subscribe servers in rotation;
        // the first decrypted reply rebuilds gSubscribed_DID_CH from its "List=" field and returns
        // 0. A server that gives three retry codes or any other error has its handle closed and
        // the next server is tried. Returns the last receive code when no reply was parsed, or 0
        // when no receive was attempted.
        byte[] Enc = new byte[1280];
        byte[] RecvBuf = new byte[1280];
        byte[] dest = new byte[1280];
        Arrays.fill(Enc, (byte) 0);
        Arrays.fill(RecvBuf, (byte) 0);
        Arrays.fill(dest, (byte) 0);
        int[] size = new int[1];
        int[] size1 = new int[1];
        size[0] = Enc.length;
        size1[0] = RecvBuf.length;

        int i = 0;
        int ret = 0;
        // Cleared first, so WiPN_Query returns false unless its scan of the list sets the flag
        // again.
        gDID_Subscribed = false;
        // This command sends gAPP_Name in its own "&APP=" field, while the subscribe and
        // unsubscribe commands put it inside the DID value.
        String Command = "DID=" + did + "" + gEventCH + ""+"&APP="+gAPP_Name+"&INFO="+ token +"&ACT=ChkSubscribe&";

        GLog.I("Main", Command);
        Random random = new Random();// 创建一个随机生成器
        random.setSeed(System.currentTimeMillis());
        int index = (random.nextInt() & 0x7FFFFFFF) % SubNum;
        for (i = 0; i < SubNum; i++) {
            long curTime = System.currentTimeMillis();
            String SubCommand = Command
                    + "UTCT=0x"
                    + Long.toHexString(UTCTServerTime
                    + ((curTime - gRecvTime) / 1000) + 0) + "&";
            System.out.println(SubCommand);
            iPNStringEncDec.iPN_StringEnc(gEncDecKey.getBytes(),
                    SubCommand.getBytes(), Enc, size[0]);
            index = (index + 1) % SubNum;
            if (SubDID != null) {
                SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], Enc,
                        Enc.length, mode);
            }
            if (SubHandle >= 0) {
                while (true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle,
                            RecvBuf, size1, 5 * 1000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(
                                gEncDecKey.getBytes(), RecvBuf, dest, dest.length);
                        SubServerResponse = new String(dest);
                        System.out.println("resp:" + SubServerResponse);
                        int indexUTCT = SubServerResponse.indexOf("UTCT=");
                        int Lastindex = SubServerResponse.lastIndexOf("&");
                        String UTCT = SubServerResponse.substring(indexUTCT + 5, Lastindex);
                        UTCTServerTime = Long.parseLong((String) UTCT.subSequence(2,
                                UTCT.length()), 16);

                        // The list has to be the first field, since end is the first '&' in the
                        // reply. Example: "List=D1:0,D2:3&UTCT=0x20&" gives start 0, end 14 and
                        // str "D1:0,D2:3", and UTCTServerTime becomes 32.
                        int start = SubServerResponse.indexOf("List=");
                        int end = SubServerResponse.indexOf("&");

                        String str = SubServerResponse.substring(start+5, end);
                        System.out.println("str = " + str);
                        String[] DID_CHs = str.split(",");
                        // The map is cleared only after a reply is parsed, so a failed check
                        // leaves the previous list in place.
                        gSubscribed_DID_CH.clear();
                        for(String did_ch:DID_CHs){
                            String[] v = did_ch.split(":");
                            // Entries without ':' are skipped, and a DID listed twice keeps its
                            // last channel.
                            if (v.length > 1) {
                                gSubscribed_DID_CH.put(v[0], v[1]);
                                System.out.println(v[0] + ":" + v[1]);
                            }
                        }
                        // Stops at the first parsed reply; the remaining servers are not asked.
                        return 0;
                    } else {
                        // Retry codes keep waiting on the same handle; the third one, or any other
                        // code, closes it and moves to the next server.
                        if (ret == -27 || ret == -29 || ret == -3) {
                            count++;
                            if (count == 3) {
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            } else {
                                continue;
                            }
                        } else {
                            count = 0;
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            break;
                        }
                    }

                }
            } else {
                // Logs the DID that refused the send; nothing is logged while SubDID is null.
                if (SubDID != null)
                    updateLog("ChkSubscribe SendTo Fail,DID=" + SubDID[index] + "SubHandle = " + SubHandle);
            }

        }
        if (i == SubNum) {
            updateLog("");
        }
        return ret;

    }

    /**
     * Single sink for status text, called from the main thread by the Rx subscribers, from io
     * threads in WiPN_UnSubscribe(String) and from the caller's thread in WiPN_ChkSubscribe.
     */
    public void updateLog(String str) {
        GLog.I("updateLog",str);
    }



    /**
     * Logs data to Logcat and, when WRITE_LOG_TO_FILE is set, appends it as one line, prefixed
     * with the current time, to FILENAME in the fixed storage directory. The lock is held for both
     * steps, and an IOException is printed and that line dropped.
     */
    public static void writeToFile(String data){
        _mutex.lock();
        Log.v(TAG, "writeToFile(String data) ---> DPS收到日志:"+data);
        if (WRITE_LOG_TO_FILE) {
            String s = "";
            Time now = new Time();
            now.setToNow();
            s += now.format("");


            s += data;
            s += "\n";

            try {
                // Opening in append mode keeps earlier lines; the file is opened and closed again
                // for every call.
                FileWriter out = new FileWriter(new File("/sdcard/", FILENAME), true);
                out.write(s);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after a normal write and after a caught IOException, so the next caller can take
        // the lock.
        _mutex.unlock();
    }

    /**
     * Public and static, so it can be set before any request; every subscribe, unsubscribe and
     * check command sends it.
     */
    public static String gAPP_Name = "YOUR_APP_NAME";
}
