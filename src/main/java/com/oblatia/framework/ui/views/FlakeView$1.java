package com.oblatia.framework.ui.views;

class FlakeView$1 implements Runnable {
    final FlakeView flakeView;

    FlakeView$1(FlakeView flakeView) {
        this.flakeView = flakeView;
    }

    @Override
    public void run() {
        flakeView.animator.removeUpdateListener(flakeView.updateListener);
    }
}
