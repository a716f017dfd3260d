/*
 * Contract for an in-process publish/subscribe bus. post sends out an object, and subscribeUI
 * attaches a listener for one event class, returning the Subscription that later detaches it.
 */
package com.bralavo.clientandroid.bus;

import android.support.annotation.NonNull;

import rx.Subscription;

public interface EventBus {
    void post(@NonNull Object o);

    <T> Subscription subscribeUI(EventBus.EventListener<T> pEventListener, Class<T> pClass);

    /**
     * Callback that receives each matching event.
     */
    interface EventListener<T> {
        void onEvent(T pEvent);
    }
}
