/*
 * Robolectric tests for four of the app's custom widgets: TipDialog's message and timed close,
 * WrapLinearLayout's wrapping with spacing taken from XML attributes, SlideBarView's letter
 * reporting under touch, and SwitchButton's change callbacks. Each test gets a fresh Activity from
 * setUp to use as the context and the window. It drives the widget through its public calls,
 * synthetic touch events or a hand-advanced main looper. It then checks the text shown, the child
 * positions or the callbacks recorded in a list.
 */
package com.priravan.sbb.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.sbb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Pointing the config at the plain Application makes Robolectric build android.app.Application
 * instead of the class named in the manifest, so the app's own start-up code does not run for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeightTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start, resume and visible, so dialogs shown
        // on it have a live window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tipDialogShowsItsTextThenClosesAfterItsTime_dismissBeforeShowIsSafe() {
        // This dialog is built but never shown; the test checks that dismiss on it returns without
        // throwing.
        TipDialog neverShown = new TipDialog(activity, 0, "正在加载");
        assertFalse(neverShown.isShowing());
        neverShown.dismiss();

        // The static call shows a dialog at once and posts its close after 1500 ms;
        // getLatestDialog fetches that dialog, since it is the last one shown.
        TipDialog.TipDialog(activity, 4, "修改成功", 1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修改成功", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        // Timing trace: after 1400 ms the close, due at 1500 ms, has not run yet. Another 200 ms
        // brings the clock to 1600 ms, so the posted dismiss has fired by the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrapLinearLayoutWrapsToANewLineWithTheSpacesOfItsAttrs() {
        // The spaces are given in px so density scaling does not change them: 10 between items in
        // a row and 5 between rows.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontal_Space, "10px")
                .addAttribute(R.attr.vertical_Space, "5px")
                .build();
        WrapLinearLayout layout = new WrapLinearLayout(activity, attrs);
        for (int i = 0; i < 3; i++) {
            View child = new View(activity);
            child.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
            layout.addView(child);
        }
        // The width is fixed at 100 and the height is left unspecified, so the measured height
        // comes only from the rows the layout builds.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        // Worked trace with 40x20 children: child 0 sits at 0..40 and child 1 at 40+10=50..90.
        // Child 2 would need 90+10+40=140 > 100, so it wraps to top 20+5=25. The height is
        // 20+5+20=45.
        assertEquals(45, layout.getMeasuredHeight());
        assertEquals(0, layout.getChildAt(0).getLeft());
        assertEquals(50, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(1).getTop());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(25, layout.getChildAt(2).getTop());
    }

    @Test
    public void slideBarViewReportsAndShowsTheLetterTouched() {
        SlideBarView bar = new SlideBarView(activity, null);
        TextView shown = new TextView(activity);
        final List<String> letters = new ArrayList<>();
        bar.setTextView(shown);
        bar.setOnTouchingLetterChangedListener(new SlideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        // With 27 labels over 270 px, y/10 picks the label: 5 gives index 0, 15 gives index 1
        // ("A") and 265 gives index 26 ("Z").
        bar.layout(0, 0, 20, 270); // 27 labels, 10px each

        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 15);
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        // The first label comes before A, and the list holds only what the three touches reported,
        // in order.
        assertEquals("[热门, A, Z]", letters.toString());
        assertEquals("Z", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Lifting the finger hides the letter view as INVISIBLE, not GONE, so it keeps its place
        // in the layout.
        touch(bar, MotionEvent.ACTION_UP, 265);
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }

    @Test
    public void switchButtonReportsEachChangeFromSetCheckedAndClick() {
        SwitchButton button = new SwitchButton(activity, null);
        final List<Boolean> changes = new ArrayList<>();
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        // The second setChecked(true) changes nothing and adds no entry; the click then flips the
        // state to false, so exactly two changes are recorded.
        button.setChecked(true);
        button.setChecked(true);
        button.performClick();
        assertEquals("[true, false]", changes.toString());
    }

    /**
     * Builds a one-pointer event with down time and event time both set to now, x=10 inside the 20
     * px bar, and no meta keys. It goes through dispatchTouchEvent, so the view's own touch
     * handling runs. recycle returns the event to MotionEvent's pool afterwards.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
