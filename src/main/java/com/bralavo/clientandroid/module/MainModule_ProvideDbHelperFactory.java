/*
 * Returns the DBHelper made by provideDbHelper on the stored module, calling that method anew on
 * each get and throwing a NullPointerException if it yields null.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.db.DBHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unused")
public final class MainModule_ProvideDbHelperFactory implements Factory<DBHelper> {
  private final MainModule module;

  public MainModule_ProvideDbHelperFactory(MainModule module) {  
    this.module = module;
  }

  @Override
  public DBHelper get() {  
    // No provider is involved, because provideDbHelper takes no arguments.
    return Preconditions.checkNotNull(
        module.provideDbHelper(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DBHelper> create(MainModule module) {  
    return new MainModule_ProvideDbHelperFactory(module);
  }
}
