/*
 * Shows the splash layout and, once its view exists, starts an endless pulse on the logo that
 * shrinks it to 90% and grows it back. The title id is null, so the activity title is left as it
 * is.
 */
package com.bralavo.clientandroid.ui.common.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bralavo.clientandroid.R;

public class SplashFragment extends AbstractBaseFragment {
    private ImageView mIvLogo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_splash_screen, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The logo must be looked up before animate(), which dereferences mIvLogo.
        mIvLogo = (ImageView) view.findViewById(R.id.iv_logo);
        animate();
    }

    public void animate() {
        // Scales from 100% to 90% on both axes, with the pivot at half the parent's width and
        // height rather than at the logo's own centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(1500);
        mIvLogo.clearAnimation();
        mIvLogo.startAnimation(scaleAnimation);
    }

    @Override
    public Integer getTitleResourceId() {
        return null;
    }
}
