package com.priravan.sbb.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priravan.sbb.bean.EmojiDate;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat text with emoji: each [tag] of EmojiDate becomes its image, sized to the text.
 */
public class DisposeEmojiData {

    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final Random random = new Random();

    private final Context context;

    public DisposeEmojiData(Context context) {
        this.context = context;
    }

    /**
     * Text size in px of the TextView textViewId in the layout layoutRes.
     */
    public float getTextSize(int layoutRes, int textViewId) {
        TextView textView = LayoutInflater.from(context).inflate(layoutRes, null).findViewById(textViewId);
        return textView.getTextSize();
    }

    /**
     * text with each known [tag] shown as its image, textSize square; unknown tags stay text.
     */
    public CharSequence disposeText(String text, float textSize) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            Integer resource = EmojiDate.emojiList.get(matcher.group());
            if (resource == null) continue;
            Drawable drawable = ContextCompat.getDrawable(context, resource);
            drawable.setBounds(0, 0, (int) textSize, (int) textSize);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * A random key of length digits in radix, e.g. getUid(6, 16) gives "3fa09c".
     */
    public static String getUid(int length, int radix) {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < length; i++) {
            uid.append(Character.forDigit(random.nextInt(radix), radix));
        }
        return uid.toString();
    }
}
