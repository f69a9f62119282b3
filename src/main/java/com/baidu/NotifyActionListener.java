/*
 * Routes notification click ids to the owning resource's ad: each recognized id triggers the
 * matching action index, and any other id is ignored.
 */
package com.baidu;

class NotifyActionListener implements ClickListener {
    final NotificationResource owner;

    NotifyActionListener(NotificationResource notification) {
        owner = notification;
    }

    @Override
    public void onActionClick(int id) {
        // 0 is the notification body, the other ids its two buttons
        switch(id) {
            case 0:
                owner.adInfo.performAction(0);
                break;
            case 16777216:
                owner.adInfo.performAction(1);
                break;
            case 33554432:
                owner.adInfo.performAction(2);
                break;
        }
    }
}
