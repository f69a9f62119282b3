/*
 * Builds and drives the cloud-input suggestion card. A preview panel shows a loading spinner or a
 * failure message, and a display panel shows a card's icons, title, content, label and two
 * buttons. The constructor inflates the layout, sizes text and buttons from the content height and
 * the candidate bar width, wires the click listeners and starts in the loading state. setCardInfo
 * then shows either the failure preview for null or the bound card, and stores the card in
 * currentInfo. The click listeners read currentInfo together with service.getSugAction(). dismiss
 * hides both panels and stops the animation.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaseUtils;
import com.baidu.DisabledStateDrawable;
import com.baidu.input.ime.cloudinput.CardInfo;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.manage.PackageFilter;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.layout.widget.asyncimgload.ImageLoader;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

public class SugCardView {
    final CloudOutputService service;
    final CardDismissListener dismissListener;
    private final ImageLoader imageLoader;
    /**
     * Index 0 loads the main icon and index 1 the sub icon, so the array needs at least two
     * entries once a card has both URLs.
     */
    private AsyncImageLoader[] imageLoaders;

    final ViewGroup cardView;
    final ViewGroup displayPanel;
    final ViewGroup previewPanel;

    final ImageView loadingIcon;
    final ImageView mainIcon;
    final ImageView subIcon;
    final TextView titleView;
    final TextView contentView;
    final TextView labelView;
    final TextView inputButton;
    final TextView clickButton;
    final AnimationDrawable loadingAnimation;

    /**
     * Click-button labels indexed by the action's cardType, read from R.array.card_opens.
     */
    private final String[] openTypeNames;
    /**
     * Translucent black colour applied to the first '|' in the content text, which dims the
     * separator between the two content parts.
     */
    private ForegroundColorSpan highlightSpan;

    /**
     * Null until setCardInfo receives a card, and reset to null by a null call; the click
     * listeners do nothing while it is null.
     */
    CardInfo currentInfo;


    public SugCardView(
            Context context,
            CloudOutputService service,
            CardDismissListener dismissListener,
            ImageLoader imageLoader,
            AsyncImageLoader[] imageLoaders) {
        this.service = service;
        this.dismissListener = dismissListener;
        this.imageLoader = imageLoader;
        this.imageLoaders = imageLoaders;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        cardView = (ViewGroup) inflater.inflate(R.layout.sug_card, null);
        BaseUtils.setViewBackground(cardView, new DisabledStateDrawable(context.getResources().getDrawable(R.drawable.sug_card_bg)));

        displayPanel = (ViewGroup) cardView.findViewById(R.id.display);
        previewPanel = (ViewGroup) cardView.findViewById(R.id.preview);


        // Right-column width is the dimension scaled by selfScale over appScale, e.g. 100px × 1.2
        // / 1.5 = 80px. Both panels use this width so their right columns line up.
        int width = (int) (context.getResources().getDimensionPixelSize(R.dimen.card_right_width) * GlobalState.selfScale / GlobalState.appScale);


        View displayRight = inflater.inflate(R.layout.sug_card_display_right, null);
        ((ViewGroup) displayPanel.findViewById(R.id.lv_right)).addView(displayRight, width, ViewGroup.LayoutParams.MATCH_PARENT);

        View previewRight = inflater.inflate(R.layout.sug_card_preview_right, null);
        ((ViewGroup) previewPanel.findViewById(R.id.lv_right)).addView(previewRight, width, ViewGroup.LayoutParams.MATCH_PARENT);



        int card_content_height = (int) context.getResources().getDimension(R.dimen.card_content_height);
        // Both buttons get 30% of the content height, and the click button sits 12% below the top.
        // For example, a 100px content height gives 30px buttons and a 12px gap.
        int height = (int) (card_content_height * 0.3f);

        // These buttons live in displayRight, which now sits inside displayPanel, so the later
        // lookups through displayPanel find the same views.
        Button btnInput = (Button) displayRight.findViewById(R.id.btn_input);
        Button btnClick = (Button) displayRight.findViewById(R.id.btn_click);

        RelativeLayout.LayoutParams lpInput = (RelativeLayout.LayoutParams) btnInput.getLayoutParams();
        RelativeLayout.LayoutParams lpClick = (RelativeLayout.LayoutParams) btnClick.getLayoutParams();
        lpInput.topMargin = 0;
        lpInput.height = height;
        lpClick.topMargin = (int) (card_content_height * 0.12f);
        lpClick.height = height;


        btnInput.setLayoutParams(lpInput);
        btnClick.setLayoutParams(lpClick);


        loadingIcon = (ImageView) previewPanel.findViewById(R.id.loading);

        mainIcon = (ImageView) displayPanel.findViewById(R.id.icon);
        subIcon = (ImageView) displayPanel.findViewById(R.id.subIcon);
        titleView = (TextView) displayPanel.findViewById(R.id.title);
        contentView = (TextView) displayPanel.findViewById(R.id.content);
        labelView = (TextView) displayPanel.findViewById(R.id.label);
        inputButton = (TextView) displayPanel.findViewById(R.id.btn_input);
        clickButton = (TextView) displayPanel.findViewById(R.id.btn_click);


        // Here scale is the content height in pixels, and text sizes are proportional to it
        // against 76.5. For example, 153px gives a 36px title, 20px content and 24px buttons.
        float scale = context.getResources().getDimension(R.dimen.card_content_height);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18f * scale / 76.5));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (10f * scale / 76.5));
        inputButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12f * scale / 76.5));
        clickButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12f * scale / 76.5));




        // The body tap opens the action's second command, while the click button's
        // ActionClickListener dismisses the card and opens the primary command.
        displayPanel.setOnClickListener(new CardClickListener(this));
        inputButton.setOnClickListener(new CardInputClickListener(this));

        DisabledStateDrawable dsg = new DisabledStateDrawable(
                context.getResources().getDrawable(R.drawable.sug_card_button_bg));
        // Padding is captured before the background is replaced, because setting a drawable
        // background can override a view's padding with the drawable's own.
        int paddingLeft = clickButton.getPaddingLeft();
        int paddingTop = clickButton.getPaddingTop();
        int paddingRight = clickButton.getPaddingRight();
        int paddingBottom = clickButton.getPaddingBottom();


        // setBackground exists only from API 16; older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            clickButton.setBackground(dsg);
        } else {
            clickButton.setBackgroundDrawable(dsg);
        }
        
        // scale now becomes the candidate bar width over the screen width, e.g. 540 / 720 = 0.75.
        // Only the left padding, the drawable padding and both button text sizes shrink, so a 24px
        // button text becomes 18px.
        int barWidth = GlobalState.candR - GlobalState.candL;
        scale = (float) (barWidth) / GlobalState.screenW;
        clickButton.setPadding((int) (paddingLeft * scale), paddingTop, paddingRight, paddingBottom);
        clickButton.setCompoundDrawablePadding( (int) (clickButton.getCompoundDrawablePadding() * scale) );
        float ts = clickButton.getTextSize();
        clickButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts * scale);
        ts = inputButton.getTextSize();
        inputButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts * scale);

        clickButton.setOnClickListener(new ActionClickListener(this));

        Resources res = context.getResources();
        // Four 250ms frames loop continuously, giving one full spin per second.
        loadingAnimation = new AnimationDrawable();
        loadingAnimation.addFrame(res.getDrawable(R.drawable.sug_card_loading1), 250);
        loadingAnimation.addFrame(res.getDrawable(R.drawable.sug_card_loading2), 250);
        loadingAnimation.addFrame(res.getDrawable(R.drawable.sug_card_loading3), 250);
        loadingAnimation.addFrame(res.getDrawable(R.drawable.sug_card_loading4), 250);
        loadingAnimation.setOneShot(false);
        loadingIcon.setImageDrawable(loadingAnimation);

        openTypeNames = res.getStringArray(R.array.card_opens);

        highlightSpan = new ForegroundColorSpan(0x33000000);

        // The card starts in the loading state until setCardInfo is called.
        setLoading(true);
    }

    public CloudOutputService getService() {
        return service;
    }

    /**
     * Always shows the preview panel and hides the display panel. true runs the spinner with the
     * loading text, and false stops it and shows the failure text.
     */
    private void setLoading(boolean isLoading) {

        previewPanel.setVisibility(View.VISIBLE);
        displayPanel.setVisibility(View.GONE);

        if (isLoading) {
            loadingIcon.setVisibility(View.VISIBLE);
            if (!loadingAnimation.isRunning()) loadingAnimation.start();

            TextView hintText = (TextView) previewPanel.findViewById(R.id.text);
            hintText.setText(R.string.loading);
        } else {

            if (loadingAnimation.isRunning()) loadingAnimation.stop();
            loadingIcon.setVisibility(View.GONE);

            TextView hintText = (TextView) previewPanel.findViewById(R.id.text);
            hintText.setText(R.string.sug_loading_fail);
        }
    }

    /**
     * Switches to the display panel and stops the spinner even for a null card, in which case the
     * previously bound contents remain.
     */
    private void bindCard(CardInfo card) {
        displayPanel.setVisibility(View.VISIBLE);
        previewPanel.setVisibility(View.GONE);

        if (loadingAnimation.isRunning()) loadingAnimation.stop();

        if (card == null) {
            return;
        }

        // Without an image URL the main icon is not cleared, so it keeps whatever image it last
        // showed.
        if (!TextUtils.isEmpty(card.getImg_url())) {
            imageLoader.loadImage(card.getImg_url(), mainIcon, imageLoaders[0]);
        }

        if (!TextUtils.isEmpty(card.getIcon_url())) {
            subIcon.setVisibility(View.VISIBLE);
            imageLoader.loadImage(card.getIcon_url(), subIcon, imageLoaders[1]);
        } else {
            subIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.getTitle())) {
            titleView.setText(card.getTitle());
        } else {
            titleView.setText("");
        }

        String defaultTag = null;
        // The button label and the source tag come from the service's current action. Without an
        // action, the button keeps its previous text and the label is hidden.
        if (service.getSugAction() != null) {
            String openTypeName = getOpenTypeName(service.getSugAction().cardType);
            if (!TextUtils.isEmpty(openTypeName)) {
                clickButton.setText(openTypeName);
            }

            defaultTag = service.getSugAction().sourceMsg;
        }

        // Content joins content1 and content2 with " | " and then adds a third line. For "A", "B"
        // and "C" with the filter enabled, the result is "A | B\nC". With the filter disabled, a
        // non-empty content3 only allows the source tag to be appended in its place.
        String content = "";
        if (!TextUtils.isEmpty(card.getContent1())) {
            content = card.getContent1();
        }

        if (!TextUtils.isEmpty(card.getContent2())) {
            if (TextUtils.isEmpty(content)) {
                content = card.getContent2();
            } else {


                content = content + " | " + card.getContent2();
            }
        }

        if (PackageFilter.isEnabled()) {
            if (!TextUtils.isEmpty(card.getContent3())) {
                if (TextUtils.isEmpty(content)) {
                    content = card.getContent3();
                } else {
                    content = content + "\n" + card.getContent3();
                }
            }
        } else {
            if (!TextUtils.isEmpty(card.getContent3()) && !TextUtils.isEmpty(defaultTag)) {
                if (TextUtils.isEmpty(content)) {
                    content = defaultTag;
                } else {
                    content = content + "\n" + defaultTag;
                }
            }
        }

        // Only the first '|' character is coloured, which may come from content1 itself rather
        // than the joined separator.
        int index = content.indexOf('|');
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        if (index != -1) {
            ssb.setSpan(highlightSpan, index, index + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(ssb);

        if (!TextUtils.isEmpty(defaultTag)) {
            labelView.setText(defaultTag);
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setText("");
            labelView.setVisibility(View.GONE);
        }

    }

    /**
     * An out-of-range card type falls back to the first name; for example, cardType 7 with three
     * names returns names[0]. An empty array yields an empty string, and the caller then leaves
     * the button text unchanged.
     */
    private String getOpenTypeName(int cardType) {
        if (ArrayUtil.isEmpty(openTypeNames)) {
            return "";
        } else if (cardType < 0 || cardType >= openTypeNames.length) {
            cardType = 0;
        }

        return openTypeNames[cardType];
    }


    public ViewGroup getCardView() {
        return cardView;
    }

    /**
     * currentInfo is updated after the view change in both branches, so a null card also disables
     * the click listeners.
     */
    public void setCardInfo(CardInfo info) {
        if (info == null) {
            setLoading(false);
        } else {
            bindCard(info);
        }

        currentInfo = info;
    }

    /**
     * Hides both panels but keeps currentInfo and the card view, so a later setCardInfo can show
     * the card again.
     */
    public void dismiss() {
        displayPanel.setVisibility(View.GONE);
        previewPanel.setVisibility(View.GONE);

        if (loadingAnimation.isRunning()) loadingAnimation.stop();
    }

}
