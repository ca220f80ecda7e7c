/*
 * Runs one of two deferred discovery actions against an owning discovery object, chosen by type.
 * The action is dropped if the owner's generation has changed since the task was built. Any type
 * other than 0 treats first as a service type and second as a resolved service, purges that
 * service's key from the pending set, registry, queue, backoff and failure maps, then notifies the
 * listener. Type 0 closes out the current resolve attempt: it cancels the timeout, backs the
 * service off, clears the active resolver, notifies and moves on to the next resolution.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;

import java.util.Iterator;
import java.util.RandomAccess;

public final class ServiceTask implements Runnable {
    public final int type;
    public final AdbServiceDiscovery owner;
    public final int generation;
    public final Object first;
    public final Object second;

    public ServiceTask(final AdbServiceDiscovery owner, final int generation, final Object first, final Object second, final int type) {
        this.type = type;
        this.owner = owner;
        this.generation = generation;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        final int type = this.type;
        final Object second = this.second;
        final Object first = this.first;
        final int generation = this.generation;
        final AdbServiceDiscovery owner = this.owner;
        switch (type) {
            default:
                final String serviceType = (String) first;
                final NsdServiceInfo nsdServiceInfo = (NsdServiceInfo) second;
                // A task queued under an older generation becomes a no-op, so a late callback
                // cannot remove entries that belong to the current session.
                if (owner.generation != generation) {
                    return;
                }
                // Every store below uses this key of type, slash and service name; for example,
                // type "x" with name "dev1" gives "x/dev1".
                final String key = serviceType + "/" + nsdServiceInfo.getServiceName();
                owner.pendingServices.remove(key);
                final ServiceMap serviceRegistry = owner.serviceRegistry;
                serviceRegistry.getClass();
                serviceRegistry.services.remove(key);
                final ServiceQueue queue = owner.queue;
                queue.getClass();
                // Random-access queues are filtered in place by index; other queues are filtered
                // through their iterator, which removes matches directly.
                final boolean b = queue instanceof RandomAccess;
                filter: {
                    if (!b) {
                        final Iterator<DiscoveredService> iterator = queue.iterator();
                        while (iterator.hasNext()) {
                            final DiscoveredService discoveredService = iterator.next();
                            discoveredService.getClass();
                            if (discoveredService.id.equals(key)) {
                                iterator.remove();
                            }
                        }
                        break filter;
                    }
                    // Compacts the kept entries to the front, then trims the tail.
                    final int last = queue.size() - 1;
                    // n counts the kept entries and is also the next write slot. With ids [a, k,
                    // b] and k removed, b is copied to index 1, n ends at 2 and one tail slot is
                    // trimmed.
                    int n = 0;
                    if (last >= 0) {
                        int i = 0;
                        while (true) {
                            final DiscoveredService discoveredService2 = (DiscoveredService) queue.get(i);
                            discoveredService2.getClass();
                            if (!discoveredService2.id.equals(key)) {
                                if (n != i) {
                                    queue.set(n, discoveredService2);
                                }
                                ++n;
                            }
                            if (i == last) {
                                break;
                            }
                            ++i;
                        }
                    }
                    final int count = queue.count;
                    // Entries are removed from the tail down to n so the indices still to be
                    // removed do not shift; every slot from n to the old end is dropped.
                    if (n < count) {
                        for (int n2 = count - 1; n2 >= n; --n2) {
                            queue.removeAt(n2);
                            if (n2 == n) {
                                break;
                            }
                        }
                    }
                }
                // Clearing the backoff and failure records gives a service that reappears a fresh
                // retry history.
                owner.backoffUntil.remove(key);
                owner.failureCounts.remove(key);
                owner.notifyListener();
                return;
            case 0:
                final ServiceResolveListener resolveListener = (ServiceResolveListener) first;
                final DiscoveredService discoveredService3 = (DiscoveredService) second;
                // Besides the generation check, the listener must still be the active resolver, so
                // a late event for a superseded attempt is ignored.
                if (owner.generation != generation || owner.resolveListener != resolveListener) {
                    return;
                }
                owner.resolveTimeout.release();
                AdbServiceDiscovery.backOff(owner, discoveredService3);
                owner.resolveListener = null;
                owner.notifyListener();
                // resolveListener is cleared before resolveNext, so the owner no longer holds this
                // attempt as active when the next one starts.
                owner.resolveNext();
                return;
        }
    }
}
