package com.baidu.input.pub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so queued messages do not keep a finished
 * owner alive. Messages that arrive after the owner is gone are dropped.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<T>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T o = owner.get();
        if (o != null) {
            onHandleMessage(msg, o);
        }
    }

    protected abstract void onHandleMessage(Message msg, T owner);
}
