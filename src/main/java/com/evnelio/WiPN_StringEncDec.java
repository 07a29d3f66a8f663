package com.evnelio;

import java.util.Arrays;
import java.util.Random;

public class WiPN_StringEncDec
{
	public int iPN_StringEnc(byte[] keystr, byte[] src, byte[] dest, int maxsize) 
	{
		int i;
		if (maxsize < (src.length*2 + 3))
			return -1;

		String df = new String(src);
		int Key[] = new int[17];

		for (i = 0; i < 16; i++) 
			Key[i] = keystr[i];

		Random rm = new Random();
		rm.setSeed(System.currentTimeMillis());
		int nxor = (rm.nextInt() & 0x7FFFFFFF) % 256;
		Arrays.fill(dest, (byte) 0);
		// the starting value is written as two letters, followed by the chained cipher bytes
		dest[0] = (byte)(((nxor & 0xF0) >> 4) + 'A');
		dest[1] = (byte)((nxor & 0x0F) + 'a');

		// each byte is XORed with a key byte and the previous cipher value
		for (i = 0; i < src.length; i++) 
		{
			nxor = (Key[((nxor % 23) * nxor + i) % 16]) ^ nxor ^ ((int) src[i]);
			dest[i * 2 + 2] = (byte) (((nxor & 0xF0) >> 4) + 'A');
			dest[i * 2 + 3] = (byte) ((nxor & 0x0F) + 'a');
		}
		df = new String(dest);
		return 0;
	}
	
	public int iPN_StringDnc(byte[] keystr, byte[] src, byte[] dest, int maxsize) 
	{

		int i;
		int ret = -1;
		String df = new String(src);
		int Key[] = new int[17];
		
				
		int len = 0;
		for (i = 0; i < src.length; i++) 
		{
			if (src[i] == 0)
				break;
			len++;
		}
				
		if ((maxsize < len / 2) || (len % 2 == 1))
			return ret;

		for (i = 0; i < 16; i++)
			Key[i] = keystr[i];

		Arrays.fill(dest, (byte) 0);
		int nxor	=	((((int)src[0] - 65) << 4)) + (((int)src[1] - 97));

		// undo the chained XOR; only printable characters are accepted
		for (i = 0; i < (len / 2 - 1); i++) {
			int nval = ((((int) src[i * 2 + 2] - 65) << 4))
					+ (((int) src[i * 2 + 3] - 97));
			dest[i] = (byte) (Key[((nxor % 23) * nxor + i) % 16]
					^ nval ^ nxor);
			if (dest[i] > 127 || dest[i] < 32)
				return ret;
			nxor = nval;
		}

		df = new String(dest);
		ret = 0;
		return ret;
	}

}
