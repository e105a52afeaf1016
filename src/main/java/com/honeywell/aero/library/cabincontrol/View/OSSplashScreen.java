/*
 * Draws a splash image and covers the letterbox bands that appear when the scaled image does not
 * fill the view. After the ImageView has drawn the image, onDraw reads the current image matrix to
 * get the image's on-screen size and derives four bands around a centered image. It then either
 * stretches the bitmap's one-pixel outer rows and columns across those bands or paints them with a
 * solid color. The mFillLetterBox flag picks between the two fills.
 */
package com.honeywell.aero.library.cabincontrol.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.honeywell.aero.library.cabincontrol.R;

public final class OSSplashScreen extends ImageView {

    //******************************************** Private Variables ***************************************************//

    private boolean mFillLetterBox = true;

    //**************************************** Constructors **********************************************************//

    public OSSplashScreen(Context context) {
        super(context);
        init();
    }

    public OSSplashScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSSplashScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    //******************************************** Memory Management ***************************************************//

    private void init() {
        // Clearing the will-not-draw flag keeps onDraw running, so the band filling below happens
        // on every draw.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }


    //******************************************** Override APIs ***************************************************//


    /*!
    *  @brief  Draws the splash image and fills the letterbox areas around it, either by stretching the
    *  image's edge pixels or with black.
    */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The cast needs the drawable to be a BitmapDrawable, and any other drawable type throws
        // ClassCastException here. When there is no drawable, all band drawing is skipped.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable != null) {

            Bitmap bitmap = drawable.getBitmap();
            float[] matrixValues = new float[9];
            this.getImageMatrix().getValues(matrixValues);
            // Only the scale terms of the image matrix are read, and the bands are placed as if
            // the image were centered. A scale type that offsets the image differently would leave
            // gaps or overlaps.
            final float scaleX = matrixValues[Matrix.MSCALE_X];
            final float scaleY = matrixValues[Matrix.MSCALE_Y];

            int origW = drawable.getIntrinsicWidth();
            int origH = drawable.getIntrinsicHeight();

            // actW and actH are the image size on screen; for example, an 800x600 image at scale
            // 1.25 covers 1000x750.
            int actW = Math.round(origW * scaleX);
            int actH = Math.round(origH * scaleY);
            if (bitmap != null) {
                // Each source rectangle is a single-pixel strip along one edge of the bitmap, so
                // stretching it extends that edge's colors outward.
                Rect unscaledLeft = new Rect(0, 0, 1, origH);
                Rect unscaledRight = new Rect(origW - 1, 0, origW, origH);
                Rect unscaledTop = new Rect(0, 0, origW, 1);
                Rect unscaledBottom = new Rect(0, origH - 1, origW, origH);

                // Example: a 1280x750 view showing a 1000x750 image gives a left band at x 0..140
                // and a right band at x 1140..1280 over y 0..750. The top and bottom bands get
                // zero height and draw nothing.
                Rect scaledLeft = new Rect(0,
                        (int) Math.ceil((getHeight() - actH) / 2f),
                        0 + (int) Math.ceil((getWidth() - actW) / 2f),
                        (int) Math.ceil((getHeight() - actH) / 2f) + actH);
                // The right and bottom bands start at integer-divided offsets, while the left and
                // top bands end at ceiling offsets. With an odd leftover, each band therefore
                // reaches at least to the image edge and no one-pixel gap is left.
                Rect scaledRight = new Rect((getWidth() - actW) / 2 + actW,
                        (int) Math.ceil((getHeight() - actH) / 2f),
                        getWidth(),
                        (int) Math.ceil((getHeight() - actH) / 2f) + actH);
                Rect scaledTop = new Rect((int) Math.ceil((getWidth() - actW) / 2f),
                        0,
                        (int) Math.ceil((getWidth() - actW) / 2f) + actW,
                        (int) Math.ceil((getHeight() - actH) / 2f));
                Rect scaledBottom = new Rect((int) Math.ceil((getWidth() - actW) / 2f),
                        (getHeight() - actH) / 2 + actH,
                        (int) Math.ceil((getWidth() - actW) / 2f) + actW,
                        getHeight());

                // Edge stretching is the default, since the flag starts true. The other branch
                // paints the four bands with the black color resource.
                if (mFillLetterBox) {
                    canvas.drawBitmap(bitmap, unscaledLeft, scaledLeft, null);
                    canvas.drawBitmap(bitmap, unscaledRight, scaledRight, null);
                    canvas.drawBitmap(bitmap, unscaledTop, scaledTop, null);
                    canvas.drawBitmap(bitmap, unscaledBottom, scaledBottom, null);
                } else {
                    Paint p = new Paint();
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(getResources().getColor(R.color.black));
                    canvas.drawRect(scaledLeft, p);
                    canvas.drawRect(scaledRight, p);
                    canvas.drawRect(scaledTop, p);
                    canvas.drawRect(scaledBottom, p);
                }
            }
        }


    }

}
