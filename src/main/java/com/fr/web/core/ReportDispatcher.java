/*
 * Holds registered Service objects in one static list shared by all callers; each registration
 * appends a whole array under the list's lock, keeping duplicates, and each read returns a copy.
 */
package com.fr.web.core;

import com.fr.stable.fun.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered services in the order they were registered.
 */
public class ReportDispatcher {

    private static final List<Service> services = new ArrayList<Service>();

    public static void registerGroupService(Service[] services) {
        synchronized (ReportDispatcher.services) {
            for (Service service : services) {
                ReportDispatcher.services.add(service);
            }
        }
    }

    public static Service[] getServices() {
        synchronized (services) {
            // The copy is taken under the lock, so callers can loop over it while others register,
            // and changes to the returned array never reach the list.
            return services.toArray(new Service[services.size()]);
        }
    }
}
