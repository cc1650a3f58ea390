/*
 * Delivers each set value to observers at most once: setValue raises an atomic pending flag, and
 * each observer is wrapped so it fires only if it can clear that flag. A value already delivered
 * is not replayed when an observer re-subscribes, and with several observers only the first one to
 * run receives it.
 */
package com.mq.kiddo.mall.utils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(LifecycleOwner owner,final Observer<? super T> observer) {

        hasActiveObservers();

        // 关键就是对Observer做了代理，如果值没有改变，那么不会通知使用者。
        // 当值改变时候，则通知所有的使用者，
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // 通过 compareAndSet 方法，原子性地将value设置为update,并判断当前值是否为 expect 并且更新成功,即原子操作mPending = false。
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        // 因为set或SetValue都会走到这，所以在这处理事件(此时状态为true)
        mPending.set(true);
        // 这里更新LiveData中的Value值后，会走到Observe中的Observe.onChange
        super.setValue(t);
    }


    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        // Raises the flag with a null value, for events whose type is Void.
        setValue(null);
    }
}
