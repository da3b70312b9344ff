/*
 * Adapts three kinds of ad load to one mediation interface. Each load method builds its ad object,
 * attaches a wrapper that forwards callbacks to the caller's listener with this adapter as source,
 * and hands the object a request built by the shared helper a(Context, d.a_2, Bundle, Bundle). The
 * load taking a d listener keeps an AdView in field a, the one taking an f listener keeps an e_2
 * in b, and the one taking an l listener keeps its built object in c. Subclasses supply only the
 * extras Bundle.
 */
package com.google.a.a;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d.j;
import com.google.android.gms.ads.d.k;
import com.google.android.gms.ads.d.l;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.internal.client.n;
import com.google.android.gms.c.ir;

import java.util.Date;
import java.util.Set;

@ir
public abstract class a_2 implements com.google.android.gms.ads.d.c, com.google.android.gms.ads.d.e, k {
  protected AdView a;
  protected e_2 b;
  private com.google.android.gms.ads.b_2 c;

  @Override
  public void a(Context context, com.google.android.gms.ads.d.d adListener, Bundle serverParameters,
      d_2 adSize, com.google.android.gms.ads.d.a_2 mediationAdRequest, Bundle mediationExtras) {
    a = new AdView(context);
    // Copies adSize into a new d_2 made from its b() and a() values, in that order.
    a.setAdSize(new d_2(adSize.b(), adSize.a()));
    a.setAdUnitId(a(serverParameters));
    a.setAdListener(new c(this, adListener));
    a.a(a(context, mediationAdRequest, mediationExtras, serverParameters));
  }

  com.google.android.gms.ads.b_2.a_2 a(Context context, String publisherId) {
    return new com.google.android.gms.ads.b_2.a_2(context, publisherId);
  }

  @Override
  public void a(final Context context, l adListener, Bundle serverParameters,
      j adTypes, Bundle mediationExtras) {
    // One wrapper object serves as the listener for every handler registered below, so all
    // callbacks funnel into the same l.
    e unifiedNativeAdListener = new e(this, adListener);
    com.google.android.gms.ads.b_2.a_2 builder =
        a(context, serverParameters.getString("pubid"))
            .a((com.google.android.gms.ads.a_2) unifiedNativeAdListener);
    com.google.android.gms.ads.b.b_2 nativeAdOptions = adTypes.g();

    if (nativeAdOptions != null) {
      builder.a(nativeAdOptions);
    }

    // h() and i() each add one handler; both, one or neither may be registered.
    if (adTypes.h()) {
      builder.a((com.google.android.gms.ads.b.d.a_2) unifiedNativeAdListener);
    }

    if (adTypes.i()) {
      builder.a((com.google.android.gms.ads.b.e.a_2) unifiedNativeAdListener);
    }

    c = builder.a();
    c.a(a(context, adTypes, mediationExtras, serverParameters));
  }

  @Override
  public void a(Context context, com.google.android.gms.ads.d.f interstitialAdListener, Bundle serverParameters,
      com.google.android.gms.ads.d.a_2 mediationAdRequest, Bundle mediationExtras) {
    b = new e_2(context);
    b.a(a(serverParameters));
    b.a(new d(this, interstitialAdListener));
    b.a(a(context, mediationAdRequest, mediationExtras, serverParameters));
  }

  /**
   * Copies each set value of the request into a new c_2 builder. Callers pass their
   * mediationExtras as networkExtras and their serverParameters as mediationExtras; both go only
   * to the abstract a(Bundle, Bundle).
   */
  c_2 a(Context context, com.google.android.gms.ads.d.a_2 mediationAdRequest,
      Bundle networkExtras, Bundle mediationExtras) {
    c_2.a_2 builder = new c_2.a_2();

    Date birthday = mediationAdRequest.a();
    if (birthday != null) {
      builder.a(birthday);
    }

    int gender = mediationAdRequest.b();
    // Zero means no value, so it is not passed on.
    if (gender != 0) {
      builder.a(gender);
    }

    Set<String> keywords = mediationAdRequest.c();
    if (keywords != null) {
      for (String keyword : keywords) {
        builder.a(keyword);
      }
    }

    Location location = mediationAdRequest.d();
    if (location != null) {
      builder.a(location);
    }

    // When f() is true, a value derived from the context is added through b().
    if (mediationAdRequest.f()) {
      builder.b(n.a().a(context));
    }

    // -1 means unset; 1 becomes true and any other value false, so 0 gives a(false).
    if (mediationAdRequest.e() != -1) {
      builder.a(mediationAdRequest.e() == 1);
    }

    builder.a(com.google.a.a.a.a_2.class, a(networkExtras, mediationExtras));

    return builder.a();
  }

  protected abstract Bundle a(Bundle networkExtras, Bundle mediationExtras);

  public String a(Bundle serverParameters) {
    return serverParameters.getString("pubid");
  }

  @Override
  public void a() {
    // Only the AdView gets its own a() call; b and c are just released, after which b(), c() and
    // d() do nothing or return null.
    if (a != null) {
      a.a();
      a = null;
    }
    if (b != null) {
      b = null;
    }

    if (c != null) {
      c = null;
    }
  }

  @Override
  public void b() {
    if (a != null) {
      a.b();
    }
  }

  @Override
  public void c() {
    if(a != null) {
      a.c();
    }
  }

  @Override
  public View d() {
    return a;
  }

  @Override
  public void e() {
    // e() must follow the load with the f listener and come before a(), because b is used without
    // a check and would throw NullPointerException.
    b.a();
  }

  /**
   * Forwards each callback to the same-named listener method with the adapter as first argument;
   * a(int) also passes the error code.
   */
  static final class c extends com.google.android.gms.ads.a_2 implements com.google.android.gms.ads.internal.client.a_2 {
    final a_2 a;
    final com.google.android.gms.ads.d.d b;

    public c(a_2 adapter, com.google.android.gms.ads.d.d listener) {
      this.a = adapter;
      this.b = listener;
    }

    @Override
    public void a() {
      b.a(a);
    }

    @Override
    public void a(int errorCode) {
      b.a(a, errorCode);
    }

    @Override
    public void b() {
      b.b(a);
    }

    @Override
    public void c() {
      b.c(a);
    }

    @Override
    public void d() {
      b.d(a);
    }

    @Override
    public void e() {
      b.e(a);
    }
  }

  static final class d extends com.google.android.gms.ads.a_2 implements com.google.android.gms.ads.internal.client.a_2 {
    final a_2 a;
    final com.google.android.gms.ads.d.f b;

    public d(a_2 adapter, com.google.android.gms.ads.d.f listener) {
      this.a = adapter;
      this.b = listener;
    }

    @Override
    public void a() {
      b.a(a);
    }

    @Override
    public void a(int errorCode) {
      b.a(a, errorCode);
    }

    @Override
    public void b() {
      b.b(a);
    }

    @Override
    public void c() {
      b.c(a);
    }

    @Override
    public void d() {
      b.d(a);
    }

    @Override
    public void e() {
      b.e(a);
    }
  }

  /**
   * Unlike c and d, a() is dropped and b() to e() shift by one onto the listener's a() to d();
   * loaded ads are wrapped in a_3 or b_2 first.
   */
  static final class e extends com.google.android.gms.ads.a_2 implements
      com.google.android.gms.ads.b.d.a_2, com.google.android.gms.ads.b.e.a_2,
      com.google.android.gms.ads.internal.client.a_2 {
    final a_2 a;
    final l b;

    public e(a_2 adapter, l listener) {
      this.a = adapter;
      this.b = listener;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(int errorCode) {
      b.a(a, errorCode);
    }

    @Override
    public void a(com.google.android.gms.ads.b.d appInstallAd) {
      b.a(a, new a_3(appInstallAd));
    }

    @Override
    public void a(com.google.android.gms.ads.b.e contentAd) {
      b.a(a, new b_2(contentAd));
    }

    @Override
    public void b() {
      b.a(a);
    }

    @Override
    public void c() {
      b.b(a);
    }

    @Override
    public void d() {
      b.c(a);
    }

    @Override
    public void e() {
      b.d(a);
    }
  }

  /**
   * Copies eight values of the ad into its d.h fields when built, turning text into strings with
   * toString(), so a null from any of those getters throws NullPointerException here; a(true) and
   * b(true) are set for every ad.
   */
  static class a_3 extends com.google.android.gms.ads.d.h {
    private final com.google.android.gms.ads.b.d d;

    public a_3(com.google.android.gms.ads.b.d appInstallAd) {
      this.d = appInstallAd;

      a(appInstallAd.b().toString());
      a(appInstallAd.c());
      b(appInstallAd.d().toString());
      a(appInstallAd.e());
      c(appInstallAd.f().toString());
      a(appInstallAd.g().doubleValue());
      d(appInstallAd.h().toString());
      e(appInstallAd.i().toString());

      a(true);
      b(true);
    }

    @Override
    public void a(View view) {
      // Only views of type b.c receive the wrapped ad; any other view is left untouched.
      if (view instanceof com.google.android.gms.ads.b.c) {
        ((com.google.android.gms.ads.b.c) view).setNativeAd(d);
      }
    }
  }

  /**
   * Same as a_3 for the other ad kind: six values, no double, and the same null rule.
   */
  static class b_2 extends com.google.android.gms.ads.d.i {
    private final com.google.android.gms.ads.b.e d;

    public b_2(com.google.android.gms.ads.b.e contentAd) {
      this.d = contentAd;

      a(contentAd.b().toString());
      a(contentAd.c());
      b(contentAd.d().toString());
      a(contentAd.e());
      c(contentAd.f().toString());
      d(contentAd.g().toString());

      a(true);
      b(true);
    }

    @Override
    public void a(View view) {
      if (view instanceof com.google.android.gms.ads.b.c) {
        ((com.google.android.gms.ads.b.c) view).setNativeAd(d);
      }
    }
  }
}
