/*
 * Robolectric tests that drive the home screen, MainActivity, through the AppFlow helpers and
 * check what each control does. They cover the version label, the side drawer, and the two-press
 * back exit. They cover the permission request that comes before the editor gallery, including
 * across a recreate. They also cover the share chooser, rate-us picking among market link, web
 * link and toast, and the privacy page. Shared state is the main looper, advanced by hand, the
 * toast record read through ShadowToast, and the started-activity queue, which each test drains in
 * the order the screen fills it.
 */
package com.media.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.media.sea.activities.ActivityGallery;
import com.media.sea.activities.ActivityPrivacy;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Market link that share sends and that rate-us opens when some activity resolves it.
     */
    private static final String MARKET = "market://details?id=com.media.sea";

    @Test
    public void homeShowsVersionDrawerAndBackTwiceToLeave() {
        MainActivity home = AppFlow.startHome();
        assertEquals("1.0.1", home.tv_version.getText().toString());

        AppFlow.click(home.icon_menu);
        // Opening and closing the drawer animate, so the test steps frames before reading its
        // state; back on an open drawer closes it and shows no toast.
        settle(home.dr_main);
        assertTrue(home.dr_main.isDrawerOpen(GravityCompat.START));
        AppFlow.pressBack(home);
        settle(home.dr_main);
        assertFalse(home.dr_main.isDrawerVisible(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the drawer closed, the first back press only warns.
        AppFlow.pressBack(home);
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // After 2 s the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        // This press comes 2001 ms after the first, so it counts as a new first press: a second
        // toast appears and the task stays in front.
        AppFlow.pressBack(home);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        // A press within the window moves the task back rather than finishing the activity, as the
        // next two checks show.
        AppFlow.pressBack(home);
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    /** Nothing draws here, so the drawer's slide is stepped frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames advance about 960 ms, each idling the looper and calling
        // computeScroll so the slide takes its next step; fewer frames could leave the drawer
        // mid-slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void editorTileAsksForMissingPermissionsThenOpensGallery() {
        MainActivity home = AppFlow.startHome();
        AppFlow.click(home.ll_curve);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Under Robolectric a permission request is recorded as a started activity with this
        // action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        // Request code 1 matches the request above; one denial among the three results is enough
        // to show the retry toast and start nothing.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission denied,please retry!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Only the permission still missing is asked for; granting it opens the gallery.
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppFlow.click(home.ll_art_text);
        request = shadowOf(home).getLastRequestedPermission();
        // Removes the permission-request intent from the queue so that the next read sees the
        // gallery intent.
        shadowOf(home).getNextStartedActivity();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals("ActivityArtText", gallery.getStringExtra("destination"));

        // With every permission held, the tile opens the gallery at once.
        AppFlow.grantPermissions();
        AppFlow.click(home.ll_double_exposure);
        assertEquals("ActivityDoubleExposure", shadowOf(home).getNextStartedActivity().getStringExtra("destination"));
    }

    @Test
    public void grantingAfterARotationOpensTheTappedTile() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppFlow.click(controller.get().ll_curve);
        String[] asked = shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions;
        // Clears the queued request intent before the recreate, so only intents from the rebuilt
        // activity are left.
        shadowOf(controller.get()).clearNextStartedActivities();
        // The activity is rebuilt as on a rotation, yet the grant still opens the tile tapped
        // before it, ActivityCurve.
        MainActivity home = controller.recreate().get();
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("ActivityCurve", AppFlow.started(home, ActivityGallery.class).getStringExtra("destination"));
    }

    @Test
    public void shareSendsTheMarketLinkThroughAChooser() {
        MainActivity home = AppFlow.startHome();
        AppFlow.click(home.ll_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent inside its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(MARKET, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsPrefersTheMarketThenTheWebElseToasts() {
        MainActivity home = AppFlow.startHome();
        AppFlow.click(home.ll_rate_us);
        // Neither link resolves to any activity yet, so nothing starts and the browser toast
        // shows.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Browser not found!", ShadowToast.getTextOfLatestToast());

        String web = "https://play.google.com/store/apps/details?id=com.media.sea";
        // With only the web link resolvable, rate-us falls back to it.
        handle(web);
        AppFlow.click(home.ll_rate_us);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());

        // Once the market link also resolves, rate-us prefers it over the web link.
        handle(MARKET);
        AppFlow.click(home.ll_rate_us);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(MARKET, rate.getDataString());
    }

    /**
     * Registers an ACTION_VIEW match for exactly this URI in the shadow package manager, so later
     * resolve queries for that link find an activity.
     */
    private static void handle(String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Viewer";
        shadowOf(AppFlow.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    @Test
    public void privacyShowsThePolicyAndItsBackIconCloses() {
        MainActivity home = AppFlow.startHome();
        AppFlow.click(home.ll_privacy);
        // Follows the intent the privacy tile started and builds that activity.
        ActivityPrivacy privacy = AppFlow.follow(home, ActivityPrivacy.class).get();
        String shown = ((android.widget.TextView) privacy.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(shown.startsWith("Software Services and Privacy Policy\n"));
        // The page shows the activity's policyText field unchanged.
        assertEquals(privacy.policyText, shown);
        privacy.findViewById(R.id.icon_back).performClick();
        assertTrue(privacy.isFinishing());
    }
}
