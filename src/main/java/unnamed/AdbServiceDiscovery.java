/*
 * Finds ADB-over-Wi-Fi services through NsdManager and reports their pairing and TLS connect ports
 * to a DiscoveryCallback. startDiscovery starts one listener per service type. Services are queued
 * by enqueue and resolved one at a time by resolveNext, each under a five-second timeout. Failures
 * are delayed by backOff with exponential backoff. A generation counter, bumped by both start and
 * stop, is captured by every listener and resolver, so each carries the session it was made in.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.nsd.NsdManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdbServiceDiscovery {
    public WifiManager.MulticastLock multicastLock;
    public final ConnectivityManager connectivityManager;
    public final NsdManager nsdManager;
    /**
     * Maps a service id to the elapsedRealtime millisecond before which enqueue ignores that
     * service.
     */
    public final HashMap backoffUntil;
    /**
     * Session counter, incremented on every start and every stop.
     */
    public int generation;
    public final ServiceMap serviceRegistry;
    /**
     * True between startDiscovery and stopDiscovery. It blocks a second start and makes
     * resolveNext do nothing once discovery ends.
     */
    public boolean scanning;
    public final Handler handler;
    public final ArrayList listeners;
    /**
     * Services keyed by id; resolveNext skips and backOff ignores ids missing here, and
     * stopDiscovery empties it.
     */
    public final LinkedHashMap pendingServices;
    public final DiscoveryCallback callback;
    /**
     * The resolution in flight, or null; at most one service is resolved at a time.
     */
    public ServiceResolveListener resolveListener;
    /**
     * Failure count per service id, capped at 6, used to size the backoff delay.
     */
    public final HashMap failureCounts;
    /**
     * Holds the scheduled timeout for the current resolution; it is released before each new one
     * and on stop.
     */
    public final MultiKindHolder resolveTimeout;
    public final ServiceQueue queue;
    /**
     * Posted five seconds after a successful start and removed by stopDiscovery.
     */
    public final DispatchTask restartRunnable;
    public final WifiManager wifiManager;

    public AdbServiceDiscovery(Context context, DiscoveryCallback callback) {
        this.callback = callback;
        Object systemService = context.getSystemService(NsdManager.class);
        this.nsdManager = (NsdManager) systemService;
        Object systemService2 = context.getSystemService(ConnectivityManager.class);
        this.connectivityManager = (ConnectivityManager) systemService2;
        Object systemService3 = context.getApplicationContext().getSystemService(WifiManager.class);
        this.wifiManager = (WifiManager) systemService3;
        // Main-looper handler, so posted work runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.serviceRegistry = new ServiceMap(1);
        this.pendingServices = new LinkedHashMap();
        this.queue = new ServiceQueue();
        this.listeners = new ArrayList();
        this.backoffUntil = new HashMap();
        this.failureCounts = new HashMap();
        this.resolveTimeout = new MultiKindHolder(new TimeoutScheduler(0, this));
        this.restartRunnable = new DispatchTask(0, this);
    }

    public AdbServiceDiscovery(ContextWrapper contextWrapper) {
        this(contextWrapper, new MappingFunction(0));
    }

    /**
     * Collects every IP address on every network link. A network with no link properties adds
     * nothing, and any exception yields an empty list.
     */
    public final java.util.List getLocalAddresses() {
        java.util.List iterable;
        try {
            Network[] allNetworks = this.connectivityManager.getAllNetworks();
            List localAddresses = new java.util.ArrayList();
            for (Network network : allNetworks) {
                Iterable linkAddresses;
                LinkProperties linkProperties = this.connectivityManager.getLinkProperties(network);
                if (linkProperties == null || (linkAddresses = linkProperties.getLinkAddresses()) == null) {
                    iterable = EmptyIterable.INSTANCE;
                } else {
                    iterable = new java.util.ArrayList(ListUtils.sizeOrDefault(linkAddresses));
                    for (LinkAddress linkAddress : (Iterable<LinkAddress>) linkAddresses) {
                        ((java.util.ArrayList) iterable).add(linkAddress.getAddress());
                    }
                }
                ListUtils.addAllItems(localAddresses, iterable);
            }
            return localAddresses;
        } catch (Exception unused) {
            return EmptyIterable.INSTANCE;
        }
    }

    // Queues a service for resolution unless it is backing off or already queued.
    public static final void enqueue(AdbServiceDiscovery discovery, DiscoveredService discoveredService) {
        ServiceQueue queue = discovery.queue;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Long until = (Long) discovery.backoffUntil.get(discoveredService.id);
        // A missing entry means no backoff. Example: with a backoff until 12,000 ms and a current
        // time of 11,500 ms, this returns without queueing.
        if (elapsedRealtime < (until != null ? until.longValue() : 0L)) {
            return;
        }
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            if (((DiscoveredService) iterator.next()).id.equals(discoveredService.id)) {
                // Already queued, so no duplicate is added, but resolution is still nudged in case
                // it is idle.
                discovery.resolveNext();
                return;
            }
        }
        queue.addLast(discoveredService);
        discovery.resolveNext();
    }

    // Exponential backoff per service, capped at 30 seconds.
    public static final void backOff(final AdbServiceDiscovery discovery, DiscoveredService discoveredService) {
        // The failed service leaves the resolved registry even when it is no longer pending.
        discovery.serviceRegistry.services.remove(discoveredService.id);
        if (!discovery.pendingServices.containsKey(discoveredService.id)) {
            // Services no longer pending get no failure count or delay.
            return;
        }
        Integer num = (Integer) discovery.failureCounts.get(discoveredService.id);
        int intValue = (num != null ? num.intValue() : 0) + 1;
        if (intValue > 6) {
            intValue = 6;
        }
        discovery.failureCounts.put(discoveredService.id, Integer.valueOf(intValue));
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The delay doubles per failure from 1 s: counts 1 to 6 give 1000, 2000, 4000, 8000, 16000
        // and 32000 ms, and the last is clipped to 30000 below.
        long delay = 1000 << (intValue - 1);
        if (delay > 30000) {
            delay = 30000;
        }
        discovery.backoffUntil.put(discoveredService.id, Long.valueOf(elapsedRealtime + delay));
    }

    public final void startDiscovery(final boolean forceMulticastLock, final boolean includePairing) {
        // Calling start while already scanning does nothing.
        if (!this.scanning) {
            boolean acquireLock = true;
            if (!forceMulticastLock) {
                // On API 33 and later with extension version 7 or higher, the multicast lock is
                // skipped unless forceMulticastLock is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && AndroidVersion.getExtensionVersion() >= 7) {
                    acquireLock = false;
                }
            }
            if (acquireLock) {
                try {
                    WifiManager.MulticastLock createMulticastLock = this.wifiManager.createMulticastLock("BMAdbDiscovery");
                    // Not reference counted, so the single release in stopDiscovery frees it.
                    createMulticastLock.setReferenceCounted(false);
                    createMulticastLock.acquire();
                    this.multicastLock = createMulticastLock;
                } catch (Exception unused) {
                    // If the lock cannot be taken, discovery goes on without it.
                    this.multicastLock = null;
                }
            }
            this.scanning = true;
            int generation = this.generation + 1;
            this.generation = generation;

            java.util.List<Pair> types;
            // Pairing services are flagged true and connect services false; without includePairing
            // only the connect type is searched.
            if (includePairing) {
                types = ListUtils.asList(new Pair[]{new Pair("_adb-tls-pairing._tcp.", Boolean.TRUE), new Pair("_adb-tls-connect._tcp.", Boolean.FALSE)});
            } else {
                types = ListUtils.listOf(new Pair("_adb-tls-connect._tcp.", Boolean.FALSE));
            }
            for (Pair pair : types) {
                final String serviceType = (String) pair.first;
                final boolean pairing = ((Boolean) pair.second).booleanValue();
                AdbDiscoveryListener discoveryListener = new AdbDiscoveryListener(this, generation, serviceType, pairing);
                try {
                    // Only listeners whose start call succeeded are kept, so stopDiscovery stops
                    // only those.
                    this.nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
                    this.listeners.add(discoveryListener);
                } catch (Exception unused2) {
                }
            }
            // If no type could be started, the start is undone at once; stopDiscovery also
            // notifies the callback.
            if (this.listeners.isEmpty()) {
                stopDiscovery();
            } else {
                this.handler.postDelayed(this.restartRunnable, 5000);
            }
            // Reports the new scanning state at once, before any service is found.
            notifyListener();
        }
    }

    public final void notifyListener() {
        this.callback.onServicesChanged(buildServiceMap());
    }

    // Ports of resolved services reachable on a local address, plus the scanning flag.
    public final java.util.LinkedHashMap buildServiceMap() {
        java.util.List localAddresses = getLocalAddresses();
        Iterable values = this.serviceRegistry.services.values();
        java.util.ArrayList arrayList = new java.util.ArrayList();
        for (Object value : values) {
            NsdService nsdService = (NsdService) value;
            // With no local addresses every service is filtered out, so both ports come from an
            // empty list.
            if (localAddresses.isEmpty()) {
                continue;
            }
            for (Object localAddress : localAddresses) {
                // Compares raw address bytes, so a service counts only if its resolved address
                // equals one of this device's own addresses.
                if (Arrays.equals(((InetAddress) localAddress).getAddress(), nsdService.address.getAddress())) {
                    arrayList.add(nsdService);
                    break;
                }
            }
        }
        // findPort is given the filtered list, with true for the pairing port and false for the
        // TLS port.
        Map ports = MapUtils.mapOf(new Pair[]{new Pair("pairPort", ServiceMap.findPort(arrayList, true)), new Pair("tlsPort", ServiceMap.findPort(arrayList, false))});
        Map scanningState = Collections.singletonMap("scanning", this.scanning);
        // The result holds pairPort, tlsPort and then scanning, in that insertion order.
        java.util.LinkedHashMap result = new java.util.LinkedHashMap(ports);
        result.putAll(scanningState);
        return result;
    }

    /**
     * Tears down a session in full and reports the cleared state; it also runs when no session is
     * active.
     */
    public final void stopDiscovery() {
        this.scanning = false;
        // After this bump, the generation captured by this session's listeners and resolvers no
        // longer matches.
        this.generation++;
        this.handler.removeCallbacks(this.restartRunnable);
        this.resolveTimeout.release();
        // Backoff history is cleared, so a new session retries every service at once.
        this.backoffUntil.clear();
        this.failureCounts.clear();
        ArrayList arrayList = this.listeners;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            NsdManager.DiscoveryListener listener = (NsdManager.DiscoveryListener) arrayList.get(i);
            // Errors from stopping one listener are ignored, so the rest of teardown still runs.
            try {
                this.nsdManager.stopServiceDiscovery(listener);
            } catch (Exception unused) {
            }
        }
        this.listeners.clear();
        // stopServiceResolution exists only from API 34; below that, a resolve in flight is just
        // forgotten by nulling resolveListener.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) &&
                this.resolveListener != null) {
            try {
                this.nsdManager.stopServiceResolution(this.resolveListener);
            } catch (Exception unused2) {
            }
        }

        this.resolveListener = null;
        this.pendingServices.clear();
        this.queue.clear();
        this.serviceRegistry.services.clear();
        try {
            WifiManager.MulticastLock multicastLock = this.multicastLock;
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
        } catch (Exception unused3) {
        }

        this.multicastLock = null;
        notifyListener();
    }

    /**
     * Starts resolving the next queued service only while scanning and when no resolution is in
     * flight; otherwise the queue is left as it is.
     */
    public final void resolveNext() {
        if (this.scanning) {
            if (this.resolveListener == null) {
                ServiceQueue deque = this.queue;
                if (!deque.isEmpty()) {
                    final DiscoveredService discoveredService = (DiscoveredService) deque.removeFirst();
                    // Entries whose id has left pendingServices are dropped and the next one
                    // tried, recursing once per skipped entry.
                    if (!this.pendingServices.containsKey(discoveredService.id)) {
                        resolveNext();
                        return;
                    }
                    final int generation = this.generation;
                    final ServiceResolveListener resolveListener2 = new ServiceResolveListener(this, generation, discoveredService);
                    this.resolveListener = resolveListener2;
                    ServiceTask resolver = new ServiceTask(this, generation, resolveListener2, discoveredService, 0);
                    MultiKindHolder timeout = this.resolveTimeout;
                    // Cancels any earlier timeout before scheduling the new one for this resolver.
                    timeout.release();
                    int token = timeout.token;
                    // Give up on this resolution after five seconds.
                    timeout.cancel = (Computation) ((TimeoutScheduler) timeout.scheduler).schedule(5000L, new TimeoutTask(token, timeout, resolver));
                    try {
                        this.nsdManager.resolveService(discoveredService.info, resolveListener2);
                    } catch (Exception unused) {
                        // A synchronous failure undoes this attempt: the timeout is cancelled, the
                        // slot freed, the service backed off and the change reported.
                        // DispatchRunnable is then posted rather than run inline.
                        timeout.release();
                        this.resolveListener = null;
                        backOff(this, discoveredService);
                        notifyListener();
                        handler.post(new DispatchRunnable(2, this));
                    }
                }
            }
        }
    }
}
