package com.mg.dspsc.network.bean;

import java.util.List;

/**
 * The subtitle-removal routes and how busy each is: {routeStatuses: [{route, name, status
 * ("idle"/"busy"), waiting (tasks queued)}]}.
 */
public class RouteStatusesBean {
    private List<RouteStatus> routeStatuses;

    public List<RouteStatus> getRouteStatuses() {
        return routeStatuses;
    }

    public static class RouteStatus {
        private String route;
        private String name;
        private String status;
        private int waiting;

        public String getRoute() {
            return route;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public int getWaiting() {
            return waiting;
        }
    }
}
