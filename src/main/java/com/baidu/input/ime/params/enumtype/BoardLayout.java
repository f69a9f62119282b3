/*
 * Keeps the keyboard's placement in GlobalState.settings under fixed keys: left and right sides,
 * bottom, height percent and dock mode. It also turns that placement into the GlobalState board
 * bounds. layoutBoard picks the mode and lets applyMiniMapLayout work out and save the sides the
 * first time both are 0. It then copies the saved sides into boardL and boardR, which boardX uses
 * to map positions. setLayout clamps values before saving them, and toPercentString reports the
 * saved layout as screen percentages.
 */
package com.baidu.input.ime.params.enumtype;

import com.baidu.CandidateStyle;
import com.baidu.CandSkin;
import com.baidu.FrameStyle;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ScaleUtil;

public class BoardLayout {
	
	/**
	 * 将其尺寸转化成百分比(按照屏幕级别转化）
	 */
	public static String toPercentString(){
		// Each part is rounded by adding 0.5 before truncating, so left 108 on a 1080-wide screen
		// gives 10.5, which becomes 10.
		int percentLeft = (int) ((100f * BoardLayout.getLeft()) / GlobalState.screenW + 0.5);
		// The stored percent times the maximum height in pixels, over the screen height: 71 × 600
		// / 1920 is about 22.2, giving 22.
		int percentHeight = (int) ((BoardLayout.getHeightPercent() * BoardLayout.getMaxHeight()) / GlobalState.screenH + 0.5);
		// Right is stored as an x position, so its percent is the gap to the screen's right edge:
		// right 972 on a width of 1080 gives 100 − 90 + 0.5, which becomes 10.
		int percentRight = (int) (100 - (100f * BoardLayout.getRight()) / GlobalState.screenW + 0.5);
		int percentBottom = (int) (100f * BoardLayout.getBottom() / GlobalState.screenH + 0.5);
		return percentLeft + "|" + percentHeight + "|" + percentRight + "|" + percentBottom;
	}
	
	/**
	 * @Description: 获取布局宽度
	 */
	public static short getLayoutWidth(){
		return GlobalState.isPortrait ? GlobalState.screenW : GlobalState.screenH;
	}
	
	public static int getMaxHeight(){
    	// Key 2510 caches the computed height; a value of 0 or less means it has to be worked out
    	// from the current skin.
    	int maxHeight = GlobalState.settings.getShort(2510);
        if (maxHeight <= 0) {
        	CandidateStyle candStyle = CandSkin.current.topLayer;
        	FrameStyle arrowStyle = CandSkin.current.frame;
        	
			//计算缩放比例
			float typeScale = ScaleUtil.computeScale(arrowStyle.clipRect.width(), GlobalState.isPortrait);
        	// The scale maps skin pixels to the app scale and then gets 25% headroom. App scale 2
        	// and skin scale 1.6 give 1.25 × 1.25 = 1.5625, so a frame height of 40 and a
        	// candidate height of 60 give 63 + 94 = 157.
        	float scale = typeScale == GlobalState.appScale ? 1f : GlobalState.appScale / typeScale;
        	
            scale *= 1.25f;
            if (candStyle != null) {
                maxHeight = Math.round(arrowStyle.clipRect.height() * scale)
                        + Math.round(candStyle.candRect.height() * scale);
                GlobalState.settings.setShort(2510, maxHeight);
            }
        }
        return maxHeight;
	}
	
	/**
	 * @Description: 获取按键盘高度百分比
	 */
	public static float getHeightPercent(){
		float percent = GlobalState.settings.getShort(2504);
		// The value is stored times 100 as a short, so 6500 reads as 65.0; anything not strictly
		// between 100 and 10000 resets to 71 and saves 7100.
		if((percent <= 100) || (percent >= 10000))
		{
			percent = 71.0f;
			GlobalState.settings.setShort(2504,(int) (percent * 100));
		}else{
			percent = percent / 100.0f;
		}
		return percent;
	}
	
	public static void setHeightPercent(float percent){
		GlobalState.settings.setShort(2504,(int) (percent * 100));
	}
	
	public static int getLeft(){
		return GlobalState.settings.getShort(2498);
	}
	
	public static void setLeft(int left){
		GlobalState.settings.setShort(2498,left);
	}
	
	public static int getRight(){
		return GlobalState.settings.getShort(2500);
	}
	
	public static void setRight(int right){
		GlobalState.settings.setShort(2500,right);
	}
	
	public static int getBottom(){
		return GlobalState.settings.getShort(2502);
	}
	
	public static void setBottom(int bottom){
		GlobalState.settings.setShort(2502,bottom);
	}
	
	public static byte getDockMode(){
		return GlobalState.settings.getData(2496);
	}
	
	public static void setDockMode(int mode){
		GlobalState.settings.setShort(2496,mode);
	}
	
	/**
	 * @Description: 设置键盘范围
	 * @param left
	 * @param height
	 * @param right
	 * @param bottom
	 */
	public static void setLayout(int left,float height,int right,int bottom){
		// Bottom never goes below 0. Left is held at 0 or more only with dock mode 1, right is
		// held within the layout width only with mode 2, and height is capped at 79.
		bottom = (bottom < 0) ? 0 : bottom ;
		left = (BoardLayout.getDockMode() == 1 && left < 0) ? 0 : left;
		right = (BoardLayout.getDockMode() == 2 && right > getLayoutWidth()) ? getLayoutWidth() : right;
		height = (height > 79) ? 79 : height;
		setLeft(left);
		setRight(right);
		setBottom(bottom);
		setHeightPercent(height);
	}
	
	/**
	 * Where the board of the given width stands: in portrait with the one-hand keyboard on (flag
	 * 70; the handwriting boards 36 and 37 aside) between its saved sides, which
	 * applyMiniMapLayout works out the first time, docked as saved; else across the width.
	 */
	public static void layoutBoard(int width) {
		GlobalState.boardW = (short) width;
		byte type = GlobalState.imeService.imeConfig.type;
		byte mode = 0;
		if (GlobalState.isPortrait && GlobalState.settings.getFlag(70) && type != 36 && type != 37) {
			mode = getDockMode() == 1 ? (byte) 1 : (byte) 2;
		}
		if (GlobalState.miniMapMode != mode) {
			GlobalState.setMiniMapMode(mode);
		}
		if (mode > 0) {
			// Must run before the sides are read, since it may compute and save them on first use.
			applyMiniMapLayout();
			GlobalState.boardL = (short) getLeft();
			GlobalState.boardR = (short) getRight();
		} else {
			GlobalState.boardL = 0;
			GlobalState.boardR = GlobalState.boardW;
		}
	}

	/** The x of a full board of the given width on the one-hand board laid out for it. */
	public static int boardX(int x, int width) {
		// Scales x linearly into the board's span, multiplying before dividing to keep integer
		// precision: boardL 100, boardR 800, width 1000 and x 500 give 100 + 500 × 700 / 1000 =
		// 450.
		return GlobalState.boardL + x * (GlobalState.boardR - GlobalState.boardL) / width;
	}

    /**
     * 启动minimap
     */
    public static final void applyMiniMapLayout() {
        // 如果没有自定义位置，并且判断开启miniMap
        if (GlobalState.miniMapMode > 0 && getLeft() == 0 && getRight() == 0) {
        	// Setting 68 holds a signed percent: 0 means unset and becomes 71, a negative value
        	// selects mode 1 with its magnitude, and a positive one selects mode 2.
        	byte val = GlobalState.settings.getData(68);
            if (val == 0) {
                val = 71;
                GlobalState.settings.setData(68, val);
            }
            if (val < 0) {
                GlobalState.setMiniMapMode((byte) 1);
                GlobalState.boardPer = -val;
            } else {
                GlobalState.setMiniMapMode((byte) 2);
                GlobalState.boardPer = val;
            }
            // The percent is held to 63 through 79, so a stored −90 ends as mode 1 at 79.
            if (GlobalState.boardPer < 63) {
                GlobalState.boardPer = 63;
            } else if (GlobalState.boardPer > 79){
                GlobalState.boardPer = 79;
            }
            switch (GlobalState.miniMapMode) {
                case 1:
                    // In mode 1 the board starts a gap in from the left; at 71% of a 1080-wide
                    // screen with gap 20, it spans 20 to 786. Mode 2 mirrors this from the right
                    // edge of the board width.
                    GlobalState.boardL = GlobalState.miniModeGap;
                    GlobalState.boardR = (short) (GlobalState.boardL + GlobalState.screenW
                            * GlobalState.boardPer / 100);
                    GlobalState.settings.setShort(2496, 1);
                    break;
                case 2:
                    GlobalState.boardR = (short) (GlobalState.boardW - GlobalState.miniModeGap);
                    GlobalState.boardL = (short) (GlobalState.boardR - GlobalState.screenW
                            * GlobalState.boardPer / 100);
                    GlobalState.settings.setShort(2496, 2);
                    break;
                default:
                    GlobalState.boardL = 0;
                    GlobalState.boardR = GlobalState.boardW;
                    break;
            }
            
            // 保存左右边界
            setLeft(GlobalState.boardL);
            // Once saved, the sides are not both 0, so later calls skip this block until both are
            // reset to 0.
            setRight(GlobalState.boardR);
        }
    }
    
}
