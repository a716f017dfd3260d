/*
 * Fills the three injected fields of SignInWithEmailFragment from one Provider each: injectMembers
 * assigns mUsersService, mLocale and mSharedPreferencesApi together, while the static inject
 * methods set a single field each from a given Provider. Fields are assigned directly, so those
 * fields must stay non-private.
 */
package com.bralavo.clientandroid.ui.auth;

import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class SignInWithEmailFragment_MembersInjector implements MembersInjector<SignInWithEmailFragment> {
  /**
   * get() is called on every injection, so the scoping of each binding decides whether fragments
   * share instances.
   */
  private final Provider<UsersService> mUsersServiceProvider;
  private final Provider<Locale> mLocaleProvider;
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public SignInWithEmailFragment_MembersInjector(
      Provider<UsersService> mUsersServiceProvider,
      Provider<Locale> mLocaleProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    this.mUsersServiceProvider = mUsersServiceProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
  }

  public static MembersInjector<SignInWithEmailFragment> create(
      Provider<UsersService> mUsersServiceProvider,
      Provider<Locale> mLocaleProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new SignInWithEmailFragment_MembersInjector(
        mUsersServiceProvider, mLocaleProvider, mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(SignInWithEmailFragment instance) {
    // A null instance fails fast with an explicit message instead of a bare NullPointerException
    // at the first assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUsersService = mUsersServiceProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  /**
   * Sets only mUsersService, for callers that inject fields one at a time.
   */
  public static void injectMUsersService(
      SignInWithEmailFragment instance, Provider<UsersService> mUsersServiceProvider) {
    instance.mUsersService = mUsersServiceProvider.get();
  }

  public static void injectMLocale(
      SignInWithEmailFragment instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMSharedPreferencesApi(
      SignInWithEmailFragment instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }
}
