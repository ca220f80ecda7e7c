/*
 * A Runnable that carries a kind and a target object; run() does the kind's job on the target.
 * Each kind belongs to one area, which fills in its case.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // The pairing controller's one-time start on its executor (MainActivity, first
                // resume): the pairing notification channel is created ahead of the first pairing,
                // so notificationSettings can open it and its importance can be checked.
                PairingController controller = (PairingController) this.target;
                android.app.NotificationManager notificationManager = controller.activity.getSystemService(android.app.NotificationManager.class);
                if (AudioFocusCompat.getNotificationChannel(notificationManager) == null) {
                    notificationManager.createNotificationChannel(AudioFocusCompat.pairingChannel());
                }
                break;
            }
            case 2:
                // After a resolve that failed at once, the discovery goes on with the next
                // queued service (AdbServiceDiscovery.resolveNext).
                ((AdbServiceDiscovery) this.target).resolveNext();
                break;
            case 3:
                // The pairing session's five-minute expiry (BMAdbPairingService.timeoutTask).
                ((com.vellalor.bm_control.BMAdbPairingService) this.target).stopPairing("\u914d\u5bf9\u5df2\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb\u3002");
                break;
            case 4: {
                // The tunnel's dispatcher, started once the data channel is OPEN: it reports the
                // open tunnel to the service (command code 0, with the channel's label).
                RtcStreamChannel channel = (RtcStreamChannel) this.target;
                if (!channel.closed.get()) {
                    channel.settings.invoke(Integer.valueOf(0), channel.channel.label());
                }
                break;
            }
            case 5:
                // MainActivity.closeAudioSession. Runs last on the history executor: drops the
                // decrypted parts cached for chunked historyRead, so no plaintext outlives the
                // session.
                ((java.util.LinkedHashMap) ((ClipboardHistory) this.target).entries).clear();
                break;
            case 6:
                // MainActivity.closeDeviceSession. Last task on the device-security worker:
                // pending key agreements are dropped, so none can be completed after the session
                // closes.
                ((DeviceSecurity) this.target).agreements.clear();
                break;
            case 7: {
                // MainActivity.closeAudioSession. Teardown of the file channel: open readers are
                // closed, unfinished writers are closed and their documents discarded.
                FilePickerHandler files = (FilePickerHandler) this.target;
                for (Object reader : files.readers.values()) {
                    ContextUtils.closeQuietly(((PendingRead) reader).stream);
                }
                files.readers.clear();
                for (Object value : files.writers.values()) {
                    PendingWrite writer = (PendingWrite) value;
                    ContextUtils.closeQuietly(writer.output);
                    try {
                        files.deleteDocument(writer.target);
                    } catch (Exception e) {
                        // The other writers are still cleaned up.
                    }
                }
                files.writers.clear();
                break;
            }
            case 8: {
                // With a decoder (UploadTaskRunnable kind 9's close, ResultTask kind 4's refused
                // create) this runs on the main thread and gives its surface producer back to the
                // registry. With the bridge (MainActivity.closeVideoSession) it runs last on
                // the decode thread: every codec is released, each producer is given back on the
                // main thread, and the decode thread ends.
                if (this.target instanceof VideoDecoderStats) {
                    ((VideoDecoderStats) this.target).producer.release();
                    break;
                }
                H264DecoderBridge bridge = (H264DecoderBridge) this.target;
                for (Object decoder : bridge.decoders.values()) {
                    ((VideoDecoderStats) decoder).releaseCodec();
                    bridge.mainHandler.post(new DispatchRunnable(8, decoder));
                }
                bridge.decoders.clear();
                bridge.decodeThread.quitSafely();
                break;
            }
            default:
                break;
        }
    }
}
