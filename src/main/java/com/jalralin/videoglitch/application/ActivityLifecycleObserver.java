/*
 * Lifecycle observer tied to one GlitchAppActivity. Five of its callbacks hand straight to the
 * shared LifecycleDefaults handlers. The g callback instead asks the activity to refresh its
 * helper and request a result.
 */
package com.jalralin.videoglitch.application;

import androidx.lifecycle.b;

import unnamed.LifecycleDefaults;
import unnamed.sh1;

class ActivityLifecycleObserver implements b {
    GlitchAppActivity activity;

    ActivityLifecycleObserver(GlitchAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(sh1 owner) {
        LifecycleDefaults.e(this, owner);
    }

    @Override
    public void c(sh1 owner) {
        LifecycleDefaults.d(this, owner);
    }

    @Override
    public void d(sh1 owner) {
        LifecycleDefaults.b(this, owner);
    }

    @Override
    public void e(sh1 owner) {
        LifecycleDefaults.a(this, owner);
    }

    @Override
    public void f(sh1 owner) {
        LifecycleDefaults.c(this, owner);
    }

    @Override
    public void g(sh1 owner) {
        // Passes true, so applyFocusState also calls requestResult. The window-focus path passes
        // false and only refreshes.
        activity.applyFocusState(true);
    }
}
