package com.prinero.commonlib.rx;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 事件总线：post 任意对象，按类型订阅。
 * <p>
 * Events are delivered on the main thread to subscribers of their exact class or a supertype.
 * Nothing is replayed, so only subscribers present at post time get an event.
 */
public class RxBus {
    private static final String TAG = "RxBus";
    private static volatile RxBus defaultInstance;

    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * 订阅某类事件，页面销毁（ON_DESTROY）时自动取消订阅
     */
    public <T> Disposable toDefaultFlowable(Class<T> eventType, final Lifecycle lifecycle,
            Consumer<T> consumer) {
        final Disposable disposable = toDefaultFlowable(eventType, consumer);
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source,
                    @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose();
                    lifecycle.removeObserver(this);
                }
            }
        });
        return disposable;
    }

    /**
     * 订阅某类事件，调用方负责取消订阅
     */
    public <T> Disposable toDefaultFlowable(Class<T> eventType, Consumer<T> consumer) {
        // An exception thrown by the consumer ends this subscription and is logged instead of
        // crashing the app.
        return bus.ofType(eventType)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "event consumer failed", throwable);
                    }
                });
    }
}
