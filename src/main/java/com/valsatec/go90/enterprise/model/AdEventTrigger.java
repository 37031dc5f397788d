/*
 * Places items on a timeline by an event time in milliseconds. COMPARATOR sorts them by ascending
 * time and returns 0 for equal times, using comparisons rather than subtraction.
 */
package com.valsatec.go90.enterprise.model;

import java.util.Comparator;

public interface AdEventTrigger {
    Comparator<AdEventTrigger> COMPARATOR = new Comparator<AdEventTrigger>() {
        @Override
        public int compare(AdEventTrigger eventPosition1, AdEventTrigger eventPosition2) {
            return eventPosition1.getEventTimeMillis() < eventPosition2.getEventTimeMillis() ? -1 :
                    (eventPosition1.getEventTimeMillis() > eventPosition2.getEventTimeMillis() ? 1 : 0);
        }
    };

    int getEventTimeMillis();
}
