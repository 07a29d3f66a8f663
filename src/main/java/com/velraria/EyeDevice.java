package com.velraria;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.codec.avc.FFmpegDecoder;
import com.android.codec.avc.LysMarchH264Decoder;
import com.android.codec.avc.VideoFrameInfor;
import com.dalravik.AAC_Decoder;
import com.dalravik.AudioDataBelling;
import com.dalravik.EchnoCancel;
import com.dalravik.EyeAudioDataQueueBelling;
import com.dalravik.g711adec;
import com.garranor.BMPImage;
import com.melsatia.EyeSourceTransCallBack;
import com.melsatia.IRegisterIOTCListener;
import com.velraria.error.TransState;
import com.entity.NoAckFromCSEvent;
import com.entity.WiPN_Result;
import com.file.FileValues;
import com.frame.AudioData;
import com.frame.EyeAudioDataQueue;
import com.frame.EyeFrameData;
import com.frame.EyeFrameQueue;
import com.gooclinet.adapter.RecordFile;
import com.manager.EyeDeviceManager;
import com.p2p.pppp_api.NET_FRAME_HEADER;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.Packet_Belling;
import com.p2p.pppp_api.st_PPCS_NetInfo;
import com.p2p.pppp_api.st_PPCS_Session;
import com.renvatec.AUDIOTALK_FRAMEINFO_t;
import com.renvatec.MD5Check;
import com.renvatec.NET_CFG_GET_PUBLICKEY_REQ;
import com.renvatec.NetMsgEncHead;
import com.renvatec.StreamDataFormat;
import com.renvatec.TLV_V_StreamDataFormat;
import com.renvatec._TLV_V_VideoModeRequest;
import com.tutk.IOTC.LocalRecording;
import com.util.GLog;
import com.video.EyeFrameQueueBelling;
import com.evnelio.ShangYunPushMana;

import common.device.AESUtils;
import common.device.Base64Utils;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IOT设备连接控制类
 */
public class EyeDevice extends BaseDevice implements Handler.Callback {

    /**
     * Handler message code posted 1000 ms after onAuthorized reports result 1; handleMessage then
     * either requests the playback file or reconciles the channel count with what the device
     * reports.
     */
    private static final int AUTH_RESULT = 512;
    private static final int CODEC_MJPEG = 1162233688;
    /**
     * The numbers this class passes to receiveSessionInfo_Belling line up with some of these
     * codes: 1 when a connect attempt starts, 2 once a session opens, and 6 when a media read
     * reports a session timeout. A failed default connect passes the negative mSID itself, which
     * lies outside this set.
     */
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_NONE = 0;
    public static final int CONNECTION_STATE_SLEEP = 10;
    public static final int CONNECTION_STATE_TIMEOUT = 6;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_UNKNOWN_LICENSE = 9;
    public static final int CONNECTION_STATE_UNSUPPORTED = 7;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    /**
     * Compared with stream_format.codecId in OnStreamFormatInfo: a match selects the HEVC decoder,
     * and any other value selects H.264.
     */
    public static final int GLNK_CODEC_H265 = 1448497768;
    public static final int READ_TIMEOUT = -1;
    /**
     * Timeout argument of every PPCS_Read in the receive threads; a stop request made while a
     * thread is blocked in a read is seen only after that read returns.
     */
    public static final int READ_TIMEOUT_DEFINE = 2000;
    public static final int SESSION_IS_TOO_BUSY = 11;

    /**
     * 获取连接的gid
     */
    private String _GID;
    /**
     * Copied from the ident in startConnect and read back only in the onAuthorized log line.
     */
    private int _mChID;

    public static final String TAG = "EyeDevice";
    private Timer mTimer;

    private TimerTask mTimerTask;

    private Context ctx;
    /**
     * Balance of playback frames fed to the echo canceller: ThreadDecodeAudioBelling adds one per
     * voiced 320-byte frame it captures, and ThreadSendAudioBelling subtracts one per 320-byte
     * half-frame it cancels. The sender runs cancellation only while this is above zero;
     * startSpeak(Context) resets it to 0.
     */
    private int echoframe;
    /**
     * Set by the playback thread once a voiced frame has gone to the echo canceller; while it is
     * false the talk thread encodes the raw microphone buffer instead of encodebuf. stopListen and
     * stopSpeak(Context) clear it.
     */
    private boolean isListenOK;
    boolean isRightFirstFrame;

    /**
     * EyeClient 数据信道
     */
    GlnkChannel _mChannel = null;
    GlnkChannel _mDataChannel = null;
    /**
     * 新建的帧的容器
     */
    private ByteBuffer mRGBBuffer = null;
    /**
     * Same buffer as mRGBBuffer after each successful GlnkChannel decode; createBitmap reads it,
     * and closeImpl nulls it so getBitmap returns null until the next frame decodes.
     */
    private ByteBuffer mBitMapBuffer = null;

    int _mStreamMode = -1;
    /**
     * Index of the last frame accepted by onVideoData; a frame with an index at or below it (other
     * than 0) is dropped, and a jump of more than one forces a wait for the next key frame.
     */
    int m_index = 0;
    /**
     * 是否丢帧
     */
    boolean m_bKeyFrame = true;
    /**
     * 取关键帧
     */
    boolean m_bGetIFrame = false;
    /**
     * 是否播放音频
     */
    private boolean isAudio = false;
    /**
     * 是否对讲
     */
    private boolean isTalk = false;

    private boolean hasConnect = false;

    /**
     * 取到的帧参数信息
     */
    private VideoFrameInfor mFrameInfo = null;

    /**
     * 主线程消息循环
     */
    private Handler mHandler = new Handler(this);

    /**
     * GlnkChannel video queue: OnVideoFrameData puts frames in and onDecodeFrame on MyVideoThread
     * takes them out; _connectDev and closeImpl empty it.
     */
    private EyeFrameQueue mFrameQueue = new EyeFrameQueue();

    /**
     * GlnkChannel audio queue, filled by the MyDataSource audio callbacks and drained only by
     * ThreadDecodeAudio.
     */
    private EyeAudioDataQueue mAudioQuese = new EyeAudioDataQueue();

    public ThreadDecodeAudio threadDecodeAudio = null; // 播放音频线程

    public ThreadSendAudio threadSendAudio = null; // 发送音频线程

    private String mDevUID = "";//设备UID
    private String devID = null;
    private String mDevPwd = ""; // 设备的连接密码
    private String mDevName = ""; // 设备的名字
    /**
     * 32-byte AES key used by every NetMsgEncHead this class builds and by Proc_NetMsgEnc to
     * decrypt replies; the public-key reply (type 929) overwrites bytes 28 to 31 before login.
     */
    private byte[] KeyArray = null;//设备密钥
    /**
     * 16-byte IV paired with KeyArray; the public-key reply overwrites bytes 12 to 15.
     */
    private byte[] IVArray = null;//设备向量
    private boolean mInitAudio = false;
    /**
     * P2P session handle; any negative value means no session and may hold the last connect error
     * code. Volatile because connect threads write it while the command, media and talk threads
     * poll it; disconnectBellingDev sets it back to -1 after PPCS_Close.
     */
    private volatile int mSID = -1; // 连接后返回的索引

    public static boolean DEBUG_MODE = false;
    public static boolean isNetDect = false; // 是否启动网络连接检测
    /**
     * Count of init calls not yet matched by uninit; the library is initialized when it goes from
     * 0 to 1 and deinitialized when it returns to 0.
     */
    public static int mCameraCount = 0; // 创建的摄像头的数目

    /**
     * Static, so it applies to every instance: 1 selects the playback command set (stop 1285) and
     * session mode 1, any other value the live set (start 512 and 768, stop 514 and 770) and
     * session mode 0.
     */
    public static int CON_MODE = -1;//连接模式
    public static int THREAD_NUM = 3;
    /**
     * Static and overwritten by the ident constructor, so the last device built decides it for
     * all; startConnect forces it to 0 when FFmpegDecoder.isVRdecode is set.
     */
    public static int streamMode = 1;

    public byte[] bEnableLanSearch = new byte[]{0x3f, 0x3c, 0x5e};


    /**
     * 设备连接回调的变量
     */
    private final Object mWaitObjectForConnectedBelling = new Object();
    private ThreadConnectDevBelling mThreadConnectDevBelling = null;
    private NewThreadConnectDevBelling mNewThreadConnectDevBelling = null;
    public ThreadRecvVideoBelling threadRecvVideoBelling = null;
    public ThreadDecodeVideoBelling threadDecVideoBelling = null;
    public ThreadRecvIOCtrlBelling threadRecvIOCtrlBelling = null;//命令接收线程
    public ThreadSendAudioBelling threadSendAudioBelling = null;
    public ThreadSendIOCtrlBelling threadSendIOCtrlBelling = null;//命令发送线程
    public ThreadDecodeAudioBelling threadDecodeAudioBelling = null;

    /**
     * Set by startListen; ThreadRecvVideoBelling queues decoded PCM for playback only while it is
     * true, though an active recording still receives the audio.
     */
    private boolean isListening = false;//是否监听
    private boolean isSpeaking = false;//是否对讲
    private boolean isspeakok = false;
    /**
     * Set by ThreadDecodeVideoBelling once the first frame has been decoded and passed to
     * listeners.
     */
    private boolean isFirstIFrame = false;//获取第一帧
    private boolean isPushNetWorkAvaliable = false;
    private boolean isPushState = false;
    /**
     * Makes ThreadgetPushState query the push service once per instance; later calls post the
     * cached isPushState instead.
     */
    private boolean hasQuery = false;
    /**
     * Set when a login reply carries error -3; the next key reply first reloads fixed key and IV
     * prefixes from AESUtils before patching in the received tail bytes.
     */
    private boolean isUseBakIVAndKey = false;
    /**
     * True only between a login reply with error 0 and the next key request or logout. Command
     * sending, talk start and the media receiver all wait for it.
     */
    private volatile boolean isLogin = false;//登录
    // 最新的视频流格式
    StreamDataFormat stream_format;
    private int audiobitrate;
    private int samplesPerSecond;
    private short waveFormat;
    private short channelNumber;
    private short blockAlign;
    private short bitsPerSample;
    private short frameInterval;
    private short audioreserve;
    int timeNow;
    /**
     * Codec type from the most recent video frame header; ThreadDecodeVideoBelling creates its
     * decoder only when this is 0 or 1 and passes it to FFmpegDecoder.create.
     */
    private int mVideoStreamType = 0;
    /**
     * Synchronized list: single calls are atomic, and the video decoder holds the list's own lock
     * while delivering a frame, so registration changes wait for that delivery loop. The other
     * loops read size() on each pass.
     */
    private List<IRegisterIOTCListener> mIOTCListeners = Collections.synchronizedList(new Vector<IRegisterIOTCListener>());

    /**
     * Started by ThreadRecvVideoBelling on an I-frame once recording is requested and a path is
     * set; receives video frames and decoded PCM until stopRecording.
     */
    private LocalRecording mLocalRecording = new LocalRecording();
    private AAC_Decoder mAACDec = null;
    private long nextDecodeFrameTime = 0;
    private boolean isNeedRecord = false;
    private boolean isTutkRecord = true;
    private String path = "";

    private String apikey = "YOUR_API_KEY";
    EchnoCancel mEchnoCancel = null;

    int m_iWidth;
    int m_iHeight;
    int m_iVideoBitrate;
    public int mStreamWidth = 0;
    public int mStreamHeight = 0;
    public int mStreamFrameRate = 0;
    public int mVideoBitrate = 0;

    /**
     * Serializes the ThreadConnect racers so only the first successful one claims mSID.
     */
    private Lock lock = new ReentrantLock();

    /**
     * The ThreadConnect instances started by ceateThreadToConnect;
     * NewThreadConnectDevBelling.stopThread interrupts and joins them.
     */
    private List<Thread> threads = new ArrayList<Thread>();

    /**
     * One mode byte per racing ThreadConnect; each byte gets its own thread and its own start
     * delay in ThreadConnect.run.
     */
    private byte[] thread_mode = new byte[]{0x3f, 0x3c, 0x5e};
    int m_iVideoFPS = 0;
    private int nCodecID = FFmpegDecoder.CODEC_ID_H264;
    /**
     * GlnkChannel-path decoder, replaced by initDecoder whenever the stream format or the decoded
     * picture size changes.
     */
    public LysMarchH264Decoder lysMarchH264Decode = null;
    public boolean isInitVideoDecoder = false;
    private int audioFormat = 0;
    private byte returnDataType = (byte) 0x05;
    private Bitmap mViewBitmap = null;
    MyVideoThread videoThread;
    /**
     * Loop flag for onParseData; _connectDev sets it and _close clears it, which ends
     * MyVideoThread after its current pass.
     */
    private boolean isRunning = true;
    /**
     * Before it is set, onDecodeFrame drops P-frames so decoding starts on a non-P frame;
     * afterwards every frame is passed to the decoder.
     */
    boolean isDecodeFirstFrame = false;


    /**
     * Belling-path queues: the media receiver fills the frame and audio queues and the decode
     * threads drain them, while ThreadSendIOCtrlBelling drains the command queue.
     */
    private EyeFrameQueueBelling mFrameQueueBelling;
    private EyeAudioDataQueueBelling mAudioQueueBelling;
    public IOCtrlQueueBelling mIOCtrlQueueBelling;

    private ShangYunPushMana mShangYunPushMana;

    /**
     * Serves the GlnkChannel path: it hands ident and listener to BaseDevice and records
     * streamMode, a static shared by every instance. The Belling queues and the push manager stay
     * null here.
     */
    public EyeDevice(SourceIdentNet ident, EyeSourceTransCallBack listener, int streamMode, int dataType, int Version, byte[] channelGroup) {
        super(ident, listener);
        EyeDevice.streamMode = streamMode;
    }

    /**
     * Builds the Belling queues and the push manager. KeyArray and IVArray stay null, so setKeyIV,
     * setKey or setIV must run before any command is built or a key reply arrives, since both use
     * or copy into those arrays.
     */
    public EyeDevice(String devid, String name) {
        mFrameQueueBelling = new EyeFrameQueueBelling();
        mAudioQueueBelling = new EyeAudioDataQueueBelling();
        mIOCtrlQueueBelling = new IOCtrlQueueBelling();
        devID = devid;
        this.mDevName = name;

        mShangYunPushMana = new ShangYunPushMana();
    }

    /**
     * Allocates a 32-byte key and a 16-byte IV whose last four bytes the key reply later patches;
     * setKeyIV, setKey or setIV can supply full values first.
     */
    public EyeDevice(String UID, String devid, String name) {
        mDevUID = UID;
        mDevName = name;
        this.devID = devid;
        mFrameQueueBelling = new EyeFrameQueueBelling();
        mAudioQueueBelling = new EyeAudioDataQueueBelling();
        mIOCtrlQueueBelling = new IOCtrlQueueBelling();
        KeyArray = new byte[32];
        IVArray = new byte[16];

        mShangYunPushMana = new ShangYunPushMana();
    }

    /**
     * Copies exactly 32 key bytes and 16 IV bytes; longer arrays are truncated and shorter ones
     * make System.arraycopy throw IndexOutOfBoundsException.
     */
    public EyeDevice(String UID, String devid, String name, byte[] KeyValue, byte[] IVValue) {
        mFrameQueueBelling = new EyeFrameQueueBelling();
        mAudioQueueBelling = new EyeAudioDataQueueBelling();
        mIOCtrlQueueBelling = new IOCtrlQueueBelling();
        mDevUID = UID;
        devID = devid;
        mDevName = name;
        KeyArray = new byte[32];
        System.arraycopy(KeyValue, 0, KeyArray, 0, KeyArray.length);
        IVArray = new byte[16];
        System.arraycopy(IVValue, 0, IVArray, 0, IVArray.length);

        mShangYunPushMana = new ShangYunPushMana();
    }

    public void setUID(String UID) {

        mDevUID = UID;
    }

    /**
     * The path is read when an I-frame arrives on the Belling path; an empty path keeps recording
     * from starting.
     */
    public void setRecordFile(String path) {

        this.path = path;

        GLog.I("MP4", "setRecordFile " + this.path);
    }

    /**
     * Only records the request; ThreadRecvVideoBelling opens the file at the next I-frame, so
     * recording starts on a key frame.
     */
    public void startRecording(boolean isNeedRecord) {
        this.isNeedRecord = isNeedRecord;
        GLog.I("MP4", "startRecording " + isNeedRecord);
    }

    /**
     * Clears the request first so the receiver does not reopen the file on the next I-frame, then
     * closes any active recording.
     */
    private void stopRecording() {
        GLog.I("MP4", "stopRecording ");
        isNeedRecord = false;
        if (mLocalRecording.isRecording())
            mLocalRecording.stopRecording();
    }

    public boolean getPushFlag() {

        return isPushState;
    }

    /**
     * Requests the push token on the calling thread, then runs the query on ThreadgetPushState,
     * which reports through EventBus rather than a return value.
     */
    public void getPushState() {

        mShangYunPushMana.getDPS_token();
        new ThreadgetPushState(mDevUID).start();
    }

    public void setPush(boolean isPush) {

        new ThreadsetPushState(mDevUID, isPush).start();
    }

    /**
     * Subscribes or unsubscribes mDevUID, the stored identifier, and records the requested state
     * in isPushState without reading any result from the push manager.
     */
    private void setPushEnable(String UID, boolean isEnable) {
        if (isEnable)
            mShangYunPushMana.WiPN_Subscribe(mDevUID);
        else
            mShangYunPushMana.WiPN_UnSubscribe(mDevUID);

        isPushState = isEnable;
    }


    public static void WriteFrame2File(String fileName, byte[] data) {
    }

    public String getDevid() {
        return devID;
    }

    public void setDevid(String devid) {
        this.devID = devid;
    }

    public String getGid() {
        return _GID;
    }

    public void setGid(String mGid) {
        this._GID = mGid;
    }

    /**
     * Expects at least 48 bytes: bytes 0 to 31 become the key and 32 to 47 the IV. A 40-byte array
     * makes the second copy throw IndexOutOfBoundsException after the key was already replaced.
     */
    public void setKeyIV(byte[] KeyIVArray) {
        KeyArray = new byte[32];
        System.arraycopy(KeyIVArray, 0, KeyArray, 0, 32);

        IVArray = new byte[16];
        System.arraycopy(KeyIVArray, 32, IVArray, 0, 16);
    }

    /**
     * Replaces the key with the first 32 bytes of the argument; the IV is left as it is.
     */
    public void setKey(byte[] KeyArr) {

        KeyArray = new byte[32];
        System.arraycopy(KeyArr, 0, KeyArray, 0, 32);
    }

    public void setIV(byte[] IVArr) {

        IVArray = new byte[16];
        System.arraycopy(IVArr, 0, IVArray, 0, 16);
    }

    public boolean getIsFirstFrame() {
        return this.isFirstIFrame;
    }

    public void setIsFirstFrame(boolean isF) {
        this.isFirstIFrame = isF;
    }

    public String getUID() {
        return this.mDevUID;
    }

    /**
     * Returns false for a listener already present by equals, so each listener is called once per
     * event.
     */
    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        if (!this.mIOTCListeners.contains(listener)) {
            this.mIOTCListeners.add(listener);
            return true;
        }
        return false;
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        if (this.mIOTCListeners.contains(listener)) {
            this.mIOTCListeners.remove(listener);
            return true;
        }
        return false;
    }

    /**
     * Only the first call initializes the P2P library and starts the push manager's init on a
     * background thread; later calls return -5000 without touching the library. The count rises on
     * every call, even when init fails. Example: two devices call init, count 2; the first uninit
     * leaves 1 and releases nothing, the second brings it to 0 and deinitializes.
     */
    public static synchronized int init() {

        int nRet = -5000;
        if (mCameraCount == 0) {

            nRet = PPCS_APIs.init();

            /**
             * 启动代理初始化
             */
            new Thread(new Runnable() {
                @Override
                public void run() {

                    ShangYunPushMana.init();
                }
            }).start();
        }
        mCameraCount++;
        return nRet;
    }

    /**
     * Calls beyond the number of init calls return 0 and change nothing, because the count does
     * not go below zero.
     */
    public static synchronized int uninit() {
        int nRet = 0;

        if (mCameraCount > 0) {
            mCameraCount--;
            if (mCameraCount == 0) {
                nRet = PPCS_APIs.PPCS_DeInitialize();
                /**
                 * 释放代理
                 */
                ShangYunPushMana.uninit();
            }
        }

        return nRet;
    }


    /**
     * 连接 调用连接方法
     */
    public void connectBellingDev() {
        // Reconnects with the identifier already stored, for example after setUID.
        connectBellingDev(mDevUID);
    }

    /**
     * @param p2pid 摄像头的标识id
     */
    public void connectBellingDev(String p2pid) {

        // Starts the connect thread and both command threads only where the field is null, so
        // repeated calls do not add threads. The command threads start at once but block until a
        // session (receiver) or a session plus login (sender) exists.
        this.mDevUID = p2pid;

        if (mThreadConnectDevBelling == null) {
            mThreadConnectDevBelling = new ThreadConnectDevBelling();
            mThreadConnectDevBelling.start();
        }


        if (threadRecvIOCtrlBelling == null) {
            threadRecvIOCtrlBelling = new ThreadRecvIOCtrlBelling();
            threadRecvIOCtrlBelling.start();
        }

        if (threadSendIOCtrlBelling == null) {
            threadSendIOCtrlBelling = new ThreadSendIOCtrlBelling();
            threadSendIOCtrlBelling.start();
        }
    }

    /**
     * True as soon as a session handle exists, before the key exchange and login have finished;
     * isLogin tracks that later step.
     */
    public boolean isSessionConnected() {
        return mSID >= 0;
    }

    /**
     * Tears down in a set order: wake a waiter, stop and join both connect threads, stop and join
     * the command receiver, flag the command sender, then log out and close the session. Logout
     * must come before PPCS_Close because it writes on the still-open mSID. Media and talk threads
     * are not stopped here; stopReceiveAndDecodeVideoBelling and stopSpeak do that.
     */
    public void disconnectBellingDev() {
        synchronized (mWaitObjectForConnectedBelling) {
            // notify wakes one thread waiting on the connection monitor; the other waiters recheck
            // their flags when their timed wait expires.
            mWaitObjectForConnectedBelling.notify();
        }

        if (mNewThreadConnectDevBelling != null) {
            mNewThreadConnectDevBelling.stopThread();
            try {
                mNewThreadConnectDevBelling.interrupt();
                mNewThreadConnectDevBelling.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mNewThreadConnectDevBelling = null;


        if (mThreadConnectDevBelling != null) {
            mThreadConnectDevBelling.stopThread();
            try {
                mThreadConnectDevBelling.interrupt();
                mThreadConnectDevBelling.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        mThreadConnectDevBelling = null;

        if (threadRecvIOCtrlBelling != null) {
            threadRecvIOCtrlBelling.stopThread();
            try {
                threadRecvIOCtrlBelling.interrupt();
                threadRecvIOCtrlBelling.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        threadRecvIOCtrlBelling = null;

        // Only flagged, not joined: the sender notices within one 50 ms idle sleep or one wait
        // timeout.
        if (threadSendIOCtrlBelling != null) {
            threadSendIOCtrlBelling.stopThread();
        }
        threadSendIOCtrlBelling = null;


        // Resetting mSID to -1 makes isSessionConnected false and lets a later connect thread run
        // its loop again.
        if (mSID >= 0) {
            LogoutReqEnc();
            GLog.I("PPCS_Close", " call PPCS_APIs.PPCS_Close");
            int ret = PPCS_APIs.PPCS_Close(mSID);
            GLog.I("PPCS_Close", " call PPCS_APIs.PPCS_Close OK");
            GLog.I(TAG, "PPCS_APIs.PPCS_Close(" + mSID + ") return " + ret);
            mSID = -1;
        }
        // Commands still queued are dropped so they are not sent on a future session.
        if (mIOCtrlQueueBelling != null)
            mIOCtrlQueueBelling.removeAll();

        stopRecording();
        stopListen();
    }

    /**
     * Both threads wait for a session and login; the receiver then queues the live start commands
     * before reading media.
     */
    public void startReceiveAndDecodeVideoBelling() {
        if (threadRecvVideoBelling == null) {
            threadRecvVideoBelling = new ThreadRecvVideoBelling();
            threadRecvVideoBelling.start();
        }

        if (threadDecVideoBelling == null) {
            threadDecVideoBelling = new ThreadDecodeVideoBelling();
            threadDecVideoBelling.start();
        }

    }

    /**
     * Clears stale PCM before playback restarts and returns true in every case; a playback thread
     * already running is reused.
     */
    public boolean startListen() {
        if (mAudioQueueBelling != null)
            mAudioQueueBelling.clear();

        isListening = true;
        if (isListening) {
            if (threadDecodeAudioBelling == null) {
                threadDecodeAudioBelling = new ThreadDecodeAudioBelling();
                threadDecodeAudioBelling.start();
            }
        }

        return isListening;
    }

    /**
     * stopThread releases the AudioTrack from the calling thread, and clearing isListenOK stops
     * the talk thread from using echo-cancelled output.
     */
    public void stopListen() {
        isListening = false;
        isListenOK = false;
        if (threadDecodeAudioBelling != null)
            threadDecodeAudioBelling.stopThread();

        threadDecodeAudioBelling = null;


    }

    /**
     * Starts the talk thread without echo-canceller setup; isSpeaking stays as it was, so the
     * playback thread does not capture frames for cancellation.
     */
    public void startSpeak() {

        if (this.threadSendAudioBelling == null) {
            this.threadSendAudioBelling = new ThreadSendAudioBelling();
            this.threadSendAudioBelling.start();
        }
    }

    /**
     * isSpeaking is set only when the canceller initializes at 8000 Hz; on failure the talk thread
     * still starts and the playback thread keeps writing PCM unprocessed.
     */
    public void startSpeak(Context ctx) {
        if (mEchnoCancel == null)
            mEchnoCancel = new EchnoCancel();

        int ret = EchnoCancel.init(8000);
        if (ret == 0) {
            EchnoCancel.setDelaytime(60);
            isSpeaking = true;
            echoframe = 0;
        } else {
            Log.e("error", "EchoCancel init fail:" + ret);
        }

        if (this.threadSendAudioBelling == null) {
            this.threadSendAudioBelling = new ThreadSendAudioBelling();
            this.threadSendAudioBelling.start();
        }


        this.ctx = ctx;
    }

    /**
     * Stops the talk thread, whose run then sends the stop-speak request, and destroys the echo
     * canceller; stopSpeak() without a context leaves the canceller and isSpeaking in place.
     */
    public void stopSpeak(Context ctx) {

        if (threadSendAudioBelling != null)
            threadSendAudioBelling.stopThread();
        threadSendAudioBelling = null;

        isSpeaking = false;
        isListenOK = false;
        EchnoCancel.destroy();
        mEchnoCancel = null;

    }

    public void stopSpeak() {
        if (threadSendAudioBelling != null)
            threadSendAudioBelling.stopThread();

        threadSendAudioBelling = null;
    }

    /**
     * Threads are flagged but not joined. When the receiver leaves its loop it queues the stop
     * commands, which reach the device only if the command sender is still running.
     */
    public void stopReceiveAndDecodeVideoBelling() {
        if (threadRecvVideoBelling != null) {
            threadRecvVideoBelling.stopThread();
            threadRecvVideoBelling = null;
        }
        if (threadDecVideoBelling != null) {
            threadDecVideoBelling.stopThread();
            threadDecVideoBelling = null;
        }
    }

    /*
     * AAC 转 PCM
     */
    private byte[] aac2pcm(byte[] aac_data, int[] size) {
        // Creates the AAC decoder on first use; the conversion runs under this object's lock so
        // two threads do not use the decoder at once. size[0] receives the PCM length, and callers
        // discard the result when it is not positive.
        byte[] pcm_data = null;

        if (mAACDec == null) {
            mAACDec = new AAC_Decoder();
            AAC_Decoder.aac_decoder_init();
        }
        synchronized (this) {
            pcm_data = AAC_Decoder.aac_covert_pcm(aac_data, aac_data.length, size);
        }

        return pcm_data;
    }

    /**
     * 请求开始视频
     */
    public void VideoStartReqEnc() {
        // In live mode the start command 512 is queued for ThreadSendIOCtrlBelling, which sends it
        // once a session and login exist; in playback mode (CON_MODE 1) the call only logs.
        NetMsgEncHead data = null;
        if (CON_MODE == 1) {
            GLog.I(TAG, "2.1.ThreadRecvVideo----走回放  开始    NET_CMD_REC_PLAY_REQ " + CON_MODE);
        } else {
            GLog.I(TAG, "2.1.ThreadRecvVideo----走直播 开始    NET_CMD_VIDEO_START_REQ " + CON_MODE);
            mIOCtrlQueueBelling.Enqueue((short) 512);

        }

        if (data != null && mSID >= 0 && isLogin) {
            int ret = PPCS_APIs.PPCS_Write(mSID, (byte) 2, data.serialize(), data.serialize().length);
            GLog.I(TAG, "send NET_CMD_VIDEO_START_REQ ret " + ret);
        }
    }

    /**
     * 请求停止视频
     */
    public void VideoStopReqEnc() {
        // Queues 1285 in playback mode and 514 otherwise; the command waits in the queue until the
        // sender thread can write it.
        NetMsgEncHead data = null;

        if (CON_MODE == 1) {
            mIOCtrlQueueBelling.Enqueue((short) 1285);

        } else {
            mIOCtrlQueueBelling.Enqueue((short) 514);
        }
        if (data != null && mSID >= 0 && isLogin) {
            int ret = PPCS_APIs.PPCS_Write(mSID, (byte) 2, data.serialize(), data.serialize().length);
            GLog.I(TAG, "send NET_CMD_VIDEO_STOP_REQ ret " + ret);
        }
    }

    /**
     * 摄像头登录请求
     */
    public void LoginReqEnc() {
        // 登录
        NetMsgEncHead data = new NetMsgEncHead((short) 272, (short) 0, KeyArray, IVArray);
        // The header is encrypted with the current key and IV, so this must follow the key reply
        // that patches them, which is where the 929 handler calls it. Nothing is sent once logged
        // in.
        if (mSID >= 0 && !isLogin) {
            int ret = PPCS_APIs.PPCS_Write(mSID, (byte) 2, data.serialize(), data.serialize().length);
            GLog.I(TAG, "send NET_CMD_LOGIN_REQ ret " + ret);
        }
    }

    /**
     * Returns -1 without sending when there is no session or no login, otherwise the PPCS_Write
     * result.
     */
    public int startSpeakReqEnc() {
        int iRet = -1;
        NetMsgEncHead data = new NetMsgEncHead((short) 784, (short) 0, KeyArray, IVArray);
        if (mSID >= 0 && isLogin) {
            iRet = PPCS_APIs.PPCS_Write(mSID, (byte) 2, data.serialize(), data.serialize().length);
            GLog.I(TAG, "send NET_CMD_SPEAKER_START_REQ ret " + iRet);
        }
        return iRet;
    }


    public int stopSpeakReqEnc() {
        int iRet = -1;

        NetMsgEncHead data = new NetMsgEncHead((short) 786, (short) 0, KeyArray, IVArray);
        if (mSID >= 0 && isLogin) {
            iRet = PPCS_APIs.PPCS_Write(mSID, (byte) 2, data.serialize(), data.serialize().length);
            GLog.I(TAG, "send NET_CMD_SPEAKER_STOP_REQ ret " + iRet);
        }
        return iRet;
    }

    /**
     * 退出登录
     */
    public void LogoutReqEnc() {
        // 登出
        NetMsgEncHead data = new NetMsgEncHead((short) 1026, (short) 0, KeyArray, IVArray);
        // Clears isLogin only after a write attempt on an open session, which stops the command
        // and media threads from sending until a new login.
        if (mSID >= 0 && isLogin) {
            int ret = PPCS_APIs.PPCS_Write(mSID, (byte) 2, data.serialize(), data.serialize().length);
            isLogin = false;
            GLog.I(TAG, "send NET_CMD_LOGOUT_REQ ret = " + ret);
        }
    }

    /**
     * 获取密钥请求
     */
    public void getPublicKeyReqEnc(int ID) {
        // First step of the handshake: this request (ID 0 after connect, 8 after a login error
        // -3), then the 929 key reply, LoginReqEnc, and the 273 login reply that sets isLogin.
        // Clearing isLogin here makes the command sender and media threads wait through the
        // exchange.
        NET_CFG_GET_PUBLICKEY_REQ mGetPulicKey = new NET_CFG_GET_PUBLICKEY_REQ(ID);
        synchronized (this) {
            if (mSID >= 0) {
                PPCS_APIs.PPCS_Write(mSID, (byte) 2, mGetPulicKey.serialize(), mGetPulicKey.serialize().length);
                isLogin = false;
            }
        }
    }

    /**
     * IO发送指令到摄像头
     */
    public void sendIOCtrl(short cmd, JSONObject jsonObject) {
        // The command is built and encrypted only when the sender dequeues it, with the key
        // current at that moment; disconnectBellingDev drops it if it is still queued.
        synchronized (this) {
            mIOCtrlQueueBelling.Enqueue(cmd, jsonObject);
        }
    }

    /**
     * IO发送指令到摄像头
     */
    public void sendIOCtrl(short cmd) {
        synchronized (this) {
            mIOCtrlQueueBelling.Enqueue(cmd);
        }
    }


    /**
     * 控制命令发送队列
     */
    private class IOCtrlQueueBelling {
        /**
         * FIFO of pending commands; every method locks the queue, so enqueues from callers and
         * dequeues from the sender thread can interleave.
         */
        LinkedList<IOCtrlSet> listData = new LinkedList<IOCtrlSet>();

        // 是否为空
        public synchronized boolean isEmpty() {
            return listData.isEmpty();
        }

        // 控制命令队列 指令封装
        public class IOCtrlSet {
            /**
             * Command code written into the encrypted header; entries built from a byte array
             * leave it at the default 0.
             */
            public short type;

            public JSONObject ioJSONObject = null;
            private byte[] IOCtrlBuf;

            public IOCtrlSet(short t) {
                type = t;
            }

            public IOCtrlSet(short t, JSONObject mjson) {
                type = t;
                ioJSONObject = mjson;
            }

            public IOCtrlSet(byte[] b) {
                IOCtrlBuf = b;
            }

            // 消息头封装
            public byte[] getBytes() {
                // Serializes on each call, so the send thread's two calls per command build the
                // header twice; without a JSON body only the command code is sent.
                if (ioJSONObject == null) {
                    NetMsgEncHead data = new NetMsgEncHead(type, (short) 0, KeyArray, IVArray);
                    return data.serialize();
                } else {
                    NetMsgEncHead data = new NetMsgEncHead(type, (short) 0, ioJSONObject, KeyArray, IVArray);
                    IOCtrlBuf = data.serialize();
                    return data.serialize();
                }

            }
        }

        // 入队
        public synchronized void Enqueue(short nCtl) {
            listData.addLast(new IOCtrlSet(nCtl));
        }

        public synchronized void Enqueue(short nCtl, JSONObject jsonObject) {
            listData.addLast(new IOCtrlSet(nCtl, jsonObject));
        }

        public synchronized void Enqueue(byte[] byAVIOCtrlMsg) {
            listData.addLast(new IOCtrlSet(byAVIOCtrlMsg));
        }

        // 出队
        public synchronized IOCtrlSet Dequeue() {
            // Returns null rather than throwing when empty; the sender treats null as nothing to
            // send.
            return listData.isEmpty() ? null : listData.removeFirst();
        }

        // 清空集合
        public synchronized void removeAll() {
            if (!listData.isEmpty()) {
                listData.clear();
            }
        }
    }


    /**
     * Reads the whole raw file from external storage into memory in 1024-byte chunks; returns null
     * when the file does not exist and lets read errors propagate.
     */
    public byte[] readFile(Context context) throws Exception {
        String FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/8k_16bit_mono.raw";

        File m_f = new File(FileName);
        if (m_f.exists()) {

            FileInputStream inStream = new FileInputStream(m_f);
            byte[] buffer = new byte[1024];
            int len = -1;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            outStream.close();
            inStream.close();
            return data;
        }

        return null;

    }

    private void startTimer() {

    }

    private void stoptimer() {
    }

    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        return c;
    }

    /**
     * Positive codes, such as a session handle, map to "NoError"; 0 and -1 to -22 map to named
     * errors and anything else to an unknown message. Example: -13 gives
     * ERROR_P2P_SESSION_CLOSED_TIMEOUT, the same code the receive threads treat as a timeout.
     */
    public String getP2PErrorCodeInfo(int nErrorCode) {
        String strInfo = "";
        if (nErrorCode > 0) {
            strInfo = "NoError";
        } else {
            switch (nErrorCode) {
                case -1:
                    strInfo = "ERROR_P2P_NOT_INITIALIZED";
                    break;
                case -2:
                    strInfo = "ERROR_P2P_ALREADY_INITIALIZED";
                    break;
                case -3:
                    strInfo = "ERROR_P2P_TIME_OUT";
                    break;
                case -4:
                    strInfo = "ERROR_P2P_INVALID_ID";
                    break;
                case -5:
                    strInfo = "ERROR_P2P_INVALID_PARAMETER";
                    break;
                case -6:
                    strInfo = "ERROR_P2P_DEVICE_NOT_ONLINE";
                    break;
                case -7:
                    strInfo = "ERROR_P2P_FAIL_TO_RESOLVE_NAME";
                    break;
                case -8:
                    strInfo = "ERROR_P2P_INVALID_PREFIX";
                    break;
                case -9:
                    strInfo = "ERROR_P2P_ID_OUT_OF_DATE";
                    break;
                case -10:
                    strInfo = "ERROR_P2P_NO_RELAY_SERVER_AVAILABLE";
                    break;
                case -11:
                    strInfo = "ERROR_P2P_INVALID_SESSION_HANDLE";
                    break;
                case -12:
                    strInfo = "ERROR_P2P_SESSION_CLOSED_REMOTE";
                    break;
                case -13:
                    strInfo = "ERROR_P2P_SESSION_CLOSED_TIMEOUT";
                    break;
                case -14:
                    strInfo = "ERROR_P2P_SESSION_CLOSED_CALLED";
                    break;
                case -15:
                    strInfo = "ERROR_P2P_REMOTE_SITE_BUFFER_FULL";
                    break;
                case -16:
                    strInfo = "ERROR_P2P_USER_LISTEN_BREAK";
                    break;
                case -17:
                    strInfo = "ERROR_P2P_MAX_SESSION";
                    break;
                case -18:
                    strInfo = "ERROR_P2P_UDP_PORT_BIND_FAILED";
                    break;
                case -19:
                    strInfo = "ERROR_P2P_USER_CONNECT_BREAK";
                    break;
                case -20:
                    strInfo = "ERROR_P2P_SESSION_CLOSED_INSUFFICIENT_MEMORY";
                    break;
                case -21:
                    strInfo = "ERROR_P2P_INVALID_APILICENSE";
                    break;
                case -22:
                    strInfo = "ERROR_P2P_FAIL_TO_CREATE_THREAD";
                    break;
                case 0:
                    strInfo = "ERROR_P2P_SUCCESSFUL";
                    break;
                default:
                    strInfo = "Unknown, something " + "is wrong!";
                    break;
            }
        }
        return strInfo;
    }


    /**
     * Starts one ThreadConnect per mode byte, then joins all of them, so it returns only when
     * every racer has finished; the first to connect keeps mSID and the rest close their sessions.
     */
    private void ceateThreadToConnect() {

        GLog.I(TAG, "ceateThreadToConnect start:" + mSID);
        threads.clear();
        GLog.I(TAG, "threads connect start....");
        for (final byte mode : this.thread_mode) {
            Thread thread = new Thread(new ThreadConnect(mDevUID, mode), mode + "");
            thread.start();
            threads.add(thread);
        }
        GLog.I(TAG, "threads connect end....");
        try {
            for (Thread t : threads) {
                t.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GLog.I(TAG, "threads connect join....");
    }

    /**
     * Runs the connect race on its own thread; disconnectBellingDev stops it through stopThread.
     */
    private class NewThreadConnectDevBelling extends Thread {
        public boolean mIsRunning = false;

        public NewThreadConnectDevBelling() {

        }

        /**
         * Interrupts each racer, which ends one still in its start delay, and joins it before
         * clearing the list.
         */
        public void stopThread() {

            this.mIsRunning = false;

            for (Thread thread : threads) {
                if (thread != null) {
                    try {
                        thread.interrupt();
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            threads.clear();
        }

        @Override
        public void run() {
            //连接
            ceateThreadToConnect();
            super.run();
        }
    }

    /**
     * One contender in the connect race: each instance waits a delay set by its mode byte, calls
     * PPCS_Connect, and on success competes under lock to become the session.
     */
    public class ThreadConnect extends Thread {
        private boolean m_bIsRunning = false;
        public int ConnectTimes = 5;
        public long mThreadID = -1;
        private int session = -1;
        public String mDID;
        public byte type;

        public ThreadConnect(String DID) {
            mDID = DID;
        }

        public ThreadConnect(String DID, byte type) {
            mDID = DID;
            // An unexpected mode byte is only logged; the thread still connects with it.
            if (0x3f != type && 0x3c != type && 0x5e != type) {
                GLog.I(TAG, "type=" + type);
            }
            this.type = type;
        }

        public void stopThread() {
            m_bIsRunning = false;
        }

        @Override
        public void run() {

            try {
                // A racer that starts after another has already claimed a session returns without
                // connecting.
                if (mSID < 0) {
                    GLog.I(TAG, "connect start:" + new Date(System.currentTimeMillis()));
                    try {
                        // Staggered starts: mode 0x3f waits 200 ms, 0x5e waits 1000 ms, and any
                        // other starts at once. An interrupt during the wait, sent by the winner,
                        // ends the racer before it connects.
                        if (type == 0x3f) {
                            Thread.sleep(200);
                        } else if (type == 0x5e) {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                    GLog.I(TAG, "PPCS_Connect(" + mDID + ", " + type + ", 0).............");
                    session = PPCS_APIs.PPCS_Connect(mDID, type, 0);
                    GLog.I(TAG, "测试追踪：=====》type=" + type + " connect end时间" + new Date(System.currentTimeMillis()));

                    // Only the 0x3c racer writes its error into mSID, and not for -19, the code
                    // getP2PErrorCodeInfo names USER_CONNECT_BREAK; a negative mSID still means no
                    // session, and listeners are not told here.
                    if (session < 0) {
                        GLog.I(TAG, "PPCS_Connect ret=" + session);
                        lock.lock();
                        if (type == 0x3c && session != -19)
                            mSID = session;
                        lock.unlock();
                    } else {

                        // Aborts the connects still pending in the other racers before the winner
                        // check.
                        PPCS_APIs.PPCS_Connect_Break();
                        lock.lock();
                        GLog.I(TAG, "PPCS_Connect ret=" + session);
                        // The first successful racer to take the lock keeps its session,
                        // interrupts the others, starts the key exchange, sets the session mode,
                        // reports state 2 and wakes a waiter; a later successful racer finds mSID
                        // set and closes its own session.
                        if (mSID < 0) {

                            mSID = session;
                            mThreadID = this.getId();
                            for (Thread thread : threads) {
                                long id = thread.getId();
                                if (mThreadID != id) {
                                    thread.interrupt();
                                }
                            }
                            getPublicKeyReqEnc(0);

                            st_PPCS_Session mst_PPCS_Session = new st_PPCS_Session();
                            mst_PPCS_Session.setMode(CON_MODE == 1 ? (byte) 1 : (byte) 0);

                            GLog.I(TAG, "3.设置播放模式：mst_PPCS_Session.getMode()=" + mst_PPCS_Session.getMode());
                            PPCS_APIs.PPCS_Check(mSID, mst_PPCS_Session);

                            for (int i = 0; i < mIOTCListeners.size(); i++) {
                                IRegisterIOTCListener listener = mIOTCListeners.get(i);
                                listener.receiveSessionInfo_Belling(EyeDevice.this, 2);
                            }
                            synchronized (mWaitObjectForConnectedBelling) {
                                mWaitObjectForConnectedBelling.notify();
                            }
                        } else {
                            PPCS_APIs.PPCS_Close(session);
                            GLog.I(TAG, "PPCS_Close(" + session + ")!!");

                        }
                        lock.unlock();
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Default connect loop: each pass breaks pending connects, logs the API version, runs
     * networkDetect, reports state 1 and tries PPCS_Connect with mode 0x7e up to twice. Success
     * starts the key exchange, reports state 2, wakes a waiter and ends the loop; -11 retries
     * after up to 1 s; any other error is reported with the error value as state and ends the
     * thread.
     */
    private class ThreadConnectDevBelling extends Thread {
        private int mConnType = -1;
        private boolean mIsRunning = false;
        private Object m_waitForStopConnectThread = new Object();

        /**
         * PPCS_Connect_Break cuts short a connect in progress and notify ends the 1 s retry wait,
         * so the join in disconnectBellingDev does not wait out either.
         */
        public void stopThread() {
            mIsRunning = false;
            PPCS_APIs.PPCS_Connect_Break();
            synchronized (m_waitForStopConnectThread) {
                m_waitForStopConnectThread.notify();
            }
        }

        @Override
        public void run() {
            mIsRunning = true;
            while (mIsRunning && mSID < 0) {
                PPCS_APIs.PPCS_Connect_Break();
                int APIVersion = PPCS_APIs.PPCS_GetAPIVersion();
                // Splits the packed version into four bytes, highest first; 0x03050102 prints as
                // 3.5.1.2.
                String debuginfo = String.format("+++++++++++++++Android P2P API Version: %d.%d.%d.%d\n",
                        (APIVersion & 0xff000000) >> 24, (APIVersion & 0x00ff0000) >> 16,
                        (APIVersion & 0x0000ff00) >> 8, APIVersion & 0x000000ff);
                GLog.I(TAG, debuginfo);
                networkDetect();
                for (int i = 0; i < mIOTCListeners.size(); i++) {
                    IRegisterIOTCListener listener = mIOTCListeners.get(i);
                    listener.receiveSessionInfo_Belling(EyeDevice.this, 1);
                }

                int tryCnt = 2;
                int ret = -1;
                GLog.I(TAG, "日志追踪 ===》 0.准备连接...hreadConnectDevBelling ---> run() --->开始连接时间：time");
                // At most two attempts; the loop stops early on success or when stopped. Example:
                // the first attempt fails, the second returns 4, and the loop ends with tryCnt 0
                // and mSID 4.
                while (tryCnt > 0 && ret < 0 && mIsRunning) {
                    ret = PPCS_APIs.PPCS_Connect(mDevUID, (byte) 0x7e, 0);
                    tryCnt--;
                }
                // On failure mSID holds the negative error code, which keeps the outer loop
                // condition true.
                mSID = ret;
                GLog.I(TAG, "日志追踪 ===》 1.连接完毕...ThreadConnectDevBelling ---> run() ---> PPCS_APIs.PPCS_Connect(mDevUID, (byte) 0x7e, 0) 关键步骤：连接设备： ---> 尝试次数：tryCnt="
                        + tryCnt + " 响应码：mSID= " + mSID);

                if (mSID >= 0 && mIsRunning) {
                    GLog.I(TAG, "日志追踪 ===》 2.连接成功！ThreadConnectDevBelling ---> run() ---> if (mSID >= 0 && mIsRunning) 关键步骤：连接成功！响应码：mSID= "
                            + mSID);
                    stoptimer();
                    startTimer();
                    getPublicKeyReqEnc(0);

                    st_PPCS_Session mst_PPCS_Session = new st_PPCS_Session();
                    mst_PPCS_Session.setMode(CON_MODE == 1 ? (byte) 1 : (byte) 0);
                    GLog.I(TAG, "连接设备ThreadConnectDevBelling ---> 1.设置播放模式：mst_PPCS_Session.getMode()="
                            + mst_PPCS_Session.getMode());
                    PPCS_APIs.PPCS_Check(mSID, mst_PPCS_Session);

                    for (int i = 0; i < mIOTCListeners.size(); i++) {
                        IRegisterIOTCListener listener = mIOTCListeners.get(i);
                        listener.receiveSessionInfo_Belling(EyeDevice.this, 2);
                    }
                    synchronized (mWaitObjectForConnectedBelling) {
                        mWaitObjectForConnectedBelling.notify();
                    }
                    // Returns to the loop test, which exits because mSID is now non-negative.
                    continue;
                }

                // -11, which getP2PErrorCodeInfo names INVALID_SESSION_HANDLE, is retried after a
                // timed wait that stopThread can end early.
                if (mSID == -11) {
                    GLog.I(TAG, "日志追踪 ===》 3.连接失败！：-11 ThreadConnectDevBelling ---> run() ---> if (mSID == PPCS_APIs.ERROR_PPCS_INVALID_SESSION_HANDLE) 关键步骤：连接失败！响应码：mSID= "
                            + mSID);
                    try {
                        synchronized (m_waitForStopConnectThread) {
                            m_waitForStopConnectThread.wait(1000);
                            GLog.I(TAG, "连接设备ThreadConnectDevBelling ---> run() ---> 3131");
                        }
                    } catch (InterruptedException e) {
                        GLog.I(TAG, "连接设备ThreadConnectDevBelling ---> run() ---> 3232");
                        e.printStackTrace();
                    }
                    continue;
                }

                GLog.I(TAG, "日志追踪 ===》 4.连接失败！：other error ThreadConnectDevBelling ---> run() ---> else 关键步骤：连接成功！响应码：mSID= "
                        + mSID);
                GLog.I(TAG, "连接设备ThreadConnectDevBelling ---> run() ---> 4444");
                // Listeners receive the negative error itself as the state value, then the thread
                // exits without retrying.
                for (int i = 0; i < mIOTCListeners.size(); i++) {
                    IRegisterIOTCListener listener = mIOTCListeners.get(i);
                    listener.receiveSessionInfo_Belling(EyeDevice.this, mSID);
                    GLog.I(TAG, "连接设备ThreadConnectDevBelling ---> run() ---> 4141");
                }
                GLog.I(TAG, "ThreadConnectDevBelling--->run()---> 4242");
                break;
            }
            super.run();
            GLog.I(TAG, "===ThreadConnectDev exit===");
        }
    }

    /**
     * Probes the P2P servers and logs reachability, NAT type and local addresses. If the server
     * hello flag is 0 it deinitializes and reinitializes the library once and probes again, so
     * there are at most two probes; the reinit affects the library shared by every instance.
     */
    public void networkDetect() {
        st_PPCS_NetInfo NetInfo = new st_PPCS_NetInfo();
        int tryCnt = 0;
        // =========================================================================
        // st_PPCS_NetInfo Contain:
        //
        // NAT_Type For :
        // '0' Unknow
        // '1' IP-Restricted Cone
        // '2' Port-Restricted Cone
        // '3' Symmetric
        // =========================================================================

        System.out.println("---1");
        while (true) {

            PPCS_APIs.PPCS_NetworkDetect(NetInfo, 0);
            if (NetInfo.getbFlagServerHello() == 0) {
                // First failure: tryCnt 0 passes the test and becomes 1, so the library is
                // reinitialized; a second failure finds 1 and leaves the loop.
                if (tryCnt++ >= 1) {
                    break;
                }
                PPCS_APIs.PPCS_DeInitialize();
                PPCS_APIs.init();
                GLog.I(TAG, "networkDetect() ---> PPCS_APIs.init()执行了");
            } else {
                break;
            }
        }

        String strNetworkInfo = null;
        strNetworkInfo = String.format("Internet Reachable      : %s\n",
                NetInfo.getbFlagInternet() == 1 ? "YES" : "NO");
        System.out.println(strNetworkInfo);
        GLog.I(TAG, strNetworkInfo);
        strNetworkInfo = String.format("P2P Server IP resolved : %s\n",
                NetInfo.getbFlagHostResolved() == 1 ? "YES" : "NO");
        System.out.println(strNetworkInfo);
        GLog.I(TAG, strNetworkInfo);
        strNetworkInfo = String.format("P2P Server Hello Ack    : %s\n",
                NetInfo.getbFlagServerHello() == 1 ? "YES" : "NO");
        System.out.println(strNetworkInfo);
        GLog.I(TAG, strNetworkInfo);
        switch (NetInfo.getNAT_Type()) {
            case 0:
                strNetworkInfo = "Local NAT Type            : Unknow";
                break;
            case 1:
                strNetworkInfo = "Local NAT Type  : IP-Restricted Cone";
                break;
            case 2:
                strNetworkInfo = "Local NAT Type  : Port-Restricted Cone";
                break;
            case 3:
                strNetworkInfo = "Local NAT Type            : Symmetric";
                break;

            default:
                break;
        }
        System.out.println(strNetworkInfo);
        GLog.I(TAG, strNetworkInfo + "\n");
        GLog.I(TAG, "My Wan IP :" + NetInfo.getMyWanIP() + "\n");
        System.out.println(NetInfo.getMyWanIP());
        GLog.I(TAG, "My Lan   IP :" + NetInfo.getMyLanIP() + "\n");
        System.out.println(NetInfo.getMyLanIP());
        GLog.I(TAG, "-------------------------------------------------------------\n");

    }


    /**
     * Reflects the GlnkChannel path only: set when onAuthorized reports result 1.
     */
    public boolean isConnected() {
        return hasConnect;
    }

    public boolean getAudio() {
        return isAudio;
    }

    /**
     * by sdk 发送对讲数据
     */
    private void writeAudioDataByChannel(byte[] data) {
        // Sends one encoded talk frame on the GlnkChannel; with no channel the frame is dropped.
        if (_mChannel != null) {
            int ret = _mChannel.sendAudioData(200, data);
            GLog.I(TAG, "send Audio = " + ret);
        }
    }

    /**
     * by sdk 设置对讲
     */
    private boolean setTalkBySDK(boolean talk) {
        // Starting succeeds only when startTalking on the channel returns 0, and the outcome is
        // reported through onTalkRespone. Stopping ends channel talk, then joins the microphone
        // thread. Returns the resulting isTalk, or false when there is no channel.
        boolean ret = false;
        if (_mChannel != null) {
            if (talk) {
                isTalk = (_mChannel.startTalking() == 0);
                onTalkRespone(isTalk);
            } else {
                _mChannel.stopTalking();
                isTalk = false;
                stopTalking();
            }
            ret = isTalk;
        }
        return ret;
    }

    /**
     * Acts only when the state changes, returning the new state; an unchanged request returns
     * false, so setAudio(true) twice returns true, then false. Disabling flags the thread through
     * stopTread, which clears isAudio, then joins it until its AudioTrack is released.
     */
    @Override
    public boolean setAudio(boolean audio) {
        boolean ret = false;
        if (isAudio != audio) {
            if (audio) {
                // Set before the thread starts: its loop runs only while isAudio is true.
                isAudio = true;
                if (threadDecodeAudio == null) {
                    threadDecodeAudio = new ThreadDecodeAudio();
                    threadDecodeAudio.start();
                }
            } else {
                if (threadDecodeAudio != null) {
                    threadDecodeAudio.stopTread();
                    try {
                        threadDecodeAudio.join();
                        threadDecodeAudio.interrupt();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                threadDecodeAudio = null;

                isAudio = false;
            }
            ret = isAudio;
        }
        return ret;

    }

    /**
     * Enabling goes to setTalkBySDK even when already talking, while disabling goes through only
     * when talking. isTalk is set first and then replaced by the channel's result.
     */
    @Override
    public boolean setTalk(boolean talk) {
        if (isTalk != talk || talk) {
            isTalk = talk;
            return setTalkBySDK(talk);
        }
        return false;
    }


    public void startTalking() {
        if (threadSendAudio == null) {
            threadSendAudio = new ThreadSendAudio();
            threadSendAudio.start();
        }
    }

    /**
     * StopThread ends the loop at its next check; join waits until the recorder is stopped and
     * released.
     */
    public void stopTalking() {
        if (threadSendAudio != null) {
            threadSendAudio.StopThread();
            try {
                threadSendAudio.join();
                threadSendAudio.interrupt();
            } catch (Exception e) {

            }

            threadSendAudio = null;
        }
    }

    /**
     * Resets state and error, empties both queues, clears the time and I-frame gate and sets
     * isRunning before starting the channel, so no stale frames from an earlier session reach the
     * decoder.
     */
    @Override
    public void _connectDev() {
        // 初始开始连接设备
        setState(TransState.TransStateUnconn);
        setErrCode(0);
        notifyUpdateState();
        if (mFrameQueue != null)
            mFrameQueue.clear();

        if (mAudioQuese != null)
            mAudioQuese.clear();

        timeNow = 0;
        m_bGetIFrame = false;
        isRunning = true;
        startConnect();

        startDataChannelConnect();
    }


    /**
     * 启动连接
     */
    private void startConnect() {
        // Reuses an existing channel and its listener. The argument after the channel index is 2
        // for playback, otherwise 0 when streamMode is 0 and 1 otherwise; VR decoding forces
        // streamMode, a static, to 0 for all instances.
        MyDataSource dataSource = new MyDataSource();
        if (_mChannel == null)
            _mChannel = new GlnkChannel(dataSource);
        /**
         * 设置断线重连
         */

        _mChannel.setReconnectable(true);

        SourceIdentNet ident = (SourceIdentNet) getIdent();
        EyeDeviceInfo info = getSourceIdentInfo(ident);
        Log.i(TAG, "startConnect() ==> _GID = " + info.getGid());
        _GID = info.getGid();
        _mChID = ident.getChanIndex();


        GLog.I(TAG, "ch " + ident.getChanIndex() + " startConnect  setMetaData 1111" + " streamMode = " + streamMode);
        if (FFmpegDecoder.isVRdecode)
            streamMode = 0;
        //设置连接的类型
        if (streamMode == 0) {

            _mChannel.setMetaData(info.getGid(), info.getUser(), info.getPassword(), ident.getChanIndex(),
                    getIdent().getPlayRecord() ? 2 : 0, 2);

        } else {
            GLog.I(TAG, "ch " + ident.getChanIndex() + " startConnect  setMetaData 1111");
            _mChannel.setMetaData(info.getGid(), info.getUser(), info.getPassword(), ident.getChanIndex(),
                    getIdent().getPlayRecord() ? 2 : 1, 2);
            GLog.I(TAG, "ch " + ident.getChanIndex() + " startConnect  setMetaData 2222");
        }
        GLog.I(TAG, "ch " + ident.getChanIndex() + " startConnect  setMetaData 2222");
        _mChannel.start();
    }

    public void startDataChannelConnect() {
    }


    /**
     * 停止连接
     */
    private void stopConnect() {
        // After stop and release the field is nulled, so the next startConnect builds a new
        // channel.
        SourceIdentNet ident = (SourceIdentNet) getIdent();
        if (_mChannel != null) {
            GLog.I(TAG, "ch " + ident.getChanIndex() + " call stop ....");
            _mChannel.stop();
            GLog.I(TAG, "ch " + ident.getChanIndex() + "  stop OK");
            _mChannel.release();
            GLog.I(TAG, "ch " + ident.getChanIndex() + "  release OK");
            _mChannel = null;
        }
    }

    /**
     * The channel is stopped first so no callbacks refill the queues that closeImpl empties;
     * isRunning false then ends MyVideoThread's loop, and nulling videoThread lets the next
     * message 16 start a new one. Pending Handler messages, including a delayed AUTH_RESULT, are
     * removed last.
     */
    @Override
    public void _close() {
        synchronized (this) {
            if (_mChannel != null)
                stopConnect();
        }

        GLog.I(TAG, "_close");
        setState(TransState.TransStateWait);// 初始的状态
        setErrCode(0);
        closeImpl();
        isRunning = false;
        videoThread = null;
        notifyUpdateState();

        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 关闭 相关对象 清空
     */
    private void closeImpl() {

        // Messages 16 (decoder start) and 257 (posted by onConnected) are removed so none runs
        // after close.
        if (mFrameQueue != null)
            mFrameQueue.clear();
        if (mAudioQuese != null)
            mAudioQuese.clear();
        timeNow = 0;
        mRGBBuffer = null;
        mBitMapBuffer = null;
        if (mHandler != null) {
            mHandler.removeMessages(257);
            mHandler.removeMessages(256);
            mHandler.removeMessages(16);
        }

    }

    /**
     * Copies video and audio parameters from the format, sets the queue frame rate and rebuilds
     * the decoder. With VR decoding the height is used for both sides: a 1920x1080 stream sets
     * both decode limits to 1080 and builds a 1080x1080 decoder.
     */
    private void OnStreamFormatInfo(StreamDataFormat stream_format) {
        this.stream_format = stream_format;

        this.m_iVideoFPS = stream_format.framerate;
        int m_iWidth = stream_format.width;
        int m_iHeight = stream_format.height;
        this.m_iWidth = m_iWidth;
        this.m_iHeight = m_iHeight;

        this.m_iVideoBitrate = stream_format.videobitrate;
        mFrameQueue.setFrameRate(m_iVideoFPS);

        if (FFmpegDecoder.isVRdecode) {//VR
            FFmpegDecoder.DECODE_MAX_WIDTH = m_iHeight;
            FFmpegDecoder.DECODE_MAX_HEIGHT = m_iHeight;
        }

        GLog.I(TAG, "Video " + m_iWidth + " * " + m_iHeight);
        //audio
        samplesPerSecond = stream_format.samplesPerSecond;
        audiobitrate = stream_format.audiobitrate;
        waveFormat = stream_format.waveFormat;
        channelNumber = stream_format.channelNumber;
        blockAlign = stream_format.blockAlign;
        bitsPerSample = stream_format.bitsPerSample;
        frameInterval = stream_format.frameInterval;
        audioreserve = stream_format.audioreserve;
        returnDataType = stream_format.dataType;

        if (stream_format.codecId == GLNK_CODEC_H265)
            nCodecID = FFmpegDecoder.CODEC_ID_HEVC;
        else
            nCodecID = FFmpegDecoder.CODEC_ID_H264;
        Log.i(TAG, "OnStreamFormatInfo ==> 563");
        if (FFmpegDecoder.isVRdecode) {
            initDecoder(nCodecID, m_iHeight, m_iHeight);
        } else {
            initDecoder(nCodecID, m_iWidth, m_iHeight);
        }

        notifyGetStreamInfo(stream_format);
    }

    private void destoryDecoder() {
        if (lysMarchH264Decode != null) {
            lysMarchH264Decode.destroy();
            lysMarchH264Decode = null;
        }
    }

    /****
     * @return true ：解码器已初始化
     */
    private boolean initDecoder(int codeId, int width, int height) {
        // The old decoder is destroyed before a new one is built, and mFrameInfo is replaced, so
        // the stored picture size starts over. Returns true in every case.
        destoryDecoder();//销毁之前实例化的解码器

        lysMarchH264Decode = new LysMarchH264Decoder(codeId, width, height);
        lysMarchH264Decode.init();
        mFrameInfo = new VideoFrameInfor();
        isInitVideoDecoder = true;
        return isInitVideoDecoder;
    }

    private EyeDeviceInfo getSourceIdentInfo(SourceIdentNet ident) {
        EyeDeviceManager manager = EyeDeviceManager.getInstance();
        // Returns whatever the manager holds for the ident's record name, possibly null, which
        // handleMessage checks.
        EyeDeviceInfo info = manager.getDeviceInfo(ident.getRecordName());
        return info;
    }

    /**
     * Sends on the GlnkChannel when one exists, then passes the command on to BaseDevice in every
     * case.
     */
    @Override
    public void _sendIOCtr(int ioctrlType, byte[] rects) {
        if (_mChannel != null)
            _mChannel.sendData(ioctrlType, rects);
        super._sendIOCtr(ioctrlType, rects);
    }

    @Override
    public Bitmap getBitmap() {
        return createBitmap();
    }

    /**
     * Returns null before the first decode or after close. The same bitmap object is reused across
     * calls, so a caller holding an earlier result sees it change; the buffer is rewound because a
     * previous read may have moved its position.
     */
    private Bitmap createBitmap() {
        Bitmap bitmap = null;
        final ByteBuffer buffer = mBitMapBuffer;
        if (buffer == null) {
            return bitmap;
        }
        final int width = mFrameInfo.VideoWidth;
        final int height = mFrameInfo.VideoHeight;

        if (width > 0 && height > 0) {
            if (buffer.position() != 0) {
                buffer.rewind();
            }
            mViewBitmap = BMPImage.reuseBimtap565(mViewBitmap, buffer, width, height, stream_format.codecId);//效率太低
            bitmap = mViewBitmap;
        }
        return bitmap;

    }

    /**
     * Returns false for every message, so the Handler also passes each message on to its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            // 开启解码线程
            case 16:
                // Started once per session: videoThread stays set until _close nulls it.
                if (videoThread == null) {
                    videoThread = new MyVideoThread();
                    videoThread.start();
                }
                break;
            // In playback mode the recorded file in FileValues.recorFile is requested and nothing
            // else runs. In live mode a positive channel count reported by the device replaces a
            // stored count that differs: stored 4 and reported 8 updates the record to 8 and
            // notifies with 8, while a reported 0 is ignored. reserve1 equal to 1 on channel 0
            // triggers notifyIsNewSDK.
            case AUTH_RESULT:
                // 回调  获取通道总数
                if (_mChannel != null) {
                    SourceIdentNet ident = (SourceIdentNet) getIdent();
                    if (ident.getPlayRecord()) {
                        RecordFile recorFile = FileValues.recorFile;
                        _mChannel.remoteFileRequest(recorFile.fileName);
                        break;
                    }

                    EyeDeviceManager manager = EyeDeviceManager.getInstance();
                    EyeDeviceInfo info = manager.getDeviceInfo(ident.getRecordName());

                    if (info == null)
                        return false;

                    int channelTotal = info.getChanTotal();
                    GLog.I(TAG, "info channelTotal = " + channelTotal);
                    if (_mChannel != null) {
                        int getRealTotal = (Integer) _mChannel.getDeviceInfo().get("channelNum");
                        GLog.I(TAG, "mChannel getRealTotal = " + getRealTotal + "info.getDeviceName() " + info.getDeviceName());
                        if (getRealTotal > 0 && channelTotal != getRealTotal) {
                            info.setChanTotal((byte) getRealTotal);
                            notifyUpChannelNum(getRealTotal);
                        }

                        String ss = (String) _mChannel.getDeviceInfo().get("comid");

                        GLog.I("March", "ss = " + ss);

                        int reserve1 = Integer.parseInt(_mChannel.getDeviceInfo().get("reserve1").toString());
                        int reserve2 = Integer.parseInt(_mChannel.getDeviceInfo().get("reserve2").toString());
                        Log.i(TAG, "reserve1=" + reserve1 + " reserve2=" + reserve2 + " ident.getChanIndex()=" + ident.getChanIndex());
                        if (reserve1 == 1 && ident.getChanIndex() == 0) {
                            GLog.I(TAG, "notifyIsNewSDK =============== ");
                            notifyIsNewSDK();
                        }

                    }

                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs onParseData once; that loop lasts until isRunning is cleared.
     */
    private class MyVideoThread extends Thread {

        public MyVideoThread() {

        }

        @Override
        public void run() {
            onParseData();
            try {
                sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * Message 16 starts MyVideoThread through handleMessage; onAVStreamFormat posts it with no
     * delay.
     */
    private void postParseData(long delayMills) {
        mHandler.sendEmptyMessageDelayed(16, delayMills);
    }

    /**
     * Live streams sleep 20 ms between frames while playback decodes back to back. Exceptions are
     * logged and the loop goes on.
     */
    private void onParseData() {
        while (isRunning) {
            try {
                onDecodeFrame();
                if (!getIdent().getPlayRecord()) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a frame decoded and listeners were notified. P-frames are dropped
     * until the first non-P frame, and the gate opens before that frame's decode result is known.
     */
    private boolean onDecodeFrame() {
        boolean ret = false;
        EyeFrameData frame = mFrameQueue.get();
        if (null != frame) {
            if (!isDecodeFirstFrame && frame.getType() == EyeFrameData.FrameType.FrameP) {
                return ret;
            }

            isDecodeFirstFrame = true;
            ret = NewDecodeFrame_H264(frame);
            if (ret) {
                notifyUpdateData(frame);
                System.gc();
            }
        }
        return ret;
    }

    /**
     * H264 视频流解码
     */
    private boolean NewDecodeFrame_H264(EyeFrameData frame) {
        // Empty frames and a missing decoder return false. When the picture size changes from a
        // known positive size the decoder is rebuilt at the new size and the same frame decoded
        // again: 640x360 to 1280x720 rebuilds at 1280x720. A failed second decode returns false.
        boolean bret = false;
        byte[] frameData = frame.getFrameData();
        if (frameData == null || frameData.length <= 0)
            return bret;

        if (lysMarchH264Decode == null)
            return bret;

        long result = -1;
        try {
            result = lysMarchH264Decode.DecodeOneFrameEx(frameData, frameData.length);
            if (result <= 0) {
                GLog.I(TAG, "lysMarchH264Decode fail! Maybe no sps pps " + frameData.length);
            } else {
                int width = lysMarchH264Decode.GetPictureWidth();
                int height = lysMarchH264Decode.GetPictureHeight();

                if (width != mFrameInfo.VideoWidth || height != mFrameInfo.VideoHeight) {
                    GLog.I(TAG, "New DecodeFrame Change  from " +
                            mFrameInfo.VideoWidth + "*" + mFrameInfo.VideoHeight + " to " + width + "*" + height);
                    if (mFrameInfo.VideoWidth > 0 && mFrameInfo.VideoHeight > 0) {
                        GLog.I(TAG, " New DecodeFrame - decoder re init");
                        initDecoder(nCodecID, width, height);
                        GLog.I(TAG, "New  DecodeFrame - decoder re ");
                        result = lysMarchH264Decode.DecodeOneFrameEx(frameData, frameData.length);
                        if (result > 0) {
                            width = lysMarchH264Decode.GetPictureWidth();
                            height = lysMarchH264Decode.GetPictureHeight();
                            GLog.I(TAG, "New DecodeFrame - DecodeOneFrameEx  2");
                        } else
                            return bret;
                    }
                    try {
                        getFirstIFrame(frame);
                        GLog.I(TAG, "New DecodeFrame - getInstance()");
                    } catch (IllegalArgumentException e) {
                        GLog.I(TAG, "New DecodeFrame - IllegalArgumentException" + e.getMessage());
                        e.printStackTrace();
                        return bret;
                    }
                }

                // Size, output buffer and timestamp are stored only after a successful decode, so
                // a failed frame leaves the last picture in place.
                mFrameInfo.VideoWidth = lysMarchH264Decode.GetPictureWidth();
                mFrameInfo.VideoHeight = lysMarchH264Decode.GetPictureHeight();
                mRGBBuffer = lysMarchH264Decode.getDecodeOutPutBuffer();
                mBitMapBuffer = mRGBBuffer;
                nextDecodeFrameTime = frame.getTimeStamp();
                updateRecordDecodingTimestamp(nextDecodeFrameTime);
                setmRGBBuffer(mRGBBuffer);
                getRgbBuffer();
                bret = true;
            }
        } catch (Exception e) {
            GLog.I(TAG, "e: " + e.getMessage());
        }
        return bret;
    }

    /**
     * Sends a video-mode request for this ident's channel as command 431; with no channel nothing
     * is sent, and a serialization error is only logged.
     */
    public void sendVideoMode(int mode) {
        SourceIdentNet ident = (SourceIdentNet) getIdent();
        byte channel = ident.getChanIndex();
        Log.i(TAG, "sendVideoMode mode " + mode);
        if (_mChannel != null) {
            try {
                _TLV_V_VideoModeRequest request = new _TLV_V_VideoModeRequest();
                request.deviceId = 0;
                request.channel = channel;
                request.reserve = 0;
                request.mode = mode;
                Log.i(TAG, "_mChannel.sendData(Command ");
                _mChannel.sendData(431, request.serialize());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 服务信道响应事件
     */
    public final class MyDataSource extends DataSourceListener2 {
        /**
         * MyDataSource receives the GlnkChannel callbacks; they reach the UI only through
         * mHandler, the queues and the BaseDevice notify methods. Here result 1 marks the
         * connection and schedules AUTH_RESULT 1 s later; 2, 22, 6 and 24 map to error codes 32,
         * 20, 33 and 35; other results only notify.
         */
        @Override
        public void onAuthorized(int result) {
            GLog.I(TAG, " ch onAuthorized " + _mChID + " result " + result);
            switch (result) {
                case 1:
                    hasConnect = true;
                    // 链接回调
                    mHandler.sendEmptyMessageDelayed(AUTH_RESULT, 1000);
                    break;
                case 2:
                    setErrCode(32);
                    notifyUpdateState();
                    break;
                case 22:
                    setErrCode(20);
                    notifyUpdateState();
                    break;
                case 6:
                    setErrCode(33);
                    notifyUpdateState();
                    break;
                case 24:
                    setErrCode(35);
                    notifyUpdateState();
                    break;
                default:
                    notifyUpdateState();
                    break;
            }
            super.onAuthorized(result);

        }

        @Override
        public void onPermision(int result) {
            GLog.I(TAG, " onPermision " + result);
        }

        @Override
        public void onConnected(int id, String local, int port) {

            Message message = mHandler.obtainMessage(257, Integer.valueOf(id));
            mHandler.sendMessage(message);
            super.onConnected(id, local, port);
        }

        @Override
        public void onRemoteFileResp(int id, int result, int total) {
            GLog.I(TAG, "onRemoteFileResp " + total);

        }

        @Override
        protected void onRemoteFileCtrlResp2(int result, int ctrlCmd) {
            GLog.I(TAG, "onRemoteFileCtrlResp2 " + result);
            super.onRemoteFileCtrlResp2(result, ctrlCmd);
        }

        /**
         * Queued even while isAudio is false, with totalLen passed where the queue takes a
         * timestamp.
         */
        @Override
        protected void onAudioDataByManu(byte[] data, byte[] header, int totalLen) {
            mAudioQuese.put(data, totalLen);
            GLog.I(TAG, "onAudioDataByManu " + mAudioQuese.size() + " timestamp = " + totalLen);
            super.onAudioDataByManu(data, header, totalLen);
        }

        // by sdk 音频
        @Override
        public void onAudioData(byte[] data, int timestamp) {
            // Dropped unless playback is on; ThreadDecodeAudio, the only reader of this queue,
            // runs only while isAudio is set.
            if (isAudio) {
                mAudioQuese.put(data, timestamp);
            }

            super.onAudioData(data, timestamp);
        }

        /**
         * Frame index 0 bypasses onVideoData's order checks: the duplicate test excludes 0, the
         * gap test cannot fire, and m_index becomes 0. The timestamp is passed where onVideoData
         * takes totalLen, which it stores in timeNow.
         */
        @Override
        protected void onVideoDataByManu(byte[] data, byte[] header, int totalLen, int timestamp, int isKeyFrame) {
            onVideoData(data, 0, timestamp, isKeyFrame == 1 ? true : false);
            super.onVideoDataByManu(data, header, totalLen, timestamp, isKeyFrame);
        }

        @Override
        protected void onVideoFrameRate(int fps) {

            super.onVideoFrameRate(fps);
        }

        /**
         * 对讲
         */
        @Override
        public void onTalkingResp(int result, int nRemoteAudioFmt, int nRemoteSampleSize,
                                  int nRemoteSampleRate, int nRemoteSampleBit) {
            // Success starts the microphone thread only if talk is still wanted; a failure clears
            // isTalk and reports it once.
            if (result == 1) {
                if (!isTalk) {
                    return;
                }
                startTalking();
                onTalkRespone(true);
            } else {
                if (isTalk) {
                    isTalk = false;
                    onTalkRespone(false);
                }
            }
            super.onTalkingResp(result, nRemoteAudioFmt, nRemoteSampleSize, nRemoteSampleRate, nRemoteSampleBit);
        }

        /**
         * Drops repeats and handles gaps. Example with m_index 10: index 10 is dropped, 11 is
         * accepted, and 13 sets m_bKeyFrame, so it and later P-frames are dropped until a key
         * frame arrives. totalLen is stored in timeNow and becomes the queued frame's timestamp.
         */
        @Override
        public void onVideoData(byte[] data, int frameIndex, int totalLen, boolean isKeyFrame) {
            if (frameIndex <= m_index && frameIndex != 0) {
                return;
            }
            if (frameIndex - m_index > 1)
                m_bKeyFrame = true;

            if (m_bKeyFrame) {
                if (!isKeyFrame)
                    return;
                else
                    m_bKeyFrame = false;
            }
            m_index = frameIndex;
            timeNow = totalLen;

            if (getIdent().getPlayRecord() && isRightFirstFrame) {
                isRightFirstFrame = true;
            }
            OnVideoFrameData(data, isKeyFrame ? EyeFrameData.FrameType.FrameI : EyeFrameData.FrameType.FrameP);
            super.onVideoData(data, frameIndex, totalLen, isKeyFrame);
        }

        /**
         * Frames before the first I-frame since _connectDev are discarded. Playback tells the
         * queue not to drop frames; live lets it drop.
         */
        private void OnVideoFrameData(final byte[] data, final EyeFrameData.FrameType frameType) {
            if (!m_bGetIFrame) {
                if (frameType != EyeFrameData.FrameType.FrameI)
                    return;
                else
                    m_bGetIFrame = true;
            }

            SourceIdentNet ident = (SourceIdentNet) getIdent();

            if (ident.getPlayRecord()) {
                mFrameQueue.setNotDropFrame(true);
            } else
                mFrameQueue.setNotDropFrame(false);
            mFrameQueue.put(frameType, data, timeNow);
        }

        /**
         * -2 maps to error 33, -3 to 20 and any other value to 17; the state is set to error in
         * every case.
         */
        @Override
        public void onDisconnected(int rsl) {// 链接断开

            setState(TransState.TransStateErr);

            if (rsl == -2) {
                setErrCode(33);
            } else if (rsl == -3) {
                setErrCode(20);
            } else {
                setErrCode(17);
            }
            notifyUpdateState();
            super.onDisconnected(rsl);
        }

        /**
         * 接受摄像头的响应命令
         */
        @Override
        public void onIOCtrl(int ioctrlType, byte[] ioctrlData) {
            // Only logged; replies on this path are not parsed here.
            GLog.I("onIOCtrl", "type " + ioctrlType + " data " + ioctrlData.length);

        }

        @Override
        public void onRemoteFileCtrlResp(int reason, int arg1) {

            super.onRemoteFileCtrlResp(reason, arg1);
        }

        @Override
        public void onIOCtrlByManu(byte[] con) {
            super.onIOCtrlByManu(con);
        }

        /**
         * Formats larger than the decoder limits set error 36 and return before any decoding
         * starts. Otherwise the format is applied, the state becomes running and message 16 starts
         * the decode thread. A parse exception is logged and the base handler still runs.
         */
        @Override
        public void onAVStreamFormat(byte[] con) {
            try {
                TLV_V_StreamDataFormat format = TLV_V_StreamDataFormat.deserialize(con, 0);
                Log.i(TAG, "onAVStreamFormat ==> streamformat = " + format);
                stream_format = new StreamDataFormat(format);
                Log.i(TAG, "onAVStreamFormat ==> stream_format = " + stream_format);
                if (stream_format.width > FFmpegDecoder.DECODE_MAX_WIDTH
                        || stream_format.height > FFmpegDecoder.DECODE_MAX_HEIGHT) {
                    setState(TransState.TransStateErr);
                    setErrCode(36);
                    notifyUpdateState();
                    return;
                }
                OnStreamFormatInfo(stream_format);
                setState(TransState.TransStateRun);
                postParseData(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onAVStreamFormat(con);
        }

        /**
         * Integer division: a rate of 150000 shows as 146 KB/s.
         */
        @Override
        public void onDataRate(int rate) {
            setBitRate(rate / 1024 + " KB/s");
            notifyVideoBitRate();
            super.onDataRate(rate);
        }

    }


    /**
     * Talk thread for the GlnkChannel path: records 8 kHz mono 16-bit audio in 640-byte reads (320
     * samples, 40 ms), encodes with g711adec when waveFormat is 31257 and sends each result
     * through writeAudioDataByChannel. The loop ends on StopThread, when isTalk turns false or on
     * interrupt, and the recorder is then released.
     */
    public class ThreadSendAudio extends Thread {
        boolean mIsRunning;

        public ThreadSendAudio() {
            mIsRunning = false;
        }

        public void StopThread() {
            mIsRunning = false;
        }

        int read = 0;
        int frame_size = 640;
        byte[] data = new byte[frame_size];

        int maxRecord = 0;
        AudioRecord recorder = null;
        ByteBuffer localByteBuffer2 = null;

        @Override
        public void run() {
            try {
                if (recorder == null) {

                    int recBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    GLog.I(TAG, " recBufSize " + recBufSize);
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, recBufSize);
                    recorder.startRecording();
                }

            } catch (Exception e) {
                GLog.I(TAG, " audioRecord  Exception" + e.getMessage());

            }
            mIsRunning = true;
            try {
                while (mIsRunning && isTalk && !interrupted()) {

                    if (waveFormat == 31257) {
                        read = recorder.read(data, 0, data.length);
                        // -3 matches AudioRecord.ERROR_INVALID_OPERATION; such a read is skipped.
                        if (-3 == read)
                            continue;
                        ByteBuffer localByteBuffer1 = ByteBuffer.wrap(data, 0, read);

                        // The output buffer is reallocated when a read is larger than any before,
                        // at half its size, one output byte per two input bytes: a 640-byte read
                        // gives a 320-byte buffer.
                        if (read > maxRecord || localByteBuffer2 == null) {
                            maxRecord = read;
                            localByteBuffer2 = ByteBuffer.allocate(maxRecord / 2);
                        }
                        int rspuT = g711adec.EncodeOneFrame(0L, localByteBuffer1, localByteBuffer2);
                        if (rspuT <= 0)
                            continue;
                        byte[] TmpEnArr = new byte[rspuT];
                        localByteBuffer2.get(TmpEnArr, 0, rspuT);

                        GLog.I(TAG, "talkDataLength = " + TmpEnArr.length);
                        writeAudioDataByChannel(TmpEnArr);//by sdk
                    }
                }


            } catch (Exception e) {

            }

            if (recorder != null) {
                recorder.stop();

                recorder.release();
                recorder = null;

            }

            Runtime.getRuntime().gc();
            super.run();
        }
    }

    /**
     * Talk thread for the P2P path: waits for session and login, sends the start-speak request,
     * opens the microphone and loops reading 640-byte frames, optionally echo-cancelled, encoded
     * with g711adec and written on channel 1. When the loop ends it sends the stop-speak request.
     */
    public class ThreadSendAudioBelling extends Thread {
        private boolean m_bIsRunning = false;


        public ThreadSendAudioBelling() {
            m_bIsRunning = true;

        }

        /**
         * Releases the recorder from the calling thread; the loop condition then fails because
         * audioRecord is null or no longer initialized.
         */
        public void stopThread() {
            m_bIsRunning = false;
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }

        /**
         * 640 bytes is 320 16-bit samples, 40 ms at 8000 Hz; the echo canceller works on 320-byte
         * halves.
         */
        int frame_size = 320 * 2;
        byte[] data = new byte[frame_size];
        byte[] dataTmp = new byte[frame_size / 2];
        byte[] encodebuf = new byte[640];

        byte[] tempout = new byte[320];
        byte[] clearbuf = new byte[320];
        int read = 0;

        int maxRecord = 0;

        private AudioRecord audioRecord;
        ByteBuffer localByteBuffer2 = null;
        int[] WriteSize = new int[1];
        int[] ReadSize = new int[1];

        /**
         * The timed wait rechecks every second, so the thread also notices a login, which arrives
         * without a notify.
         */
        @Override
        public void run() {
            while (m_bIsRunning
                    && (mSID < 0 || isLogin == false)) {
                try {
                    synchronized (mWaitObjectForConnectedBelling) {
                        mWaitObjectForConnectedBelling.wait(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stopped before login: neither the start nor the stop request is sent.
            if (!m_bIsRunning)
                return;
            startSpeakReqEnc();
            audioRecord = createTalk();
            isspeakok = true;
            while (m_bIsRunning && audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                try {

                    read = audioRecord.read(data, 0, data.length);
                    if (read > 0 && -3 != read) {
                        ByteBuffer localByteBuffer1 = ByteBuffer.wrap(data, 0, read);

                        if (read > maxRecord || localByteBuffer2 == null) {
                            maxRecord = read;
                            localByteBuffer2 = ByteBuffer.allocate(maxRecord / 2);


                        }

                        // Echo-processed data is used only after the playback side has captured a
                        // voiced frame; otherwise localByteBuffer1 keeps the raw read.
                        if (isListenOK) {
                            // 回声消除未就绪时直接发送原始数据
                            if (mEchnoCancel == null || echoframe <= 0) {
                                System.arraycopy(data, 0, encodebuf, 0, frame_size);
                            } else {
                                // A 640-byte frame is processed as two 320-byte halves, gain
                                // control then cancellation, and each half uses up one captured
                                // playback frame from echoframe.
                                for (int i = 0; i < data.length; i += 320) {
                                    mEchnoCancel.agc(data, i, 320, dataTmp);
                                    EyeDevice.WriteFrame2File("/sdcard/raw.pcm", dataTmp);
                                    mEchnoCancel.process(dataTmp, 320, tempout);
                                    EyeDevice.WriteFrame2File("/sdcard/echoCancel.pcm", tempout);
                                    echoframe--;
                                    System.arraycopy(tempout, 0, encodebuf, i, 320);
                                }
                            }


                            EyeDevice.WriteFrame2File("/sdcard/send.pcm", encodebuf);

                            localByteBuffer1 = ByteBuffer.wrap(encodebuf);
                        }

                        int rspuT = g711adec.EncodeOneFrame(0L, localByteBuffer1, localByteBuffer2);
                        if (rspuT > 0) {
                            byte[] TmpEnArr = new byte[rspuT];
                            localByteBuffer2.get(TmpEnArr, 0, rspuT);

                            sendAudioData(TmpEnArr);
                            System.gc();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    Log.e("", "wrong buff 1 " + e.getMessage());
                } catch (BufferUnderflowException e) {
                    Log.e("", "wrong buff 2 " + e.getMessage());
                } catch (Exception e) {
                    Log.e("", "record wrong 3 " + e.getMessage());

                }

            }
            stopSpeakReqEnc();
            super.run();
        }

        final static int AUDIO_SAMPLE = MediaRecorder.AudioSource.MIC;
        final static int AUDIO_SAMPLE_RATE = 8000;
        final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO; // 单声道
        final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT; // 16Bit

        /**
         * Returns null when the recorder does not initialize, which skips the loop and goes
         * straight to the stop-speak request.
         */
        private AudioRecord createTalk() {
            int audiRecBufSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
            AudioRecord audiRecord = new AudioRecord(AUDIO_SAMPLE, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, audiRecBufSize);
            if (audiRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audiRecord.startRecording();

            } else {
                audiRecord = null;
            }

            return audiRecord;

        }


        /**
         * Prefixes an 8-byte header built from the encoded size, so a 320-byte frame becomes a
         * 328-byte packet. The frame is written only when the first count PPCS_Check_Buffer
         * reports for channel 1 is at most 18 x 1024 = 18432 bytes; otherwise it is dropped rather
         * than queued.
         */
        private void sendAudioData(byte[] tmpbuff) {
            if (mSID >= 0 && tmpbuff != null) {

                int sizeAudio = tmpbuff.length;
                byte[] pData = new byte[sizeAudio + 8];
                System.arraycopy(AUDIOTALK_FRAMEINFO_t.serialize((short) sizeAudio, (byte) -118),
                        0, pData, 0, 8);
                byte[] encodedData = tmpbuff;
                System.arraycopy(encodedData, 0, pData, 8, encodedData.length);
                PPCS_APIs.PPCS_Check_Buffer(mSID, (byte) 1, WriteSize, ReadSize);

                if (WriteSize[0] <= 18 * 1024)
                    PPCS_APIs.PPCS_Write(mSID, (byte) 1, pData, pData.length);
            }
        }
    }

    /**
     * Sends queued commands on channel 2 one at a time after a session and login exist, setting
     * the session mode before each write. When the queue is empty or login is lost it sleeps 50 ms
     * and polls again; a failed write is logged and the command is not retried.
     */
    private class ThreadSendIOCtrlBelling extends Thread {
        private volatile boolean bIsRunning = true;//控制命令线程是否存活


        public ThreadSendIOCtrlBelling() {
            GLog.I(TAG, "发送IO控制指令的线程：ThreadSendIOCtrlBelling ---> ThereadSendIOCtrlBelling() 构造方法执行了");

        }

        public void stopThread() {
            bIsRunning = false;
        }

        @Override
        public void run() {
            GLog.I(TAG, "===ThreadSendIOCtrl start === " + Thread.currentThread().getId());
            GLog.I(TAG, "发送IO控制指令的线程：ThreadSendIOCtrlBelling ---> run() ---> 0000 " + "bIsRunning=" + bIsRunning
                    + " mSID=" + mSID + " isLogin=" + isLogin);

            //因为需要先进行连接或者登陆才能发送控制命令
            while (bIsRunning
                    && (mSID < 0 || isLogin == false)) {
                try {
                    synchronized (mWaitObjectForConnectedBelling) {
                        mWaitObjectForConnectedBelling.wait(1000);
                        GLog.I(TAG, "发送IO控制指令的线程：ThreadSendIOCtrlBelling ---> run() ---> 0101");
                    }
                } catch (Exception e) {
                    GLog.I(TAG, "发送IO控制指令的线程：ThreadSendIOCtrlBelling ---> run() ---> 0202");
                    e.printStackTrace();
                }
            }

            GLog.I(TAG, "===ThreadSendIOCtrl start===");
            while (bIsRunning) {
                // Commands stay queued while a key exchange has cleared isLogin and go out once
                // the new login succeeds.
                if (mSID >= 0 && !mIOCtrlQueueBelling.isEmpty() && isLogin) {
                    GLog.I(TAG, "发送IO控制指令的线程：ThreadSendIOCtrlBelling ---> run() ---> 3333 " + "mSID=" + mSID);

                    int ret;
                    IOCtrlQueueBelling.IOCtrlSet data = mIOCtrlQueueBelling.Dequeue();
                    if (bIsRunning == false || data == null)
                        continue;

                    GLog.I(TAG, "发送IO控制指令的线程：ThreadSendIOCtrlBelling ---> run() ---> 4444 " + "mSID=" + mSID);
                    st_PPCS_Session mst_PPCS_Session = new st_PPCS_Session();
                    mst_PPCS_Session.setMode(CON_MODE == 1 ? (byte) 1 : (byte) 0);
                    GLog.I(TAG, "2.设置播放模式：mst_PPCS_Session.getMode()=" + mst_PPCS_Session.getMode());
                    PPCS_APIs.PPCS_Check(mSID, mst_PPCS_Session);

                    // getBytes runs twice, so the header is built twice; the length comes from the
                    // second build.
                    ret = PPCS_APIs.PPCS_Write(mSID, (byte) 2, data.getBytes(), data.getBytes().length);
                    GLog.I(TAG, "发送IO控制指令的线程：ThreadSendIOCtrlBelling ---> run() ---> 5555 " + "ret=" + ret);

                    if (ret >= 0) {
                        GLog.I(TAG, "PPCS_Write :\n" + PPCS_APIs.getHex(data.IOCtrlBuf, data.getBytes().length));
                        GLog.I(TAG, "发送IO控制指令的线程：ThreadSendIOCtrlBelling ---> run() ---> 6666 " + "ret=" + ret);
                    } else {
                        GLog.I(TAG, "PPCS_Write :" + ret);
                    }
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            GLog.I(TAG, "===ThreadSendIOCtrl exit===");
        }
    }

    /**
     * Receives device replies on channel 2. It waits only for a session, not login, because it
     * must read the key and login replies itself. Each message is a 4-byte prefix, three length
     * bytes and a version byte, then the body; version 0 goes to Proc_NetMsg, anything else to
     * Proc_NetMsgEnc. Codes -4, -12, -13 and -14 end the thread.
     */
    private class ThreadRecvIOCtrlBelling extends Thread {

        /**
         * 24 bytes are allocated, but each read requests only the 4-byte prefix.
         */
        byte[] NetMsgCommHead = new byte[24];
        /**
         * Grows when a body is larger than the current buffer and is then reused.
         */
        byte[] data = new byte[1024];//IO控制指令的字节数组

        /**
         * 是否线程进行
         */
        private volatile boolean bIsRunning = true;

        public ThreadRecvIOCtrlBelling() {
            GLog.I(TAG, "接收IO控制指令的线程：" + "ThreadRecvIOCtrlBelling ---> ThreadRecvIOCtrlBelling()构造方法执行了");
        }

        public void stopThread() {
            bIsRunning = false;
        }

        /**
         * Plain message: four shorts read with byteArrayToShort_Little at offsets 0, 2, 4 and 6
         * (type, channel, error, reserved), with anything after byte 8 as a JSON payload. Type 273
         * is the login reply and 929 the key reply; every other type goes to the listeners with
         * its error and payload, which is null when the message is exactly 8 bytes.
         */
        public void Proc_NetMsg(byte[] data) {


            try {

                short dwMsgType;
                short dwChannel;
                short wErrorNo;
                short wReserved1;
                byte[] byteJason = null;

                dwMsgType = Packet_Belling.byteArrayToShort_Little(data, 0);
                dwChannel = Packet_Belling.byteArrayToShort_Little(data, 2);
                wErrorNo = Packet_Belling.byteArrayToShort_Little(data, 4);
                wReserved1 = Packet_Belling.byteArrayToShort_Little(data, 6);

                if (data.length > 8) {
                    int jslen = data.length - 8;
                    byteJason = new byte[jslen];
                    System.arraycopy(data, 8, byteJason, 0, data.length - 8);
                }

                switch (dwMsgType) {
                    case 273:

                        stoptimer();
                        if (wErrorNo == 0) {
                            isLogin = true;

                        } else {

                            isLogin = false;
                            // Error -3 restarts the exchange with key request 8 and marks the next
                            // key reply to use the backup key and IV prefixes.
                            if (wErrorNo == -3) {

                                isUseBakIVAndKey = true;
                                getPublicKeyReqEnc(8);
                            }
                        }
                        GLog.I("NET_CMD_LOGIN_RESP", "NET_CMD_LOGIN_RESP wErrorNo" + wErrorNo);

                        break;

                    // The reply carries KeyValue and IvValue integers; their four bytes from
                    // intToByteArray_Little replace key bytes 28 to 31 and IV bytes 12 to 15, then
                    // LoginReqEnc sends the login under the new key. A JSON error is logged and
                    // login is still attempted with the unchanged arrays.
                    case 929:

                        if (byteJason != null) {
                            String mPulicKey = new String(byteJason);
                            int dwKey, dwIV;
                            try {
                                JSONObject mPulicKeyEntity = new JSONObject(mPulicKey);

                                dwKey = mPulicKeyEntity.getInt("KeyValue");
                                dwIV = mPulicKeyEntity.getInt("IvValue");
                                GLog.I(TAG, "NET_CMD_LOGIN_RESP wErrorNo" + dwKey + "dwIV " + dwIV);

                                // Loads the first 28 key bytes and 12 IV bytes from AESUtils
                                // constants, once per login error -3.
                                if (isUseBakIVAndKey) {
                                    isUseBakIVAndKey = false;
                                    System.arraycopy(AESUtils.wifi_config_key, 0, KeyArray, 0, 28);
                                    System.arraycopy(AESUtils.wifi_aes_iv_bak, 0, IVArray, 0, 12);
                                }

                                System.arraycopy(Packet_Belling.intToByteArray_Little(dwKey), 0, KeyArray, 28, 4);
                                System.arraycopy(Packet_Belling.intToByteArray_Little(dwIV), 0, IVArray, 12, 4);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LoginReqEnc();
                        }
                        break;
                    default:
                        for (int i = 0; i < mIOTCListeners.size(); i++) {
                            IRegisterIOTCListener listener = mIOTCListeners.get(i);
                            listener.receiveIOCtrlData_Belling(EyeDevice.this, dwMsgType, wErrorNo, byteJason);
                        }

                        break;
                }
            } catch (Exception e) {
            }
        }


        /**
         * Encrypted message: after AES decryption with the current key and IV, the first 16 bytes
         * must equal the MD5 of the rest, compared as Base64 strings; a mismatch drops the
         * message. Header fields sit at offsets 16 to 23, and the payload length comes from the
         * reserved field, not the remaining size. An exception anywhere is swallowed and the
         * message is lost.
         */
        public void Proc_NetMsgEnc(byte[] data, int len) {
            try {
                byte[] dec_data = new byte[len];//接收到的IO控制数据的解密数据
                byte[] md5_data = new byte[len - 16];//取后面len-16 ----》后面的数据是为了求MD5值
                System.arraycopy(data, 0, dec_data, 0, len);

                byte[] aes_dec_data = AESUtils.AES_Decode(dec_data, KeyArray, IVArray);
                byte[] MD5ValueFromData = new byte[16];
                System.arraycopy(aes_dec_data, 0, MD5ValueFromData, 0, 16);
                System.arraycopy(aes_dec_data, 16, md5_data, 0, aes_dec_data.length - 16);

                byte[] MD5Value = MD5Check.getDataMD5(md5_data);

                String Base64MD5Value = Base64Utils.encode(MD5Value);
                String Base64MD5ValueFromData = Base64Utils.encode(MD5ValueFromData);

                if (aes_dec_data != null && Base64MD5Value.equals(Base64MD5ValueFromData)) {
                    short dwMsgType;
                    short dwChannel;
                    short wErrorNo;
                    short wReserved1;
                    byte[] byteJason = null;

                    dwMsgType = Packet_Belling.byteArrayToShort_Little(aes_dec_data, 16);
                    dwChannel = Packet_Belling.byteArrayToShort_Little(aes_dec_data, 18);
                    wErrorNo = Packet_Belling.byteArrayToShort_Little(aes_dec_data, 20);
                    wReserved1 = Packet_Belling.byteArrayToShort_Little(aes_dec_data, 22);

                    if (len > 24) {
                        GLog.I(TAG, "Proc_NetMsgEnc---> jslen" + wReserved1);
                        // Example: 40 decrypted bytes leave 16 after the header, so a length of 10
                        // copies bytes 24 to 33, while a length of 20 or a negative one drops the
                        // message.
                        if (wReserved1 < 0 || wReserved1 > aes_dec_data.length - 24) {
                            return;
                        }
                        // 取出消息数据段字段
                        byteJason = new byte[wReserved1];
                        System.arraycopy(aes_dec_data, 24, byteJason, 0, wReserved1);

                    }

                    switch (dwMsgType) {
                        case 273:
                            stoptimer();
                            if (wErrorNo == 0) {

                                isLogin = true;
                            } else {
                                isLogin = false;

                            }
                            GLog.I(TAG, "NET_CMD_LOGIN_RESP wErrorNo" + wErrorNo);

                            break;
                        default:
                            for (int i = 0; i < mIOTCListeners.size(); i++) {
                                IRegisterIOTCListener listener = mIOTCListeners.get(i);
                                listener.receiveIOCtrlData_Belling(EyeDevice.this, dwMsgType, wErrorNo, byteJason);
                            }

                            break;
                    }
                }
            } catch (Exception e) {
            }

        }

        int[] nRecvSize = new int[1];
        int nRet = 0;

        /**
         * The prefix read asks for 4 bytes, and the length it carries minus 4 is the body size for
         * the second read on the same channel.
         */
        @Override
        public void run() {
            GLog.I(TAG, "===ThreadRecvIOCtrl start === " + Thread.currentThread().getId());
            GLog.I(TAG, "接收IO控制指令的线程：" + "ThreadRecvIOCtrlBelling ---> run() ---> 0000");

            //因为需要先进行连接才能进行响应命令的接收
            while (bIsRunning
                    && (mSID < 0)) {
                GLog.I(TAG, "接收IO控制指令的线程：" + "ThreadRecvIOCtrlBelling ---> while (bIsRunning && mSID < 0) ---> mSID=" + mSID);
                try {
                    synchronized (mWaitObjectForConnectedBelling) {
                        mWaitObjectForConnectedBelling.wait(1000);
                        GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 0101");
                    }
                } catch (Exception e) {
                    GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 0202");
                    e.printStackTrace();
                }
            }

            while (bIsRunning) {
                GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 2222");
                if (mSID >= 0) {
                    GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 3333");
                    nRecvSize[0] = 4;
                    nRet = PPCS_APIs.PPCS_Read(mSID, (byte) 2, NetMsgCommHead, nRecvSize, READ_TIMEOUT_DEFINE);
                    GLog.I(TAG, "接收IO控制指令的线程：" + "ThreadRecvIOCtrlBelling ---> run() ---> 4444 " + "nRet=" + nRet);
                    if (nRet == -4) {
                        GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 5555");
                        return;
                    }
                    if (nRet == -13) {
                        System.out.println("PPCS_IOctrThread: Session TimeOUT!");
                        for (int i = 0; i < mIOTCListeners.size(); i++) {
                            IRegisterIOTCListener listener = mIOTCListeners.get(i);
                            GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 6666 " + "nRet=" + nRet);
                        }
                        return;
                    } else if (nRet == -12) {
                        System.out.println("PPCS_IOctrThread: Session Remote Close!");
                        GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 7777 " + "nRet=" + nRet);
                        for (int i = 0; i < mIOTCListeners.size(); i++) {
                            IRegisterIOTCListener listener = mIOTCListeners.get(i);
                        }
                        return;
                    } else if (nRet == -14) {
                        System.out.println("PPCS_IOctrThread: myself called PPCS_Close!");
                        GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 8888 " + "nRet=" + nRet);
                        return;
                    }
                    GLog.I(TAG, "接收IO控制指令的线程：" + "ThreadRecvIOCtrlBelling ---> run() ---> 9999 " + "nRet=" + nRet + " nRecvSize[0]=" + nRecvSize[0]);
                    if (nRecvSize[0] > 0 && nRet >= 0) {
                        byte[] len = new byte[3];//消息数据段的长度
                        byte[] version = new byte[1];//加密版本号
                        System.arraycopy(NetMsgCommHead, 0, len, 0, 3);//len=NetMsgCommHead取前三位

                        // The three length bytes, read by byteArrayToInt_Little, give a total that
                        // includes the prefix: a total of 36 leaves 32 body bytes. A total of 4 or
                        // less reads no body.
                        nRecvSize[0] = Packet_Belling.byteArrayToInt_Little(len) - 4;//3个字节的长度+1个字节的版本号
                        GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 关键方法：if (nRecvSize[0] > 0 && nRet >= 0) nRecvSize[0]=" + nRecvSize[0]);
                        if (nRecvSize[0] > 0) {
                            if (nRecvSize[0] > data.length) {
                                data = new byte[nRecvSize[0]];
                            }
                            version[0] = NetMsgCommHead[3];
                            int dwVersion = Packet_Belling.byteArrayToInt_Little(version);

                            nRet = PPCS_APIs.PPCS_Read(mSID, (byte) 2, data, nRecvSize, READ_TIMEOUT_DEFINE);
                            GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1010 nRet修改后"
                                    + "nRet = PPCS_APIs.PPCS_Read()..." + "=" + nRet);
                            if (nRet == -4) {
                                GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1111 " + "nRet=" + nRet);
                                return;
                            } else if (nRet == -13) {
                                System.out.println("PPCS_IOctrThread: Session TimeOUT!");
                                GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1212 " + "nRet=" + nRet);
                                return;
                            } else if (nRet == -12) {
                                System.out.println("PPCS_IOctrThread: Session Remote Close!");
                                GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1313 " + "nRet=" + nRet);
                                return;
                            } else if (nRet == -14) {
                                System.out.println("PPCS_IOctrThread: myself called PPCS_Close!");
                                GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1414 " + "nRet=" + nRet);
                                return;
                            } else {

                                GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1515 关键打印：nRet=" + nRet + " nRecvSize[0]=" + nRecvSize[0]);

                                if (nRet >= 0 && nRecvSize[0] > 4) {
                                    GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1616 关键打印：dwVersion=" + dwVersion);
                                    // Bodies of 4 bytes or fewer are ignored. Version 0 is copied
                                    // out at exact length; encrypted bodies are passed with their
                                    // length because the buffer may be longer.
                                    if (dwVersion == 0) {
                                        byte[] MsgData = new byte[nRecvSize[0]];
                                        System.arraycopy(data, 0, MsgData, 0, nRecvSize[0]);
                                        Proc_NetMsg(MsgData);
                                        GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1717 nRet=" + nRet);
                                    } else {
                                        Proc_NetMsgEnc(data, nRecvSize[0]);
                                        GLog.I(TAG, "接收IO控制指令的线程：ThreadRecvIOCtrlBelling ---> run() ---> 1818 nRet=" + nRet);
                                    }


                                }
                            }
                        }
                    }
                }

                super.run();
            }
        }
    }

    /**
     * Media receiver on channel 1: waits for session and login, queues the live start commands,
     * then reads a 20-byte header and the body for each frame. Type 2 is audio, decoded from AAC
     * when the code type is 0; type 0 is an I-frame and type 1 a P-frame, both queued for decoding
     * and recorded when a recording is active. On leaving the loop it queues the matching stop
     * commands.
     */
    public class ThreadRecvVideoBelling extends Thread {
        /**
         * 262144 bytes, 256 KiB: bodies at or above this size are read in chunks and discarded.
         */
        public static final int MAX_SIZE_AV_BUF = 262144;
        private boolean bIsRunning = false;
        private int nOnlineNum = 1;
        byte[] pAVData = new byte[MAX_SIZE_AV_BUF];
        int[] nRecvSize = new int[1];
        int nRet = 0;
        long audioDuration = 0;
        NET_FRAME_HEADER stFrameHead = new NET_FRAME_HEADER();

        public ThreadRecvVideoBelling() {
            bIsRunning = true;
        }

        public void stopThread() {
            bIsRunning = false;
        }

        @Override
        public void run() {
            super.run();
            try {
                System.gc();
                GLog.I(TAG, "===ThreadRecvVideo start === " + Thread.currentThread().getId());
                bIsRunning = true;
                audioDuration = 0;

                // 等待连接并登录成功
                while (bIsRunning && (mSID < 0 || !isLogin)) {
                    try {
                        synchronized (mWaitObjectForConnectedBelling) {
                            mWaitObjectForConnectedBelling.wait(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                GLog.I(TAG, "1.ThreadRecvVideo----CON_MODE=" + CON_MODE);
                // Live mode queues 512 and 768 together; on exit the loop queues 514 and 770, or
                // 1285 in playback.
                if (CON_MODE == 1) {
                    GLog.I(TAG, "2.ThreadRecvVideo----走回放  开始    NET_CMD_REC_PLAY_REQ " + CON_MODE);
                } else {
                    GLog.I(TAG, "2.ThreadRecvVideo----走直播   开始   NET_CMD_VIDEO_START_REQ " + CON_MODE);
                    mIOCtrlQueueBelling.Enqueue((short) 512);
                    mIOCtrlQueueBelling.Enqueue((short) 768);
                }

                while (bIsRunning) {
                    // 先读取帧头
                    nRecvSize[0] = 20;
                    nRet = PPCS_APIs.PPCS_Read(mSID, (byte) 1, pAVData, nRecvSize, READ_TIMEOUT_DEFINE);
                    GLog.I(TAG, "1.音视频接收------>ThreadRecvVideo()------>nRet=nRet = PPCS_APIs.PPCS_Read()=" + nRet);
                    // -13 is reported to listeners as state 6 before the loop stops; -12 and -14
                    // stop it without notifying listeners.
                    if (nRet == -13) {
                        for (int i = 0; i < mIOTCListeners.size(); i++) {
                            IRegisterIOTCListener listener = mIOTCListeners.get(i);
                            listener.receiveSessionInfo_Belling(EyeDevice.this, 6);
                        }
                        break;
                    }
                    if (nRet == -12) {
                        System.out.println("ThreadRecvIOCtrl: Session Remote Close!");
                        break;
                    }
                    if (nRet == -14) {
                        System.out.println("ThreadRecvIOCtrl: myself called PPCS_Close!");
                        break;
                    }
                    if (nRet < 0 || nRecvSize[0] <= 0)
                        continue;

                    int nCurStreamIOType = stFrameHead.getFrameType(pAVData);
                    // The size in the header includes the 20-byte header, so the body read asks
                    // for size minus 20: 5020 gives 5000.
                    int AVSize = stFrameHead.getSize(pAVData);
                    if (nCurStreamIOType == 2) {
                        stFrameHead.setAudioHead(pAVData);
                    } else {
                        stFrameHead.setVideoHead(pAVData);
                    }

                    // 再读取帧数据
                    nRecvSize[0] = AVSize - 20;
                    GLog.I(TAG, "2.音视频接收------>ThreadRecvVideo()------>接收到的视频数据的大小：nRecvSize[0]=" + nRecvSize[0]);
                    if (nRecvSize[0] <= 0)
                        continue;

                    // Oversized bodies are read and thrown away so the next read starts at a frame
                    // header. Example: 600000 bytes are drained as 262144, 262144 and 75712; -3,
                    // which getP2PErrorCodeInfo names TIME_OUT, does not end the draining.
                    if (nRecvSize[0] >= MAX_SIZE_AV_BUF) {
                        System.out.println("====nRecvSize>256*1024, nCurStreamIOType=" + nCurStreamIOType);
                        int remaining = nRecvSize[0];
                        while (bIsRunning && remaining > 0) {
                            nRecvSize[0] = Math.min(remaining, MAX_SIZE_AV_BUF);
                            nRet = PPCS_APIs.PPCS_Read(mSID, (byte) 1, pAVData, nRecvSize, READ_TIMEOUT_DEFINE);
                            if (nRecvSize[0] > 0)
                                remaining -= nRecvSize[0];
                            if (nRet < 0 && nRet != -3)
                                break;
                        }
                        continue;
                    }

                    nRet = PPCS_APIs.PPCS_Read(mSID, (byte) 1, pAVData, nRecvSize, READ_TIMEOUT_DEFINE);
                    GLog.I(TAG, "3.音视频接收------>ThreadRecvVideo()------>nRet=PPCS_APIs.PPCS_Read()=" + nRet);
                    if (nRet == -4) {
                        System.out.println("ThreadRecvIOCtrl: ERROR_PPCS_INVALID_ID!");
                        break;
                    }
                    if (nRet == -13) {
                        System.out.println("ThreadRecvIOCtrl: Session TimeOUT!");
                        break;
                    }
                    if (nRet == -12) {
                        System.out.println("ThreadRecvIOCtrl: Session Remote Close!");
                        break;
                    }
                    if (nRet == -14) {
                        System.out.println("ThreadRecvIOCtrl: myself called PPCS_Close!");
                        break;
                    }
                    if (nRecvSize[0] <= 0 || nRet < 0)
                        continue;

                    if (nRecvSize[0] >= MAX_SIZE_AV_BUF) {
                        System.out.println("====nRecvSize>256*1024, nCurStreamIOType=" + nCurStreamIOType);
                        continue;
                    }
                    GLog.I(TAG, "4.音视频接收------>ThreadRecvVideo()------>判断帧类型：nCurStreamIOType=" + nCurStreamIOType);

                    if (nCurStreamIOType == 2) {
                        byte[] data = new byte[nRecvSize[0]];
                        System.arraycopy(pAVData, 0, data, 0, nRecvSize[0]);
                        // Only audio with code type 0 is converted; other audio frames are
                        // dropped.
                        if (stFrameHead.getCodeType() == 0) {
                            int[] resllt = new int[1];
                            byte[] pcm = aac2pcm(data, resllt);
                            GLog.I(TAG, "4.1.音视频接收（音频）------>ThreadRecvVideo()------>音频帧：数据格式转换aac2pcm(data, resllt)，转码的结果resllt=" + resllt);
                            if (resllt[0] > 0) {
                                if (isListening) {
                                    // Type 3 marks PCM, the only type ThreadDecodeAudioBelling
                                    // plays.
                                    mAudioQueueBelling.put(pcm, 3, stFrameHead.getTimeTick());
                                }
                                if (mLocalRecording.isRecording()) {
                                    mLocalRecording.recodeAudioFrame(pcm, pcm.length, pcm.length / 16);
                                }
                            }
                        }
                    } else if (nCurStreamIOType == 0) {
                        byte[] VideoData = new byte[nRecvSize[0]];
                        System.arraycopy(pAVData, 0, VideoData, 0, nRecvSize[0]);
                        GLog.I(TAG, "4.2.1音视频接收（视频）------>ThreadRecvVideo()------>I帧");
                        mFrameQueueBelling.put(EyeFrameData.FrameType.FrameI, VideoData, stFrameHead.getTimeTick());
                        GLog.I("PPCS", "I帧  FLAG_IFRAME的  帧索引：" + stFrameHead.getFrameIndex() + " 长度：" + nRecvSize[0]);
                        new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))
                                .append("/Record/").toString();
                        new StringBuilder(String.valueOf(stFrameHead.getFrameIndex())).append("_length_")
                                .append(nRecvSize[0]).append(".data").toString();
                        new EyeFrameData(EyeFrameData.FrameType.FrameI, VideoData, stFrameHead.getTimeTick());
                        // Opening on an I-frame makes the file begin with a key frame; the audio
                        // format is set to 8000 Hz, 1 channel, 16 bits before the start.
                        if (isTutkRecord && isNeedRecord && !mLocalRecording.isRecording() && !path.equalsIgnoreCase("")) {
                            mLocalRecording.setAudioEnvironment(8000, 1, 16);
                            mLocalRecording.startRecording(path, false);
                        }
                        if (mLocalRecording.isRecording()) {
                            mLocalRecording.recordVideoFrame(VideoData, VideoData.length, true);
                        }
                        mVideoStreamType = stFrameHead.getCodeType();
                    } else if (nCurStreamIOType == 1) {
                        GLog.I(TAG, "4.2.2音视频接收（视频）------>ThreadRecvVideo()------>P帧");
                        byte[] VideoData = new byte[nRecvSize[0]];
                        System.arraycopy(pAVData, 0, VideoData, 0, nRecvSize[0]);
                        mFrameQueueBelling.put(EyeFrameData.FrameType.FrameP, VideoData, stFrameHead.getTimeTick());
                        new EyeFrameData(EyeFrameData.FrameType.FrameP, VideoData, stFrameHead.getTimeTick());
                        if (mLocalRecording.isRecording()) {
                            mLocalRecording.recordVideoFrame(VideoData, VideoData.length, false);
                        }
                        mVideoStreamType = stFrameHead.getCodeType();
                    }
                }

                // Queued after the loop even when it ended on an error; they go out only if the
                // command sender still has a session and login.
                if (CON_MODE == 1) {
                    GLog.I(TAG, "3.ThreadRecvVideo----走回放  停止  NET_CMD_REC_STOP_REQ " + CON_MODE);
                    mIOCtrlQueueBelling.Enqueue((short) 1285);
                } else {
                    GLog.I(TAG, "3.ThreadRecvVideo----走直播   停止   NET_CMD_VIDEO_STOP_REQ " + CON_MODE);
                    mIOCtrlQueueBelling.Enqueue((short) 514);
                    mIOCtrlQueueBelling.Enqueue((short) 770);
                }
                GLog.I(TAG, "===ThreadRecvVideo exit===");
            } catch (Exception e) {
                GLog.I(TAG, "===ThreadRecvVideo Exception " + e.getMessage());
            }
        }
    }

    /**
     * GlnkChannel audio playback: waits until at least two frames are queued, decodes frames of 1
     * to 1280 bytes with g711adec into a 5120-byte buffer and writes the PCM in pieces of at most
     * playBufSize. The loop runs while isAudio is set and the thread is not interrupted.
     */
    public class ThreadDecodeAudio extends Thread {

        /**
         * Clears the shared isAudio flag, which both ends this loop and makes onAudioData stop
         * queuing.
         */
        public void stopTread() {
            isAudio = false;
        }


        private ByteBuffer mPCMBuffer = null;
        short[] adpcmdecode = null;
        short[] speexdecode;
        private AudioTrack at = null;

        @Override
        public void run() {

            GLog.I("ThreadDecodeAudio", "start ");


            int playBufSize = AudioTrack.getMinBufferSize(samplesPerSecond,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            GLog.I("ThreadDecodeAudio", "samplesPerSecond " + samplesPerSecond + "playBufSize " + playBufSize);
            // The track buffer is the platform minimum for samplesPerSecond plus 2048 bytes, while
            // the track itself plays at 8000 Hz.
            playBufSize += 2048;
            if (at == null) {
                GLog.I("ThreadDecodeAudio", "start AudioTrack");
                at = new AudioTrack(AudioManager.STREAM_MUSIC,
                        8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, playBufSize, AudioTrack.MODE_STREAM);
                at.setStereoVolume(3.0f, 3.0f);
                at.play();
            }
            GLog.I("ThreadDecodeAudio", "isAudio " + isAudio + " interrupted " + interrupted());
            while (isAudio && !interrupted()) {
                GLog.I("ThreadDecodeAudio", "start while");
                try {
                    if (waveFormat == 31257) {
                        // Waits for frames rather than spinning (every pass writes a log line).
                        if (mAudioQuese.size() < 2) {
                            Thread.sleep(10);
                            continue;
                        }

                        AudioData audioData = mAudioQuese.get();

                        if (audioData == null)
                            continue;

                        byte[] tmpdate = audioData.getFrameData();

                        if (tmpdate == null)
                            continue;

                        if (mPCMBuffer == null) {
                            mPCMBuffer = ByteBuffer.allocate(5120);
                        }

                        byte[] mEncodedData = new byte[audioData.getFrameData().length];
                        // Empty frames and frames above 1280 bytes are skipped.
                        if (mEncodedData.length < 1 || mEncodedData.length > 1280)// 长度不匹配
                            continue;

                        System.arraycopy(audioData.getFrameData(), 0, mEncodedData, 0, audioData.getFrameData().length);
                        ByteBuffer mEncodeBuffer = ByteBuffer.wrap(mEncodedData);
                        GLog.I("ThreadDecodeAudio", " ad " + mEncodedData.length);
                        if (mEncodeBuffer != null) {
                            int pcmlen = g711adec.DecodeOneFrame(0L, mEncodeBuffer, mPCMBuffer);
                            if (pcmlen <= 0)
                                continue;
                            byte[] pcmData = new byte[pcmlen];
                            mPCMBuffer.get(pcmData, 0, pcmData.length);
                            GLog.I("ThreadDecodeAudio", " pcmData " + pcmData.length);
                            int length = pcmData.length;
                            if (at != null) {
                                int o = 0;

                                // PCM longer than the track buffer is written in pieces: with
                                // playBufSize 3072, 4000 bytes go as 3072 then 928.
                                for (; length > playBufSize; ) {
                                    at.write(pcmData, o, playBufSize);
                                    o += playBufSize;
                                    length -= playBufSize;
                                }
                                at.write(pcmData, o, length);

                            }

                        }
                        continue;
                    }

                    // For waveFormat 8 a decode buffer of twice the frame length in shorts is
                    // allocated once, then the loop ends through the break below.
                    if (waveFormat == 8 && adpcmdecode == null) {
                        AudioData audioData = mAudioQuese.get();
                        if (audioData == null)
                            continue;

                        byte[] tmpdate = audioData.getFrameData();

                        if (tmpdate == null)
                            continue;

                        try {
                            adpcmdecode = new short[tmpdate.length * 2];
                        } catch (Exception e) {
                            e.printStackTrace();
                            adpcmdecode = null;
                            continue;
                        }
                    }

                } catch (Exception e) {
                    GLog.I("ThreadDecodeAudio", " Exception " + e.getMessage());
                    continue;
                }
                // 仅播放 G711 数据，其它格式结束循环
                break;
            }
            // Stop and release run only when the track initialized; the reference is dropped in
            // every case.
            if (at != null) {
                if (at.getState() == AudioTrack.STATE_INITIALIZED) {
                    try {
                        at.stop();
                        at.release();
                    } catch (Exception e) {

                    }

                }
                at = null;
            }
            super.run();
        }
    }

    /**
     * P2P-path playback at 8 kHz of PCM from mAudioQueueBelling. While talking with echo
     * cancellation ready, audio is cut into 320-byte frames with the remainder carried to the next
     * buffer; voiced frames are gain-adjusted and handed to the canceller as reference, and silent
     * frames are played directly. Otherwise each buffer is written whole.
     */
    public class ThreadDecodeAudioBelling extends Thread {


        private boolean mIsRunning = false;
        private AudioTrack at;
        private int reserve_size = 0;
        private byte[] reserve_data = null;
        private ByteBuffer audioBuffer;
        private ByteBuffer mPCMBuffer = null;

        public ThreadDecodeAudioBelling() {
            mIsRunning = true;
        }

        /**
         * Releases the track from the calling thread; the loop checks at != null before each
         * write.
         */
        public void stopThread() {
            mIsRunning = false;


            if (at != null) {
                at.stop();
                at.release();
                at = null;
            }
        }

        /**
         * 1024 bytes for each of the two work buffers.
         */
        private int PCMBufferSize = 2048 / 2;
        byte[] agc = new byte[320];

        @Override
        public void run() {
            if (mPCMBuffer == null) {
                try {
                    mPCMBuffer = ByteBuffer.allocate(PCMBufferSize);
                } catch (Exception e) {
                    GLog.I("ThreadDecodeAudio", "1 " + e.getMessage());
                    mPCMBuffer = null;
                    return;
                }
            }

            if (audioBuffer == null) {
                try {
                    audioBuffer = ByteBuffer.allocate(PCMBufferSize);
                } catch (Exception e) {
                    GLog.I("ThreadDecodeAudio", "2 " + e.getMessage());
                    audioBuffer = null;
                    return;
                }
            }


            int playBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, playBufSize, AudioTrack.MODE_STREAM);
                if (at != null) {
                    at.setStereoVolume(0.4f, 0.4f);
                    at.play();
                }
            } catch (Exception e) {
                GLog.I("ThreadDecodeAudio", "3 " + e.getMessage());
                at = null;
            }

            while (mIsRunning) {

                try {
                    if (mAudioQueueBelling != null && mAudioQueueBelling.size() > 0) {

                        AudioDataBelling mAudioDataBelling = mAudioQueueBelling.get();
                        if (mAudioDataBelling == null || mAudioDataBelling.getFrameData() == null || mAudioDataBelling.getAudioType() != 3)
                            continue;

                        int length = mAudioDataBelling.getFrameData().length;
                        byte[] mPCM = mAudioDataBelling.getFrameData();
                        if (at != null) {
                            if (isSpeaking && isspeakok) {
                                // 对讲时按 320 字节分帧做回声处理
                                int lenTmp = mPCM.length + reserve_size;
                                int frame_size = 320;
                                // Example: a 700-byte buffer with 100 bytes carried over gives
                                // lenTmp 800 and remainder 160, so dataTmp holds 640 bytes (100
                                // old, 540 new), two frames are processed and the last 160 new
                                // bytes are kept for the next buffer.
                                int resolved = lenTmp % frame_size;

                                int move = 0;
                                byte[] dataTmp = new byte[lenTmp - resolved];
                                if (reserve_size > 0) {
                                    System.arraycopy(reserve_data, 0, dataTmp, 0, reserve_size);
                                }

                                System.arraycopy(mPCM, 0, dataTmp, reserve_size, dataTmp.length - reserve_size);

                                reserve_size = resolved;
                                reserve_data = new byte[reserve_size];
                                System.arraycopy(mPCM, mPCM.length - reserve_size, reserve_data, 0, reserve_size);
                                while (lenTmp >= frame_size && mIsRunning && mEchnoCancel != null) {
                                    // vad 1 marks a voiced frame.
                                    int vad = mEchnoCancel.vad(Arrays.copyOfRange(dataTmp, move * frame_size, move * frame_size + frame_size), frame_size);
                                    if (vad == 1) {
                                        System.arraycopy(dataTmp, move * frame_size, agc, 0, frame_size);
                                        byte[] mData = new byte[frame_size];
                                        mEchnoCancel.agc(agc, frame_size, mData);
                                        EyeDevice.WriteFrame2File("/sdcard/vad.pcm", mData);
                                        mEchnoCancel.capture(mData, frame_size);
                                        // The unprocessed frame copy is played while the
                                        // gain-adjusted copy goes to the canceller; each such
                                        // frame adds one to echoframe and lets the talk thread
                                        // start using cancellation.
                                        if (at != null) at.write(agc, 0, frame_size);
                                        isListenOK = true;
                                        echoframe++;
                                    } else {
                                        byte[] arry = new byte[frame_size];
                                        System.arraycopy(dataTmp, move * frame_size, arry, 0, arry.length);
                                        EyeDevice.WriteFrame2File("/sdcard/vad0.pcm", arry);
                                        at.write(dataTmp, move * frame_size, frame_size);
                                    }
                                    move++;
                                    lenTmp -= frame_size;
                                }
                                continue;
                            }
                            // Reached when not talking or when echo processing is not ready: the
                            // whole buffer is played.
                            at.write(mPCM, 0, mPCM.length);
                        }
                    }
                } catch (Exception e) {
                    GLog.I("ThreadDecodeAudio", "4 " + e.getMessage());
                }
            }

            super.run();
        }
    }


    /**
     * Software decoder for the P2P path: creates an FFmpegDecoder at the decode limits for stream
     * type 0 or 1, decodes each queued frame into an RGB565 buffer, copies it into a new bitmap
     * and hands frame and bitmap to every listener. When stopped it destroys the decoder on a
     * separate thread and clears the frame queue.
     */
    public class ThreadDecodeVideoBelling extends Thread {
        private boolean m_bIsRunning = true;
        /**
         * Two bytes per RGB565 pixel at the largest decodable size: limits of 1920 and 1080 would
         * give 4147200 bytes.
         */
        public final int VIDEO_SUPPORT = FFmpegDecoder.DECODE_MAX_WIDTH
                * FFmpegDecoder.DECODE_MAX_HEIGHT * 2;

        public final int MAX_FRAMEBUF = VIDEO_SUPPORT;

        public void stopThread() {
            while (m_bIsRunning == false) {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            m_bIsRunning = false;
        }

        @Override
        public void run() {
            System.gc();
            int inLen;
            int width = 0;
            int height = 0;
            GLog.I(TAG, "===ThreadDecodeVideo start === " + Thread.currentThread().getId());
            ByteBuffer decodeOutputBuffer = null;
            // Input staging buffer of 512 KiB; each frame is copied in before decoding.
            ByteBuffer videoData = ByteBuffer.allocateDirect(524288);
            Bitmap bmp = null;
            long decoder = -1;

            int[] out_width = new int[1];
            int[] out_height = new int[1];
            int[] out_size = new int[1];

            boolean isCodecInit = false;
            boolean bmp_Tag = false;

            m_bIsRunning = true;

            while (true) {
                // The stop check sits at the top of the loop, so a stop takes effect between
                // frames.
                if (m_bIsRunning == false) {
                    final long decoderIndex = decoder;
                    if (decoder != -1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FFmpegDecoder.destroy(decoderIndex);
                            }
                        }).start();
                    }
                    if (mFrameQueueBelling != null)
                        mFrameQueueBelling.clear();
                    GLog.I(TAG, "===ThreadSoftwareDecodeVideo exit===");
                    super.run();
                    return;
                }

                // On OutOfMemoryError the loop retries the allocation on its next pass after
                // System.gc.
                if (decodeOutputBuffer == null) {
                    try {
                        decodeOutputBuffer = ByteBuffer.allocateDirect(MAX_FRAMEBUF);
                    } catch (OutOfMemoryError E) {
                        GLog.I("decodeOutputBuffer allocateDirect", "decodeOutputBuffer OutOfMemoryError" + E);
                        System.gc();
                        continue;
                    }
                }

                if (mFrameQueueBelling.getQueueSize() > 0) {

                    EyeFrameData frame = mFrameQueueBelling.get();
                    if (frame != null) {
                        inLen = frame.getSize();
                        GLog.I(TAG, "5.音视频------>解码------>ThreadDecodeVideo()------>帧大小：avFrameSize=" + inLen);

                        if (inLen > 0) {
                            out_size[0] = 0;
                            out_width[0] = 0;
                            out_height[0] = 0;
                            GLog.I(TAG, "6.音视频------>解码------>ThreadDecodeVideo()------>帧类型：" + (frame.isFrameI() ? "I" : "P") + "帧");
                        }

                        // Once creation succeeds the decoder is kept for the rest of the thread's
                        // run; later stream type changes do not rebuild it.
                        switch (mVideoStreamType) {
                            case 0:
                            case 1:

                                if (!isCodecInit) {
                                    try {
                                        GLog.I(TAG, "Try FFmpegDecoder.create2(" + mVideoStreamType + ").");

                                        synchronized (mWaitObjectForConnectedBelling) {
                                            decoder = FFmpegDecoder.create(FFmpegDecoder.DECODE_MAX_WIDTH, FFmpegDecoder.DECODE_MAX_HEIGHT, 16, 4, mVideoStreamType);// 转码
                                        }

                                        GLog.I(TAG, "Try FFmpegDecoder.create2(" + mVideoStreamType + ").(Done)");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        GLog.I(TAG, "Thread:" + this.getName() + ",Try FFmpegDecoder.create2(" + mVideoStreamType + ").(Failed)" + ex);
                                    }

                                    if (decoder != 0L) {
                                        isCodecInit = true;
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        try {
                            videoData.clear();
                            videoData.put(frame.getFrameData());
                            FFmpegDecoder.decodeToBuffer(decoder, videoData, 0, frame.getFrameData().length, decodeOutputBuffer, out_width, out_height);
                            // RGB565 output size: 640x480 gives 614400 bytes.
                            out_size[0] = out_width[0] * out_height[0] * 2;

                            width = out_width[0];
                            height = out_height[0];

                            // The bitmap delivered for the previous frame is recycled only when an
                            // I-frame arrives and one was delivered.
                            if (frame.isFrameI() && bmp != null && !bmp.isRecycled() && bmp_Tag) {
                                bmp.recycle();
                                bmp = null;
                                System.gc();
                                bmp_Tag = false;
                            }

                            // A frame that yields no picture is skipped without notifying
                            // listeners.
                            if (width <= 0 || height <= 0) {
                                continue;
                            }
                            mStreamHeight = height;
                            mStreamWidth = width;
                        } catch (Exception e) {
                        }

                        try {
                            // A new bitmap is made for every frame; on OutOfMemoryError the frame
                            // is still delivered with whatever bmp held before.
                            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                            if (bmp != null && !bmp.isRecycled() && decodeOutputBuffer != null) {
                                decodeOutputBuffer.rewind();
                                bmp.copyPixelsFromBuffer(decodeOutputBuffer);
                            }

                        } catch (OutOfMemoryError E) {
                            GLog.I(TAG, "异常捕获----》内存溢出 createBitmap Bitmap OutOfMemoryError--->内存回收System.gc()" + E);
                            System.gc();
                        }

                        if (!getIsFirstFrame()) {
                            setIsFirstFrame(true);
                        }
                        // Holding the synchronized list's own lock keeps registration changes out
                        // during the delivery loop.
                        synchronized (mIOTCListeners) {
                            for (int i = 0; i < mIOTCListeners.size(); i++) {
                                IRegisterIOTCListener listener = mIOTCListeners.get(i);
                                listener.receiveFrameData_Belling(EyeDevice.this, 0, frame, bmp);
                            }
                        }
                        if (bmp != null)
                            bmp_Tag = true;
                        if (frame != null) {
                            System.gc();
                        }
                    }
                    continue;
                }

                // Polls the queue every 4 ms while it is empty.
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries network detection up to 3 times, 100 ms apart, stopping at the first success; the flag
     * stays set, so later calls skip detection. Then queries the push state once per instance,
     * waiting in 1.5 s steps while no UID is set, and posts WiPN_Result, or NoAckFromCSEvent if
     * detection failed, on EventBus.
     */
    public class ThreadgetPushState extends Thread {
        String UID;

        public ThreadgetPushState(String UID) {
            this.UID = UID;
        }

        @Override
        public void run() {
            int tryCnts = 3;
            while (!isPushNetWorkAvaliable && tryCnts > 0) {
                isPushNetWorkAvaliable = mShangYunPushMana.NetworkDetect();
                tryCnts--;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (isPushNetWorkAvaliable) {
                while (!hasQuery) {
                    if (mDevUID == null || mDevUID.equalsIgnoreCase("")) {
                        try {
                            sleep(1500);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    isPushState = mShangYunPushMana.WiPN_Query(mDevUID);
                    hasQuery = true;
                }
                EventBus.getDefault().post(new WiPN_Result(mDevUID, isPushState));
                GLog.I(TAG, "推送执行：new WiPN_Result(mDevUID, isPushSate))在设置的AcMotionSet页面接收。isPushSate=" + isPushState);
            } else {
                EventBus.getDefault().post(new NoAckFromCSEvent(mDevUID));
                GLog.I(TAG, "推送执行：new NoAckFromCSEvent(mDevUID)) isPushNetWorkAvaliable=" + isPushNetWorkAvaliable);
            }
            super.run();
        }
    }

    /**
     * Runs setPushEnable on its own thread, so setPush returns before the push service is
     * contacted.
     */
    public class ThreadsetPushState extends Thread {
        boolean state = false;
        String UID;

        public ThreadsetPushState(String UID, boolean state) {
            this.UID = UID;
            this.state = state;
        }

        @Override
        public void run() {
            synchronized (this) {
                setPushEnable(mDevUID, state);
            }
            super.run();
        }
    }


}
