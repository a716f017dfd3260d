/*
 * Shows the sign-in start screen: a logo above a container with an email sign-in button and a
 * sign-up button. An entrance animation plays as soon as the view is created. Taps are not handled
 * here; they are forwarded to the host Context, which onAttach casts to SignInFragmentListener, so
 * the host must implement that interface.
 */
package com.bralavo.clientandroid.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;

public class SignInFragment extends AbstractBaseFragment {

    private ImageView mImageView;

    private View mButtonContainer;

    private TextView mBEmailSignIn;

    private TextView mBSignUp;

    private SignInFragmentListener mSignInFragmentListener;

    /**
     * The logo slides down from 200 px above its place over 700 ms, decelerating, while fading in
     * over 1000 ms. AnimationSet(false) lets each child keep its own interpolator. The buttons
     * wait 500 ms and then fade in over 500 ms, so they finish as the logo's fade ends. The views
     * must already be bound by onViewCreated.
     */
    private void animate() {
        TranslateAnimation ani = new TranslateAnimation(0, 0, -200, 0);
        ani.setDuration(700);
        ani.setInterpolator(new DecelerateInterpolator());

        AlphaAnimation aniAlpha = new AlphaAnimation(0.0f, 1.0f);
        aniAlpha.setDuration(1000);

        final AnimationSet aniSet = new AnimationSet(false);
        aniSet.addAnimation(ani);
        aniSet.addAnimation(aniAlpha);

        AlphaAnimation buttonsFadeIn = new AlphaAnimation(0.0f, 1.0f);
        buttonsFadeIn.setDuration(500);
        buttonsFadeIn.setStartOffset(500);
        buttonsFadeIn.setInterpolator(new DecelerateInterpolator());


        mImageView.startAnimation(aniSet);
        mButtonContainer.startAnimation(buttonsFadeIn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so root-layout attributes that depend on a container's
        // LayoutParams are not applied.
        return inflater.inflate(R.layout.sign_in_fragment, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host does not implement SignInFragmentListener; both
        // click handlers rely on this field.
        mSignInFragmentListener = (SignInFragmentListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBEmailSignIn = (TextView) view.findViewById(R.id.b_email_sign_in);
        mButtonContainer = view.findViewById(R.id.button_container);
        mBSignUp = (TextView) view.findViewById(R.id.b_sign_up);
        mImageView = (ImageView) view.findViewById(R.id.iv_logo);

        mBEmailSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignInFragmentListener.onEmailSignIn();
            }
        });

        mBSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignInFragmentListener.onSignUp();
            }
        });

        // Runs last because it uses mImageView and mButtonContainer, which are looked up just
        // above.
        animate();
    }

    @Override
    public Integer getTitleResourceId() {
        return null;
    }

    /**
     * Implemented by the hosting Context; each method matches one button on this screen.
     */
    public interface SignInFragmentListener {
        void onEmailSignIn();

        void onSignUp();
    }
}
