/*
 * Floating banner with a title, a text message and a close button, created by its Builder and
 * shown through the inherited buildAndShow. The constructor inflates the layout into this view and
 * makes the close button remove the banner. The Builder sets the container, message and title
 * resources on a new instance.
 */
package com.bralavo.clientandroid.ui.common.views.floatingview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

public class FloatingTextView extends AbstractFloatingView {
    private TextView mTvTitle;
    private TextView mTvMessage;

    public FloatingTextView(Context context) {
        this(context, null);
    }

    public FloatingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.common_floating_text_view, this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The message text view is looked up by this layout's iv_image id and cast to TextView.
        mTvMessage = (TextView) findViewById(R.id.iv_image);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromLayout();
            }
        });
    }

    private void setMessage(@StringRes int message) {
        mTvMessage.setText(message);
    }

    private void setTitle(@StringRes int titleResId) {
        mTvTitle.setText(titleResId);
    }

    public static class Builder extends AbstractFloatingView.Builder {
        /**
         * Both ids stay 0 unless their with-methods are called, and the values go to setText as
         * given.
         */
        private int titleTextResourceId;
        private int messageTextResourceId;

        public Builder(@NonNull Context context,
                       @NonNull SharedPreferencesApi sharedPreferencesApi,
                       @NonNull RelativeLayout floatingViewRelativeLayout) {
            super(context, sharedPreferencesApi, floatingViewRelativeLayout);
        }

        public Builder withTitle(@StringRes int titleTextResourceId) {
            this.titleTextResourceId = titleTextResourceId;
            return this;
        }

        public Builder withMessage(@StringRes int messageTextResourceId) {
            this.messageTextResourceId = messageTextResourceId;
            return this;
        }

        @Override
        protected AbstractFloatingView getFloatingView() {
            FloatingTextView floatingView = new FloatingTextView(context);
            // The container must be set before the view is returned so the close button can remove
            // the banner.
            floatingView.setFloatingViewRelativeLayout(floatingViewRelativeLayout);
            floatingView.setMessage(messageTextResourceId);
            floatingView.setTitle(titleTextResourceId);
            return floatingView;
        }
    }
}
