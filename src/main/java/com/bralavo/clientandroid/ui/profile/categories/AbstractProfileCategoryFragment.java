/*
 * Base for profile category screens: onCreateView inflates whatever layout id the subclass returns
 * from getLayoutId, passing no parent view group.
 */
package com.bralavo.clientandroid.ui.profile.categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;

public abstract class AbstractProfileCategoryFragment extends AbstractBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();
}
