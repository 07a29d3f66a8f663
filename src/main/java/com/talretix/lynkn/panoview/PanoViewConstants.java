/*
 * Integer codes for scale results, render scenes and panorama expand types, used by the renderer
 * and program. NUM_VERTEX is a vertex count.
 */
package com.talretix.lynkn.panoview;

public class PanoViewConstants {
	// 正常返回、放大返回、缩小返回
	public static final int SCALE_INVALID = -1;
	public static final int SCALE_NORMAL = 0;
	public static final int SCALE_ZOOM_IN = 1;
	public static final int SCALE_ZOOM_OUT = 2;

	// 场景未定
	public static final int RENDER_INVALID = -1;
	public static final int RENDER_FOR_NORMAL = 0;
	public static final int RENDER_FOR_WIDEANGLE = 1;
	public static final int RENDER_FOR_PANO = 2;

	public static final int EXPAND_INVALID = -1;
	public static final int EXPAND_NORMAL = 0;
	public static final int EXPAND_TO_CYLINDER = 1;
	public static final int EXPAND_TO_SQUARE = 3;
	/**
	 * EXPAND_TO_FLAT is 2 and EXPAND_TO_SQUARE is 3, so values do not follow declaration order.
	 */
	public static final int EXPAND_TO_FLAT = 2;
	public static final int EXPAND_TO_OVERTURN = 4;
	/**
	 * 12 * 12 gives 144.
	 */
	public static final int NUM_VERTEX = 12 * 12;
	/**
	 * The private constructor keeps the class from being created.
	 */
	private PanoViewConstants() {
	}
}
