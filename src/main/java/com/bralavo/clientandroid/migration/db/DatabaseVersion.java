/*
 * Lists the known database versions with their integer codes and finds the first version whose
 * code is at least a given code.
 */
package com.bralavo.clientandroid.migration.db;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.NoSuchElementException;

public enum DatabaseVersion {

    VERSION_25(25),
    VERSION_26(26),
    VERSION_27(27),
    VERSION_30(30),
    VERSION_31(31),
    VERSION_32(32);

    private final int mCode;

    /**
     * This list must stay in ascending code order, because findClosestVersionByCode takes the
     * first match, and that order makes the match the smallest code not below the target.
     */
    private static final List<DatabaseVersion> sSequentialVersions = Lists.newArrayList(
            DatabaseVersion.VERSION_25,
            DatabaseVersion.VERSION_26,
            DatabaseVersion.VERSION_27,
            DatabaseVersion.VERSION_30,
            DatabaseVersion.VERSION_31,
            DatabaseVersion.VERSION_32);


    public static List<DatabaseVersion> getSequentialDatabaseVersions() {
        // Returns a fresh copy, so callers can't alter the shared list.
        return Lists.newArrayList(sSequentialVersions);
    }

    /**
     * Throws NoSuchElementException when the code exceeds 32; for example, 29 yields VERSION_30.
     */
    public static DatabaseVersion findClosestVersionByCode(final int code) throws NoSuchElementException {
        return Iterables.find(sSequentialVersions, new Predicate<DatabaseVersion>() {
            @Override
            public boolean apply(DatabaseVersion version) {
                return version.mCode >= code;
            }
        });
    }

    private DatabaseVersion(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
