/*
 * Draws one recommended emoji pack as a card of thumbnail, name, a detail tip with an arrow, and a
 * download button, all placed as fractions of the card bounds, and turns touches on the card into
 * paging, opening details, or starting or cancelling a download. draw records the group, item and
 * page that the touch handlers and handleClick later index with, and it rebuilds every rect each
 * frame before shifting them by the drag offset. onPressed, onDrag and onRelease run in that order
 * for one gesture. onRelease either pages to a neighbouring item or falls through to handleClick.
 * handleClick writes state and progress into the shared EmojiStore item, and drawDownloadButton
 * reads them back on the next draw.
 */
package com.baidu.input.ime.keymap.emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.CandSkin;
import com.baidu.input.emojis.EmojiStoreItem;
import com.baidu.input.emojis.EmojiStore;
import com.baidu.input.layout.store.emoji.EmojiCache;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.TaskManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;

import java.util.ArrayList;

public class EmojiRecommendCard {
	/* 此布局手动排列, 元素有: 缩略图, 名称, 使用说明, 下载按钮. */
	private Rect bounds;
	private Rect thumbnailRect; // 缩略图所占区域.
	private Rect nameRect; // 名称所占区域.
	private Rect detailTipRect; // 使用说明所占区域.
	private Rect tipIconRect; // 右向箭头绘制区域.
	private Rect downloadButtonRect; // 下载按钮区域.
	private BitmapDrawable arrowDrawable;
	/**
	 * True only for the default theme with style mode 0 and no custom theme; the name then keeps a
	 * fixed colour, otherwise it takes the panel's skin primary colour.
	 */
	private boolean mIsDefault;
	EmojiKeyHandler panel;
	EmojiStore emojiStore;
	int groupIndex;
    /**
     * Stays -1 until the first visible draw; draw compares against it to reset the drag offset
     * when the shown item changes.
     */
    int itemIndex = -1;
    /**
     * Static, so it is shared by every card: each constructor replaces it and clean clears it for
     * all instances.
     */
    static EmojiStateListener callback;
    volatile boolean isCleaned;
    TaskManager taskManager = TaskManager.getInstance();
    DownloadController currentTask = null;

	private EmojiCache emojiDownloader;
	/**
	 * Reused each frame for the filled part of the download button.
	 */
	protected Rect progressBounds;
	protected Drawable downloadForeground;

	public EmojiRecommendCard(Rect bounds, EmojiKeyHandler panel) {
		// Copied, so later changes to the caller's Rect do not move the card; layoutRects needs
		// this set first.
		this.bounds = new Rect(bounds);
		this.mIsDefault = (GlobalState.isDefaultTheme
				&& (CandSkin.styleMode == 0) && (!GlobalState.isCustomTheme));
		this.panel = panel;
		layoutRects();

        emojiStore = EmojiStore.getInstance();
		Bitmap bitmap = BitmapFactory.decodeResource(GlobalState.getContext()
				.getResources(), R.drawable.recommend_emoji_arrow);

		this.arrowDrawable = new BitmapDrawable(GlobalState.getContext().getResources(),
				bitmap);
        isCleaned = false;
        callback=new EmojiPanelListener(this);
	}

	/**
	 * Horizontal drag shift applied to the drawn rects, kept within plus or minus the card width
	 * by onDrag.
	 */
	private int scrollOffset;

	private void layoutRects() {
		int preferThumbnailHeight = (int) (bounds.height() * 0.616);
		// 缩略图上下左右都应有留白
		int thumbnailLeftWhiteSpace = (int) (bounds.width() * 0.111);
		int margin = (int) (bounds.width() * 0.042);
		// Example with bounds (0,0,300,200): preferred height 123, left space 33, margin 12,
		// giving thumbnail (33,38,150,161) before the offset by bounds.top.
		thumbnailRect = new Rect(bounds.left + thumbnailLeftWhiteSpace, (bounds
				.height() - preferThumbnailHeight) >> 1, bounds.left
				+ (bounds.width() >> 1), (preferThumbnailHeight + bounds
				.height()) >> 1);
		// The vertical centring above uses only the height, so bounds.top is added here to
		// move the rects to the card's own position.
		thumbnailRect.offset(0, bounds.top);
		int thumbnailHeight = thumbnailRect.height();
		nameRect = new Rect(thumbnailRect);
		// In the same example the name starts at 33+117+12=162 and is 300-12-117-66=105 wide.
		nameRect.offset(thumbnailRect.width() + margin, 0);
		int nameRectWidth = bounds.width() - margin - thumbnailRect.width()
				- thumbnailLeftWhiteSpace * 2;
		nameRect.set(nameRect.left, nameRect.top, nameRect.left + nameRectWidth,
				nameRect.bottom);

		// The name row takes 30% of the thumbnail height: 36 px in the example, so 38..74.
		nameRect.bottom = nameRect.top + (int) (0.3f * thumbnailHeight);

		detailTipRect = new Rect(nameRect);
		detailTipRect.top = nameRect.bottom;

		// This gap is a fraction of the width, not the height: 9 px in the example, making the tip
		// row 74..114.
		int detailTipHeightMargin = (int) (0.03f * bounds.width());
		detailTipRect.bottom = detailTipRect.top
				+ (int) (0.4f * thumbnailHeight) - detailTipHeightMargin;

		downloadButtonRect = new Rect(detailTipRect);
		downloadButtonRect.top = detailTipRect.bottom + detailTipHeightMargin;
		// The button fills what is left, so its bottom lines up with the thumbnail's:
		// 123+123-36-40-9 gives 123..161 in the example.
		downloadButtonRect.bottom = downloadButtonRect.top + thumbnailHeight
				- nameRect.height() - detailTipRect.height()
				- detailTipHeightMargin;

		progressBounds = new Rect();
	}

	/**
	 * Only valid straight after layoutRects, which rebuilds unshifted rects, so each frame moves
	 * them once; tipIconRect is built later from the shifted detailTipRect and follows it.
	 */
	private void offsetRects() {
		thumbnailRect.offset(scrollOffset, 0);
		nameRect.offset(scrollOffset, 0);
		downloadButtonRect.offset(scrollOffset, 0);
		detailTipRect.offset(scrollOffset, 0);
	}

	public void draw(Canvas canvas, int itemIndex, int groupIndex, int pageNumber, boolean visble) {
		/*
		 * 根据itemIndex绘制缩略图, 名称 etc
		 */
        this.isVisible=visble;
        // When hidden, only the visibility flag is recorded; page and group keep their old values.
        if (!visble) {
            return;
        }
		this.pageNumber = pageNumber;
		this.groupIndex=groupIndex;

        // 当无任何表情时, 切换到其他页面
        if (emojiStore.getItems(groupIndex).size()== 0) {
            openFallbackPage();
            return;
        }
        // Clamps the index into range: with 5 items, 7 becomes 4 and -2 becomes 0; the empty case
        // has already returned.
        if (itemIndex >= emojiStore.getItems(groupIndex).size()) {
            itemIndex = emojiStore.getItems(groupIndex).size() - 1;
        }

        if (itemIndex < 0) {
            itemIndex = 0;
        }
        EmojiStoreItem item = emojiStore.getItems(groupIndex).get(itemIndex);
        if (item==null) {
            openFallbackPage();
            return;
        }


		item.info.refreshStatus();
		// 检测当前表情的下载状态
        //判断此表情是否已下载
        if (item.info.status == 3) {
            openFallbackPage();
        } else {
            // The lookup key is built from the item's url and path, the same key handleClick uses,
            // so a download already running is re-bound to this item's listener.
            currentTask = taskManager.findHandler(taskManager.
                    buildTaskKey(item.info.url,item.info.path));
            if (currentTask!=null) {
                // 为下载任务绑定回调
                if (item.downloadListener==null) {
                    item.downloadListener = new EmojiDownloadTask(item);
                }
                currentTask.addListener(item.downloadListener);
            }

        }

		// A different item starts undragged, so it is not drawn at the previous item's offset.
		if (this.itemIndex!=itemIndex) {
			this.scrollOffset = 0;
		}
		this.itemIndex = itemIndex;

		Paint paint = new Paint();
		// Keeps content shifted by a drag from painting outside the card.
		canvas.clipRect(bounds);
		layoutRects();
		offsetRects();
		canvas.drawBitmap(item.thumbnail, null, thumbnailRect, null);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(13.33f * GlobalState.selfScale);
		paint.setAntiAlias(true);
		paint.setColor(-9800059);
		if (!mIsDefault) paint.setColor(panel.skinPrimaryColor);
		panel.drawWrappedText(canvas, item.info.name, paint, nameRect);

		paint.setTextSize(10.67f * GlobalState.selfScale);
		paint.setColor(-14581287);
        // While the detail bar is pressed, its text and arrow are drawn at half alpha.
        if (touchArea == 1) {
            paint.setAlpha(127);
            arrowDrawable.setAlpha(127);
        } else {
            arrowDrawable.setAlpha(255);
        }
		paint.setTextAlign(Paint.Align.LEFT);
		final String detailTip = panel
				.getString(R.string.sym_recommend_detail_tip);
		drawText(canvas, detailTip, detailTipRect, paint, false);

		paint.setTextAlign(Paint.Align.CENTER);
		tipIconRect = new Rect(detailTipRect);
		// The arrow sits after the measured tip text plus a gap of 1.4% of the width, is 1.7% of
		// the width wide and 6.1% of the height tall, centred in the tip row: with height 200 and
		// a 40 px row it is 12 px tall, starting 14 px down.
		tipIconRect.left = (int) (detailTipRect.left
				+ paint.measureText(detailTip) + bounds.width() * 0.014f);
		tipIconRect.right = tipIconRect.left + (int) (bounds.width() * 0.017f);
		tipIconRect.top += (detailTipRect.height()
				- (int) (bounds.height() * 0.061f)) >> 1;
		tipIconRect.bottom = tipIconRect.top
				+ (int) (bounds.height() * 0.061f);
		arrowDrawable.setBounds(tipIconRect);
		arrowDrawable.draw(canvas);

		drawDownloadButton(canvas, paint);
	}

    /**
     * Marks the pager for rebuild, selects the group and page stored under two settings keys,
     * scrolls to them and refreshes the input view.
     */
    private void openFallbackPage() {
        panel.pager.needsRebuild = true;
        panel.selectItem(GlobalState.settings.getData(2592),
                GlobalState.settings.getData(2598), false);
        panel.pager.ensureSelectedVisible();
        GlobalState.imeService.inputView.update();
    }

    private static final int TOUCH_NONE=-1;
    private static final int TOUCH_DETAIL_BAR=1;
    private static final int TOUCH_DOWNLOAD_BUTTON=2;

    /**
     * Acts on the touchArea left by the last updateTouchArea, on the item chosen by the last draw.
     */
    public void handleClick() {
    	if (touchArea == TOUCH_DETAIL_BAR) {
    		// 点击查看详情进行处理
    		IntentRouter.launchByType(GlobalState.getContext(),
    				(byte) 59, emojiStore.getItems(groupIndex).get(itemIndex).info.uid);
    	} else if (touchArea==TOUCH_DOWNLOAD_BUTTON){
            // A state of 1 ignores the tap.
            if (emojiStore.getItems(groupIndex).get(itemIndex).state==1) {
                return;
            } else
                if (emojiStore.getItems(groupIndex).get(itemIndex).state==2) {
                    // 正在下载，取消下载任务;
                    TaskManager tm=TaskManager.getInstance();
                    // The listener is detached and cleared before cancelling; state and progress
                    // go back to 0 whether or not a task was found, so the next draw shows the
                    // text label again.
                    DownloadController task = tm.findHandler(tm.buildTaskKey(emojiStore.getItems(groupIndex).get(itemIndex).info.url,
                            emojiStore.getItems(groupIndex).get(itemIndex).info.path));
                    if (task!=null) {
                        task.removeListener(emojiStore.getItems(groupIndex).get(itemIndex).downloadListener);
                        emojiStore.getItems(groupIndex).get(itemIndex).downloadListener = null;
                        task.cancel();
                    }
                    emojiStore.getItems(groupIndex).get(itemIndex).state = 0;
                    emojiStore.getItems(groupIndex).get(itemIndex).progress = 0;

            } else if (emojiStore.getItems(groupIndex).get(itemIndex).state==0) {
                // 未下载，准备下载
                NetworkUtil.checkSdcard(GlobalState.getContext());
                // SD card, then network, is checked first; either failure only shows a toast and
                // leaves the state unchanged.
                if (!GlobalState.hasSDcard) {
                    Toast.makeText(GlobalState.getContext(), R.string.sdcard_removed,
                            Toast.LENGTH_SHORT).show();
                } else {
                    NetworkUtil.isOnline(GlobalState.getContext());
                    if (GlobalState.netStat <= 0) {
                        Toast.makeText(GlobalState.getContext(), ResourceStrings.infoNames[40],
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 尝试开启下载;
                        TaskManager tm=TaskManager.getInstance();
                        DownloadController task = tm.findHandler(tm.buildTaskKey(emojiStore.getItems(groupIndex).get(itemIndex).info.url,
                                emojiStore.getItems(groupIndex).get(itemIndex).info.path));
                        if (emojiDownloader==null) {
                            emojiDownloader = EmojiCache.getInstance();
                        }
                        if (emojiStore.getItems(groupIndex).get(itemIndex).downloadListener == null) {
                            emojiStore.getItems(groupIndex).get(itemIndex).downloadListener = new EmojiDownloadTask(
                                    emojiStore.getItems(groupIndex).get(itemIndex));
                        }
                        // Setting state 2 and progress 0 before starting makes the next draw show
                        // an empty progress bar.
                        emojiStore.getItems(groupIndex).get(itemIndex).state = 2;
                        emojiStore.getItems(groupIndex).get(itemIndex).progress = 0;
                        // With no task under this key a new download starts through EmojiCache;
                        // otherwise the listener joins the running task, so no second download is
                        // started for the same url and path.
                        if (task == null) {
                            emojiDownloader
                                    .startDownload(
                                            emojiStore.getItems(groupIndex).get(itemIndex).info,emojiStore.getItems(groupIndex).get(itemIndex).downloadListener);
                        } else {
                            task.addListener(emojiStore.getItems(groupIndex).get(itemIndex).downloadListener);
                        }
                    }
                }
            }
        }

    }

    /**
     * Computes the baseline so the font's top-to-bottom box is centred: with rect 0..40, fm.top
     * -15 and fm.bottom 5, y = 0 + (40-5-15)/2 + 15 = 25, so the text spans 10..30.
     */
    public void drawText(Canvas canvas, String string, Rect rect, Paint paint,
                         boolean centered) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 使文本在 rect 内垂直居中
        int y = rect.top
                + (rect.bottom - rect.top - fm.bottom + fm.top) / 2 - fm.top;
        int x = rect.left;
        if (centered) {
            // Changes the paint's alignment for later calls too; callers set the alignment again
            // where they need it.
            paint.setTextAlign(Paint.Align.CENTER);
            x = rect.centerX();
        }
        canvas.drawText(string, x, y, paint);
    }


	public static boolean checkEnabled() {
		return EmojiStore.getInstance().hasItems();
	}

	public ArrayList<EmojiStoreItem> getItems(int group) {
		return emojiStore.getItems(group);
	}

	/**
	 * Any group other than 2, or a null list, counts as empty.
	 */
	public int getItemCount(int group) {
		if (group != 2)
			return 0;
		if (emojiStore.getItems(group) == null)
			return 0;
		return emojiStore.getItems(group).size();
	}

	public boolean contains(int x, int y) {
		return bounds.contains(x, y);
	}

	private int pageNumber;

    boolean isVisible;

    private void updateTouchArea(int x, int y) {
    	// Once a drag turns into a scroll, no area is highlighted or clicked for the rest of the
    	// gesture.
    	if (isScrolling) {
    		touchArea = TOUCH_NONE;
    		return;
    	}
    	touchArea=TOUCH_NONE;
        if (detailTipRect.contains(x, y)) {
            touchArea = TOUCH_DETAIL_BAR;
        } else if (downloadButtonRect.contains(x, y)) {
            touchArea = TOUCH_DOWNLOAD_BUTTON;
        }
    }

    public boolean onPressed(int x, int y) {
    	// Each press starts a fresh gesture: no scroll, no offset, and a new start point.
    	isScrolling=false;
    	scrollOffset = 0;
        updateTouchArea(x, y);
    	downX = x;
    	downY= y;
    	lastX=x;
        return true;
    }

    private boolean isScrolling;
    private int downX;
    private int lastX;
    private int downY;
    private int touchArea;

    public boolean onDrag(int x, int y) {
    	if (detailTipRect.contains(x, y)) {
    		touchArea=TOUCH_DETAIL_BAR;
    	} else if (downloadButtonRect.contains(x, y)) {
    		touchArea=TOUCH_DOWNLOAD_BUTTON;
    	} else {
    		touchArea=TOUCH_NONE;
    	}
    			
    	// Moving more than 30 px sideways or 10 px vertically from the press makes it a scroll,
    	// which stays set until the next press.
    	if (Math.abs(x - downX) > 30 || Math.abs(y - downY) > 10) {
        	isScrolling = true;
    	}
    	// Adds the movement since the last event; with width 300, offset 280 and a 40 px move, the
    	// 320 result is clamped to 300.
    	scrollOffset= (x - lastX + scrollOffset);
		if (scrollOffset > bounds.width()) {
    		scrollOffset = bounds.width();
    	} else if (scrollOffset<-bounds.width()) {
    		scrollOffset = -bounds.width();
    	}
		lastX=x;
    	return true;
    }

    public boolean onRelease(int x, int y) {
        updateTouchArea(x, y);
    	if (isScrolling) {
    		// A rightward drag past 30 px selects the previous page; at item 0 the offset also
    		// snaps back.
    		if (scrollOffset > 30) {
    			panel.selectEmoji(groupIndex, pageNumber - 1, -1, true, false);
                panel.pager.ensureSelectedVisible();

            // 最左表情序号为0,
            	if (itemIndex == 0) {
    				scrollOffset = 0;
    			}
    		} else if (scrollOffset < -30) {
    			// 最右表情序号为最右，getItemCount(groupIndex)-1;
    		if (itemIndex == getItemCount(groupIndex)-1) {
    				scrollOffset = 0;
    			} else {
    			    panel.selectItem(groupIndex,pageNumber+1,false);
    			    panel.pager.ensureSelectedVisible();

                }

    		} else scrollOffset = 0;
    	} else {
    	    scrollOffset = 0;
    		// A release that never became a scroll counts as a tap on whatever area lies under the
    		// release point.
    		handleClick();
    	}
    	return true;
    }

    /**
     * After this the rects and panel are null, so draw and the touch handlers need a new card; the
     * shared static callback is cleared too.
     */
    public void clean() {
        isCleaned = true;
        panel = null;
        bounds = null;
        downloadButtonRect = null;
        thumbnailRect = null;
        nameRect = null;
        detailTipRect = null;
        callback = null;
    }

    protected void drawDownloadButton(Canvas canvas, Paint paint) {

        paint.setColor(0xFF278DEB);   //默认颜色
        if (touchArea == TOUCH_DOWNLOAD_BUTTON) {
            paint.setColor(0xFF026DC8); //点击后的颜色
        }
        // Rounded corners scale with the screen: radius 3 times selfScale; a pressed button is
        // drawn darker.
        canvas.drawRoundRect(new RectF(downloadButtonRect), 3 * GlobalState.selfScale, 3 * GlobalState.selfScale,
                paint);

        // Any state other than 2 shows a text label, with state 3 using the downloaded label.
        if (emojiStore.getItems(groupIndex).get(itemIndex).state != 2) {
	        paint.setTextSize( 15 * GlobalState.selfScale)
	        ;
	        paint.setColor(-1);
	        paint.setTextAlign(Paint.Align.CENTER);
	        String buttonText = panel
	                .getString(R.string.emoji_ad_download);
	        if (emojiStore.getItems(groupIndex).get(itemIndex).state == 3) {
				buttonText = panel.getString(R.string.skin_downloaded);
			}
	        drawText(canvas, buttonText, downloadButtonRect, paint, true);
        } else {
        	// Loaded once from the panel's resources and cached for later frames.
        	if (downloadForeground == null) {
        		downloadForeground = panel.resources
						.getDrawable(R.drawable.download_button_fore);
        	}
        	// 按下载进度绘制前景
        	progressBounds.set(downloadButtonRect.left, downloadButtonRect.top, downloadButtonRect.left + emojiStore.getItems(groupIndex).get(itemIndex).progress * downloadButtonRect.width() / 100, downloadButtonRect.bottom);
        	downloadForeground.setFilterBitmap(true);
            downloadForeground.setBounds(progressBounds);
			downloadForeground.draw(canvas);
			paint.setColor(0xFF1B61A2);
            paint.setTextSize( 13.33f * GlobalState.selfScale)
			    ;
			paint.setTextAlign(Paint.Align.CENTER);
			drawText(canvas, emojiStore.getItems(groupIndex).get(itemIndex).progress + "%", downloadButtonRect, paint, true);
		}
    }
}
