/*
 * Publish/subscribe bus built on a single RxJava subject. post pushes an event into the subject.
 * Each subscribeUI call builds its own chain that drops nulls, keeps only instances of the
 * requested class, casts them, and delivers them on the Android main thread.
 */
package com.bralavo.clientandroid.bus;

import android.support.annotation.NonNull;
import android.util.Log;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBusImpl implements EventBus {
    private static final String TAG = "EventBus";

    private final Subject<Object, Object> bus;

    public EventBusImpl() {
        // The SerializedSubject wrapper lets post be called from several threads without
        // overlapping onNext calls. PublishSubject sends only to current subscribers and replays
        // nothing, so a listener never sees events posted before it subscribed.
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    public void post(@NonNull Object o) {
        Log.d(TAG, "Dispatching event=" + o);

        // When no one is subscribed the event is simply dropped.
        if (bus.hasObservers())
            bus.onNext(o);
    }

    public <T> Subscription subscribeUI(final EventListener<T> pEventListener, final Class<T> pClass) {
        // observeOn moves delivery to the main thread whatever thread posted the event, so
        // listeners may touch UI. The caller must unsubscribe the returned Subscription, or the
        // listener stays attached to the bus.
        return observable(pClass)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(final T event) {
                        pEventListener.onEvent(event);
                    }
                });
    }

    private <T> Observable<T> observable(@NonNull final Class<T> eventClass) {
        // The null check runs before the type check. isInstance also accepts subclasses, so a
        // listener for Object.class receives every event and a listener for a base type receives
        // all of its subtypes.
        return bus.filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return o != null;
            }
        }).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return eventClass.isInstance(o);
            }
        }).cast(eventClass);
    }
}
