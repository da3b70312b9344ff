package com.oblerio.amrh.api;

import retrofit.Callback;

/**
 * A Retrofit callback whose responses can be dropped while its fragment is paused. The pair has
 * two names: reset/cancel and onFinish/onStart. Each implementation overrides one pair, and the
 * other pair calls it.
 */
public interface ApiCallback<T> extends Callback<T> {

    /** Lets responses through again. */
    default void reset() {
        onFinish();
    }

    /** Drops responses from now on. */
    default void cancel() {
        onStart();
    }

    default void onFinish() {
        reset();
    }

    default void onStart() {
        cancel();
    }
}
