package com.quavolix.crsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one position, as handed to the page's listeners.
 */
public class ADGroup {
    public int positionId;
    public List<CRModelDO> ads = new ArrayList<CRModelDO>();

    public ADGroup(int positionId) {
        this.positionId = positionId;
    }
}
