/*
 * Supplies the UsersService field of a FeedbackFragment from a Provider given at construction.
 * injectMembers rejects a null fragment and then assigns one get() result. The static
 * injectMUsersService makes the same assignment for a caller that holds only a Provider, without
 * the null check.
 */
package com.bralavo.clientandroid.ui.feedback;

import com.bralavo.clientandroid.server.http.UsersService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedbackFragment_MembersInjector implements MembersInjector<FeedbackFragment> {
    private final Provider<UsersService> mUsersServiceProvider;

    public FeedbackFragment_MembersInjector(Provider<UsersService> mUsersServiceProvider) {
        this.mUsersServiceProvider = mUsersServiceProvider;
    }

    /**
     * Static factory that matches the constructor but returns the MembersInjector interface type.
     */
    public static MembersInjector<FeedbackFragment> create(Provider<UsersService> mUsersServiceProvider) {
        return new FeedbackFragment_MembersInjector(mUsersServiceProvider);
    }

    @Override
    public void injectMembers(FeedbackFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mUsersService = mUsersServiceProvider.get();
    }

    public static void injectMUsersService(FeedbackFragment instance, Provider<UsersService> mUsersServiceProvider) {
        instance.mUsersService = mUsersServiceProvider.get();
    }
}
