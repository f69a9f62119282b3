/*
 * Runs one playlist download on its own daemon thread: start spawns the worker, which fetches the
 * playlist file, lists its URI lines, fetches each segment, then rewrites the playlist and marks
 * the task done. pause and stop only raise the stopped flag and disconnect the live connection.
 * The worker notices through the IOException that follows, or through the flag check in fetch, and
 * itself saves and reports a pause or a cancel. Progress and outcomes go out through the manager's
 * dispatchCallback and are stored in the download database.
 */
package com.baidu.browser.download.task;

import android.content.ContentValues;

import com.baidu.browser.download.DownloadUtils;
import com.baidu.browser.download.task.BdDLinfo.Status;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an M3U8 playlist and its segments: the playlist goes to the task's file, each segment
 * to a folder beside it, and the playlist is then rewritten to point at the local segments.
 * Segments already on disk are kept, so a resumed task goes on where it stopped; current and total
 * count segments.
 */
class M3u8DownloadTask extends DownloadTask {
    /**
     * Written by pause and stop from other threads and read by the worker, hence volatile.
     */
    private volatile boolean stopped;
    /**
     * The connection being read right now, kept so stop can disconnect it from another thread and
     * end a blocked read.
     */
    private volatile HttpURLConnection connection;

    M3u8DownloadTask(BdDLinfo taskInfo) {
        super(taskInfo);
    }

    @Override
    void start() {
        stopped = false;
        startTime = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "m3u8-download");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    void pause() {
        taskInfo.status = Status.PAUSED;
        taskInfo.speed = 0;
        // The status is set before the flag, so the record the worker saves when it catches the
        // abort already says PAUSED.
        stop();
    }

    @Override
    void stop() {
        stopped = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void download() {
        String playlist = taskInfo.savePath + taskInfo.fileName;
        try {
            DownloadUtils.ensureDirectory(taskInfo.savePath);
            // The playlist is fetched again on every start, even on resume; only the segment files
            // are reused.
            fetch(taskInfo.mUrl, new File(playlist));
            List<String> segments = readSegments(playlist);
            if (segments.isEmpty()) {
                throw new IOException("empty playlist");
            }
            // For a fileName of "a.m3u8.dltmp" the segments go to "a.m3u8_files/0.ts", "1.ts" and
            // so on.
            String dir = taskInfo.savePath + stripSuffix(taskInfo.fileName) + "_files" + File.separator;
            DownloadUtils.ensureDirectory(dir);
            taskInfo.total = segments.size();
            send(BdDLCallbackMsg.State.START, null, 0);
            URL base = new URL(taskInfo.mUrl);
            List<String> local = new ArrayList<String>();
            for (int i = 0; i < segments.size(); i++) {
                File file = new File(dir + i + ".ts");
                // A missing file and an empty one both have length 0 and are fetched; since fetch
                // writes through a .part file, a nonzero file is a finished segment.
                if (file.length() == 0) {
                    fetch(new URL(base, segments.get(i)).toString(), file);
                }
                local.add(file.getPath());
                taskInfo.current = i + 1;
                long elapsed = System.currentTimeMillis() - startTime;
                // Speed here is in segments per second: 3 segments after 1500 ms gives 3*1000/1500
                // = 2.
                taskInfo.speed = elapsed > 0 ? taskInfo.current * 1000 / elapsed : 0;
                send(BdDLCallbackMsg.State.RECEIVE, null, taskInfo.speed);
            }
            // Relative URI lines were resolved against the playlist URL; the rewritten file points
            // at the local copies instead.
            writeLocalPlaylist(playlist, local);
            DownloadUtils.renameTmpFile(taskInfo.savePath, taskInfo.fileName);
            // The in-memory name drops .dltmp to match the renamed file, and is saved that way.
            taskInfo.fileName = stripSuffix(taskInfo.fileName);
            taskInfo.status = Status.SUCCESS;
            taskInfo.speed = 0;
            save();
            send(BdDLCallbackMsg.State.SUCCESS, null, System.currentTimeMillis() - startTime);
        } catch (IOException e) {
            // A stop shows up here as an IOException; saving records current as of the last
            // finished segment.
            if (stopped) {
                save();
                if (taskInfo.status == Status.CANCEL) {
                    send(BdDLCallbackMsg.State.CANCEL, null, 0);
                } else {
                    send(BdDLCallbackMsg.State.PAUSE, "paused", 0);
                }
            } else if (taskInfo.status == Status.RUNNING) {
                taskInfo.status = Status.FAIL;
                taskInfo.speed = 0;
                save();
                send(BdDLCallbackMsg.State.FAIL, e.getMessage(), 0);
            }
        }
    }

    private void fetch(String url, File target) throws IOException {
        if (stopped) {
            throw new IOException("stopped");
        }
        URLConnection opened = new URL(url).openConnection();
        if (!(opened instanceof HttpURLConnection)) {
            throw new IOException("unsupported scheme");
        }
        HttpURLConnection conn = (HttpURLConnection) opened;
        connection = conn;
        // Data goes to a .part file that is renamed only after a complete read, so an interrupted
        // fetch never leaves a partial file under the final name.
        File part = new File(target.getPath() + ".part");
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (taskInfo.referer != null) {
                conn.setRequestProperty("Referer", taskInfo.referer);
            }
            // Any status outside 2xx fails the fetch.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped) {
                        throw new IOException("stopped");
                    }
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            target.delete();
            if (!part.renameTo(target)) {
                throw new IOException("rename failed");
            }
        } finally {
            // Cleared on success and on failure, so stop never disconnects a connection that is
            // already done.
            connection = null;
            conn.disconnect();
        }
    }

    /** The URI lines of the playlist, in order. */
    private static List<String> readSegments(String playlist) throws IOException {
        List<String> segments = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(playlist), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    segments.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return segments;
    }

    /** Rewrites the playlist with the local segment files in place of its URI lines. */
    private static void writeLocalPlaylist(String playlist, List<String> local) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(playlist), "UTF-8"));
        try {
            String line;
            int index = 0;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // URI lines are matched to local paths by order, the same order readSegments used,
                // so the i-th URI line becomes i.ts; URI lines past the end of the list stay as
                // they were.
                if (trimmed.length() > 0 && !trimmed.startsWith("#") && index < local.size()) {
                    line = "file://" + local.get(index++);
                }
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        PrintWriter writer = new PrintWriter(playlist, "UTF-8");
        try {
            for (String line : lines) {
                writer.println(line);
            }
        } finally {
            writer.close();
        }
    }

    private static String stripSuffix(String name) {
        int index = name.lastIndexOf(".dltmp");
        // index > 0 leaves a name that is only ".dltmp" whole.
        return index > 0 ? name.substring(0, index) : name;
    }

    private void save() {
        ContentValues values = new ContentValues();
        values.put("status", DownloadUtils.statusToCode(taskInfo.status));
        values.put("current", taskInfo.current);
        values.put("filename", taskInfo.fileName);
        // Only status, current and filename are written, to the row keyed by the task key.
        DownloadTaskManager.getInstance(null).getDatabase().update(values, new String[] { taskInfo.key });
    }

    private void send(BdDLCallbackMsg.State state, String reason, long detail) {
        BdDLCallbackMsg msg = new BdDLCallbackMsg();
        msg.state = state;
        msg.type = taskInfo.type;
        msg.key = taskInfo.key;
        msg.total = taskInfo.total;
        msg.current = taskInfo.current;
        msg.savePath = taskInfo.savePath;
        msg.fileName = taskInfo.fileName;
        msg.reason = reason;
        msg.detail = detail;
        DownloadTaskManager.getInstance(null).dispatchCallback(msg);
    }
}
