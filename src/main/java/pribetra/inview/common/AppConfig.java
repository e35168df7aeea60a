/*
 * Holds one application-wide flag for the background image, fixed at true with no setter.
 */
package pribetra.inview.common;

/**
 * Application wide settings.
 */
public class AppConfig {
	// 是否使用背景图片
	private static boolean m_bSettingBgImg = true;

	public static boolean isSettingBgImg() {
		return m_bSettingBgImg;
	}
}
