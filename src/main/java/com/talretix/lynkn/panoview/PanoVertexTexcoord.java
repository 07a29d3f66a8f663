package com.talretix.lynkn.panoview;

/**
 * 这个类用来记录球面或者圆柱面上每个点的信息
 * 
 */

public class PanoVertexTexcoord {
	// 面上的点的坐标
	public float[] Position = new float[3];
	// 原始纹理中相应的点的坐标
	public float[] Texcoord = new float[2];
}
