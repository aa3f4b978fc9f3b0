/*
 * Keeps one process-wide map from tag to Task, guarded by the manager's lock, and starts a new
 * thread for each run of a task. A task copies the response into its request's file 8 KB at a time
 * and reports each new percent to its DownloadCallback. It checks the paused and cancelled flags
 * between reads, so pause and cancel take effect only at the next read. A task leaves the map when
 * it completes or fails, but a pause keeps it there, so resume can start a fresh thread that
 * continues from the file's current length.
 */
package com.drabedex.android.childDanceClassic.download;

import com.drabedex.android.childDanceClassic.down.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs each download on a thread of its own, keyed by its tag. A paused task stays held until it
 * is resumed or cancelled; a file already partly there is resumed with a Range request.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Insertion order is kept, so getTasks and cancelAll visit tasks in the order their tags were
     * first added. Putting an existing tag again keeps its old slot.
     */
    private final Map<String, Task> tasks = new LinkedHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Nothing happens while a task with this tag is running. */
    public synchronized void download(DownloadRequest request, String tag, DownloadCallback callback) {
        Task task = tasks.get(tag);
        // A paused or finished task whose thread has ended is replaced, so the new request and
        // callback take over the tag.
        if (task != null && task.isRunning()) {
            return;
        }
        task = new Task(tag, request, callback);
        tasks.put(tag, task);
        task.start();
    }

    public synchronized String getUrl(String tag) {
        Task task = tasks.get(tag);
        // Returns null when no task holds the tag, including one that has already completed or
        // failed.
        return task == null ? null : task.request.getUrl();
    }

    public synchronized boolean isRunning(String url) {
        for (Task task : tasks.values()) {
            // A paused task whose thread has exited does not count as running.
            if (task.request.getUrl().equals(url) && task.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** The tags of the tasks held, running or paused. */
    public synchronized Set<String> getTasks() {
        // This returns a copy, so cancelAll can remove entries while it loops over the result.
        return new LinkedHashSet<>(tasks.keySet());
    }

    public synchronized void pause(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            // Only the flag is set. The thread stops after its current read, and the partial file
            // is kept.
            task.paused = true;
        }
    }

    public synchronized void pauseAll() {
        for (Task task : tasks.values()) {
            task.paused = true;
        }
    }

    public synchronized void resume(String tag) {
        Task task = tasks.get(tag);
        if (task != null && !task.isRunning()) {
            // Starts a new thread on the same Task, which sees the file's length and asks for the
            // rest. If the paused thread has not exited yet, isRunning is still true and this call
            // does nothing.
            task.start();
        }
    }

    /** Stops the task and drops its partial file. */
    public synchronized void cancel(String tag) {
        // The task is removed first, so a later download call with this tag starts a new task.
        Task task = tasks.remove(tag);
        if (task != null) {
            task.cancelled = true;
            // A live thread deletes the file itself once it sees the flag; otherwise nothing else
            // will, so it is deleted here.
            if (!task.isRunning()) {
                task.request.getFile().delete();
            }
        }
    }

    public synchronized void cancelAll() {
        for (String tag : getTasks()) {
            cancel(tag);
        }
    }

    private synchronized void finished(Task task) {
        // The identity check stops a task that was cancelled and replaced under the same tag from
        // removing its successor.
        if (tasks.get(task.tag) == task) {
            tasks.remove(task.tag);
        }
    }

    private class Task implements Runnable {
        final String tag;
        final DownloadRequest request;
        final DownloadCallback callback;
        /**
         * The flags are written from other threads under the manager's lock; volatile makes the
         * download thread see them at its next loop check.
         */
        volatile boolean paused;
        volatile boolean cancelled;
        /**
         * This is replaced on each start and read only under the manager's lock, by start and
         * isRunning.
         */
        private Thread thread;

        Task(String tag, DownloadRequest request, DownloadCallback callback) {
            this.tag = tag;
            this.request = request;
            this.callback = callback;
        }

        boolean isRunning() {
            return thread != null && thread.isAlive();
        }

        void start() {
            // The pause is cleared before the new thread starts; otherwise the thread would leave
            // its loop at once.
            paused = false;
            thread = new Thread(this, "download " + tag);
            thread.start();
        }

        @Override
        public void run() {
            File file = request.getFile();
            HttpURLConnection connection = null;
            try {
                callback.onStarted();
                file.getParentFile().mkdirs();
                // Bytes already on disk. A missing file gives 0, which skips the Range header.
                long done = file.length();
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                if (done > 0) {
                    // Asks for the rest of the file; for example, 40000 bytes on disk sends
                    // bytes=40000-.
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 means the whole file is coming, so counting restarts at zero and the
                    // file is overwritten rather than appended.
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // Any other status fails the task through onFailed.
                    throw new DownloadException(code, "HTTP " + code + " for " + request.getUrl());
                }
                // For example, 40000 bytes on disk plus 60000 sent gives a total of 100000. An
                // unknown length comes back as -1, so with nothing on disk the total is -1 and
                // progress stays 0.
                long total = done + connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    int reported = -1;
                    while (!paused && !cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Whole percent: 50000 of 100000 gives 50. Long arithmetic keeps done
                        // times 100 from overflowing on large files.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only a change of percent is reported, so broadcasts and notifications
                        // happen at most once per percent value, not once per buffer.
                        if (progress != reported) {
                            reported = progress;
                            callback.onProgress(progress);
                        }
                    }
                }
                // cancel has already removed the task from the map, so only the file is left to
                // clean up.
                if (cancelled) {
                    file.delete();
                } else if (!paused) {
                    // The task is removed before onCompleted, so the tag is already free for a new
                    // download when listeners hear of it.
                    finished(this);
                    callback.onCompleted(file.getPath());
                }
            } catch (DownloadException e) {
                // A failed task leaves the map, so resume cannot restart it and a new download
                // call is needed; the partial file stays on disk for its Range request.
                finished(this);
                callback.onFailed(e);
            } catch (IOException e) {
                finished(this);
                // Network and file errors are wrapped, so the callback only ever sees
                // DownloadException.
                callback.onFailed(new DownloadException(e.getMessage(), e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
