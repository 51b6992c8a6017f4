/*
 * Mirrors log messages to logcat in chunks of at most 1024 characters, and can also append
 * timestamped copies to a daily text file on external storage. The file path is a
 * producer/consumer pair: put formats each line into the shared MessageQueue, and WriterThread
 * blocks on that queue and appends to the file. The two threads share the static fields mQueue,
 * isFlush and isRunning. The writer only starts when init runs with DEBUG and isSave both true.
 * setSave calls init but setDebug does not, so setDebug(true) must come before setSave(true), or
 * init must be called again afterwards. Separately, saveException writes one crash report per
 * call, with app and device info, to its own timestamped file.
 */
package com.galdarex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Log文件工具类
 */
public final class U9Log {

    /**
     * Shared between put, the producer, and WriterThread, the consumer; it stays null until init
     * runs with DEBUG and isSave both true.
     */
    public static MessageQueue mQueue; // 消息队列
    /**
     * Besides formatting timestamps in put, a non-null value tells init the writer was already
     * started, so no second thread is created; exit does not clear it.
     */
    public static SimpleDateFormat mSdf;
    public static WriterThread mThread; // 写入线程

    /** 是否要输出log到文件,默认:否 */
    public static boolean isSave = Boolean.parseBoolean("false");
    public static boolean DEBUG = Boolean.parseBoolean("false"); // 是否显示Log

    /**
     * Written on every put call and read then cleared by the writer thread, so the flush request
     * of the most recent put wins.
     */
    public static boolean isFlush; // 是否刷新
    /**
     * Set to true by the writer thread only once its file exists; exit sets it to false to end the
     * write loop.
     */
    public static boolean isRunning;// 是否运行
    /** 最大长度 */
    public static final int MAX_LEN = 1024;

    /** verbose: 可观望的意思 啰嗦, 老废话,最繁琐的 */
    public static final int TYPE_V = 0;
    /** debug: 调试,最普通的 */
    public static final int TYPE_D = 1;
    /** information: 消息,最有帮助 */
    public static final int TYPE_I = 2;
    /** warning: 警告,最需要注意 */
    public static final int TYPE_W = 3;
    /** error: 错误,最关键 */
    public static final int TYPE_E = 4;

    static {
        // Runs on first use of the class; with both flags false by default, this only logs
        // "DEBUG=false".
        init();
    }

    /**
     * 判断是否开启日志
     * @return 开启log 返回 true
     */
    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * 打印调试信息
     * @param tag 标记
     * @param msg 内容
     */
    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    /**
     * 打印调试信息
     * @param tag 标记
     * @param msg 内容
     * @param isFlush 是否刷新
     */
    public static void d(String tag, String msg, boolean isFlush) {
        // While DEBUG is false nothing reaches logcat or the file, whatever isSave is.
        if (DEBUG) {
            lg(TYPE_D, tag, msg);
            // The "D/" prefix is the only level marker in the file line, since put itself has no
            // level.
            put("D/" + tag, msg, isFlush);
        }
    }

    /**
     * 保存到文件时使用
     * @param isSave
     */
    public static void setSave(boolean isSave) {
        U9Log.isSave = isSave;
        // Re-running init here is what starts the writer when saving is switched on while DEBUG is
        // already true.
        init();
    }

    /**
     * 保存异常log Bug
     * 
     * @param context {@link Context} 上下文
     * @param ex {@link Throwable} Ex
     */
    public static void saveException(Context context, Throwable ex) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Prints the full trace of ex, then walks the cause chain and prints each cause's trace in
        // turn into the same buffer.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        // 写入日志文件
        String crashInfo = result.toString();
        // The report starts with "label version/package" and the device model, then the trace
        // under a separator.
        StringBuilder infoSb = getInfo(context);
        infoSb.append("\n\n异常:\n-----------\n");
        infoSb.append(crashInfo);
        try {
            result.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Only written when external storage is mounted; otherwise the report is dropped
            // without error.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/U9Log/");
                if (dir.exists() || dir.mkdirs()) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                    // One file per call, named to the second; two reports in the same second get
                    // the same name, and this non-append stream overwrites the earlier one.
                    String fileName = "ex-" + format.format(new Date()) + ".txt";
                    try (FileOutputStream os = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/U9Log/" + fileName)) {
                        // getBytes() encodes with the platform default charset.
                        os.write(infoSb.toString().getBytes());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印错误信息
     * @param tag 错误信息标记
     * @param msg 内容
     */
    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    /**
     * 打印错误信息
     * @param tag 错误信息标记
     * @param msg 内容
     * @param isFlush 是否刷新
     */
    public static void e(String tag, String msg, boolean isFlush) {
        if (DEBUG) {
            lg(TYPE_E, tag, msg);
            put("E/" + tag, msg, isFlush);
        }
    }

    /**
     * 设置debug模式
     * @param isDebug 是否调试模式
     */
    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * Interrupting wakes the writer if it is blocked in dequeue's wait(). The loop swallows the
     * InterruptedException, sees isRunning false, and closes the file. Nothing happens before the
     * writer has set isRunning.
     */
    public static synchronized void exit() {
        if (isRunning && mThread != null) {
            isRunning = false;
            mThread.interrupt();
        }
    }

    public static void init() {
        // All three fields are created together, so a null mSdf means none exist yet.
        if (DEBUG && isSave && mSdf == null) {
            mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            mQueue = new MessageQueue();
            mThread = new WriterThread();
            mThread.start();
        }
        // Logged to logcat whether or not DEBUG is on, because lg does not check DEBUG.
        lg(TYPE_D, "Log", "DEBUG=" + DEBUG);
    }

    public static synchronized void put(String tag, String msg, boolean isFlush) {
        U9Log.isFlush = isFlush;
        // Each line reads "timestamp  tag:  msg" plus a newline; while saving is off or init has
        // not created the queue, the message is dropped.
        if (isSave && mQueue != null && mSdf != null) {
            mQueue.enqueue(mSdf.format(new Date()) + "  " + tag + ":  " + msg + "\n");
        }
    }

    /**
     * 按最大长度分段输出
     */
    public static void lg(int logType, String tag, String msg) {
        // msg must not be null, as its length is read unconditionally.
        int len = msg.length();
        // Example for a length of 2500: the first piece is 0–1024 with the real tag. Then
        // 1024+1024=2048 < 2500 logs 1024–2048, and 3072 < 2500 fails, so the rest, 2048–2500, is
        // logged last. For exactly 2048 the second piece is the tail 1024–2048.
        if (len <= MAX_LEN) {
            log(logType, tag, msg);
            return;
        } else {
            log(logType, tag, msg.substring(0, MAX_LEN));
            int start = MAX_LEN;
            int count = MAX_LEN;
            while (true) {
                if (start + count < len) {
                    // Continuation pieces use the tag " " instead of the caller's tag.
                    log(logType, " ", msg.substring(start, start + count));
                    start += count;
                } else {
                    log(logType, " ", msg.substring(start));
                    break;
                }
            }
        }
    }

    public static void log(int logType, String tag, String msg) {
        // A logType outside 0–4 matches no case and prints nothing.
        switch (logType) {
            case TYPE_V:
                Log.v(tag, msg);
                break;
            case TYPE_D:
                Log.d(tag, msg);
                break;
            case TYPE_I:
                Log.i(tag, msg);
                break;
            case TYPE_W:
                Log.w(tag, msg);
                break;
            case TYPE_E:
                Log.e(tag, msg);
                break;
        }
    }

    /**
     * 保存的文件路径:
     * mnt/sdcard/ap/U9/yyyy-MM-dd.txt
     */
    public static class WriterThread extends Thread {

        /**
         * The date is formatted once at thread start, so every line goes into that day's file for
         * the whole life of the thread.
         */
        @Override
        public void run() {
            try {
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ap/U9";
                File destDir = new File(dir);
                // If the directory cannot be created, the thread ends without ever setting
                // isRunning.
                if (!destDir.exists() && !destDir.mkdirs()) {
                    return;
                }
                /* daily rolling */
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                File destFile = new File(destDir, sdf.format(new Date()) + ".txt");
                if (destFile.exists() || destFile.createNewFile()) {
                    isRunning = true;
                } else {
                    Log.e("LogThread", "文件创建失败 >>" + destFile.getPath());
                    return;
                }
                // Opened in append mode, so earlier lines from the same day are kept.
                FileWriter fw = new FileWriter(destFile, true);
                int count = 0;
                while (isRunning) {
                    try {
                        // dequeue blocks until put enqueues a line.
                        fw.write(mQueue.dequeue());
                        if (isFlush) {
                            isFlush = false;
                            fw.flush();
                        } else {
                            // 每写入10条刷新一次
                            if (count++ % 10 == 0) {
                                fw.flush();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Reached only after exit has cleared isRunning.
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unbounded FIFO guarded by its own monitor; enqueue and dequeue are synchronized on the same
     * instance so wait and notify pair up.
     */
    public static class MessageQueue {
        public final LinkedList<String> messages = new LinkedList<String>();

        public final synchronized void enqueue(String str) {
            messages.addLast(str);
            // Wakes the writer thread if it is waiting in dequeue.
            notifyAll();
        }

        public final synchronized String dequeue() throws InterruptedException {
            // Loops rather than checking once, so a wake-up with an empty list waits again instead
            // of failing in removeFirst.
            while (messages.size() <= 0) {
                wait();
            }
            return messages.removeFirst();
        }
    }

    /**
     * Returns "label version/package" followed by the device model; if the package lookup throws
     * NameNotFoundException, only the device line is present.
     */
    public static StringBuilder getInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info;
        StringBuilder infoSb = new StringBuilder();
        try {
            String packname = ctx.getPackageName();
            info = pm.getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                infoSb.append(info.applicationInfo.loadLabel(pm));
                infoSb.append(" ");
                infoSb.append(info.versionName);
                infoSb.append("/");
                infoSb.append(packname);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        infoSb.append("\n\n设备：").append(Build.MODEL);
        return infoSb;
    }
}
