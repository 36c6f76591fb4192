/*
 * Callback that hands over the CRModel of a side ad.
 */
package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

public interface OnBesideCRListener {
    void onBesideCR(final CRModel model);
}
