/*
 * Stand-in for the AppIntro library's AppIntro activity, written for this app from its callers:
 * the published library is built on the old support library, whose Fragment type the app's
 * androidx slides can't be passed as. It shows the added slides one at a time in a pager, with
 * Skip, Next and Done buttons.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * addSlide uses the adapter and buttons, so it can only run after onCreate has built them. The
 * Skip and Done hooks have empty bodies here, so pressing those buttons does nothing unless a
 * subclass overrides them. On the first page change, onSlideChanged gets slide 0 as the old
 * fragment.
 */
public class AppIntro extends FragmentActivity {

    private final ArrayList<Fragment> slides = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    private Button skip, next, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            int current = 0;

            @Override
            public void onPageSelected(int position) {
                Fragment old = slides.get(current);
                current = position;
                updateButtons();
                onSlideChanged(old, slides.get(position));
            }
        });

        skip = button("Skip", v -> onSkipPressed(currentSlide()));
        next = button("Next", v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        done = button("Done", v -> onDonePressed(currentSlide()));
        LinearLayout bar = new LinearLayout(this);
        bar.addView(skip);
        bar.addView(next);
        bar.addView(done);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private Fragment currentSlide() {
        return slides.get(pager.getCurrentItem());
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() == slides.size() - 1;
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        done.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    public void showSkipButton(boolean show) {
        skip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}
