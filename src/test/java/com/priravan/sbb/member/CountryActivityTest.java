/*
 * Drives the country picker under Robolectric and checks four things: the list order, the section
 * headers, the result returned when a row is tapped, and how touches on the letter bar move the
 * scrolled list. Both tests build the activity through open. The touch helper turns a band index
 * on the letter bar into a y coordinate, so the second test can press any letter by its position.
 */
package com.priravan.sbb.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.sbb.R;
import com.priravan.sbb.models.CountryModel;
import com.priravan.sbb.ui.activity.CountryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    /**
     * visible() attaches the window so the views are measured and laid out; the tests read child
     * rows by index and the bar's height, which need that layout.
     */
    static CountryActivity open() {
        return Robolectric.buildActivity(CountryActivity.class).setup().visible().get();
    }

    @Test public void listsHotCountriesThenAllByLetterAndReturnsTheTappedOne() {
        CountryActivity a = open();
        ListView list = a.findViewById(R.id.country_lv_list);
        // The list holds every hot country first and then every entry of the full array, so its
        // count is the sum of both array lengths.
        int hot = a.getResources().getStringArray(R.array.country_code_hot_ch).length;
        assertEquals(hot + a.getResources().getStringArray(R.array.country_code_list_ch).length, list.getCount());

        View first = list.getChildAt(0);
        assertEquals("热门", ((TextView) first.findViewById(R.id.country_catalog)).getText().toString());
        assertEquals("中国", ((TextView) first.findViewById(R.id.country_name)).getText().toString());
        assertEquals("+86", ((TextView) first.findViewById(R.id.country_number)).getText().toString());
        // Only the first row of a section shows its header, so the second hot row has it gone.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.country_catalog).getVisibility());
        assertEquals("A", ((TextView) list.getChildAt(hot).findViewById(R.id.country_catalog)).getText().toString());
        // From position hot onward the letters must never decrease; the check starts from "A"
        // because the first full-list row was just shown to be A.
        String last = "A";
        for (int i = hot; i < list.getCount(); i++) {
            String letter = ((CountryModel) list.getItemAtPosition(i)).letter;
            assertTrue(letter + " after " + last, letter.compareTo(last) >= 0);
            last = letter;
        }

        // The loop keeps the last matching position; if no row matches, germany stays -1 and the
        // test stops at the next line.
        int germany = -1;
        for (int i = hot; i < list.getCount(); i++) {
            if (((CountryModel) list.getItemAtPosition(i)).countryName.equals("德国")) germany = i;
        }
        assertEquals("D", ((CountryModel) list.getItemAtPosition(germany)).letter);
        // A tap finishes the picker with RESULT_OK, carrying the name and the dialing code as
        // extras, the same extras LoginActivityTest hands back through receiveResult.
        list.performItemClick(list.getChildAt(germany), germany, germany);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("德国", shadowOf(a).getResultIntent().getStringExtra("countryName"));
        assertEquals("+49", shadowOf(a).getResultIntent().getStringExtra("countryNum"));
    }

    @Test public void theLetterBarJumpsTheList() {
        CountryActivity a = open();
        View bar = a.findViewById(R.id.country_sidebar);
        ScrollView scroll = a.findViewById(R.id.scroll);
        ListView list = a.findViewById(R.id.country_lv_list);

        touch(bar, 10, MotionEvent.ACTION_DOWN);   // 热门, A..Z: index 10 is "J"
        TextView dialog = a.findViewById(R.id.country_dialog);
        assertEquals("J", dialog.getText().toString());
        int top = 0;   // the row at the top of the scrolled view is J's first country
        while (list.getChildAt(top).getBottom() <= scroll.getScrollY()) top++;
        // The row covering the scroll offset must start exactly at it, so the jump puts J's first
        // row at the top of the view.
        assertEquals(scroll.getScrollY(), list.getChildAt(top).getTop());
        assertEquals("J", ((CountryModel) list.getItemAtPosition(top)).letter);
        assertEquals("J", ((TextView) list.getChildAt(top).findViewById(R.id.country_catalog)).getText().toString());

        // Moving onto band 0 scrolls the view back to its top.
        touch(bar, 0, MotionEvent.ACTION_MOVE);    // 热门
        assertEquals(0, scroll.getScrollY());
        // Lifting the finger hides the letter dialog again.
        touch(bar, 0, MotionEvent.ACTION_UP);
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    static void touch(View bar, int letter, int action) {
        // The bar is split into 27 equal bands, the hot entry and then A to Z, and y is the centre
        // of band letter; for a bar 540 high, letter 10 gives 10.5 * 540 / 27 = 210.
        float y = (letter + 0.5f) * bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, x is the bar's horizontal centre and the meta
        // state is 0; recycle hands the event back to the pool once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, y, 0);
        bar.dispatchTouchEvent(e);
        e.recycle();
    }
}
