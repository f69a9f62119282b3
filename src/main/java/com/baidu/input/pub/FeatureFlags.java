/*
 * Holds mutable public static boolean switches, each with a default set in its declaration;
 * nothing here synchronizes, persists or reads them.
 */
package com.baidu.input.pub;

public final class FeatureFlags {
	public static boolean extraOptionEnabled = false;
	public static boolean readAloudEnabled = true;
	public static boolean hiraganaKeyboardEnabled = true;
	public static boolean kanjiHandwriteEnabled = true;
	public static boolean bottomToolbarEnabled = false;
	public static boolean keyboardSkinEnabled = false;
	public static boolean backgroundImageEnabled = false;
}
