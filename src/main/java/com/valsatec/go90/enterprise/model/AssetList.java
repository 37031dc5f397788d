/*
 * Gson list of asset profile IDs; getAssets returns an empty immutable list when the JSON had
 * none.
 */
package com.valsatec.go90.enterprise.model;

import java.util.Collections;
import java.util.List;

public class AssetList {

    private List<ProfileId> assets;

    public List<ProfileId> getAssets() {
        return assets == null ? Collections.<ProfileId>emptyList() : assets;
    }
}
