/*
 * Builds the fullest notification. Every builder field goes to NotificationBuilderWrapper, each
 * ActionInfo becomes an action in list order, and the style object's concrete class picks one of
 * three wrapper style calls before build(). Actions and style are applied to the wrapper's
 * builder, so both steps must come before the final build() call.
 */
package com.baidu;

import android.app.Notification;

class NotificationImplStyled implements NotificationImpl {

    @Override
    public Notification buildNotification(NotificationBuilder builder) {
        NotificationBuilderWrapper builderWrapper =
                new NotificationBuilderWrapper(
                        builder.mContext,
                        builder.notification,
                        builder.contentTitle,
                        builder.contentText,
                        builder.contentInfo,
                        builder.contentView,
                        builder.number,
                        builder.contentIntent,
                        builder.deleteIntent,
                        builder.largeIcon,
                        builder.progressMax,
                        builder.mProgress,
                        builder.progressIndeterminate,
                        builder.usesChronometer,
                        builder.priority,
                        builder.subText);

        // Actions are added in the order of the builder's list, and that is the order handed to
        // the platform.
        for(ActionInfo action : builder.actions) {
            builderWrapper.addAction(action.icon, action.title, action.actionIntent);
        }

        // The checks are exclusive, so at most one style is applied. A null style, or any other
        // NotificationStyle subclass, leaves the notification unstyled.
        if(null != builder.style) {
            if(builder.style instanceof BigTextStyleData) {
                BigTextStyleData style = (BigTextStyleData)builder.style;
                builderWrapper.setBigTextStyle(style.title, style.showSummary, style.summaryText, style.bigText);
            } else if(builder.style instanceof InboxStyleData) {
                InboxStyleData style = (InboxStyleData)builder.style;
                builderWrapper.setInboxStyle(style.title, style.showSummary, style.summaryText, style.lines);
            } else if(builder.style instanceof BigPictureStyleData) {
                BigPictureStyleData style = (BigPictureStyleData)builder.style;
                builderWrapper.setBigPictureStyle(style.title, style.showSummary, style.summaryText, style.bigPicture,
                        style.largeIcon, style.showLargeIcon);
            }
        }

        return builderWrapper.build();
    }
}
