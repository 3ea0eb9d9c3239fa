/*
 * The first-run introduction: a pager of tutorial pages with dots below it. Skip, or Next on the
 * last page, opens PermissionActivity.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.databinding.ActivityWelcomeBinding;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * The order here is the order of the pages; the length sets the page count and the dot count,
     * and marks the last page. showPage also uses a position as an index into array_dot_active and
     * array_dot_inactive, so each of those arrays needs at least six entries.
     */
    private static final int[] PAGES = {
            R.layout.fragment_step_create_pdf,
            R.layout.fragment_step_create_your_pdf,
            R.layout.fragment_step_select_tool,
            R.layout.fragment_step_file_edit_pdf,
            R.layout.fragment_step_save_pdf,
            R.layout.fragment_step_change_themes
    };
    private ActivityWelcomeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWelcomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Pages are plain inflated views, not fragments; each page's View is itself the key object
        // that instantiateItem returns.
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // An identity check is enough because instantiateItem returns the page view as its
                // key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(PAGES[position], container, false);
                // ViewPager expects instantiateItem to attach the page itself, so the page is
                // inflated with attachToRoot false and then added here.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that scroll out of range are removed here so they do not stay in the
                // container.
                container.removeView((View) object);
            }
        });
        // onPageSelected runs for swipes and for setCurrentItem from Next, so the dots follow
        // either way of moving.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The listener is not called for the page shown first, so the dots for page 0 are drawn by
        // hand.
        showPage(0);

        binding.btnSkip.setOnClickListener(v -> openPermissions());
        binding.txtNext.setOnClickListener(v -> {
            // On index 4, next is 5, which is below 6, so the pager moves on; on index 5, next is
            // 6, so the permission screen opens.
            int next = binding.viewPager.getCurrentItem() + 1;
            if (next < PAGES.length) {
                binding.viewPager.setCurrentItem(next);
            } else {
                openPermissions();
            }
        });
    }

    /** Dots in the page's colour, the current one active; the last page offers Get Started. */
    private void showPage(int position) {
        // Both colours are picked by the current position, so all dots take the current page's
        // colour pair: the active one for the current dot and the inactive one for the rest.
        int[] active = getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = getResources().getIntArray(R.array.array_dot_inactive);
        // The dots are rebuilt on each call; without clearing, every page change would add six
        // more.
        binding.layoutDots.removeAllViews();
        for (int i = 0; i < PAGES.length; i++) {
            TextView dot = new TextView(this);
            dot.setText("\u2022");
            dot.setTextSize(32);
            dot.setTextColor(i == position ? active[position] : inactive[position]);
            binding.layoutDots.addView(dot);
        }
        // With six pages, only index 5 counts as the last.
        boolean last = position == PAGES.length - 1;
        binding.txtNext.setText(last ? R.string.get_started : R.string.next);
        // INVISIBLE keeps Skip's space in the layout, so the views around it stay in place on the
        // last page.
        binding.btnSkip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    private void openPermissions() {
        startActivity(new Intent(this, PermissionActivity.class));
        // Finishing here takes this screen off the back stack, so Back from the permission screen
        // does not come back to it.
        finish();
    }
}
