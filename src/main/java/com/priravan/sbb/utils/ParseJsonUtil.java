/*
 * Reads a text file from the app's assets as UTF-8 and returns its whole content as one string.
 */
package com.priravan.sbb.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text of a JSON file in the assets.
 */
public class ParseJsonUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets '\n': "\r\n" endings come back as
                // "\n" and non-empty text always ends with "\n".
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // On an IOException the text read so far is returned, which is empty when the file
            // cannot be opened.
            e.printStackTrace();
        }
        return text.toString();
    }
}
