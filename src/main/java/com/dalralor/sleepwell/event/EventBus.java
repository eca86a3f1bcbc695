/*
 * A single app-wide bus where posted objects reach subscribers filtered by class. Delivery is
 * synchronous on the posting thread. Only current subscribers receive an event, so anything posted
 * before subscribe is lost.
 */
package com.dalralor.sleepwell.event;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 应用内唯一的事件总线（RxJava）：post 的对象按类型交给订阅者，在 post 的线程上回调
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();
    /**
     * Serialized so that concurrent posts from several threads are delivered one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable subscribe(Class<T> eventType, Consumer<T> onNext, Consumer<Throwable> onError) {
        // ofType matches by instanceof, so subscribing to a superclass also receives its
        // subclasses. A consumer that throws ends that subscription and goes to onError.
        return bus.ofType(eventType).subscribe(onNext, onError);
    }

    /**
     * 是否还有订阅者
     */
    public boolean isRegistered() {
        // True while there is any subscriber of any type, not just one particular type.
        return bus.hasObservers();
    }

    public boolean isSubscribed() {
        return isRegistered();
    }

    public void unsubscribe(Disposable disposable) {
        // Null or already-disposed handles are ignored, so calling this twice is harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
