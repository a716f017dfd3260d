/*
 * Floating banner with a title, an image and a close button, built through its Builder and shown
 * by the inherited buildAndShow. The constructor inflates the layout into this view and wires the
 * close button to remove the banner from its container. The Builder applies the bitmap, the title
 * resource and an optional click listener that goes on the image only.
 */
package com.bralavo.clientandroid.ui.common.views.floatingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

public class FloatingImageView extends AbstractFloatingView {
    private TextView mTvTitle;
    private ImageView mIvImage;

    public FloatingImageView(Context context) {
        this(context, null);
    }

    public FloatingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is merged into this FrameLayout, so the child lookups below must come after
        // it.
        inflate(context, R.layout.common_floating_image_view, this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        // The close handler relies on the container that the Builder sets later; the constructor
        // does not store one.
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromLayout();
            }
        });
    }

    private void setImage(Bitmap bitmap){
        mIvImage.setImageBitmap(bitmap);
    }

    private void setTitle(@StringRes int titleResId) {
        mTvTitle.setText(titleResId);
    }

    public static class Builder extends AbstractFloatingView.Builder {
        private int titleTextResourceId;
        private Bitmap mBitmap;
        private OnClickListener mOnClickListener;

        public Builder(@NonNull Context context,
                       @NonNull SharedPreferencesApi sharedPreferencesApi,
                       @NonNull RelativeLayout floatingViewRelativeLayout) {
            super(context, sharedPreferencesApi, floatingViewRelativeLayout);
        }

        public Builder withTitle(@StringRes int titleTextResourceId) {
            this.titleTextResourceId = titleTextResourceId;
            return this;
        }

        public Builder withBitmap(Bitmap mBitmap) {
            this.mBitmap = mBitmap;
            return this;
        }

        public Builder withOnClickListener(OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
            return this;
        }

        @Override
        protected AbstractFloatingView getFloatingView() {
            FloatingImageView floatingView = new FloatingImageView(context);
            floatingView.setFloatingViewRelativeLayout(floatingViewRelativeLayout);
            // The bitmap is null if withBitmap was never called, and setImageBitmap then leaves
            // the image empty.
            floatingView.setImage(mBitmap);
            floatingView.setTitle(titleTextResourceId);
            // The listener goes on the image, not on the whole banner, because buildAndShow
            // replaces the banner's own click listener with its empty one.
            if(mOnClickListener != null) floatingView.mIvImage.setOnClickListener(mOnClickListener);
            return floatingView;
        }
    }
}
