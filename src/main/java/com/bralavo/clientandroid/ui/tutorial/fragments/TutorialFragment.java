/*
 * Base for each tutorial page. It inflates one shared layout, fills the image, title and
 * description from resource ids each subclass returns, and puts a filled oval behind the image.
 * Subclasses override only the abstract getters. onViewCreated calls those getters, so each must
 * return a valid id of the matching resource type.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;

public abstract class TutorialFragment extends AbstractBaseFragment {
    private ImageView mIvImage;
    private ViewGroup mImageContainer;
    private TextView mTvTitle;
    private TextView mTvDescription;

    protected abstract int getColorResourceId();

    protected abstract int getDescriptionResourceId();

    protected abstract int getImageResourceId();

    protected abstract int getTutorialTitleResourceId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_fragment, null);
    }

    @Override
    public Integer getTitleResourceId() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvImage = (ImageView) view.findViewById(R.id.iv_image);
        mImageContainer = (ViewGroup) view.findViewById(R.id.image_container);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvDescription = (TextView) view.findViewById(R.id.tv_description);

        mIvImage.setImageResource(getImageResourceId());
        // The description is turned into a String first, while the title is passed as a resource
        // id; either way the text shown is that string resource's text.
        mTvDescription.setText(getString(getDescriptionResourceId()));
        mTvTitle.setText(getTutorialTitleResourceId());
        // A new oval is built for each view, so pages never share one mutable drawable.
        mImageContainer.setBackground(getImageBackgroundDrawable());
    }

    private Drawable getImageBackgroundDrawable() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(getResources().getColor(R.color.tutorial_stroke));
        // A fill style with anti-aliasing gives a solid, smooth oval stretched to the container's
        // bounds.
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }
}
