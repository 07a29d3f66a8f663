/*
 * Sends a Wi-Fi SSID, password and security type to a device over TCP and waits for the device's
 * ID in reply. StartConfigUsingAP stores the values in fields and starts a ConfigThread. That
 * thread connects, writes one 84-byte packet and reads replies until one parses, the stream ends
 * or StopConfigUsingAP clears isBreak. The parsed ID and result code go to the listener on that
 * worker thread.
 */
package com.talrivo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;

public class ConfigDeviceSSID {
	String ssid;
	String password;
	int type;

	String ip;

	boolean isBreak;

	ConfigThread m_ConfigThread;

	private ConfigWIFIListener mDelegate;

	class ConfigThread extends Thread {
		@Override
		public void run() {
			// Set when the thread starts, so a stop request made before this point is overwritten.
			isBreak = true;
			Socket socket = null;
			try {
				socket = new Socket(ip, 22270);

				OutputStream outputStream = socket.getOutputStream();
				byte[] send_lysData = getData(ssid, password, type);
				outputStream.write(send_lysData, 0, send_lysData.length);
				outputStream.flush();

				InputStream localInputStream = socket.getInputStream();

				XMLog.log("------>3");

				byte[] bytes = new byte[1024];
				int count = 0;
				int n;
				// Bytes accumulate in one 1024-byte buffer; after a complete reply with a wrong
				// tag, count returns to 0 so the next reply starts at offset 0.
				while ( (n = localInputStream.read(bytes, count, bytes.length - count)) != -1) {
					count += n;

					if(!isBreak)
						break;

					if (!isReplyComplete(bytes, count))
						continue;

					if (getDID(bytes)) {
						XMLog.log("设备配网-->break?");
						break;
					}
					count = 0;
				}

				localInputStream.close();
				outputStream.close();
				socket.close();
			}
			catch (UnknownHostException e) {
				e.printStackTrace();
				isBreak = false;
				XMLog.log("设备配网-->UnknownHost");

			}
			catch (IOException e) {
				isBreak = false;
				XMLog.log(e);

			}
			catch(Exception e){
				XMLog.log("e");
			}
			finally {
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						XMLog.log(e);
					}
				}
			}
		}
	}
	//将wifi+密码信息转成设备配网需要的二进制数据格式
	private byte[] getData(String ssidStr, String pswd, int wifiType) {
		byte[] packet;
		// Both strings use the platform default charset, and each is expected to fit its 32-byte
		// slot.
		byte[] ssidBytes = ssidStr.getBytes();
		byte[] pswdBytes = pswd.getBytes();
		byte[] typeBytes = ByteConversion.intToByteArray(wifiType);

		// Layout, ints least significant byte first: tag, command, body length 68 and result at
		// offsets 0, 4, 8 and 12, then a 32-byte SSID slot at 16, a 32-byte password slot at 48
		// and the type at 80, 84 bytes in all; unused slot bytes stay zero.
		int size = 16 + 32 + 32 + typeBytes.length;

		packet = new byte[size];

		byte[] tag = ByteConversion.intToByteArray(0x11AA22BB);
		byte[] cmdType = ByteConversion.intToByteArray(0x0100);
		byte[] length = ByteConversion.intToByteArray(68);
		byte[] result = ByteConversion.intToByteArray(0);

		System.arraycopy(tag, 0, packet, 0, tag.length);
		System.arraycopy(cmdType, 0, packet, 4, cmdType.length);
		System.arraycopy(length, 0, packet, 8, length.length);
		System.arraycopy(result, 0, packet, 12, result.length);
		System.arraycopy(ssidBytes, 0, packet, 16, ssidBytes.length);
		System.arraycopy(pswdBytes, 0, packet, 48, pswdBytes.length);
		System.arraycopy(typeBytes, 0, packet, 80, typeBytes.length);

		return packet;
	}

	private boolean isReplyComplete(byte[] inputs, int count) {
		if (count < 16)
			return false;
		byte[] msgLen = new byte[4];
		System.arraycopy(inputs, 8, msgLen, 0, msgLen.length);
		int len = ByteConversion.byteArrayToInt(msgLen);
		// Length 64 needs 64 body bytes; any other length is clamped to 0..32, so a length of 20
		// is complete at 36 bytes and 64 at 80.
		int need = (len == 64) ? 64 : Math.max(0, Math.min(len, 32));
		return count >= 16 + need;
	}

	public ConfigDeviceSSID(ConfigWIFIListener listener) {
		this.mDelegate = listener;
	}

	public void StartConfigUsingAP(String wifiStr,String pd,int type,String ip)
	{
		// When ip is null or empty, the ip this object already holds is kept.
		if(ip != null && !ip.equals("")){
			AP_Config(wifiStr,pd,type,ip);
		}
		else{
			AP_Config(wifiStr,pd,type);
		}
	}

	public void StopConfigUsingAP()
	{
		isBreak=false;
	}

	private void AP_Config(String ssid, String password, int type) {
		this.ssid = ssid;
		this.password = password;
		this.type = type;

		m_ConfigThread = new ConfigThread();
		m_ConfigThread.start();
	}

	private void AP_Config(String ssid, String password, int type,String ip) {
		this.ssid = ssid;
		this.password = password;
		this.type = type;
		this.ip = ip;

		m_ConfigThread = new ConfigThread();
		m_ConfigThread.start();
	}

	private boolean getDID(byte[] inputs) {

		byte[] DID_LEN = new byte[4];

		System.arraycopy(inputs, 0, DID_LEN, 0, DID_LEN.length);

		if (ByteConversion.byteArrayToInt(DID_LEN) == 0x11AA22BB) {

			byte[] DID_TYPE_LEN = new byte[4];

			System.arraycopy(inputs, 4, DID_TYPE_LEN, 0,
							DID_TYPE_LEN.length);

			int DIDType = ByteConversion.byteArrayToInt(DID_TYPE_LEN);

			byte[] DID_MSG_LEN = new byte[4];

			System.arraycopy(inputs, 8, DID_MSG_LEN, 0,
							DID_MSG_LEN.length);

			int DIDLen = ByteConversion.byteArrayToInt(DID_MSG_LEN);

			XMLog.log("lenght="+DIDLen);

			byte[] _rstLen = new byte[4];

			System.arraycopy(inputs, 12, _rstLen, 0, _rstLen.length);
			int rst=ByteConversion.byteArrayToInt(_rstLen);

			byte[] uuidBytes = new byte[32];

			// With length 64 the ID is the 32 bytes at offset 48; otherwise it is up to 32 bytes
			// from offset 16, and trim then strips the zero padding.
			if(DIDLen==64)
				System.arraycopy(inputs, 48, uuidBytes, 0,uuidBytes.length);
			else
				System.arraycopy(inputs, 16, uuidBytes, 0,
						Math.max(0, Math.min(DIDLen, uuidBytes.length)));
			try {
				String devID =new String(uuidBytes, "utf-8");
				devID=devID.trim();
				XMLog.log("设备配网-->"+devID);
				mDelegate.ConfigWIFIStatus(devID,rst);
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		else{
			XMLog.log("设备配网-->解析出错");
			return false;
		}
		// True once the tag matches, which ends the read loop; a wrong tag returns false and
		// reading goes on.
		return true;


	}

	}
