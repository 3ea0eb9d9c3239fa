package com.dalsafen.systweakpdfeditor.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Not a unit test (surefire does not pick it up: no *Test name). RunApp runs it with JUnitCore:
 * starts the manifest's launcher activity, runs the main looper past the splash delay, follows each
 * activity the app starts, prints each visible activity and its texts, and (with -Dapp.screenshot=DIR)
 * draws each window into DIR/N-Activity.png. With -Dapp.returning=true the app starts as for a user who has
 * already been through the welcome and permission screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // a device has external storage (Environment.isExternalStorageManager looks at it)
    ShadowEnvironment.addExternalDir("storage");
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    if (Boolean.getBoolean("app.returning")) {
      PreferenceManager.getDefaultSharedPreferences(app).edit()
          .putBoolean("is_first_launch_", true).putBoolean("is_Welcome_activity_show_", true).commit();
    }
    ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
    if (ri == null) throw new IllegalStateException("no launcher activity in the manifest");
    intent.setClassName(app, ri.activityInfo.name);
    for (int n = 1; intent != null && n <= 5; n++) {
      Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity a = Robolectric.buildActivity(cls, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      show(a, n);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
      intent = shadowOf(a).getNextStartedActivity();
    }
  }

  static void show(Activity a, int n) throws Exception {
    System.out.println("Visible activity: " + a.getClass().getName());
    View root = a.getWindow().getDecorView();
    printTexts(root, "  ");
    String dir = System.getProperty("app.screenshot", "");
    if (dir.isEmpty()) return;
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(b));
    File f = new File(dir, n + "-" + a.getClass().getSimpleName() + ".png");
    f.getAbsoluteFile().getParentFile().mkdirs();
    try (OutputStream o = new FileOutputStream(f)) {
      b.compress(Bitmap.CompressFormat.PNG, 100, o);
    }
    System.out.println("  Screenshot -> " + f.getAbsolutePath());
  }

  static void printTexts(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + ": " + t);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
    }
  }
}
