package com.quavolix.crsdk;

import com.quavolix.crsdk.listener.OnOpenScreenListener;
import com.quavolix.crsdk.model.CRModel;

/**
 * An open screen listener that hears nothing unless a test overrides a method.
 */
class OpenScreenAdapter implements OnOpenScreenListener {
    @Override
    public void onOpenScreenStart() {
    }

    @Override
    public void onOpenScreenShow(CRModel model) {
    }

    @Override
    public void onOpenScreenClick(CRModel model) {
    }

    @Override
    public void onOpenScreenExpand(CRModel model) {
    }

    @Override
    public void onOpenScreenClose(CRModel model) {
    }

    @Override
    public void onShowDefault() {
    }
}
