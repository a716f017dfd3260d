/*
 * Sets the three injected fields of SignUpActivity from the providers it was given. injectMembers
 * takes a fresh value from each provider on every call, and it rejects a null instance with a
 * NullPointerException before assigning anything. The static inject methods each set a single
 * field from a provider, and create is a factory that wraps the constructor. The activity's fields
 * are package-private, which lets this class in the same package assign them directly.
 */
package com.bralavo.clientandroid.ui.auth;

import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class SignUpActivity_MembersInjector implements MembersInjector<SignUpActivity> {
  private final Provider<UsersService> mUsersServiceProvider;
  private final Provider<Locale> mLocaleProvider;
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public SignUpActivity_MembersInjector(Provider<UsersService> mUsersServiceProvider,
      Provider<Locale> mLocaleProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {  
    this.mUsersServiceProvider = mUsersServiceProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
  }

  public static MembersInjector<SignUpActivity> create(
      Provider<UsersService> mUsersServiceProvider,
      Provider<Locale> mLocaleProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {  
      return new SignUpActivity_MembersInjector(
          mUsersServiceProvider, mLocaleProvider, mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(SignUpActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUsersService = mUsersServiceProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMUsersService(
      SignUpActivity instance, Provider<UsersService> mUsersServiceProvider) {
    instance.mUsersService = mUsersServiceProvider.get();
  }

  public static void injectMLocale(SignUpActivity instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMSharedPreferencesApi(
      SignUpActivity instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }
}
