/*
 * Zooms an image from a thumbnail's on-screen bounds up to fill a container. The caller passes the
 * image URL as src and the thumbnail's size and position as width, height, left and top. initView
 * loads the image into both views, places the thumbnail at those bounds and posts bigImage, which
 * measures thumbnail and container, matches their aspect ratios and animates the big view from the
 * thumbnail's spot to the container. restoreImg plays the reverse animation to the unadjusted
 * thumbnail bounds and then finishes.
 */
package com.priravan.sbb.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.priravan.sbb.R;
import com.priravan.sbb.utils.GlideImagesUtil;

public class BigImageActivity extends AppCompatActivity {

    private static final String TAG = "BigImageActivity";
    /**
     * 动画时长
     */
    private static final int duration = 300;

    /**
     * 用于显示原缩略图
     */
    private ImageView thumbImageView;

    /**
     * 用于显示原放大的图片
     */
    private ImageView bigImageView;

    private int startY;

    private int startX;

    private int startHeight;

    private int startWidth;

    /**
     * 是一个记录合成动画初始控件边界的矩形
     */
    final Rect startBounds = new Rect();

    /**
     * 是一个记录静态动画初始控件边界的矩形
     */
    final Rect staticStartBounds = new Rect();

    /**
     * 是一个记录合成动画在大图ImageView上原边界的矩形
     */
    final Rect finalBounds = new Rect();

    /**
     * 大图容器在窗口中的全局偏移，
     * 用于把getGlobalVisibleRect()得到的边界换算为相对容器的坐标
     */
    final Point globalOffset = new Point();

    /**
     * 开始比例，放大动画从该比例开始，缩小动画结束该比例。
     */
    float startScale;

    /**
     * X定位
     */
    private int xDelta;

    /**
     * Y定位
     */
    private int yDelta;

    /**
     * 宽度缩放比例
     */
    private float mWidthScale;

    /**
     * 高度缩放比例
     */
    private float mHeightScale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);

        initView();

        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the big image finishes with exit_chat as the exit animation and no enter
                // animation; the back key does the same.
                ActivityCompat.finishAfterTransition(BigImageActivity.this);
                overridePendingTransition(0, R.anim.exit_chat);
            }
        });


    }

    public void initView() {
        thumbImageView = (ImageView) findViewById(R.id.thumb_image);
        bigImageView = (ImageView) findViewById(R.id.big_image);

        String url = getIntent().getStringExtra("src");
        GlideImagesUtil.with(this, url, thumbImageView);
        GlideImagesUtil.with(this, url, bigImageView);

        // Missing extras default to 0, which gives a zero-size thumbnail at the top-left.
        startHeight = getIntent().getIntExtra("height", 0);
        startWidth = getIntent().getIntExtra("width", 0);
        startX = getIntent().getIntExtra("left", 0);
        startY = getIntent().getIntExtra("top", 0);


        // The cast requires thumb_image's parent to be a RelativeLayout; the margins put its
        // top-left corner at left and top within that parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbImageView.getLayoutParams();
        layoutParams.width = startWidth;
        layoutParams.height = startHeight;
        layoutParams.setMargins(startX, startY, 0, 0);
        thumbImageView.setLayoutParams(layoutParams);

        // Even with a zero delay, bigImage runs as a later message on the main thread, after
        // onCreate has returned, instead of measuring views inside onCreate.
        thumbImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                bigImage();
            }
        }, 0);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCompat.finishAfterTransition(BigImageActivity.this);
            overridePendingTransition(0, R.anim.exit_chat);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void bigImage() {
        //最开始缩略图外框是使用startBounds记录下的
        //最开始缩略图外框用staticStartBounds记录下的
        //大图最终外框是使用finalBounds记录下的

        //startBounds存放缩略图的外边框
        thumbImageView.getGlobalVisibleRect(startBounds);
        //staticStartBounds存放缩略图的外边框
        thumbImageView.getGlobalVisibleRect(staticStartBounds);
        //finalBounds存放大图的最终外边框
        findViewById(R.id.big_container).getGlobalVisibleRect(finalBounds, globalOffset);
        // Subtracting the container's global offset turns all three rects into coordinates
        // relative to the container.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        staticStartBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        //调整startBounds，使其与其最终边界的纵横比相同(即scaling X和Y相同)
        //也就是动态过程中，缩略图上下多或左右多一部分空隙
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            //如果最终边界比起始边界扁，则使startBounds水平延伸
            startScale = (float) startBounds.height() / finalBounds.height();
            // Example: a 100x300 thumbnail (ratio 0.333) in a 1080x1920 container (0.5625) gives
            // startScale 300/1920 = 0.15625 and a scaled width of 168.75, so deltaWidth 34.375 is
            // added on each side, truncated to int.
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            //如果最终边界比起始边界高。则使startBounds垂直延伸
            startScale = (float) startBounds.width() / finalBounds.width();
            // Example: a 300x200 thumbnail (ratio 1.5) in a 1080x1920 container gives startScale
            // 300/1080 ≈ 0.278 and a scaled height ≈ 533, so about 167 is added above and below.
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        //隐藏原缩略图，显示放大图。进行图像缩放（放大）。
        //动画的开始参数是指放大的图，而不是终点的原图位置大小坐标。
        thumbImageView.setAlpha(0f);
        // The thumbnail is hidden by alpha rather than visibility, so it keeps its place in the
        // layout.
        bigImageView.setVisibility(View.VISIBLE);

        //设置图像的枢轴点(左上角)
        bigImageView.setPivotX(0f);
        // With the pivot at the top-left, scaling keeps the view's corner at its X/Y, so X/Y can
        // animate directly from startBounds.left/top to finalBounds.left/top.
        bigImageView.setPivotY(0f);

        //调整大图像放大的起始点
        AnimatorSet set = new AnimatorSet();
        // All four animators run together for 300 ms, moving the view and scaling it from
        // startScale up to full size.
        set
                .play(ObjectAnimator.ofFloat(bigImageView, View.X,
                        startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(bigImageView, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(bigImageView, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(bigImageView,
                        View.SCALE_Y, startScale, 1f));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    /**
     * Animates back to staticStartBounds, the thumbnail bounds before the aspect adjustment, at
     * startScale, so it relies on bigImage having set those values; the activity is finished only
     * when the animation ends, not when it is cancelled.
     */
    public void restoreImg() {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator
                .ofFloat(bigImageView, View.X, staticStartBounds.left))
                .with(ObjectAnimator
                        .ofFloat(bigImageView,
                                View.Y, staticStartBounds.top))
                .with(ObjectAnimator
                        .ofFloat(bigImageView,
                                View.SCALE_X, startScale))
                .with(ObjectAnimator
                        .ofFloat(bigImageView,
                                View.SCALE_Y, startScale));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ActivityCompat.finishAfterTransition(BigImageActivity.this);
                overridePendingTransition(0, 0);
            }
        });
        set.start();
    }

}
