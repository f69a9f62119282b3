package com.baidu.input.ime.front.floatwindow;

class VibrateRunnable implements Runnable {
    final FloatIconView owner;

    VibrateRunnable(FloatIconView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The flag is set before vibrating, so it is already true while vibrate runs.
        owner.hasVibrated = true;
        owner.vibrate();
    }
}
