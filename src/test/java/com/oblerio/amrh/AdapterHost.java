/*
 * Runs the adapter through one pass of banner, interstitial and native loads with shared server
 * and extras Bundles and a single Request, then prints every call its listener recorded.
 * AdapterTest reuses the Request and Listener classes for its assertions.
 */
package com.oblerio.amrh;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.ads.b.b_2;
import com.google.android.gms.ads.d.a_2;
import com.google.android.gms.ads.d.c;
import com.google.android.gms.ads.d.d;
import com.google.android.gms.ads.d.e;
import com.google.android.gms.ads.d.f;
import com.google.android.gms.ads.d.g;
import com.google.android.gms.ads.d.j;
import com.google.android.gms.ads.d.k;
import com.google.android.gms.ads.d.l;
import com.google.android.gms.ads.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The example of the mediation adapter's host: does the ads SDK's part (the SDK is a stand-in here)
 * and prints what reaches the adapter's listeners. Run it with
 * mvn -q test -Dtest=AdapterHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterHost {

    @Test
    public void run() {
        // Sends Android log output from Robolectric to standard output so it prints alongside the
        // listener calls.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Stored first so that the request, whose test flag is true, can list this ANDROID_ID
        // among its test devices, as AdapterTest expects.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        com.google.a.a.a.a_2 adapter = new com.google.a.a.a.a_2();
        Listener listener = new Listener();
        Bundle server = new Bundle();
        server.putString("pubid", "ca-app-pub-0000000000000000/0000000000");
        Bundle extras = new Bundle();
        extras.putString("color_bg", "FFFFFF");
        // One request serves all three loads; childDirected 0 is expected to show as
        // childDirected=false.
        Request request = new Request(new Date(0), 1, Collections.singleton("radio"), new Location("gps"), 0, true);

        // Casting the one Listener to d, f or l chooses which overload of a the call resolves to,
        // since Listener implements all three.
        adapter.a(context, (d) listener, server, new d_2(320, 50), request, extras);
        adapter.b();
        adapter.c();
        adapter.a(context, (f) listener, server, request, extras);
        adapter.e();
        adapter.a(context, (l) listener, server, request, extras);
        // Called last: AdapterTest expects this no-argument a() to leave the loaded objects null.
        adapter.a();
        System.out.println("listener calls: " + listener.calls);
    }

    /** A mediation request that asks for native app install and content ads with default options. */
    public static class Request implements j {
        final Date birthday;
        final int gender;
        final Set<String> keywords;
        final Location location;
        /**
         * An int rather than a boolean so a third value exists: AdapterTest expects -1 to give
         * childDirected=null, 0 false and 1 true.
         */
        final int childDirected;
        final boolean test;

        public Request(Date birthday, int gender, Set<String> keywords, Location location, int childDirected, boolean test) {
            this.birthday = birthday;
            this.gender = gender;
            this.keywords = keywords;
            this.location = location;
            this.childDirected = childDirected;
            this.test = test;
        }

        /**
         * Each accessor hands back the constructor argument unchanged, so nulls pass straight
         * through to the adapter.
         */
        public Date a() { return birthday; }
        public int b() { return gender; }
        public Set<String> c() { return keywords; }
        public Location d() { return location; }
        public int e() { return childDirected; }
        public boolean f() { return test; }
        /**
         * A new b_2 on every call, so no instance is shared between requests.
         */
        public b_2 g() { return new b_2(); }
        public boolean h() { return true; }
        public boolean i() { return true; }
    }

    /** Records each callback as the listener type's letter, its method and its arguments. */
    public static class Listener implements d, f, l {
        /**
         * Filled in call order and never cleared here; AdapterTest removes entries from the front
         * and compares the rest.
         */
        public final List<String> calls = new ArrayList<String>();

        /**
         * Example: call("banner.a", adapter, 1) with an adapter of class X adds "banner.a(X, 1)";
         * each extra argument is appended by its toString after a comma.
         */
        private void call(String name, Object adapter, Object... more) {
            StringBuilder call = new StringBuilder(name).append('(').append(adapter.getClass().getName());
            for (Object argument : more) {
                call.append(", ").append(argument);
            }
            calls.add(call.append(')').toString());
        }

        /**
         * The overloads are told apart by parameter type alone, so the label prefix records which
         * listener interface the adapter called through.
         */
        public void a(c adapter) { call("banner.a", adapter); }
        public void a(c adapter, int errorCode) { call("banner.a", adapter, errorCode); }
        public void b(c adapter) { call("banner.b", adapter); }
        public void c(c adapter) { call("banner.c", adapter); }
        public void d(c adapter) { call("banner.d", adapter); }
        public void e(c adapter) { call("banner.e", adapter); }
        public void a(e adapter) { call("interstitial.a", adapter); }
        public void a(e adapter, int errorCode) { call("interstitial.a", adapter, errorCode); }
        public void b(e adapter) { call("interstitial.b", adapter); }
        public void c(e adapter) { call("interstitial.c", adapter); }
        public void d(e adapter) { call("interstitial.d", adapter); }
        public void e(e adapter) { call("interstitial.e", adapter); }
        public void a(k adapter) { call("native.a", adapter); }
        public void a(k adapter, int errorCode) { call("native.a", adapter, errorCode); }
        /**
         * Records the g argument by toString, as the error code overloads record their int.
         */
        public void a(k adapter, g mapper) { call("native.a", adapter, mapper); }
        public void b(k adapter) { call("native.b", adapter); }
        public void c(k adapter) { call("native.c", adapter); }
        public void d(k adapter) { call("native.d", adapter); }
    }
}
