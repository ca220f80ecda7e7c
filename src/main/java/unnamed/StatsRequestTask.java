/*
 * Answers the "bm/video" reports. Kind 0 runs on the decode thread and answers a list with each
 * registered decoder's toMap(), in creation order. Kind 1 runs on the bridge's executor, away from
 * decoding, and answers the process's memory use: Java heap in use and its limit, and the native
 * heap allocated (codec buffers live there).
 */
package unnamed;

import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

public final class StatsRequestTask implements Runnable {
    public final int kind;
    public final H264DecoderBridge bridge;
    public final ResultCallback result;

    public StatsRequestTask(H264DecoderBridge bridge, ResultCallback result, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public final void run() {
        Object reply;
        if (this.kind == 0) {
            List decoders = new ArrayList();
            for (Object decoder : this.bridge.decoders.values()) {
                decoders.add(((VideoDecoderStats) decoder).toMap());
            }
            reply = decoders;
        } else {
            Runtime runtime = Runtime.getRuntime();
            reply = MapUtils.mapOf(
                new Pair("javaHeapBytes", Long.valueOf(runtime.totalMemory() - runtime.freeMemory())),
                new Pair("javaHeapMaxBytes", Long.valueOf(runtime.maxMemory())),
                new Pair("nativeHeapBytes", Long.valueOf(Debug.getNativeHeapAllocatedSize()))
            );
        }
        this.bridge.mainHandler.post(new SuccessPost(this.result, reply, 2));
    }
}
