/*
 * Holds a size and a list of user names, of which only the list is exposed.
 */
package com.valsatec.go90.enterprise.model;

import java.util.List;

public class UserUpdateResult {
    private Integer size;
    private List<String> userNames;

    public List<String> getUserNames() {
        return this.userNames;
    }
}
