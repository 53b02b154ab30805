/*
 * Loads an image, by address or drawable id, into an ImageView with Glide. One overload keeps it
 * plain, others circle-crop it, round its corners or blur it, and one bypasses the caches. Blur is
 * a Glide BitmapTransformation that shrinks the bitmap and then runs a horizontal and a vertical
 * box blur. Its cache keys depend on radius and sampling.
 */
package com.priravan.sbb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Loads an image URL or drawable into an ImageView with Glide: plain, circle-cropped, with rounded
 * corners or blurred. A null URL shows nothing.
 */
public class GlideImagesUtil {

    public static void with(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * isCircle false gives empty RequestOptions, so the image loads untransformed.
     */
    public static void with(Context context, String url, ImageView imageView, boolean isCircle) {
        Glide.with(context).load(url).apply(circle(isCircle)).into(imageView);
    }

    /**
     * isCache false loads past the memory and disk caches, e.g. a head image that may have changed
     * under the same URL.
     */
    public static void with(Context context, String url, ImageView imageView, boolean isCircle, boolean isCache) {
        RequestOptions options = circle(isCircle);
        if (!isCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * radius is the corner radius in pixels passed to Glide's RoundedCorners.
     */
    public static void with(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }

    /**
     * Blurred: the image is scaled down by sampling and box-blurred with radius.
     */
    public static void with(Context context, String url, ImageView imageView, int radius, int sampling) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new Blur(radius, sampling))).into(imageView);
    }

    public static void with(Context context, int resId, ImageView imageView, int radius) {
        Glide.with(context).load(resId).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }

    public static void with(Context context, int resId, ImageView imageView, boolean isCircle) {
        Glide.with(context).load(resId).apply(circle(isCircle)).into(imageView);
    }

    private static RequestOptions circle(boolean isCircle) {
        return isCircle ? RequestOptions.circleCropTransform() : new RequestOptions();
    }

    private static class Blur extends BitmapTransformation {
        private final int radius;
        private final int sampling;

        Blur(int radius, int sampling) {
            // Values below 1 become 1: a sampling of 0 would divide by zero below, and radius 1
            // still averages each pixel with its neighbours.
            this.radius = Math.max(1, radius);
            this.sampling = Math.max(1, sampling);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // For example, 1080x720 with sampling 4 gives 270x180; Math.max keeps at least one
            // pixel for tiny sources.
            int w = Math.max(1, toTransform.getWidth() / sampling);
            int h = Math.max(1, toTransform.getHeight() / sampling);
            // The copy gives a mutable ARGB_8888 bitmap, so setPixels can write to it without
            // touching the bitmap Glide passed in.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            // Pass one blurs rows and pass two columns. For a 4x3 image, rows use n 4, count 3,
            // step 1 and lineStep 4; columns use n 3, count 4, step 4 and lineStep 1. Either way
            // pixel (x, y) sits at index y*4+x.
            boxBlur(pixels, w, h, 1, w);
            boxBlur(pixels, h, w, w, 1);
            small.setPixels(pixels, 0, w, 0, 0, w, h);
            // The result keeps the reduced size; outWidth and outHeight are not used, so the
            // ImageView scales it up.
            return small;
        }

        /**
         * Averages each pixel with its neighbours within radius along one direction: lines of
         * length n, count lines, step between pixels of a line, lineStep between lines.
         */
        private void boxBlur(int[] pixels, int n, int count, int step, int lineStep) {
            int[] line = new int[n];
            for (int l = 0; l < count; l++) {
                for (int i = 0; i < n; i++) {
                    // Copies the line first, because the averages below must read unblurred values
                    // while results are written back into pixels.
                    line[i] = pixels[l * lineStep + i * step];
                }
                for (int i = 0; i < n; i++) {
                    int a = 0, r = 0, g = 0, b = 0, k = 0;
                    // Edges average fewer pixels instead of padding. With radius 2 and n 5, i 0
                    // averages indices 0 to 2 (k 3), while i 2 averages 0 to 4 (k 5).
                    for (int j = Math.max(0, i - radius); j <= Math.min(n - 1, i + radius); j++, k++) {
                        // The unsigned shift keeps an alpha of 0xff at 255 rather than turning it
                        // negative.
                        a += line[j] >>> 24;
                        r += (line[j] >> 16) & 0xff;
                        g += (line[j] >> 8) & 0xff;
                        b += line[j] & 0xff;
                    }
                    // Integer division truncates, e.g. reds 10, 11 and 13 sum to 34, and 34 / 3
                    // stores 11.
                    pixels[l * lineStep + i * step] = (a / k) << 24 | (r / k) << 16 | (g / k) << 8 | (b / k);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            // Glide keys its memory cache with equals and hashCode, so two Blurs with the same
            // radius and sampling share results.
            return o instanceof Blur && ((Blur) o).radius == radius && ((Blur) o).sampling == sampling;
        }

        @Override
        public int hashCode() {
            return ("Blur" + radius + "x" + sampling).hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key also holds radius and sampling, so differently blurred results
            // are stored apart.
            messageDigest.update(("GlideImagesUtil.Blur" + radius + "x" + sampling).getBytes(StandardCharsets.UTF_8));
        }
    }
}
