/*
 * The home screen: a toolbar and a bottom navigation whose tabs (home tools, recent files,
 * favourites) show their fragment in fragment_content. Started with the extra open_pdf=view_files
 * it opens on the recent tab.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.databinding.ActivityHomeBinding;
import com.dalsafen.systweakpdfeditor.home.fragment.FavouriteFragment;
import com.dalsafen.systweakpdfeditor.home.fragment.HomeFunFragment;
import com.dalsafen.systweakpdfeditor.home.utils.ThemeUtils;

public class HomeActivity extends AppCompatActivity {
    private ActivityHomeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.getInstance().setThemeApp(this);
        super.onCreate(savedInstanceState);
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolBar);

        binding.bottomNavigation.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        boolean openRecent = "view_files".equals(getIntent().getStringExtra("open_pdf"));
        binding.bottomNavigation.setSelectedItemId(openRecent ? R.id.recent : R.id.home);
    }

    private void showTab(int itemId) {
        Fragment fragment = tabFragment(itemId);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
        }
    }

    /** The fragment of a bottom navigation tab. */
    private Fragment tabFragment(int itemId) {
        if (itemId == R.id.home) {
            return new HomeFunFragment();
        }
        if (itemId == R.id.recent) {
            return new ViewFilesActivity();
        }
        if (itemId == R.id.favourite) {
            return new FavouriteFragment();
        }
        return null;
    }
}
