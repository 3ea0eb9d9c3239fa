/*
 * Robolectric tests walk the app's start sequence one screen at a time and check which activity
 * each step starts, using the queue of started intents that Robolectric records. Two default
 * shared-preference booleans choose where the splash goes: one test writes them up front, and the
 * last test checks that the permission screen writes one of them after everything is granted.
 * Permission replies are delivered by calling onRequestPermissionsResult directly, with 200 for
 * the camera and 201 for photos, because Robolectric records requests but does not answer them.
 * The last test advances the main looper in virtual time so the permission screen's polling can
 * see a grant made partway through.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import com.dalsafen.systweakpdfeditor.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, welcome pager, permission screen, home. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
  /**
   * Preferences and permission grants go through this Application, and Robolectric gives each test
   * a fresh one, so one test's flags do not reach another.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Runs 2500 ms of virtual time on the main looper so anything the splash schedules within that
   * delay runs, then pops the next started intent; it returns null if nothing was started, so the
   * delay must fit within 2500 ms.
   */
  private static Intent afterSplashDelay(Activity splash) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    return shadowOf(splash).getNextStartedActivity();
  }

  @Test
  public void splashShowsVersionThenWelcomeOnFirstRun() {
    // setup() takes the activity through create, start and resume, so its views are bound before
    // they are read.
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals("Version : 2.0.0.09", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
    // With no preference flags written, this is a first run, so the splash must lead to
    // WelcomeActivity.
    assertEquals(WelcomeActivity.class.getName(), afterSplashDelay(splash).getComponent().getClassName());
  }

  @Test
  public void splashOpensHomeOnceWelcomeWasShown() {
    // Both flags set to true mark a returning user; commit() writes synchronously, so the flags
    // are stored before the splash is built.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("is_first_launch_", true).putBoolean("is_Welcome_activity_show_", true).commit();
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals(HomeActivity.class.getName(), afterSplashDelay(splash).getComponent().getClassName());
  }

  @Test
  public void welcomeSkipAndNextReachPermissions() {
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    // Skip jumps straight to the permission screen from the first page.
    welcome.findViewById(R.id.btn_skip).performClick();
    assertEquals(PermissionActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

    // A second, fresh WelcomeActivity starts on the first page and has its own empty
    // started-intent queue.
    welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    TextView next = welcome.findViewById(R.id.txtNext);
    // Five taps from page zero reach page five, where the label must read get_started and nothing
    // may be started yet; only the sixth tap leaves.
    for (int i = 0; i < 5; i++) next.performClick();
    assertEquals(app.getString(R.string.get_started), next.getText().toString());
    assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    next.performClick();
    assertEquals(PermissionActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void denyingTheCameraDoesNotAskForItAgain() {
    ShadowEnvironment.addExternalDir("storage");
    PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
    // Tapping the camera switch makes the screen request the camera permission.
    screen.switchCameraPermission.performClick();
    // Keeps the request object itself, so identity can be compared after the denial.
    Object asked = shadowOf(screen).getLastRequestedPermission();
    // Delivers a denial under request code 200.
    screen.onRequestPermissionsResult(200, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
    assertFalse(screen.switchCameraPermission.isChecked());
    // assertSame passes only if no new request was recorded after the denial, that is, the screen
    // did not ask again.
    assertSame(asked, shadowOf(screen).getLastRequestedPermission());
  }

  @Test
  public void grantingThePermissionsReachesHome() {
    // a device has external storage (Environment.isExternalStorageManager looks at it)
    ShadowEnvironment.addExternalDir("storage");
    // all-files access is not granted yet (the permission decides)
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
    // frames follow the clock, so the switches' thumb animations end while the screen polls
    ShadowChoreographer.setPaused(true);
    // Built after the setup above, so the screen starts with external storage present, all-files
    // access in its default mode and frames paused.
    PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
    int granted = PackageManager.PERMISSION_GRANTED;

    screen.switchCameraPermission.performClick();
    assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    // The grant is recorded in the shadow application before the result is delivered, so any
    // checkSelfPermission call agrees with the result array.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    screen.onRequestPermissionsResult(200, new String[] {Manifest.permission.CAMERA}, new int[] {granted});

    // The photos switch may request several permissions; the exact array that was requested is
    // granted and echoed back.
    screen.switchPhotosPermission.performClick();
    String[] photos = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
    shadowOf(app).grantPermissions(photos);
    // The results array holds two grants, so this call assumes the photos request asked for
    // exactly two permissions, under request code 201.
    screen.onRequestPermissionsResult(201, photos, new int[] {granted, granted});
    // Both switches must stay on once their results report grants.
    assertTrue(screen.switchCameraPermission.isChecked() && screen.switchPhotosPermission.isChecked());

    // all-files access is granted on the system's settings page a while later; the screen polls
    screen.switchAllFileAccess.performClick();
    // 400 ms of virtual time pass before the grant, so any poll in that time finds no grant; the
    // next 400 ms give a poll the chance to see it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    // Drains every started intent; the settings screen is opened by action with no component, so
    // it is recorded by action instead of by class.
    List<String> started = new ArrayList<>();
    for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
      started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
    }
    // Exactly one settings launch and one home launch: repeated polls must not open either a
    // second time.
    assertEquals(1, Collections.frequency(started, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION));
    assertEquals(1, Collections.frequency(started, HomeActivity.class.getName()));
    // Reaching home through the permission screen must store the flag that the splash reads on the
    // next launch.
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_Welcome_activity_show_", false));
  }
}
