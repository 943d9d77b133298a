/*
 * Checks which address the settings web page loads. The content extra picks the page, and the host
 * comes from the configured server domain. That domain can be read back from preferences when the
 * app initialises. Each test initialises Common first.
 */
package com.torsavia.aorecorder.home.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.init.InitManager;

import unnamed.DomainConfig;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class SettingWebViewActivityTest {

    @Before
    public void appStart() {
        Common.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The content extra chooses the page and the action bar title.
     */
    private SettingWebViewActivity open(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingWebViewActivity.class)
                .putExtra("content", content);
        return Robolectric.buildActivity(SettingWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void policyAndTermsLoadTheirPagesOnTheAppDomain() {
        SettingWebViewActivity policy = open("Policy");
        WebView web = policy.findViewById(ResourceIds.web_view);
        // With no domain stored, the page uses the default server.example host under the ax path.
        assertEquals("https://server.example/ax/policy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Privacy policy", policy.getSupportActionBar().getTitle().toString());

        // The Legal extra maps to terms.html on the same host.
        SettingWebViewActivity terms = open("Legal");
        assertEquals("https://server.example/ax/terms.html",
                shadowOf((WebView) terms.findViewById(ResourceIds.web_view)).getLastLoadedUrl());
    }

    /** The server domain an earlier run kept (remote config's ServerDomain, stored by DomainConfig) is loaded at start-up and the pages open on it. */
    @Test
    public void savedServerDomainIsLoadedAtStartUp() {
        SharedPreferences app = SPUtils.getPrefs("ao_recorder_app");
        // commit writes at once, so the value is in place before InitManager reads it.
        app.edit().putString("serverDomain", "docs.example").commit();
        try {
            // Initialising the app is what reads the stored domain and applies it.
            InitManager.getInstance().init(RuntimeEnvironment.getApplication());
            assertEquals("https://docs.example/ax/policy.html",
                    shadowOf((WebView) open("Policy").findViewById(ResourceIds.web_view)).getLastLoadedUrl());
        } finally {
            // Restores the default domain and removes the stored key, so later tests again see
            // server.example even when an assertion fails.
            DomainConfig.setDomain("server.example");
            app.edit().remove("serverDomain").commit();
        }
    }
}
