/*
 * Builds the gift card widgets by hand inside a bare Activity themed with AppTheme and checks
 * their behaviour through listeners and child views. The tests cover the money selector's preset
 * and custom amounts, the page indicator's dot count as the adapter grows, and the reload card
 * row's masked number, amount label and tap callback.
 */
package com.syrafen.privaria.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrafen.privaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift card widgets in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftWidgetsTest {
    private final Activity activity;

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity; the theme is
     * set after setup and before any widget is created.
     */
    public GiftWidgetsTest() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void moneySelectorPreselectsTheFirstPresetCoveringTheAmountElseRoundsUpToFiveDollars() {
        // Amounts are in cents: 500 is shown as "$5.00".
        MoneySelectorWidget selector = new MoneySelectorWidget(activity, null);
        List<Long> custom = new ArrayList<>();
        List<Long> preset = new ArrayList<>();
        selector.setButtonClickListener(new MoneySelectorWidget.OnAmountSelectedListener() {
            @Override
            public void onPresetAmountSelected(long amount) {
                preset.add(amount);
            }

            @Override
            public void onCustomAmountSelected(long amount) {
                custom.add(amount);
            }
        });
        // Adds one radio button per preset; the first reads "$5.00".
        selector.setAmounts(new long[]{500, 1000});
        RadioGroup group = selector.findViewById(R.id.money_selector_radio_group);
        assertEquals("$5.00", ((RadioButton) group.getChildAt(0)).getText().toString());

        // 700 is over the 500 preset, so the first preset covering it is 1000; the checked id
        // being 1000 shows that a preset button's id is its amount.
        selector.setPreSelectedValue(700);
        assertEquals(1000, group.getCheckedRadioButtonId());
        // 1234 exceeds both presets, so the custom button, id 999, is checked. Its amount is
        // rounded up to the next five dollars, 1500, and shown as "$15.00".
        selector.setPreSelectedValue(1234);
        assertEquals(999, group.getCheckedRadioButtonId());
        assertEquals("$15.00", ((RadioButton) group.findViewById(999)).getText().toString());
        // Each preselection fires exactly one listener call: 1000 as a preset and 1500 as a custom
        // amount.
        assertEquals(List.of(1000L), preset);
        assertEquals(List.of(1500L), custom);
    }

    @Test
    public void pageIndicatorShowsOneDotPerPageOnlyForTwoOrMorePages() {
        ViewPager pager = new ViewPager(activity);
        // The count is held in an array so the anonymous adapter reads the value the test changes
        // later.
        int[] count = {1};
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return count[0];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(adapter);
        ViewPageIndicator indicator = new ViewPageIndicator(activity, null);
        // The indicator's observer is registered on the adapter directly, so notifyDataSetChanged
        // reaches it.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());
        indicator.setViewPager(pager);
        // A single page shows no dots.
        assertEquals(0, indicator.getChildCount());

        count[0] = 3;
        // After the count rises to 3, the change notice makes the indicator show one dot per page.
        adapter.notifyDataSetChanged();
        assertEquals(3, indicator.getChildCount());
    }

    @Test
    public void reloadCardRowMasksTheNumberAndReportsTaps() {
        SelectReloadCardWidget row = new SelectReloadCardWidget(activity);
        boolean[] tapped = {false};
        row.setListener(new SelectReloadCardWidget.OnCardSelectedListener() {
            @Override
            public void onCardClicked() {
                tapped[0] = true;
            }

            @Override
            public void onCheckChanged(boolean isChecked) {
            }
        });
        // Only the last four digits are expected to show, after four bullet characters.
        row.setCardNumber("4111111111111111");
        row.setAmount("$10.00");
        // Reload is enabled before the click, and the test then expects onCardClicked to have run.
        row.enableReload();
        row.performClick();

        assertEquals("\u2022\u2022\u2022\u2022 1111",
                ((TextView) row.findViewById(R.id.select_reload_card_text_reload_card)).getText().toString());
        assertEquals("Reload $10.00", ((TextView) row.findViewById(R.id.select_reload_card_text_reload_amount)).getText().toString());
        assertTrue(tapped[0]);
    }
}
