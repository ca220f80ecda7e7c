/*
 * Routes Android activity lifecycle, activity-result and permission-result callbacks to the
 * platform session objects held in its fields. Each session is optional, and a callback acts only
 * on the sessions that exist. Result callbacks handle only the request codes they own and fall
 * back to the superclass otherwise. onDestroy tears every session down: pending results are
 * answered or failed, channel handlers are detached and executors are shut down, with superclass
 * cleanup last. The pairing session also tracks foreground state through onPostResume and onStop.
 */
package com.vellalor.bm_control;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.concurrent.ExecutorService;

import io.flutter.embedding.engine.FlutterEngine;

import unnamed.ActivityResultTask;
import unnamed.AppUpdater;
import unnamed.AudioFocusCompat;
import unnamed.AudioFocusController;
import unnamed.AudioRecordMonitor;
import unnamed.Base64Factory;
import unnamed.BinaryMessenger;
import unnamed.ClipboardHistory;
import unnamed.ContextUtils;
import unnamed.DispatchRunnable;
import unnamed.Disposable;
import unnamed.EmptyIterable;
import unnamed.FilePickerHandler;
import unnamed.FlutterBaseActivity;
import unnamed.H264DecoderBridge;
import unnamed.DeviceSecurity;
import unnamed.ListUtils;
import unnamed.PairingController;
import unnamed.ResultCallback;
import unnamed.UploadTaskRunnable;

/**
 * 原生平台入口：把 Activity 生命周期与回调转发给各个平台通道处理器。
 */
public final class MainActivity extends FlutterBaseActivity {

    /**
     * Any of these session fields may be null, and every callback below checks before touching
     * one.
     */
    public AppUpdater updateSession;
    public DeviceSecurity deviceSession;
    public AudioRecordMonitor microphoneMonitor;
    public PairingController adbPairingSession;
    public H264DecoderBridge videoSession;
    public AudioFocusController audioSession;

    /**
     * Starts every platform session on the engine's messenger; each one registers the handler of
     * its own channel.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        adbPairingSession = new PairingController(this, messenger);
        videoSession = new H264DecoderBridge(flutterEngine.getRenderer(), messenger);
        updateSession = new AppUpdater(this, messenger);
        deviceSession = new DeviceSecurity(this, messenger);
        microphoneMonitor = new AudioRecordMonitor(this, messenger);
        audioSession = new AudioFocusController(this, messenger);
    }

    @Override
    public final void onDestroy() {
        // The flags are set before the active task is disposed, and shutdownNow interrupts the
        // workers, so in-flight stream work is abandoned rather than drained.
        AppUpdater updater = updateSession;
        if (updater != null) {
            updater.destroyed = true;
            updater.cancelled = true;
            Disposable activeTask = updater.currentCall;
            if (activeTask != null) {
                activeTask.dispose();
            }
            updater.channel.setMethodCallHandler(null);
            updater.executor.shutdownNow();
        }

        AudioRecordMonitor monitor = microphoneMonitor;
        if (monitor != null) {
            monitor.released = true;
            // A permission request still waiting is answered false and then cleared, so a late
            // onRequestPermissionsResult for 7103 finds nothing to answer and cannot reply twice.
            ResultCallback pendingPermission = monitor.pendingPermissionResult;
            if (pendingPermission != null) {
                pendingPermission.success(Boolean.FALSE);
            }
            monitor.pendingPermissionResult = null;
            monitor.stopRecording();
            monitor.audioManager.unregisterAudioDeviceCallback(monitor.deviceCallback);
            monitor.channel.setMethodCallHandler(null);
        }

        PairingController pairing = adbPairingSession;
        if (pairing != null) {
            ContextUtils.closeQuietly(pairing.connection);
            pairing.connection = null;
            // A start call still waiting on a permission result is failed with pairing_closed
            // instead of being left unanswered.
            ResultCallback pendingStart = pairing.pendingStartResult;
            if (pendingStart != null) {
                pendingStart.error("pairing_closed", "\u914d\u5bf9\u7a97\u53e3\u5df2\u5173\u95ed\u3002", null);
            }
            pairing.pendingStartResult = null;
            pairing.completePairing("\u914d\u5bf9\u7a97\u53e3\u5df2\u5173\u95ed\u3002");
            // The static reference is cleared only while it still points at this controller's
            // serviceRef, so a reference set by another controller survives.
            if (BMAdbPairingService.controller == pairing.serviceRef) {
                BMAdbPairingService.controller = null;
            }
            pairing.closed = true;
            pairing.discovery.stopDiscovery();
            pairing.channel.setMethodCallHandler(null);
            pairing.failAllPending();
            // unbindService throws IllegalArgumentException for a connection that is not bound,
            // hence the guard.
            if (pairing.bindRequested) {
                pairing.activity.unbindService(pairing.serviceConnection);
            }
            // shutdown, unlike the shutdownNow used for the update session, still lets tasks
            // already queued on the pairing executor finish.
            pairing.executor.shutdown();
        }

        closeDeviceSession();
        closeVideoSession();
        closeAudioSession();

        // The superclass is destroyed only after every session has released its handlers.
        super.onDestroy();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        PairingController controller = adbPairingSession;
        if (controller != null) {
            controller.setForeground(true);
            // This runs at most once per controller and needs API 30 or higher and a controller
            // that is not closed; the flag is set before the task is queued, so later resumes skip
            // the block.
            if (!controller.firstResumeDone && !controller.closed && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                controller.bindAdbService();
                controller.firstResumeDone = true;
                controller.executor.execute(new DispatchRunnable(1, controller));
            }
        }
    }

    @Override
    public final void onStop() {
        PairingController controller = adbPairingSession;
        if (controller != null) {
            // Background state is reported before the superclass stops the activity.
            controller.setForeground(false);
        }
        super.onStop();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        AudioFocusController controller = audioSession;
        if (controller != null) {
            ClipboardHistory history = controller.clipboardHistory;
            // Request 7902 belongs to the clipboard history picker. The pending result is cleared
            // before the URIs are read, so a repeated delivery cannot answer it twice. This branch
            // returns without calling super even when nothing was pending.
            if (requestCode == 7902) {
                ResultCallback pendingResult = (ResultCallback) history.pendingPicker;
                if (pendingResult != null) {
                    history.pendingPicker = null;
                    Iterable uris = EmptyIterable.INSTANCE;
                    // Any result code other than RESULT_OK leaves the list empty, so
                    // the upload task still runs and receives no URIs.
                    if (resultCode == RESULT_OK) {
                        ((Base64Factory) history.cache).getClass();
                        Intent ok = (resultCode == RESULT_OK) ? data : null;
                        if (ok != null) {
                            // A LinkedHashSet drops duplicates and keeps insertion order, with the
                            // data URI first: getData u1 with clip items u1 and u2 yields [u1,
                            // u2].
                            java.util.Set<Uri> set = new java.util.LinkedHashSet<>();
                            Uri dataUri = ok.getData();
                            if (dataUri != null) set.add(dataUri);
                            ClipData cd = ok.getClipData();
                            if (cd != null || !set.isEmpty()) {
                                if (cd != null) {
                                    for (int i = 0, count = cd.getItemCount(); i < count; ++i) {
                                        Uri u = cd.getItemAt(i).getUri();
                                        if (u != null) set.add(u);
                                    }
                                }
                                uris = new java.util.ArrayList<>(set);
                            }
                        }
                        uris = ListUtils.toList(uris);
                    }
                    ((ExecutorService) history.executor).execute(
                            new UploadTaskRunnable(uris, history, pendingResult, 1));
                }
                return;
            } else {
                FilePickerHandler handler = controller.filePicker;
                // Request 7901 is answered with null unless the result is RESULT_OK and carries a
                // data URI; isCreateMode is passed to the background task together with that URI.
                if (requestCode == 7901) {
                    ResultCallback result = handler.pendingResult;
                    if (result != null) {
                        handler.pendingResult = null;
                        Uri ok = (data != null) ? data.getData() : null;
                        if (resultCode == RESULT_OK && ok != null) {
                            boolean saveMode = handler.isCreateMode;
                            handler.executor.execute(
                                    new ActivityResultTask(saveMode, handler, ok, result));
                        } else {
                            result.success(null);
                        }
                    }
                    return;
                } else {
                    handler.getClass();
                }
            }
        }
        // Reached for any other request code, or whenever no audio session exists.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // These calls throw NullPointerException if either array is null.
        permissions.getClass();
        grantResults.getClass();

        PairingController pairingSession = adbPairingSession;
        // The grant results are not inspected here: the saved start result is cleared and
        // startPairing is called again with it.
        if (pairingSession != null && requestCode == 4102) {
            ResultCallback pendingStart = pairingSession.pendingStartResult;
            pairingSession.pendingStartResult = null;
            if (pendingStart != null) {
                pairingSession.startPairing(pendingStart);
            }
            return;
        }

        AudioRecordMonitor audioSession = microphoneMonitor;
        if (audioSession != null && requestCode == 7103) {
            ResultCallback pendingSetup = audioSession.pendingPermissionResult;
            if (pendingSetup != null) {
                // The reply reflects the current RECORD_AUDIO permission check rather than the
                // grantResults array.
                pendingSetup.success(ContextUtils.checkPermission(audioSession.activity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
            }
            audioSession.pendingPermissionResult = null;
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void closeDeviceSession() {
        DeviceSecurity session = deviceSession;
        if (session == null) return;
        session.channel.setMethodCallHandler(null);
        ExecutorService executor = session.executor;
        // The cleanup runnable is queued before shutdown because an ExecutorService rejects tasks
        // submitted after shutdown, while tasks already queued still run.
        executor.execute(new DispatchRunnable(6, session));
        executor.shutdown();
    }

    private void closeVideoSession() {
        H264DecoderBridge session = videoSession;
        // compareAndSet makes this teardown run only once even if it is called again. The final
        // runnable goes to decodeHandler, not to the executor that was just shut down.
        if (session != null && session.released.compareAndSet(false, true)) {
            session.channel.setMethodCallHandler(null);
            session.executor.shutdown();
            session.decodeHandler.post(new DispatchRunnable(8, session));
        }
    }

    private void closeAudioSession() {
        AudioFocusController session = audioSession;
        if (session == null) {
            return;
        }

        // From API 26 focus is abandoned through the stored AudioFocusRequest; otherwise, or when
        // no request was stored, the listener-based call is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && session.focusRequest != null) {
            AudioFocusCompat.abandonAudioFocusRequest(session.audioManager, session.focusRequest);
        } else {
            session.audioManager.abandonAudioFocus(session.focusChangeListener);
        }
        session.focusRequest = null;

        ClipboardHistory history = session.clipboardHistory;
        ExecutorService executor = (ExecutorService) history.executor;
        ResultCallback result = (ResultCallback) history.pendingPicker;
        // Open picker calls are answered with null so their callers are not left waiting. Each
        // helper then queues its cleanup runnable before its executor is shut down.
        if (result != null) {
            result.success(null);
        }
        history.pendingPicker = null;
        executor.execute(new DispatchRunnable(5, history));
        executor.shutdown();

        FilePickerHandler filePicker = session.filePicker;
        executor = filePicker.executor;
        result = filePicker.pendingResult;
        if (result != null) {
            result.success(null);
        }
        filePicker.pendingResult = null;
        executor.execute(new DispatchRunnable(7, filePicker));
        executor.shutdown();
        // The controller's channel handler and its own executor are released only after both
        // helpers are closed.
        session.channel.setMethodCallHandler(null);
        session.executor.shutdown();
    }
}
