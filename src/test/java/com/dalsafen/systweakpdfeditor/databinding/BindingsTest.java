/*
 * Inflates each listed view binding with a themed inflater and checks that it gives a root view
 * with no parent. A layout whose inflation throws, or whose binding cannot find a view it looks
 * up, fails the test.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;
import com.dalsafen.systweakpdfeditor.R;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each binding inflates its layout: every view it looks up is there with its type. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
  /**
   * The app theme is applied so that theme attributes used by the layouts can be resolved while
   * inflating.
   */
  private final LayoutInflater inflater = LayoutInflater.from(
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeWhite));

  @Test
  public void everyBindingInflatesItsLayout() {
    // Method references to each generated binding's static inflate(LayoutInflater), which needs
    // only the inflater and no parent.
    List<Function<LayoutInflater, ViewBinding>> bindings = Arrays.asList(
        ActivityHomeBinding::inflate, ActivityPermissionBinding::inflate,
        ActivitySplashBinding::inflate, ActivityViewFilesBinding::inflate,
        ActivityWelcomeBinding::inflate, DialogDocIdScanBinding::inflate,
        DialogFileDetailBinding::inflate, FragmentDocumentListBinding::inflate,
        FragmentHomeBinding::inflate, FragmentPdfMlKitBinding::inflate,
        ItemFileBinding::inflate, ItemFileFavouriteBinding::inflate,
        LayoutRecentFilesBinding::inflate,
        ActivityChoosePdfBinding::inflate, ActivityCropImageBinding::inflate,
        ActivityCropImageCppBinding::inflate, ActivityMlkitBinding::inflate,
        ActivityOpenPdffileBinding::inflate, ActivitySettingBinding::inflate,
        DialogIdScanBinding::inflate, DialogRemovingDataBinding::inflate,
        DropdownItemBinding::inflate, FragmentCreatePdfBinding::inflate,
        FragmentFavouriteBinding::inflate, FragmentRotationScanImagesBinding::inflate,
        ItemRowCameraSurfaceBinding::inflate, ItemRowScanImagesBinding::inflate);
    // A single failing binding stops the loop, so a failure names only the first broken layout.
    for (Function<LayoutInflater, ViewBinding> inflate : bindings) {
      View root = inflate.apply(inflater).getRoot();
      assertNotNull(root);
      // Inflating without a parent leaves the root unattached, so a parent here would mean the
      // root had been added somewhere.
      assertNull(root.getParent());
    }
  }
}
