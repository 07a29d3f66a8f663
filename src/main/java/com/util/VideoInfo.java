/*
 * Holds one channel's image adjustment settings as plain fields with getters and setters, storing
 * any value given without range checks.
 */
package com.util;

/**
 * Fields start at Java defaults (false flags, zero levels, null mode strings and channel 0) until
 * the setters run.
 */
public class VideoInfo {

	private boolean			VerticalRotation;		// 垂直翻转
	private boolean			HorizontalRotation;		// 水平翻转
	private int				Lightness;				// 亮度
	private int				Color;					// 色度
	private int				Contrast;				// 对比度
	private int				Saturation;				// 饱和度
	/**
	 * Stored as given, so null is accepted, and toString prints it as "null".
	 */
	private String			SceneMode;				// 场景模式
	private String			Infrared;				// 红外模式
	private int				ch;						// channel the settings belong to
	
	public boolean isVerticalRotation() {
		return VerticalRotation;
	}
	public void setVerticalRotation(boolean verticalRotation) {
		VerticalRotation = verticalRotation;
	}
	public boolean isHorizontalRotation() {
		return HorizontalRotation;
	}
	public void setHorizontalRotation(boolean horizontalRotation) {
		HorizontalRotation = horizontalRotation;
	}
	public int getLightness() {
		return Lightness;
	}
	public void setLightness(int lightness) {
		Lightness = lightness;
	}
	public int getColor() {
		return Color;
	}
	public void setColor(int color) {
		Color = color;
	}
	public int getContrast() {
		return Contrast;
	}
	public void setContrast(int contrast) {
		Contrast = contrast;
	}
	public int getSaturation() {
		return Saturation;
	}
	public void setSaturation(int saturation) {
		Saturation = saturation;
	}
	public String getSceneMode() {
		return SceneMode;
	}
	public void setSceneMode(String sceneMode) {
		SceneMode = sceneMode;
	}
	public String getInfrared() {
		return Infrared;
	}
	public void setInfrared(String infrared) {
		Infrared = infrared;
	}
	/**
	 * The channel index is kept apart from the picture settings and does not appear in the
	 * toString output.
	 */
	public int getCh() {
		return ch;
	}
	public void setCh(int ch) {
		this.ch = ch;
	}
	@Override
	public String toString() {
		return "VideoInfo [VerticalRotation=" + VerticalRotation
				+ ", HorizontalRotation=" + HorizontalRotation + ", Lightness="
				+ Lightness + ", Color=" + Color + ", Contrast=" + Contrast
				+ ", Saturation=" + Saturation + ", SceneMode=" + SceneMode
				+ ", Infrared=" + Infrared + "]";
	}
	
}
