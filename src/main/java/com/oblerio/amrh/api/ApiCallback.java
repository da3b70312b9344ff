package com.oblerio.amrh.api;

import retrofit.Callback;

/**
 * A Retrofit callback whose responses can be dropped while its fragment is paused.
 */
public interface ApiCallback<T> extends Callback<T> {

    /** Lets responses through again. */
    void reset();

    /** Drops responses from now on. */
    void cancel();
}
