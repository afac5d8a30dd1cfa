/*
 * Scales integer lengths by fixed ratios. Each method multiplies its input by a constant and
 * divides by a reference size: 640 for the width methods, 1024 for the height methods, or 720 and
 * 1280 for the design ratio methods. The multiply comes first and the division truncates. Example:
 * scaleWidth512(1080) = 1080*512/640 = 864 and scaleHeight56(1920) = 1920*56/1024 = 105. The
 * products are int, so inputs must stay small enough that input times constant fits in an int.
 */
package com.renlavel.lottedutyfreeEng;

/*
 * 해상도 변환 스칼라 정보
 */
public class ScaleConverter {
	/**
	 * The reference sizes are instance fields that can be set per object; the alt pair starts
	 * equal to the base pair.
	 */
	int baseWidth = 640;
	int baseHeight = 1024;
	int altBaseHeight = 1024;
	int altBaseWidth = 640;
	/**
	 * Unlike the base fields, the design sizes are fixed for every instance.
	 */
	private static final int designWidth = 720;
	private static final int designHeight = 1280;

	public int scaleHeight56(int def) {
		return def * 56 / baseHeight;
	}

	/*
	 * 넓이 512 기준으로 현재 해상도 넓이에 맞게 환산
	 */
	public int scaleWidth512(int def) {
		return def * 512 / baseWidth;
	}

	/**
	 * This is the general form behind the fixed-constant width methods. Example:
	 * scaleWidthRatio(1080, 100) = 108000/640 = 168, and the .75 is dropped.
	 */
	public int scaleWidthRatio(int def, int value) {
		return (value * def) / baseWidth;
	}

	public int scaleHeight90(int def) {
		return def * 90 / baseHeight;
	}

	/**
	 * This is the general form behind the fixed-constant height methods. Example:
	 * scaleHeightRatio(1920, 90) = 172800/1024 = 168.
	 */
	public int scaleHeightRatio(int def, int value) {
		return def * value / baseHeight;
	}

	public int scaleHeight382(int def) {
		return def * 382 / baseHeight;
	}
	
	public int scaleAltHeightRatio(int def, int value) {
		return value * def / altBaseHeight;
	}

	public int scaleWidth41(int def) {
		return def * 41 / baseWidth;
	}
	
	public int scaleAltWidthRatio(int def, int value) {
		return value * def / altBaseWidth;
	}
	
	public int scaleWidth446(int def) {
		return def * 446 / baseWidth;
	}
	
	/**
	 * Divides by 720 instead of baseWidth. Example: scaleDesignWidthRatio(1080, 60) = 64800/720 =
	 * 90.
	 */
	public int scaleDesignWidthRatio(int def, int value){
		return value * def / designWidth;
	}
	
	public int scaleWidth15(int def) {
		return def * 15 / baseWidth;
	}
	
	/**
	 * Divides by 1280 instead of baseHeight. Example: scaleDesignHeightRatio(1920, 100) =
	 * 192000/1280 = 150.
	 */
	public int scaleDesignHeightRatio(int def, int value){
		return def * value / designHeight;
	}
	
	/**
	 * scaleWidth508, scaleWidth508Two, scaleWidth508Three and scaleWidth508Four all return value *
	 * 508 / baseWidth.
	 */
	public int scaleWidth508(int value){
		return value * 508 / baseWidth;
	}
	
	public int scaleHeight472(int def){
		return def* 472 / baseHeight;
	}
	
	public int scaleWidth508Two(int value){
		return value * 508 / baseWidth;
	}
	
	public int scaleHeight134(int value){
		return value * 134 / baseHeight;
	}
	
	public int scaleWidth508Three(int value){
		return value * 508 / baseWidth;
	}
	
	public int scaleWidth508Four(int value){
		return value * 508 / baseWidth;
	}
	
	public int scaleHeight130(int value){
		return value * 130 / baseHeight;
	}
	
	public int scaleWidth33(int value){
		return value * 33 / baseWidth;
	}
	
	public int scaleWidth452(int value){
		return value * 452 / baseWidth;
	}
	
	public int scaleHeight21(int value){
		return value * 21 / baseHeight;
	}
	
	public int scaleWidth436(int value){
		return value * 436 / baseWidth;
	}
	
	public int scaleHeight105(int value){
		return value * 105  / baseHeight;
	}
	
	public int scaleWidth36(int value){
		return value * 36 / baseWidth;
	}
	
	public int scaleHeight28(int value){
		return value * 28 / baseHeight;
	}
	
	/**
	 * Returns the same result as scaleHeight28.
	 */
	public int scaleHeight28Two(int value){
		return value * 28 / baseHeight;
	}
	
	public int scaleHeight14(int value){
		return value * 14 / baseHeight;
	}
	
	public int scaleHeight10(int value){
		return value * 10  / baseHeight;
	}
	
	public int scaleWidth66(int value){
		return value * 66  / baseWidth;
	}
	
	public int scaleHeight45(int value){
		return value * 45 / baseHeight;
	}
	
	/**
	 * Divides by baseWidth, while scaleHeight105 divides by baseHeight, so the same input gives
	 * different results. Example: 640 gives 105 here and 65 there.
	 */
	public int scaleWidth105(int value){
		return value * 105  / baseWidth;
	}
}
