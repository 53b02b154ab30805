/*
 * Checks the app's R constants against the built resources in two ways: by resolving a layout,
 * drawable, animation, style attribute and styleable index through them, and by comparing each
 * static int field of R's nested classes with the table in target/aapt/R.txt.
 */
package com.priravan.sbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The committed R.java stays the app's R: its constants name the resources that aapt built. */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {

    @Test
    public void resourcesResolveThroughCommittedConstants() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.Theme_Sbb);
        View main = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        assertNotNull(main.findViewById(R.id.radio_group));
        assertNotNull(context.getDrawable(R.drawable.icon_tabbar_plus));
        assertNotNull(AnimationUtils.loadAnimation(context, R.anim.login_in));

        // windowIsFloating from DialogTheme2 must read true, which only holds if the constant
        // reaches the right style.
        TypedArray style = context.obtainStyledAttributes(R.style.DialogTheme2, new int[] {android.R.attr.windowIsFloating});
        assertTrue(style.getBoolean(0, false));
        style.recycle();

        // A 12px indicatorWidth must come back as 12 through the styleable index, so array and
        // index agree.
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(R.attr.indicatorWidth, "12px").build();
        TypedArray indicator = context.obtainStyledAttributes(set, R.styleable.IndicatorView);
        assertEquals(12, indicator.getDimensionPixelSize(R.styleable.IndicatorView_indicatorWidth, 0));
        indicator.recycle();
    }

    @Test
    public void everyConstantNamingAResourceHasItsId() throws Exception {
        Map<String, String> table = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8)) {
            // Each R.txt line holds type, class, name and value; the limit of 4 keeps a styleable
            // array's brace list whole as the value, with its whitespace runs folded to one space.
            String[] p = line.split(" ", 4);
            table.put(p[1] + " " + p[2], p[3].replaceAll("\\s+", " "));
        }
        List<String> wrong = new ArrayList<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                String want = table.get(type.getSimpleName() + " " + f.getName());
                // Non-static fields, names missing from R.txt and int[] arrays are skipped, so
                // only single int constants are compared.
                if (!Modifier.isStatic(f.getModifiers()) || want == null || f.getType() == int[].class) {
                    continue;
                }
                int v = f.getInt(null);
                // Styleable entries in R.txt are decimal indexes, so index 3 compares as "3";
                // every other type compares as eight lowercase hex digits after 0x.
                String have = type.getSimpleName().equals("styleable") ? Integer.toString(v) : String.format("0x%08x", v);
                if (!have.equals(want)) {
                    wrong.add(type.getSimpleName() + "." + f.getName() + " R=" + have + " aapt=" + want);
                }
            }
        }
        // The failure message lists every mismatch on its own line with both values.
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }
}
