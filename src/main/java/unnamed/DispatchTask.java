/*
 * Provides one Runnable whose behaviour is chosen by taskKind and which acts on the object in
 * target. Kinds 0 and 1 are periodic loops that repost themselves on the target's handler. Kind 0
 * re-enqueues pending discovered services every five seconds while scanning continues. Kind 1
 * drains every pending decoder every ten milliseconds until the bridge is released. Every other
 * kind drains a ContextHolder's task queue on the current thread.
 */
package unnamed;

import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

/**
 * The value of target must match taskKind: 0 expects an AdbServiceDiscovery, 1 an
 * H264DecoderBridge and anything else a ContextHolder, or the cast fails.
 */
public final class DispatchTask implements Runnable {
    public final int taskKind;
    public final Object target;

    public DispatchTask(int taskKind, Object target) {
        this.taskKind = taskKind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Task task;
        switch (this.taskKind) {
            case 0:
                AdbServiceDiscovery adbServiceDiscovery = (AdbServiceDiscovery) this.target;
                // Once scanning is false the task returns without reposting, so the five-second
                // loop stops on its own.
                if (adbServiceDiscovery.scanning) {
                    // Dereferencing the values view makes a null map fail here, before the loop
                    // begins.
                    adbServiceDiscovery.pendingServices.values().getClass();
                    for (DiscoveredService discoveredService : (Iterable<DiscoveredService>) adbServiceDiscovery.pendingServices.values()) {
                        AdbServiceDiscovery.enqueue(adbServiceDiscovery, discoveredService);
                    }
                    // Reposts this same instance, so one task object keeps the loop going rather
                    // than a new one per round.
                    adbServiceDiscovery.handler.postDelayed(this, 5000L);
                    return;
                }
                return;
            case 1:
                H264DecoderBridge h264DecoderBridge = (H264DecoderBridge) this.target;
                // The released flag is the only exit from the ten-millisecond loop; after release
                // the task is not reposted.
                if (h264DecoderBridge.released.get()) {
                    return;
                }
                for (VideoDecoderStats videoDecoderStats : (Collection<VideoDecoderStats>) h264DecoderBridge.decoders.values()) {
                    try {
                        H264DecoderBridge.drainOutput(videoDecoderStats);
                    } catch (Exception e) {
                        if (videoDecoderStats.surfaceAvailable.get()) {
                            videoDecoderStats.fallbackToSoftware(e.getClass().getSimpleName());
                        } else {
                            videoDecoderStats.releaseCodec();
                        }
                    }
                }
                h264DecoderBridge.decodeHandler.postDelayed(this, 10L);
                return;
            default:
                ContextHolder contextHolder = (ContextHolder) this.target;
                while (true) {
                    // The next task is taken while holding the holder's monitor, but it runs
                    // outside the lock so other threads can queue work during execution.
                    synchronized (contextHolder) {
                        task = ((ContextHolder) this.target).nextTask();
                    }
                    if (task != null) {
                        TaskConfig taskConfig = task.queue;
                        taskConfig.getClass();
                        // The start time is read only when FINE logging is on; otherwise it stays
                        // -1 and no timing text is built.
                        boolean isLoggable = ContextHolder.logger.isLoggable(Level.FINE);
                        long nanoTime = isLoggable ? System.nanoTime() : -1L;
                        if (isLoggable) {
                            Logger.log(task, taskConfig, "starting");
                        }
                        try {
                            ContextHolder.runTask(contextHolder, task);
                        } catch (Throwable e) {
                            try {
                                ((ThreadPoolExecutor) contextHolder.backend.executor).execute(this);
                                throw e;
                            } finally {
                                if (isLoggable) {
                                    Logger.log(task, taskConfig, "failed a run in " + Logger.formatDuration(System.nanoTime() - nanoTime));
                                }
                            }
                        }
                        if (isLoggable) {
                            Logger.log(task, taskConfig, "finished run in " + Logger.formatDuration(System.nanoTime() - nanoTime));
                        }
                    } else {
                        // An empty queue ends the loop and the thread returns.
                        return;
                    }
                }
        }
    }
}
