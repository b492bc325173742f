package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.getstream.photoview.PhotoViewAttacher;

/**
 * Stand-in for the zoomable PhotoView, whose own package is not served here. It keeps only the
 * members that quiz.ImagePagerAdapter and dialog_layout use, and hands the zooming on to
 * io.getstream.photoview's PhotoViewAttacher.
 */
public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        // The attacher fits and zooms the picture through the image matrix, which the view only
        // draws with in MATRIX mode.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The attacher fits a new picture to the view and resets the zoom.
        attacher.update();
    }

    public void setMaximumScale(float maximumScale) {
        attacher.setMaximumScale(maximumScale);
    }
}
