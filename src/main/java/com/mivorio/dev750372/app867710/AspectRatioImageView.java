package com.mivorio.dev750372.app867710;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Scales the image to a target view's size or to the drawable's aspect ratio on one or both axes,
 * chosen by the flag attribute read in the constructor.
 */
public class AspectRatioImageView extends ImageView {

    private final boolean fitWidth;
    private final boolean fitHeight;
    private final int targetViewId;
    private final double widthRatio;
    private final double heightRatio;
    
    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // See if scaling has been requested for either axis
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // Bit 1 of fit asks to fit the width and bit 2 the height; a value of 3 sets both and
        // gives the centre-inside branch in onMeasure.
        fitWidth = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 1) == 1;
        fitHeight = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 2) == 2;

        // A target id of -1 means no target, and onMeasure then skips the target search.
        targetViewId = a.getResourceId(R.styleable.AspectRatioImageView_targetView, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);

        a.recycle();        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get spec mode and size
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Allow view to set its bounds, remove padding
        double widthBound = MeasureSpec.getSize(widthMeasureSpec)  - horizontalPadding;
        double heightBound = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        // If we have a target view and a ratio is set for either dimension,
        // restrict our width/height to have the same aspect ratio as the
        // target in proportion to the ratio we've got for each dimension.
        if (targetViewId != -1 && (widthRatio != 1f || heightRatio != 1f)) {
            // Find target view by ID
            View targetView = null;
            ViewParent vp = getParent();
            // Only ancestors are searched, so a sibling or descendant with the target id is never
            // found.
            while (vp instanceof View) {
                View v = (View) vp;
                if (v.getId() == targetViewId) {
                    targetView = v;
                    break;
                }
                vp = v.getParent();
            }
            if (targetView != null) {
                // Note, this is only likely to work if the target has an
                // explicit measurement. In the case of views that are
                // set to match_parent or wrap_content, the actual
                // measurement may not be possible yet and this will give
                // unpredictable results.
                ViewGroup.LayoutParams lp = targetView.getLayoutParams();
                if (lp != null) {
                    // An explicit positive layout size wins over the measured size, because the
                    // measured size may still be 0 during the first pass.
                    double targetWidth = lp.width > 0 ? lp.width : targetView.getMeasuredWidth();
                    targetWidth *= widthRatio;
                    targetWidth -= horizontalPadding;
                    double targetHeight = lp.height > 0 ? lp.height : targetView.getMeasuredHeight();
                    targetHeight *= heightRatio;
                    targetHeight -= verticalPadding;
                    // The target only shrinks a bound, and a result at or below 0 after the
                    // padding is taken off is ignored.
                    if (targetWidth > 0 && widthBound > targetWidth) {
                        widthBound = targetWidth;
                    }
                    if (targetHeight > 0 && heightBound > targetHeight) {
                        heightBound = targetHeight;
                    }
                }
            }
        }

        Drawable drawable = getDrawable();
        if (drawable != null) {            
            if (fitWidth && fitHeight) { // Fitting both axes. Replicate CENTER_INSIDE ImageView method.
                double imageWidth = drawable.getIntrinsicWidth();
                double imageHeight = drawable.getIntrinsicHeight();
                
                // Intrinsic sizes are -1 for colour drawables and similar; such drawables keep the
                // default measuring rather than being scaled by a negative ratio, as does a view
                // that is unbounded on both axes.
                if (imageWidth > 0 && imageHeight > 0 && (widthSpecMode != MeasureSpec.UNSPECIFIED || heightSpecMode != MeasureSpec.UNSPECIFIED)) {
                    // See how far the image needs to be shrunk for each axis if we keep aspect ratio;
                    // an unspecified axis (a scroll container) sets no bound.
                    double horizontalRatio = widthSpecMode == MeasureSpec.UNSPECIFIED ? Double.MAX_VALUE : Math.abs(widthBound / imageWidth);
                    double verticalRatio = heightSpecMode == MeasureSpec.UNSPECIFIED ? Double.MAX_VALUE : Math.abs(heightBound / imageHeight);
                    
                    // Choose the smallest ratio to determine how much to scale, maintaining aspect ratio
                    double smallestRatio = Math.min(horizontalRatio, verticalRatio);
                    
                    // Scale image and add padding back. 0.5 for explicit (int) cast.
                    widthBound = (int) (imageWidth * smallestRatio + 0.5) + horizontalPadding;
                    heightBound = (int) (imageHeight * smallestRatio + 0.5) + verticalPadding;
    
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) widthBound, MeasureSpec.EXACTLY), 
                                     MeasureSpec.makeMeasureSpec((int) heightBound, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                
            } else if (fitWidth) { // Fitting width. Determine suitable height
                double imageWidth = drawable.getIntrinsicWidth();
                if (imageWidth > 0) {
                    // Example: a 300 px width bound with a 200x100 image gives 150.5, which
                    // truncates to a 150 px content height.
                    double newHeightBound = (widthBound * drawable.getIntrinsicHeight() / imageWidth) + 0.5; //0.5 for (int) cast
                    heightSpecMode = MeasureSpec.EXACTLY;
                    heightSpecSize = (int) newHeightBound + verticalPadding;
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                
            } else if (fitHeight) { // Fitting height. Determine suitable width
                double imageHeight = drawable.getIntrinsicHeight();
                if (imageHeight > 0 && heightSpecMode != MeasureSpec.UNSPECIFIED) {
                    // Example: a 200 px height bound with a 400x100 image gives an 800 px content
                    // width before padding.
                    double newWidthBound = (heightBound * drawable.getIntrinsicWidth() / imageHeight) + 0.5; //0.5 for (int) cast
                    widthSpecMode = MeasureSpec.EXACTLY;
                    widthSpecSize = (int) newWidthBound + horizontalPadding;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(widthSpecSize, widthSpecMode), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                
            } else{ // Not fitting either axis. Default ImageView behavior
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }    
}
