/*
 * Bridges signal collection to a target object whose methods are looked up by name and called
 * through reflection. Query, click and view collection each take a map from the signal provider
 * and add a mode letter, the context and any views. The map goes to the target's xss method, and
 * the bytes it returns are wrapped in a message and Base64-encoded. Touch reporting, version
 * lookup, shutdown and init call other target methods and turn failures into SignalException with
 * a code. Each method that reaches the target is synchronized on the proxy, so the target sees one
 * call at a time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.ya;

import java.util.HashMap;
import java.util.Map;

final class SignalProxy implements SignalCollector
{
    private final SignalReporter reporter;
    private final Object target;
    private final SignalMapProvider signalProvider;
    private final SignalConfig config;
    
    SignalProxy(final Object target, final SignalConfig config, final SignalMapProvider signalProvider, final SignalReporter reporter) {
        super();
        this.target = target;
        this.config = config;
        this.signalProvider = signalProvider;
        this.reporter = reporter;
    }
    
    private static String encodeSignals(final byte[] array) {
        // Null bytes from a failed call give a null string instead of an encoded empty message.
        if (array == null) {
            return null;
        }
        final com.google.android.gms.internal.ads.o1 m = com.google.android.gms.internal.ads.p1.M();
        m.o(5);
        m.m(ya.H(array, 0, array.length));
        return Base64.encodeToString(((com.google.android.gms.internal.ads.p1)m.h()).G(), 11);
    }
    
    private final synchronized byte[] callRemote(final Map param, final Map param2) {
        // The start time is used only to report how long a failed call took.
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            // The first map argument is not forwarded; null goes in its place and only the second
            // map reaches the target.
            return (byte[])this.target.getClass().getDeclaredMethod("xss", Map.class, Map.class).invoke(this.target, null, param2);
        }
        catch (Exception cause) {
            // A failure is reported with the elapsed milliseconds and becomes null, so the
            // collection methods return null instead of throwing.
            this.reporter.reportError(2007, System.currentTimeMillis() - currentTimeMillis, cause);
            return null;
        }
    }
    
    @Override
    public final synchronized String collectSignals(final Context context, final String s) {
        final Map b = this.signalProvider.getQuerySignalMap();
        // The map is tagged with f set to q here; click collection uses c and view collection uses
        // v, and each sets aid to null.
        b.put("f", "q");
        b.put("ctx", context);
        b.put("aid", null);
        return encodeSignals(this.callRemote(null, b));
    }
    
    @Override
    public final synchronized void reportTouch(final String s, final MotionEvent motionEvent) throws SignalException {
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            final HashMap hashMap = new HashMap();
            // A fresh Throwable records the current call stack for the target.
            hashMap.put("t", new Throwable());
            hashMap.put("aid", null);
            hashMap.put("evt", motionEvent);
            this.target.getClass().getDeclaredMethod("he", Map.class).invoke(this.target, hashMap);
            // Latency is reported only after a successful call; a failure becomes SignalException
            // instead.
            this.reporter.reportLatency(3003, System.currentTimeMillis() - currentTimeMillis);
        }
        catch (Exception cause) {
            throw new SignalException(2005, cause);
        }
    }
    
    @Override
    public final synchronized String collectClickSignals(final Context context, final String s, final String str, final View view, final Activity activity) {
        final Map a = this.signalProvider.getClickSignalMap();
        a.put("f", "c");
        a.put("ctx", context);
        a.put("cs", str);
        a.put("aid", null);
        a.put("view", view);
        a.put("act", activity);
        return encodeSignals(this.callRemote(null, a));
    }
    
    @Override
    public final synchronized String collectViewSignals(final Context context, final String s, final View view, final Activity activity) {
        final Map d = this.signalProvider.getViewSignalMap();
        d.put("f", "v");
        d.put("ctx", context);
        d.put("aid", null);
        d.put("view", view);
        d.put("act", activity);
        return encodeSignals(this.callRemote(null, d));
    }
    
    public final synchronized int getSignalVersion() throws SignalException {
        try {
            // The lcs result is unboxed to int, so a missing method, a null or a non-integer
            // result ends in SignalException as well.
            return (int)this.target.getClass().getDeclaredMethod("lcs", (Class<?>[])new Class[0]).invoke(this.target, new Object[0]);
        }
        catch (Exception cause) {
            throw new SignalException(2006, cause);
        }
    }
    
    final SignalConfig getConfig() {
        return this.config;
    }
    
    public final synchronized void shutdown() throws SignalException {
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            this.target.getClass().getDeclaredMethod("close", (Class<?>[])new Class[0]).invoke(this.target, new Object[0]);
            // Timing is reported only when close succeeds.
            this.reporter.reportLatency(3001, System.currentTimeMillis() - currentTimeMillis);
        }
        catch (Exception cause) {
            throw new SignalException(2003, cause);
        }
    }
    
    final synchronized boolean initialize() throws SignalException {
        try {
            // init's boolean result is returned as it is; any failure, including a non-boolean
            // result, becomes SignalException.
            return (boolean)this.target.getClass().getDeclaredMethod("init", (Class<?>[])new Class[0]).invoke(this.target, new Object[0]);
        }
        catch (Exception cause) {
            throw new SignalException(2001, cause);
        }
    }
}
