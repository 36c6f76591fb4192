/*
 * Callback that receives loaded CRModel lists grouped under integer keys, or an error message.
 */
package com.quavolix.crsdk;

import com.quavolix.crsdk.model.CRModel;

import java.util.HashMap;
import java.util.List;

public interface OnCrListener {
    void onSuccess(HashMap<Integer, List<CRModel>> result);
    void onError(String msg);
}
