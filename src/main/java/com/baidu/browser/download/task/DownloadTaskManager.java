/*
 * Keeps every download task in a key-indexed map, writes status changes to the database, and
 * funnels scheduling through one background looper thread. Public calls such as addTask,
 * pauseTask, resumeTask and cancelTask change a task's status, persist it and then post a refresh.
 * The refresh runs refreshQueue on the looper thread, which prunes the waiting queue and drops
 * cancelled tasks. It then moves waiting tasks into the running store by per-category slot counts
 * before listeners get a REFRESH callback. Task messages reach listeners through dispatchCallback,
 * which routes by task type. The single instance restores saved tasks on creation and pauses them
 * unless on Wi-Fi.
 */
package com.baidu.browser.download.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.DownloadDatabase;
import com.baidu.DownloadTaskListener;
import com.baidu.HttpClient;
import com.baidu.browser.download.BdDLReceiver;
import com.baidu.browser.download.DownloadUtils;
import com.baidu.browser.download.task.BdDLinfo.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * 此类管理所有下载任务，提供对外接口，实现接口回调。
 * 包括添加任务、改变任务状态、为任务设置监听器等。
 * 1、实现任务的添加、暂停、恢复、查询等。
 * 2、按分类维护任务的情况，保持任务数不超过上限。
 * 3、对外提供对任务更新的通知服务。
 * 4、维护任务列表及任务监听器。
 * </pre>
 */
public final class DownloadTaskManager {

    /** 单例实例. */
    private static DownloadTaskManager instance;

    /** 应用上下文实例. */
    private Context mContext;

    /** 维护的所有的下载任务. */
    private ConcurrentHashMap<String, DownloadTask> tasks;

    /** 正在下载的任务. */
    private DownloadTaskQueue taskStore;
    
    /** 等待队列, 待下载的任务 */
    private TaskQueue taskQueue;

    /** 任务监听器. */
    private ConcurrentHashMap<String, DownloadTaskListener> listeners;

    /** 数据库访问. */
    private DownloadDatabase database;

    /** 任务处理线程. */
    private Thread looperThread;

    /** 任务处理线程的Looper. */
    Looper looper;

    /** Handler，用于刷新任务。 */
    volatile Handler mHandler;

    /** http访问客户端. */
    private HttpClient httpClient;

    /**
     * 获取单例.
     * 
     * @param context
     *            application context
     * @return 单例
     */
    public static synchronized DownloadTaskManager getInstance(Context context) {
        // The whole method is synchronized, so the constructor runs once while holding the class
        // lock; that constructor restores tasks and starts the looper thread. The context passed
        // on later calls is ignored.
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    /**
     * The instance if something has made it, else null.
     */
    public static synchronized DownloadTaskManager peekInstance() {
        // Unlike getInstance, this never creates the manager, so callers must handle a null
        // result.
        return instance;
    }

    /**
     * Resumes the task as the user asks.
     */
    public void resumeTask(String key) {
        resumeTask(key, true);
    }

    /**
     * 私有构造方法.
     * @param context application context
     */
    private DownloadTaskManager(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * 初始化.
     */
    private void init() {
        // mHandler and looper are assigned from inside the started thread; startLooperThread() waits for mHandler.
        startLooperThread();
        tasks = new ConcurrentHashMap<String, DownloadTask>();
        taskStore = new DownloadTaskQueue();
        taskQueue = new TaskQueue();
        listeners = new ConcurrentHashMap<String, DownloadTaskListener>();
        database = DownloadDatabase.getInstance(mContext);
        List<BdDLinfo> records = database.getAllTasks();
        // If filterValid throws, the unfiltered list from getAllTasks is kept.
        try {
            records = database.filterValid(records);
        } catch (Exception e) {
        }
        // Tasks are restored before the Wi-Fi check, so off Wi-Fi the pauseAll below turns the
        // restored READY tasks into PAUSED and nothing starts until it is resumed.
        restoreTasks(records);
        if (!BdDLReceiver.getInstance(mContext).isWifi()) {
            pauseAll(null, false);
        } else {
            // On Wi-Fi this refresh lets refreshQueue move the restored READY tasks into the
            // running store.
            notifyRefresh(null);
        }
    }

    /**
     * 把数据库中存储的任务恢复到内存中,准备进行下载。
     * @param records 任务的数据库记录
     */
    private void restoreTasks(List<BdDLinfo> records) {
        // A null list restores nothing and leaves the map empty.
        if (records == null) {
            return;
        }
        for (BdDLinfo task : records) {
            DownloadTask downloadTask;
            // style must be non-null; any style other than "m3u8" gets a RangeDownloadTask.
            if (task.style.equals("m3u8")) {
                downloadTask = new M3u8DownloadTask(task);
            } else {
                downloadTask = new RangeDownloadTask(task);
            }
            // sdcard已挂载时，已成功但没有已下载数据的任务标识为取消
            String status = Environment.getExternalStorageState();  
            if(status.equals(Environment.MEDIA_MOUNTED)) {
                // Example: a SUCCESS record with current 0 becomes CANCEL, is still registered
                // below, and the next refreshQueue removes it from memory and the database.
                if(task.status ==  Status.SUCCESS && task.current <= 0) {
                    task.status = Status.CANCEL;
                }
            }
            // 兼容上次程序被杀的情况，此种情况数据库中任务可能被标识为运行中，实际并未运行
            if (task.status == Status.RUNNING) {
                task.status = Status.READY;
            }
            // schedule() sets READY again and puts the task in its category's waiting queue; tasks
            // in other states are only registered in the map.
            if (task.status == Status.READY) {
                schedule(downloadTask);
            }
            // Every record is registered under its key, including cancelled ones.
            tasks.put(task.key, downloadTask);
        }
    }
   
   /**
    *  获取除指定任务外所有未完成任务的剩余大小.
    *  @param excludeKey 不计入的任务id, 为null时计入所有任务
    *  @return the unfinished size
    */
    public synchronized long getUnfinishedSize(String excludeKey) {
       // Sums total minus current over tasks whose status is not SUCCESS, FAIL or CANCEL. Example:
       // A (total 100, current 30, RUNNING) and B (total 50, current 50, SUCCESS) give 70, and
       // with excludeKey "A" they give 0.
       long size = 0;
       for (DownloadTask task : tasks.values()) {
           if (excludeKey == null||!task.taskInfo.key.equals(excludeKey)) {
               if (task.taskInfo.status != Status.SUCCESS && task.taskInfo.status != Status.FAIL && task.taskInfo.status != Status.CANCEL) {
                   size += (task.taskInfo.total - task.taskInfo.current);
               }
           }
       }
       return size;
   }

    /**
     * 获取数据库访问.
     * 
     * @return 数据库访问对象
     */
    DownloadDatabase getDatabase() {
        return database;
    }

    /**
     * 通知任务列表刷新.
     * 
     * @param type 任务类型
     */
    public void notifyRefresh(String type) {
        // The message is obtained before removal, so removeMessages only drops refreshes still
        // queued for the same type object; a null type drops every queued refresh. Bursts of
        // requests therefore collapse into one refreshQueue run.
        Message msg = mHandler.obtainMessage(0, type);
        mHandler.removeMessages(0, type);
        mHandler.sendMessage(msg);
    }

    /**
     * 获取HttpClient.
     * 
     * @return HttpClient
     */
    public HttpClient getHttpClient() {
        // The client is created on first use with a timeout of 60000 and reused afterwards.
        if (httpClient == null) {
            httpClient = new HttpClient();
            httpClient.setTimeout(60000);
        }
        return httpClient;
    }

    /**
     * 发送更新消息.
     */
    public void sendUpdate() {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 为任务设置监听器.
     * 
     * @param key 任务类型
     * @param listener 监听器
     */
    public void setListener(String key, DownloadTaskListener listener) {
        // A null key or listener is ignored. A new listener for an existing key replaces the old
        // one, so each type has at most one listener.
        if (key != null && listener != null) {
            listeners.remove(key);
            listeners.put(key, listener);
        }
    }

    /**
     * 任务入队调度，准备下载.
     * 
     * @param task 任务
     */
    private void schedule(DownloadTask task) {
        // This only queues the task; it starts after a later refreshQueue gives its category a
        // free slot.
        taskQueue.enqueue(task);
    }

    /**
     *  任务添加的一般入口.
     *  <br/>1. 若待添加任务不存在,执行添加操作
     *  <br/>2. 若任务存在处于暂停态,恢复任务
     *  <br/>3. 若任务存在处于失败态,重新下载
     *  <br/>4. 若任务存在,此时状态为下载中,忽略此次操作
     * 
     * @param itemobj 任务信息
     * @return 任务key, 失败时为null
     */
    public String addTask(BdDLinfo itemobj) {
        // canDownload is checked first, so when offline or without mounted external storage
        // nothing is added or resumed and null is returned.
        if (!canDownload(itemobj)) {
            return null;
        }
                
        if (!TextUtils.isEmpty(itemobj.mUrl)) {
            // Example: "a|b" becomes "a%7Cb", the percent-encoded form of "|".
            itemobj.mUrl = itemobj.mUrl.replace("|", "%7C");
        }
        Log.d("soar", "task info: " + itemobj.toString());
        Log.d("soar", "add task, Key: " + itemobj.key);
        
        if (TextUtils.isEmpty(itemobj.savePath)) {
            return null;
        }
        // The trailing separator is added so that savePath + fileName below forms a path inside
        // the directory.
        if (!itemobj.savePath.endsWith(File.separator)) {
            itemobj.savePath += File.separator;
        }

        // For an existing key the stored task is reused, and this itemobj's url, path and name are
        // not applied to it.
        if (tasks.containsKey(itemobj.key)) {
            DownloadTask task = tasks.get(itemobj.key);
            // SUCCESS, CANCEL and AUTOPAUSE tasks fall through unchanged, yet a refresh is still
            // posted and the key is returned.
            if (task.taskInfo.status == Status.PAUSED) {
                task.taskInfo.status = Status.READY;
                schedule(task);
            } else if (task.taskInfo.status == Status.RUNNING || task.taskInfo.status == Status.READY) {
                // 下载中或等待中，忽略此次操作
            } else if (task.taskInfo.status == Status.FAIL) {
                // The retry count is reset before the failed task is re-queued.
                task.taskInfo.status = Status.READY;
                task.resetRetryCount();
                schedule(task);
            }
        } else {
            Log.d("soar", "this is a new task");
            Log.d("soar", "filename: " + itemobj.fileName);
            // 如果指定路径已存在同名文件，删除
            File tempFile = new File(itemobj.savePath);
            // A plain file at the save directory's path is deleted so that mkdirs can create the
            // directory there.
            if (tempFile.exists() && !tempFile.isDirectory()) {
                tempFile.delete();
            }
            if (!tempFile.exists()) {
                // If mkdirs fails, the method returns null before anything is registered or
                // stored.
                if (!tempFile.mkdirs()) {
                    Log.d("soar", "创建文件夹失败");
                    return null;
                }
            }
            // The name is first made unique within savePath and then given the temporary suffix;
            // the placeholder, the task and the database row all use this final name.
            itemobj.fileName = DownloadUtils.getUniqueFileName(itemobj.savePath, itemobj.fileName);
            itemobj.fileName = DownloadUtils.addTempSuffix(itemobj.fileName);
            // type must be non-null. The types kernel, frame and vplugin get no placeholder file.
            if (!itemobj.type.equals("kernel") && !itemobj.type.equals("frame") && !itemobj.type.equals("vplugin")) {
                // 创建占位文件
                File tf = new File(itemobj.savePath + itemobj.fileName);
                try {
                    // createNewFile returning false because the file exists is not treated as
                    // failure; only an IOException aborts.
                    tf.createNewFile();
                } catch (IOException e) {
                    Log.d("soar", "占位失败");
                    return null;
                }
            }
            // style must not be null; as in restoreTasks(), only "m3u8" selects M3u8DownloadTask.
            DownloadTask task = itemobj.style.equals("m3u8") ? new M3u8DownloadTask(itemobj)
                    : new RangeDownloadTask(itemobj);
            tasks.put(itemobj.key, task);
            // The task is queued before its row is inserted, and rowId is filled in only after
            // insertTask returns.
            schedule(task);
            // 记录到数据库
            itemobj.rowId = database.insertTask(itemobj.key, itemobj.mUrl, itemobj.fileName, itemobj.savePath, DownloadUtils.statusToCode(itemobj.status), itemobj.style, itemobj.priority, itemobj.type,
                    itemobj.extra, itemobj.manual, itemobj.hidden, itemobj.extraInfo, itemobj.total, itemobj.category, itemobj.extraData);
        }
        // Every path that reaches this line posts a refresh, including the ignored-duplicate
        // cases.
        notifyRefresh(itemobj.type);
        return itemobj.key;
    }

    /**
     * 保存任务.
     * 
     * @param task DownloadTask
     */
    void saveTask(DownloadTask task) {
        // Any task under the same key is replaced and re-queued. schedule() runs before the values
        // are built, so the status written is the READY that enqueue sets.
        tasks.put(task.taskInfo.key, task);
        schedule(task);

        ContentValues values = new ContentValues();
        values.put("status", DownloadUtils.statusToCode(task.taskInfo.status));
        values.put("style", task.taskInfo.style);
        values.put("priority", task.taskInfo.priority);
        values.put("current", task.taskInfo.current);
        values.put("filename", task.taskInfo.fileName);
        values.put("savepath", task.taskInfo.savePath);
        database.update(values, new String[] {
            task.taskInfo.key
        });
        notifyRefresh(task.taskInfo.type);
    }

    /**
     * 暂停指定任务<br>
     * 如果对于不存在的会进行忽略 agrs：<br>
     * key 任务id<br>
     * fromUser 是否是用户手动触发的暂停 true:手动触发<br>
     *
     * @param key 任务id
     * @param fromUser 是否是用户手动触发的暂停 true:手动触发
     *
     */
    public void pauseTask(String key, boolean fromUser) {
        Log.d("soar", "pause task. Key: " + key);
        DownloadTask task = tasks.get(key);
        if (task != null) {
            // Status is set to PAUSED before task.pause(), so a later PAUSE message passes
            // notifyListener's still-PAUSED check.
            if (task.taskInfo.status == Status.RUNNING) {
                Log.d("soar", "pause running task");
                task.taskInfo.status = Status.PAUSED;
                if (fromUser) {
                    // manual 1 marks a user pause; resumeAll with fromUser false skips such tasks.
                    task.taskInfo.manual = 1;
                }
                task.pause();

                ContentValues values = new ContentValues();
                values.put("status", DownloadUtils.statusToCode(task.taskInfo.status));
                values.put("manual", task.taskInfo.manual);
                database.update(values, new String[] {
                    task.taskInfo.key
                });
                notifyRefresh(task.taskInfo.type);
            } else if (task.taskInfo.status == Status.READY) {
                // 处于等待时用户还可以手动暂停
                Log.d("soar", "pause waiting task");
                // The waiting task stays in its queue for now; the next refresh's removeNotReady
                // drops it because it is no longer READY.
                task.taskInfo.status = Status.PAUSED;
                if (fromUser) {
                    task.taskInfo.manual = 1;
                }
                ContentValues values = new ContentValues();
                values.put("status", DownloadUtils.statusToCode(task.taskInfo.status));
                values.put("manual", task.taskInfo.manual);
                database.update(values, new String[] {
                    task.taskInfo.key
                });
                notifyRefresh(task.taskInfo.type);
            } else {
                // Other statuses, including PAUSED, are left alone and no refresh is posted.
                Log.d("soar", "doing nothing when pausing");
            }
        } else {
            Log.d("soar", "task do not exist when pausing");
        }
    }

    /**
     * Cancels the task: a running one is stopped and reports the cancel from its own thread, any
     * other reports it here; its file is deleted, and the refresh drops it from memory and the
     * database.
     *
     * @param key 任务id
     */
    public void cancelTask(String key) {
        // A null or unknown key returns without effect.
        DownloadTask task = key == null ? null : tasks.get(key);
        if (task == null) {
            return;
        }
        // The running state must be read here, because the next line overwrites status with
        // CANCEL.
        boolean running = task.taskInfo.status == Status.RUNNING;
        task.taskInfo.status = Status.CANCEL;
        task.taskInfo.speed = 0;
        // The file at savePath + fileName is deleted before the task is stopped, and the delete
        // result is not checked.
        new File(task.taskInfo.savePath + task.taskInfo.fileName).delete();
        if (running) {
            task.stop();
        } else {
            BdDLCallbackMsg msg = new BdDLCallbackMsg();
            msg.state = BdDLCallbackMsg.State.CANCEL;
            msg.type = task.taskInfo.type;
            msg.key = key;
            msg.total = task.taskInfo.total;
            msg.current = task.taskInfo.current;
            msg.savePath = task.taskInfo.savePath;
            msg.fileName = task.taskInfo.fileName;
            // The CANCEL branch of notifyListener posts a refresh, and the refreshQueue it
            // triggers removes the task from the map and the database.
            dispatchCallback(msg);
        }
    }

    /**
     * 暂停所有任务.
     */
    public void pauseAll(String type, boolean fromUser) {
        // The ConcurrentHashMap key set is weakly consistent, so tasks added meanwhile may or may
        // not be seen, and no ConcurrentModificationException is thrown.
        for (String key : tasks.keySet()) {
            DownloadTask task = tasks.get(key);
            // A null type pauses tasks of every type.
            if (type == null || type.equals(task.taskInfo.type)) {
                if (task.taskInfo.status == Status.RUNNING) {
                    // Unlike pauseTask, status is not set here, so the value written below is
                    // whatever pause() leaves in taskInfo.
                    task.pause();
                } else if (task.taskInfo.status == Status.READY) {
                    task.taskInfo.status = Status.PAUSED;
                } else {
                    // Tasks that are neither running nor waiting are skipped and not written to
                    // the database.
                    continue;
                }
                if (fromUser) {
                    task.taskInfo.manual = 1;
                }
                ContentValues values = new ContentValues();
                values.put("status", DownloadUtils.statusToCode(task.taskInfo.status));
                values.put("manual", task.taskInfo.manual);
                database.update(values, new String[] {
                    task.taskInfo.key
                });
            }
        }
        // A single refresh covers the whole batch.
        notifyRefresh(type);
    }

    /**
     * 恢复指定任务.
     * 
     * @param key 任务id
     * @param fromUser 是否是用户手动触发的暂停 true:手动触发
     */
    public void resumeTask(String key, boolean fromUser) {
        // A null or empty key is ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DownloadTask task = tasks.get(key);
        if (task != null) {
            if (!canDownload(task.taskInfo)) {
                return;
            }
            Log.d("soar", "resume task. Key: " + task.taskInfo.fileName);
            // manual is cleared on every resume attempt, even when the status below turns the call
            // into a no-op.
            task.taskInfo.manual = 0;
            if (task.taskInfo.status == Status.PAUSED) {
                Log.d("soar", "resume manual paused task!");
                task.taskInfo.status = Status.READY;
                schedule(task);
            } else if (task.taskInfo.status == Status.AUTOPAUSE) {
                Log.d("soar", "resume auto paused task!");
                task.taskInfo.status = Status.READY;
                // An auto-paused task is resumed with manual set to 1, while a manually paused one
                // leaves with 0.
                task.taskInfo.manual = 1;
                schedule(task);
            } else {
                Log.d("soar", "do nothing");
                return;
            }
            // Only status is persisted here; the manual value set above stays in memory.
            ContentValues values = new ContentValues();
            values.put("status", DownloadUtils.statusToCode(task.taskInfo.status));
            database.update(values, new String[] {
                task.taskInfo.key
            });
            notifyRefresh(task.taskInfo.type);
        } else {
            Log.d("soar", "task do not exist.");
        }
    }

    /**
     * 恢复所有任务.
     * @param fromUser fromUser
     */
    public void resumeAll(String type, boolean fromUser) {
        // Nothing resumes while offline or without mounted external storage.
        if (!canDownload(null)) {
            return;
        }
        for (String key : tasks.keySet()) {
            DownloadTask task = tasks.get(key);
            // A null type includes tasks of all types.
            if (type != null && !task.taskInfo.type.equals(type)) {
                continue;
            }
            // Only PAUSED tasks are resumed, so AUTOPAUSE and FAIL tasks stay as they are. A task
            // with manual 1 resumes only when fromUser is true. ConnectivityChecker passes false,
            // so user-paused tasks stay paused when connectivity returns.
            if (task.taskInfo.status == Status.PAUSED && (fromUser || task.taskInfo.manual != 1)) {
                task.taskInfo.status = Status.READY;
                schedule(task);
                ContentValues values = new ContentValues();
                values.put("status", DownloadUtils.statusToCode(task.taskInfo.status));
                values.put("manual", task.taskInfo.manual);
                database.update(values, new String[] {
                    task.taskInfo.key
                });
            }
        }
        notifyRefresh(type);
    }

    /**
     * 获取指定任务信息.
     * 
     * @param key 任务id
     * @return BdDLinfo
     */
    public BdDLinfo getTaskInfo(String key) {
        // This returns the task's own BdDLinfo object, so changes made through it affect the live
        // task.
        if (key != null && tasks.containsKey(key) && tasks.get(key) != null) {
            return tasks.get(key).taskInfo;
        } else {
            return null;
        }
    }

    /**
     * 判断进行下载前环境是否已就绪.
     * @param itemobj t
     * @return false 有异常情况
     */
    private boolean canDownload(BdDLinfo itemobj) {
        boolean ret = false;
        try {
            BdDLReceiver receiver = BdDLReceiver.getInstance(null);
            // The result is true only when the receiver reports online and external storage is
            // mounted; any exception yields false.
            if (!receiver.isOffline() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 网络状态切换后的通知处理.
     * <p/>
     * 1无网络时暂停所有任务，并启动网络连接检查线程
     * <p/>
     * 2其他网络状态暂停所有任务.
     *
     * @param msgwhat 网络状态
     */
    public void handleNetworkState(int netState) {

        // State 0 also starts a ConnectivityChecker thread, which resumes non-manual paused tasks
        // once its probe gets HTTP 200. States 1 to 4 only pause, other values change nothing, and
        // every pause passes fromUser false so manual is untouched.
        switch (netState) {
            case 0:

                pauseAll(null, false);
                new Thread(new ConnectivityChecker(this)).start();
                break;
            case 1:
                pauseAll(null, false);
                break;
            case 2:
            case 3:
            case 4:
                pauseAll(null, false);
                break;
            default:
                break;
        }
    }

    /**
     * 调度任务队列.
     * 1、从taskStore和队列中删除已处于分类限制的任务
     * 2、添加新任务到taskStore
     * <br>满足条件的新任务：1、不在taskStore和taskQueue任务中
     * @return true 完成
     */
    final boolean refreshQueue() {
        // 1、把taskQueue中不在等待状态（暂停状态）删除
        // 2、把taskStore已完成的任务删除
        taskStore.removeFinished();        
        // removeNotReady drops waiting tasks that were paused or cancelled after they were queued.
        taskQueue.removeNotReady();

        // 3、删除tasks中所有等待删除的任务，并刷新数据库
        for (String key : tasks.keySet()) {
            DownloadTask task = tasks.get(key);
            if (task != null && task.taskInfo.status == Status.CANCEL) {
                tasks.remove(key);
                DownloadDatabase.getInstance(mContext).delete(new String[] { task.taskInfo.key });
            }
        }

        // 4、taskStore中的任务超过限制的部分改为等待状态，添加到等待队列
        List<DownloadTask> dueTasks = taskStore.pauseExcess();
        // Tasks over a category's limit come back from pauseExcess, and enqueue marks them READY
        // again.
        taskQueue.enqueueAll(dueTasks);

        //5、根据分类限制数和已下载的任务数，补充等待下载的任务taskstore任务队列
        Map<String,Integer> slots = taskStore.getAvailableSlots();
        // Example: a category with 2 free slots and 5 waiting tasks moves the 2 at the head of its
        // priority queue into the store.
        List<DownloadTask> dequeued = taskQueue.dequeueBatch(slots);
        taskStore.addTasks(dequeued);
        // This always returns true, so TaskHandler always follows up with a REFRESH callback.
        return true;
    }

    /**
     * 向监听器分发消息 列表消息分为具体的任务消息 和 列表的视图刷新消息.
     * 
     * @param msg msg 消息内容
     */
    void dispatchCallback(BdDLCallbackMsg msg) {
        // A null type broadcasts to every registered listener.
        if (msg.type == null) {
            Iterator keyites = listeners.values().iterator();
            while (keyites.hasNext()) {
                DownloadTaskListener listener = (DownloadTaskListener) keyites.next();
                notifyListener(msg, listener);
            }
        } else {
            // The listener for the type may be null, and notifyListener still runs, so CANCEL,
            // SUCCESS and FAIL still post their refresh.
            DownloadTaskListener listener = listeners.get(msg.type);
            notifyListener(msg, listener);
        }

    }

    /**
     * 实现监听器回调.
     * 
     * @param msg msg 消息内容
     * @param listener 监听器
     */
    private void notifyListener(BdDLCallbackMsg msg, DownloadTaskListener listener) {
        switch (msg.state) {
            case START:
                if (listener != null) {
                    listener.onStart(msg.key, msg.total, msg.current, msg.savePath, msg.fileName);
                }
                break;
            case PAUSE:// 仅当任务仍处于暂停状态时回调
                // The callback fires only if msg.key is still in tasks and the task is still
                // PAUSED.
                DownloadTask paused = tasks.get(msg.key);
                if (paused != null && paused.taskInfo.status == Status.PAUSED) {
                    if (listener != null) {
                        listener.onPause(msg.key, msg.total, msg.current, msg.savePath, msg.fileName, msg.reason);
                    }
                }
                break;
            case CANCEL:
                if (listener != null) {
                    listener.onCancel(msg.key, msg.total, msg.current, msg.savePath, msg.fileName);
                }
                // CANCEL, SUCCESS and FAIL post a refresh so that refreshQueue can free the slot
                // and fill it from the waiting queue.
                notifyRefresh(msg.type);
                break;
            case SUCCESS:
                if (listener != null) {
                    listener.onSuccess(msg.key, msg.total, msg.current, msg.savePath, msg.fileName, msg.detail);
                }
                notifyRefresh(msg.type);
                break;
            case FAIL:
                if (listener != null) {
                    listener.onFail(msg.key, msg.current, msg.savePath, msg.fileName, msg.reason);
                }
                notifyRefresh(msg.type);
                break;
            case RECEIVE:
                if (listener != null) {
                    listener.onReceive(msg.key, msg.total, msg.current, msg.detail);
                }
                break;
            case REFRESH:
                if (listener != null) {
                    List<BdDLinfo> recordChecks = new ArrayList<BdDLinfo>();
                    for (String key : tasks.keySet()) {
                        DownloadTask task = tasks.get(key);
                        // Only tasks of the message's type that are not hidden are listed, and the
                        // list holds the live BdDLinfo objects.
                        if (task.taskInfo.type.equals(msg.type) && task.taskInfo.hidden != 1) {
                            recordChecks.add(task.taskInfo);
                        }
                    }
                    listener.onRefresh(recordChecks);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动任务处理线程. 
     */
    private void startLooperThread() {
        looperThread = new TaskLooperThread(this);
        looperThread.start();
        // This busy-waits with yield until the looper thread assigns mHandler. looper is set just
        // after that, so it may still be null when this method returns.
        while (mHandler == null) {
            Thread.yield();
        }
    }
}
