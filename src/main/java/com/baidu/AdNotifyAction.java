/*
 * Maps a button style code to a pair of drawable resources (black, then white) and a label string
 * resource for an ad notification button. Codes 0 to 4 pick details, download, see, more and
 * search; any other code falls back to details.
 */
package com.baidu;

import com.baidu.input_letv.R;

/**
 *  广告通知的按钮结构体类
 */
public class AdNotifyAction {
    //广告按钮的图片id（黑色、白色）
    public int[] drawableIds;
    //广告按钮的文字id
    public int text;
    /**
     * 根据样式构建广告通知按钮
     * @param style 广告按钮本身的样式
     */
    public AdNotifyAction(int style) {
        // Details is the default label; only cases 1 to 4 replace it, so case 0 and the default
        // branch keep it.
        int text = R.string.ad_style_noti_details;
        int[] drawableIds = null;
        // Every branch builds a two-element array, because AdNotification indexes it with 0 or 1
        // according to the layout colour. For example, style 1 shown with a white layout uses the
        // white download drawable, and style 7 falls back to the details drawables.
        switch (style) {
            case 0:// 详情
                drawableIds = new int[] {
                    R.drawable.ad_style_noti_black_detail,
                    R.drawable.ad_style_noti_white_detail
                };
                break;
            case 1:// 下载
                drawableIds = new int[] {
                    R.drawable.ad_style_noti_black_download,
                    R.drawable.ad_style_noti_white_download
                };
                text = R.string.ad_style_noti_download;
                break;
            case 2:// 查看
                drawableIds = new int[] {
                    R.drawable.ad_style_noti_black_see,
                    R.drawable.ad_style_noti_white_see
                };
                text = R.string.ad_style_noti_see;
                break;
            case 3:// 更多
                drawableIds = new int[] {
                    R.drawable.ad_style_noti_black_more,
                    R.drawable.ad_style_noti_white_more
                };
                text = R.string.ad_style_noti_more;
                break;
            case 4:// 搜索
                drawableIds = new int[] {
                    R.drawable.ad_style_noti_black_search,
                    R.drawable.ad_style_noti_white_search
                };
                text = R.string.ad_style_noti_search;
                break;
            default:// 默认为详情
                drawableIds = new int[] {
                    R.drawable.ad_style_noti_black_detail,
                    R.drawable.ad_style_noti_white_detail
                };
                break;
        }
        //设置广告样式
        this.drawableIds = drawableIds;
        //设置广告文字
        this.text = text;
    }
}
