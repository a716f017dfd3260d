/*
 * Base for dismissible banners placed inside a caller-supplied RelativeLayout. A subclass Builder
 * creates the concrete view through getFloatingView. buildAndShow aligns that view to the top or
 * bottom, replaces whatever the container held, records the guardian key as shown in shared
 * preferences, and starts a slide-in only for top alignment. If a guardian key is set and its
 * preference already exists, no banner is built and buildAndShow returns null. The view later
 * removes itself through the container passed to setFloatingViewRelativeLayout.
 */
package com.bralavo.clientandroid.ui.common.views.floatingview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

public abstract class AbstractFloatingView extends FrameLayout {
    private RelativeLayout mFloatingViewRelativeLayout;
    public enum Alignment {
        TOP, BOTTOM
    }

    public static abstract class Builder {
        protected Context context;
        /**
         * Bottom is the default, and a bottom banner is placed without any animation.
         */
        protected Alignment alignment = Alignment.BOTTOM;
        protected SharedPreferencesApi sharedPreferencesApi;
        /**
         * Optional; when it is null, the shown-once check is skipped.
         */
        protected String guardianKey;
        protected RelativeLayout floatingViewRelativeLayout;

        public Builder(@NonNull Context context,
                       @NonNull SharedPreferencesApi sharedPreferencesApi,
                       @NonNull RelativeLayout floatingViewRelativeLayout){
            this.context = context;
            this.floatingViewRelativeLayout = floatingViewRelativeLayout;
            this.sharedPreferencesApi = sharedPreferencesApi;
        }

        public Builder withAlignment(Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder withGuardianKey(String guardianKey) {
            this.guardianKey = guardianKey;
            return this;
        }

        public AbstractFloatingView buildAndShow() {
            if(guardianKey != null){
                // The banner was already shown once for this key, so nothing is built or added.
                if(sharedPreferencesApi.hasKey(guardianKey)) return null;
            }

            final AbstractFloatingView floatingView = getFloatingView();
            // The empty listener makes the banner clickable, so it consumes taps instead of
            // passing them to the views beneath it.
            floatingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                }
            });

            Animation animation = null;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch (alignment){
                case TOP:
                    animation = AnimationUtils.loadAnimation(context, R.anim.common_slide_from_top_animation);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case BOTTOM:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            floatingView.setLayoutParams(params);

            // Only one banner is shown per container, because any existing child, including an
            // earlier banner, is removed first.
            floatingViewRelativeLayout.removeAllViews();
            floatingViewRelativeLayout.addView(floatingView);
            floatingView.invalidate();
            floatingViewRelativeLayout.invalidate();
            
            // set shown
            sharedPreferencesApi
                    .beginTransaction()
                    .setCustomBoolean(guardianKey, true)
                    .commit();

            // The animation starts only after the view has been added to the container.
            if(animation != null) floatingView.startAnimation(animation);
            return floatingView;
        }

        protected abstract AbstractFloatingView getFloatingView();
    }

    public AbstractFloatingView(Context context) {
        this(context, null);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void setFloatingViewRelativeLayout(RelativeLayout floatingViewRelativeLayout) {
        mFloatingViewRelativeLayout = floatingViewRelativeLayout;
    }


    /**
     * Requires setFloatingViewRelativeLayout to have been called, as the builders do; the banner
     * is removed from that container.
     */
    protected void removeFromLayout() {
        mFloatingViewRelativeLayout.removeView(this);
        mFloatingViewRelativeLayout.invalidate();
    }
}
