/*
 * Wraps another LinkTask in a status-bar notification. The wrapped task reports its state changes
 * to this object, which forwards them to its own listener and redraws the notification: a progress
 * layout on state 1, percent text and bar on state 2, and a success or fail notification on state
 * 3. Tapping the default notification opens ImeUpdateActivity with the task key, and handleIntent
 * routes that back through TaskRegistry to dispatchResult and the ActionListener. init must run
 * before anything is shown, and cancel clears that setup again.
 */
package com.baidu.input.network.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baidu.ImeUpdateHandler;
import com.baidu.NotificationBuilder;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

public class NotificationTask
        extends LinkTask
        implements TaskStateListener
{
    /**
     * Default click target created in init with type 18 and the notification id;
     * updateNotification adds the task key.
     */
    protected Intent baseIntent;
    private ActionListener callback;
    private Context mContext;
    /**
     * Guards init, so a second call keeps the first context, id and title.
     */
    private boolean initialized;
    private LinkTask wrappedTask;
    private int notificationId;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * This wrapper's own listener; the wrapped task's listener slot holds this object instead.
     */
    private TaskStateListener stateListener;
    private String title;
    /**
     * message and intent are one-shot values cleared after each state change; intentType keeps its
     * last value.
     */
    private String message;
    private IntentType intentType;
    private Intent intent;
    /**
     * skipOnce suppresses only the next notification update; skipOnSuccess suppresses the final
     * update when the task succeeded.
     */
    private boolean skipOnce = false;
    private boolean skipOnSuccess = false;

    /**
     * Reads the task_key and notification_id extras (default -1), looks the task up, and passes
     * the id on only when the task is a NotificationTask; dispatchResult then ignores ids that do
     * not match.
     */
    public static void handleIntent(ImeUpdateHandler imeUpdateHandler)
    {
        int i = imeUpdateHandler.getIntent().getIntExtra("task_key", -1);
        int notificationId = imeUpdateHandler.getIntent().getIntExtra("notification_id", -1);

        LinkTask task = TaskRegistry.getTask(i);
        if (task != null)
            if ((task instanceof NotificationTask)) {
                NotificationTask notificationTask = (NotificationTask)task;
                notificationTask.dispatchResult(imeUpdateHandler, notificationId);
            }
    }

    /**
     * Takes over the wrapped task's state listener, so every state change of that task passes
     * through onStateChange here.
     */
    public NotificationTask(LinkTask linkTask)
    {
        if (linkTask == null)
            throw new NullPointerException("Wrapped task can not be null.");

        this.message = null;
        this.wrappedTask = linkTask;
        this.wrappedTask.setStateListener(this);
    }

    public LinkTask getWrappedTask()
    {
        return this.wrappedTask;
    }

    @Override
    public void setStateListener(TaskStateListener stateListener)
    {
        this.stateListener = stateListener;
    }

    /**
     * Tag, progress range, progress, success and readiness are all kept on the wrapped task.
     */
    @Override
    public void setTag(Object object)
    {
        this.wrappedTask.setTag(object);
    }

    @Override
    public Object getTag()
    {
        return this.wrappedTask.getTag();
    }

    @Override
    public void setProgressRange(int min, int max)
    {
        this.wrappedTask.setProgressRange(min, max);
    }

    @Override
    public int getProgress() {
        return this.wrappedTask.getProgress();
    }

    @Override
    public boolean isSuccess() {
        return this.wrappedTask.isSuccess();
    }

    @Override
    public boolean isReady() {
        return this.wrappedTask.isReady();
    }

    /**
     * super.cancel unregisters this id and calls stopRun, which stops the wrapped task. The
     * notification is then removed and reset clears the setup, so init must run again before new
     * notifications appear.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (this.notificationManager != null) {
            this.notificationManager.cancel(this.notificationId);
        }

        reset();
    }

    @Override
    protected void start() {
        this.wrappedTask.start();
    }

    @Override
    protected void stop() {
        this.wrappedTask.stop();
    }

    /**
     * Forwards each change with this wrapper as the source, so listeners see the wrapper, not the
     * wrapped task. On state 3 it also unregisters the wrapper's id.
     */
    @Override
    public void onStateChange(LinkTask task, int globalState) {
        if (this.stateListener != null) {
            this.stateListener.onStateChange(this, globalState);
        }

        if (globalState == 3) {
            TaskRegistry.unregister(getTaskId(), this);
        }

        // Updates unless skipOnce is set, or unless skipOnSuccess is set and this is a successful
        // state 3. With skipOnSuccess and a failed finish, the failure is still shown.
        if ((!this.skipOnce) && ((!this.skipOnSuccess) || (3 != globalState) || (!isSuccess())))
            updateNotification(globalState, this.message, this.intent, this.intentType);
        // Cleared after every state change, whether or not the update ran, so setMessage and
        // setIntent must come before the state change they belong to.
        this.skipOnce = false;
        this.message = null;
        this.intent = null;
    }

    public void dispatchResult(ImeUpdateHandler imeUpdateHandler, int id) {
        if (id != this.notificationId)
            return;
        if (this.callback != null)
            this.callback.onCancelRequest(this, imeUpdateHandler);
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    public Notification getNotification() {
        return this.notification;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setIntent(Intent intent, IntentType intentType) {
        this.intent = intent;
        this.intentType = intentType;
    }

    public void setSkipOnSuccess(boolean skipOnSuccess) {
        this.skipOnSuccess = skipOnSuccess;
    }

    public void setSkipOnce(boolean skipOnce) {
        this.skipOnce = skipOnce;
    }

    /**
     * Keeps the application context rather than the caller's, and turns a null title into "".
     */
    public synchronized void init(Context context, int notificationId, Notification notification, String title) {
        if (this.initialized) {
            return;
        }
        this.mContext = context.getApplicationContext();
        this.notificationId = notificationId;
        this.initialized = true;
        if (title == null) {
            title = "";
        }
        this.title = title;

        this.notification = notification;
        this.notificationManager = ((NotificationManager)this.mContext.getSystemService(Context.NOTIFICATION_SERVICE));

        this.baseIntent = new Intent();
        this.baseIntent.setClass(this.mContext, ImeUpdateActivity.class);
        this.baseIntent.putExtra("type", (byte)18);
        this.baseIntent.putExtra("notification_id", this.notificationId);
    }

    public final synchronized void reset()
    {
        this.mContext = null;
        this.notificationManager = null;
        this.notificationId = -1;
        this.notification = null;
        this.initialized = false;
        this.baseIntent = null;
    }

    /**
     * Builds on the previous notification. With no custom intent, the base intent carrying
     * task_key opens the activity; otherwise the given intent and type are used.
     */
    public final synchronized void updateNotification(int globalState, String message, Intent intent, IntentType intentType)
    {
        if (!this.initialized)
            return;
        this.notification = buildNotification(globalState, this.notification, message);
        if (this.notification != null)
        {
            if (intent == null) {
                this.baseIntent.putExtra("task_key", getTaskId());

                this.notification.contentIntent = createPendingIntent(this.baseIntent, IntentType.ACTIVITY);
            } else {
                this.notification.contentIntent = createPendingIntent(intent, intentType);
            }

            if (this.notificationManager != null)
                this.notificationManager.notify(this.notificationId, this.notification);
        }
    }

    /**
     * Unlike cancel, this keeps the init state but drops the manager, so later updates are not
     * posted.
     */
    void cancelNotification() {
        if (this.notificationManager != null) {
            this.notificationManager.cancel(this.notificationId);
            this.notificationManager = null;
        }
    }

    protected String getTitle() {
        return this.title;
    }

    /**
     * State 1 creates a notification if none exists, clears FLAG_AUTO_CANCEL (mask -17), sets
     * FLAG_ONGOING_EVENT (2) and installs the progress layout titled with the doing string plus
     * the title. State 2 changes text and bar only on an existing notification whose contentView
     * state 1 set. State 3 replaces it with a new auto-cancel notification that uses message as
     * its text. Other states return it unchanged.
     */
    protected Notification buildNotification(int globalState, Notification notification, String message)
    {
        switch (globalState) {
            case 1:
                if (notification == null) {
                    notification = new Notification(R.drawable.noti, getTitle(), System.currentTimeMillis());

                }

                notification.flags &= -17;
                notification.flags |= 2;

                notification.contentView = new RemoteViews(this.mContext.getPackageName(), R.layout.status_progress);
                notification.contentView.setTextViewText(R.id.status_title, this.mContext.getString(R.string.doing) + getTitle());
                break;
            case 2:
                if (notification != null) {
                    notification.contentView.setTextViewText(R.id.status_description, this.wrappedTask.getProgress() + "%");
                    notification.contentView.setProgressBar(R.id.status_progress_bar, 100, this.wrappedTask.getProgress(), false);
                }
                break;
            case 3:
                notification = new NotificationBuilder(this.mContext)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.noti)
                        .setTicker(getTitle())
                        .setContentTitle(getTitle() + this.mContext.getString(isSuccess() ? R.string.success : R.string.fail))
                        .setContentText(message)
                        .build();
        }

        return notification;
    }

    /**
     * Uses notificationId as the request code with FLAG_UPDATE_CURRENT, so a later intent for the
     * same id replaces the extras of the earlier pending one.
     */
    private PendingIntent createPendingIntent(Intent intent, IntentType intentType) {
        PendingIntent pendingIntent = null;
        switch (intentType) {
            case ACTIVITY:
                pendingIntent = PendingIntent.getActivity(this.mContext, this.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                return pendingIntent;

            case SERVICE:
                pendingIntent = PendingIntent.getService(this.mContext, this.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                return pendingIntent;

            case BROADCAST:
                pendingIntent = PendingIntent.getBroadcast(this.mContext, this.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                return pendingIntent;
        }
        return pendingIntent;
    }

    @Override
    protected AbsLinkHandler getLinkHandler()
    {
        return this.wrappedTask.getLinkHandler();
    }

    /**
     * Which kind of PendingIntent the notification's click sends.
     */
    public enum IntentType {
        ACTIVITY, SERVICE, BROADCAST
    }
}
