/*
 * Exposes the native NDT_API_PPCS library to Java as static native methods, and loads the library
 * once when the class is first initialized. Every entry point returns an int except the version
 * call, which returns a String. The integer constants below name status values: zero is NoError
 * and every other one is negative. The methods cover setup and teardown, sending by device ID
 * directly or through a push server, receiving, replying, closing handles and network detection,
 * with separate break calls for several of them.
 */
package com.jaldario.ppcs_api;

public class NDT_API 
{
	private static String TAG 			= "NDT_API";
	/**
	 * Public and mutable with a default of "0"; no code in this class assigns it.
	 */
	public static String ms_verAPI 		= "0";
	/**
	 * The link error is caught and printed rather than rethrown, so the class still loads when the
	 * library is absent; any native method called afterwards then throws UnsatisfiedLinkError at
	 * call time.
	 */
	static 
	{
	   	try 
	   	{
	   		System.loadLibrary("NDT_API_PPCS" );
	   	} 
	   	catch (UnsatisfiedLinkError ule) 
	   	{
			System.out.println("!!!!! loadLibrary(NDT_API_PPCS), Error:" + ule.getMessage());
	   	}
	}
	
    /**
     * Codes run consecutively from -1 to -36, then jump to -99 and -100, so a range test on
     * -1..-36 misses the last two.
     */
    public static final int NDT_ERROR_NoError                     = 0;
    public static final int NDT_ERROR_AlreadyInitialized          = -1;
    public static final int NDT_ERROR_NotInitialized              = -2;
    public static final int NDT_ERROR_TimeOut                     = -3;
    public static final int NDT_ERROR_ScketCreateFailed           = -4;
    public static final int NDT_ERROR_ScketBindFailed             = -5;
    public static final int NDT_ERROR_HostResolveFailed           = -6;
    public static final int NDT_ERROR_ThreadCreateFailed          = -7;
    public static final int NDT_ERROR_MemoryAllocFailed           = -8;
    public static final int NDT_ERROR_NotEnoughBufferSize         = -9;
    public static final int NDT_ERROR_InvalidInitString           = -10;
    public static final int NDT_ERROR_InvalidAES128Key            = -11;
    public static final int NDT_ERROR_InvalidDataOrSize           = -12;
    public static final int NDT_ERROR_InvalidDID                  = -13;
    public static final int NDT_ERROR_InvalidNDTLicense           = -14;
    public static final int NDT_ERROR_InvalidHandle               = -15;
    public static final int NDT_ERROR_ExceedMaxDeviceHandle       = -16;
    public static final int NDT_ERROR_ExceedMaxClientHandle       = -17;
    public static final int NDT_ERROR_NetworkDetectRunning        = -18;
    public static final int NDT_ERROR_SendToRunning               = -19;
    public static final int NDT_ERROR_RecvRunning                 = -20;
    public static final int NDT_ERROR_RecvFromRunning             = -21;
    public static final int NDT_ERROR_SendBackRunning             = -22;
    public static final int NDT_ERROR_DeviceNotOnRecv             = -23;
    public static final int NDT_ERROR_ClientNotOnRecvFrom         = -24;    
    public static final int NDT_ERROR_NoAckFromCS                 = -25;
    public static final int NDT_ERROR_NoAckFromPushServer         = -26;
    public static final int NDT_ERROR_NoAckFromDevice             = -27;
    public static final int NDT_ERROR_NoAckFromClient             = -28;
    public static final int NDT_ERROR_NoPushServerKnowDevice      = -29;
    public static final int NDT_ERROR_NoPushServerKnowClient      = -30;
    public static final int NDT_ERROR_UserBreak                   = -31;
    public static final int NDT_ERROR_SendToNotRunning            = -32;
    public static final int NDT_ERROR_RecvNotRunning              = -33;
    public static final int NDT_ERROR_RecvFromNotRunning          = -34;
    public static final int NDT_ERROR_SendBackNotRunning          = -35;
    public static final int NDT_ERROR_RemoteHandleClosed          = -36;
    public static final int NDT_ERROR_FAESupportNeeded            = -99;
    public static final int NDT_ERROR_InvalidParameter            = -100;
    
    public native static int NDT_PPCS_Initialize(String InitString, int Port, String AuthenKey, String NDT_License);
    public native static int NDT_PPCS_DeInitialize();
    
    public native static int NDT_PPCS_SendTo(String DID, byte[] Data, int Length, int Timeout);
    public native static int NDT_PPCS_SendToByServer(String DID, byte[] Data, int Length, int Timeout, String PushServerAddr, String PushServerKey);
    public native static int NDT_PPCS_SendTo_Break(String DID);
    
    /**
     * Size, like RecvFrom's Length, is an int array, which, unlike a plain int parameter, lets
     * native code write a value back into the caller's array.
     */
    public native static int NDT_PPCS_Recv(byte[] Data, int[] Size, int Timeout, int Option);
    public native static int NDT_PPCS_RecvFrom(int DeviceHandle, byte[] Data, int[] Length, int Timeout);
    public native static int NDT_PPCS_RecvFrom_Break(int DeviceHandle);
    
    public native static int NDT_PPCS_CloseHandle(int DeviceHandle);    
    
    public native static int NDT_PPCS_SendBack(int HandlerIndex, byte[] Data, int Length, int Timeout);
    public native static int NDT_PPCS_SendBack_Break(int HandlerIndex);
    
    public native static int NDT_PPCS_NetworkDetect(st_NDT_NetInfo NetInfo, int UDP_Port);
    
    public native static int NDT_PPCS_Recoov_Break();
    
    /**
     * byAPIVerBytes is an int array and so can carry values back the same way; this class does not
     * store the returned string in ms_verAPI.
     */
    public native static String NDT_PPCS_GetAPIVersion(int[] byAPIVerBytes);
}
