/*
 * Wraps profile ids in a list. The single-id constructor builds a new one-element list, while the
 * list constructor keeps the caller's own list.
 */
package com.valsatec.go90.enterprise.model;

import java.util.ArrayList;
import java.util.List;

public class FollowRequest {

    private List<String> pids;

    public FollowRequest(String pid) {
        pids = new ArrayList<String>(1);
        pids.add(pid);
    }

    public FollowRequest(List<String> pids) {
        this.pids = pids;
    }
}
