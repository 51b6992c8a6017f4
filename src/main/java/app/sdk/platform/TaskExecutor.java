/*
 * Runs background tasks on one shared pool of eight threads; extra tasks wait in its queue.
 */
package app.sdk.platform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public static final ExecutorService threadPool = Executors.newFixedThreadPool(8);

    public static void execute(Runnable task) {
        threadPool.execute(task);
    }
}
