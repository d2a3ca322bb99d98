/*
 * Tests the feedback entry point, which binds an account service and then opens a feedback page
 * through an ACTION_VIEW intent whose query carries encrypted client information. Time is advanced
 * on Robolectric's main looper, so the service connection and the delayed retries run without real
 * waiting.
 */
package com.talletia.feedback.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {

    @Test
    public void feedbackOpensThePageWithTheEncryptedClientInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FeedbackManager(activity).feedback();
        // the account service connects, then feedback retries after 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("com.ume.browser", page.getPackage());
        Uri uri = page.getData();
        assertTrue(uri.toString().startsWith("https://fb.example/feedback/?clientinfo="));
        // Decrypting clientinfo with DESCodec gives JSON holding the SDK version and the app uid,
        // with account as the empty string.
        JSONObject info = new JSONObject(DESCodec.decrypt(uri.getQueryParameter("clientinfo"),
                "feedback-key-placeholder"));
        assertEquals("2.1.3", info.getString("sdkVer"));
        assertEquals("FEEDBACK_APPUID_PLACEHOLDER", info.getString("appUid"));
        assertEquals("", info.getString("account"));
    }

    @Test
    public void feedbackWithoutConfirmOpensThePageInAnyBrowser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without confirmation no package is set on the intent, so any app that handles the view
        // can open the page.
        new FeedbackManager(activity).feedback(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertNull(page.getPackage());
    }

    @Test
    public void feedbackOpensThePageOnceALateAccountServiceConnects() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FeedbackManager(activity).feedback();
        shadowOf(Looper.getMainLooper()).idle();
        // the service is away at the first retry and back before the second
        ServiceConnection connection = shadowOf(activity.getApplication()).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        connection.onServiceConnected(null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
