// Stand-in for the Bukkit API: runs tasks on the main thread after a number of ticks, or on other threads.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(long dueTick, boolean async, Runnable runnable) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private final AtomicInteger runningAsync = new AtomicInteger();
    private final ExecutorService asyncPool = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "Async task");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    public void runTask(final JavaPlugin plugin, final Runnable task) {
        schedule(1, false, task);
    }

    public void runTaskLater(final JavaPlugin plugin, final Runnable task, final long delay) {
        schedule(delay, false, task);
    }

    public void runTaskAsynchronously(final JavaPlugin plugin, final Runnable task) {
        runningAsync.incrementAndGet();
        asyncPool.execute(() -> {
            try {
                run(task);
            } finally {
                runningAsync.decrementAndGet();
            }
        });
    }

    public void runTaskLaterAsynchronously(final JavaPlugin plugin, final Runnable task, final long delay) {
        schedule(delay, true, task);
    }

    private synchronized void schedule(final long delay, final boolean async, final Runnable task) {
        tasks.add(new Task(currentTick + Math.max(1, delay), async, task));
    }

    /** Runs the tasks due in the next tick; the server's main thread calls it 20 times a second. */
    public void mainThreadHeartbeat() {
        final List<Task> due = new ArrayList<>();

        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.dueTick() <= currentTick && due.add(task));
        }
        for (final Task task : due)
            if (task.async())
                runTaskAsynchronously(null, task.runnable());
            else
                run(task.runnable());
    }

    /** True when no task waits for its tick and none runs on another thread. */
    public synchronized boolean isIdle() {
        return tasks.isEmpty() && runningAsync.get() == 0;
    }

    private static void run(final Runnable task) {
        try {
            task.run();
        } catch (final Throwable t) {
            Bukkit.getLogger().log(Level.WARNING, "A task threw an exception", t);
        }
    }
}
