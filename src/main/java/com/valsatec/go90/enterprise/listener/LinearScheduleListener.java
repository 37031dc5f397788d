package com.valsatec.go90.enterprise.listener;

import com.valsatec.go90.enterprise.model.LinearSchedule;

/**
 * Told when the title of a linear schedule rail is chosen.
 */
public interface LinearScheduleListener {

    /**
     * The schedule may still be null when the rail has not loaded it; linearType is the type of
     * the rail's asset group.
     */
    void onLinearScheduleSelected(LinearSchedule schedule, String linearType);
}
