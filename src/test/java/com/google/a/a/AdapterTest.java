/*
 * Robolectric tests of the mediation adapter, each driving it through AdapterHost's Request and
 * Listener. One checks the request text it builds, one checks that each wrapper callback lands in
 * the matching recorded listener call, and one checks that calling a() with no arguments after
 * three loads leaves the loaded objects null.
 */
package com.google.a.a;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.ads.d_2;
import com.oblerio.amrh.AdapterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final a_2 adapter = new com.google.a.a.a.a_2();
    private final AdapterHost.Listener listener = new AdapterHost.Listener();
    /**
     * Expected strings name the adapter by this class name, both in the extras key and in each
     * recorded listener call.
     */
    private static final String ADAPTER = com.google.a.a.a.a_2.class.getName();

    @Test
    public void theRequestCopiesOnlySetValuesAndTheExtrasUnderTheAdapterClass() {
        // Robolectric's settings store takes this ANDROID_ID; the first expected string shows it
        // as the only test device because the request's test flag is true.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Bundle extras = new Bundle();
        extras.putString("color_bg", "FFFFFF");
        Location location = new Location("gps");
        String set = adapter.a(context, new AdapterHost.Request(new Date(0), 2, Collections.singleton("jazz"), location, 1, true),
                extras, new Bundle()).toString();
        assertEquals("request{birthday=" + new Date(0) + ", gender=2, keywords=[jazz], location=" + location
                + ", testDevices=[device-1], childDirected=true, extras={class " + ADAPTER + "=Bundle[{color_bg=FFFFFF}]}}", set);

        // With null birthday, keywords, location and extras and the test flag off, the expected
        // text shows keywords=[], no test devices, and an empty Bundle still filed under the
        // adapter's class.
        String unset = adapter.a(context, new AdapterHost.Request(null, 0, null, null, -1, false), null, null).toString();
        assertEquals("request{birthday=null, gender=0, keywords=[], location=null, testDevices=[], childDirected=null, extras={class "
                + ADAPTER + "=Bundle[{}]}}", unset);
        // childDirected maps -1 to null above, 1 to true in the first request, and 0 to false
        // here.
        assertTrue(adapter.a(context, new AdapterHost.Request(null, 0, null, null, 0, false), null, null)
                .toString().contains("childDirected=false"));
    }

    @Test
    public void everyCallbackReachesItsListenerMethod() {
        Bundle server = new Bundle();
        server.putString("pubid", "unit-7");
        // The cast to d selects which overload of a runs; the load itself is expected to record
        // banner.a with 3, which remove(0) takes off so the list checked below starts clean.
        adapter.a(context, (com.google.android.gms.ads.d.d) listener, server, new d_2(320, 50),
                new AdapterHost.Request(null, 0, null, null, -1, false), null);
        assertEquals("banner.a(" + ADAPTER + ", 3)", listener.calls.remove(0));

        a_2.c banner = new a_2.c(adapter, listener);
        banner.a();
        banner.a(1);
        banner.b();
        banner.c();
        banner.d();
        banner.e();
        a_2.d interstitial = new a_2.d(adapter, listener);
        interstitial.a();
        interstitial.a(2);
        interstitial.b();
        interstitial.c();
        interstitial.d();
        interstitial.e();
        a_2.e nativeAds = new a_2.e(adapter, listener);
        nativeAds.a();
        nativeAds.a(3);
        nativeAds.b();
        nativeAds.c();
        nativeAds.d();
        nativeAds.e();
        // Each expected entry is the method label, then the adapter class name, then any argument,
        // as Listener.call builds it.
        String a = "(" + ADAPTER;
        assertEquals(Arrays.asList("banner.a" + a + ")", "banner.a" + a + ", 1)", "banner.b" + a + ")", "banner.c" + a + ")",
                "banner.d" + a + ")", "banner.e" + a + ")",
                "interstitial.a" + a + ")", "interstitial.a" + a + ", 2)", "interstitial.b" + a + ")", "interstitial.c" + a + ")",
                "interstitial.d" + a + ")", "interstitial.e" + a + ")",
                "native.a" + a + ", 3)", "native.a" + a + ")", "native.b" + a + ")", "native.c" + a + ")", "native.d" + a + ")"),
                listener.calls);
    }

    @Test
    public void destroyDropsTheBannerTheInterstitialAndTheNativeLoader() throws Exception {
        Bundle server = new Bundle();
        AdapterHost.Request request = new AdapterHost.Request(null, 0, null, null, -1, false);
        adapter.a(context, (com.google.android.gms.ads.d.d) listener, server, new d_2(320, 50), request, null);
        adapter.a(context, (com.google.android.gms.ads.d.f) listener, server, request, null);
        adapter.a(context, (com.google.android.gms.ads.d.l) listener, server, request, null);
        adapter.a();
        assertNull(adapter.d());
        assertNull(adapter.b);
        // Field c is read by reflection, with access forced, to check that it was cleared too.
        java.lang.reflect.Field loader = a_2.class.getDeclaredField("c");
        loader.setAccessible(true);
        assertNull(loader.get(adapter));
    }
}
