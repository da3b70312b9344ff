// Stand-in for the Google Mobile Ads ad request, under the obfuscated name that
// com/google/a/a/a_2.java calls: it holds what its builder (a_2) was given.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class c_2 {

    public static final int ERROR_CODE_NO_FILL = 3;

    final Date birthday;
    final int gender;
    final Set<String> keywords;
    final Location location;
    final Set<String> testDevices;
    final Boolean childDirected;
    final Map<Class<?>, Bundle> networkExtras;

    c_2(a_2 builder) {
        birthday = builder.birthday;
        gender = builder.gender;
        keywords = builder.keywords;
        location = builder.location;
        testDevices = builder.testDevices;
        childDirected = builder.childDirected;
        networkExtras = builder.networkExtras;
    }

    /** What the request asks for, as the loads log it. */
    @Override
    public String toString() {
        return "request{birthday=" + birthday + ", gender=" + gender + ", keywords=" + keywords + ", location=" + location
                + ", testDevices=" + testDevices + ", childDirected=" + childDirected + ", extras=" + networkExtras + "}";
    }

    public static class a_2 {
        Date birthday;
        int gender;
        final Set<String> keywords = new LinkedHashSet<String>();
        Location location;
        final Set<String> testDevices = new LinkedHashSet<String>();
        Boolean childDirected;
        final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<Class<?>, Bundle>();

        /** Sets the birthday. */
        public a_2 a(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        /** Sets the gender. */
        public a_2 a(int gender) {
            this.gender = gender;
            return this;
        }

        /** Adds a keyword. */
        public a_2 a(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /** Sets the location. */
        public a_2 a(Location location) {
            this.location = location;
            return this;
        }

        /** Adds a test device. */
        public a_2 b(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        /** Tags the request as child-directed or not. */
        public a_2 a(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        /** Adds the extras bundle of an adapter class. */
        public a_2 a(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2(this);
        }
    }
}
