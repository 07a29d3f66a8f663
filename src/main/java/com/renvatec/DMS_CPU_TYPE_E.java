/*
 * Translates a numeric CPU type code into the short letter code used elsewhere: the constants list
 * the known codes and getCPUType switches on them, returning "unknown" for any value with no case.
 */
package com.renvatec;

public class DMS_CPU_TYPE_E {
	public static final int DMS_CPU_3510 = 0x0DB6;
	public static final int DMS_CPU_3511 = 0x0DB7;
	public static final int DMS_CPU_3515 = 0x0DBB;
	public static final int DMS_CPU_3516 = 0x0DBC;
	public static final int DMS_CPU_3516A = 0x3516A;
	public static final int DMS_CPU_3516C = 0x3516C;
	public static final int DMS_CPU_3516D = 0x3516D;
	public static final int DMS_CPU_3518 = 0x0DBE;
	public static final int DMS_CPU_3518A = 0x3518A;
	public static final int DMS_CPU_3518C = 0x3518C;
	public static final int DMS_CPU_3518E = 0x3518E;
	public static final int DMS_CPU_HI3520 = 0x3520;
	public static final int DMS_CPU_HI3521 = 0x3521;
	public static final int DMS_CPU_HI3531 = 0x3531;
	public static final int DMS_CPU_HI3535 = 0x3535;
	
	public static final int DMS_CPU_HI3520A = 0x3520A;
	public static final int DMS_CPU_HI3520D = 0x3520D;

	public static final int DMS_CPU_HI3515A = 0x3515A;
	
	/**
	 * Each of these gets its own letter code in getCPUType: K, KE and KF respectively.
	 */
	public static final int DMS_CPU_HI3516CV2 = 0x895A;
	public static final int DMS_CPU_HI3518EV2 = 0x896E;
	public static final int DMS_CPU_HI3518EV21 = 0x55E4D;
	
	public static final int DMS_CPU_8120 = 0x1FB8;
	public static final int DMS_CPU_8160 = 0x1FE0;
	public static final int DMS_CPU_8180 = 0x1FF4;
	
	public static final int DMS_CPU_TI365 = 0x16D;
	
	/**
	 * Several codes share a result: 3510, 3511 and 8160 give "C"; HI3515A and the
	 * HI3520/3521/3520A/3520D/3531/3535 group give "G"; 3518 and 3516C both give "F". Callers
	 * therefore cannot recover the exact chip from the string.
	 */
	public static String getCPUType(int v_nCpuType)
	{
		String strCPU = "unknown";
		
		switch(v_nCpuType)
		{
			// A value of -1 yields a single space rather than "unknown", so callers can tell it
			// apart from an unrecognised code such as 0.
			case -1: //升级出错
				strCPU = " ";
				break;
			case DMS_CPU_TI365:
				strCPU = "H";
				break;
			case DMS_CPU_HI3516CV2:
				strCPU = "K";
				break;
			case DMS_CPU_HI3518EV2:
				strCPU = "KE";
				break;
			case DMS_CPU_HI3518EV21:
				strCPU = "KF";
				break;	
			case DMS_CPU_HI3515A:
				strCPU = "G";
				break;	
			case DMS_CPU_3510:
			case DMS_CPU_3511:
			case DMS_CPU_8160:
				strCPU = "C";
				break;
			case DMS_CPU_3515:
				strCPU = "D";
				break;
			case DMS_CPU_3516:
				strCPU = "E";
				break;
			case DMS_CPU_3518:
				strCPU = "F";
				break;
			case DMS_CPU_8180:
				strCPU = "B";
				break;
			case DMS_CPU_8120:
				strCPU = "A";
				break;
			case DMS_CPU_3516C:
				strCPU = "F";
				break;
			case DMS_CPU_3518A:
				strCPU = "FA";
				break;
			case DMS_CPU_3518E:
				strCPU = "FE";
				break;
			case DMS_CPU_3516D:
				strCPU = "GD";
				break;
			case DMS_CPU_HI3520:
			case DMS_CPU_HI3521:
			case DMS_CPU_HI3520A:
			case DMS_CPU_HI3520D:
			case DMS_CPU_HI3531:
			case DMS_CPU_HI3535:
				strCPU = "G";
				break;
			case DMS_CPU_3516A:
				strCPU = "GA";
				break;
			case DMS_CPU_3518C:
				strCPU = "FC";
				break;
		}
		
		// Never null: every path leaves either a case result or the "unknown" default.
		return strCPU;
	}
}
