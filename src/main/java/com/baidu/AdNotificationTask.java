package com.baidu;

/**
 * Shows an ad as a status-bar notification once its images are on the device; until then it only
 * starts their download, and a later run shows it.
 */
public final class AdNotificationTask extends BaseTask {
    private final AdInfo adInfo;

    public AdNotificationTask(AdInfo adInfo) {
        super(null, 0);
        this.adInfo = adInfo;
    }

    @Override
    protected void execute() {
        if (!adInfo.areFilesReady()) {
            adInfo.downloadImages();
            return;
        }
        AdResource resource = adInfo.getRscResource();
        AdNotification notification = resource == null ? null : resource.buildView();
        if (notification != null) {
            NotificationHelper.getInstance().show(notification);
        }
    }
}
