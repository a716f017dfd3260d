/*
 * Migration step for version 20006 that makes sure the raw birth date in shared preferences can be
 * parsed, replacing a missing or unparseable value with a fixed default and leaving a valid one
 * untouched.
 */
package com.bralavo.clientandroid.migration.application.migrations;

import android.util.Log;

import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.application.AbstractAppMigration;
import com.bralavo.clientandroid.migration.application.ApplicationVersion;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

public class Version20006Migration extends AbstractAppMigration
{
	private static final String sTag = Version20006Migration.class.getSimpleName();

	/**
	 * Default written in place of a null or unparseable stored birth date.
	 */
	private static final String sBirthdayDate = "1985/01/01";

	private SharedPreferencesApi mSharedPreferencesApi;

	public Version20006Migration(SharedPreferencesApi sharedPreferencesApi)
	{
		super(ApplicationVersion.sVersion20006);
		mSharedPreferencesApi = sharedPreferencesApi;
	}

	@Override
	public void migrate() throws MigrationException
	{
		Log.i(sTag, "Applying version 20006 migration");


		String birthDateString = mSharedPreferencesApi.getBirthDateRaw();
		if (birthDateString != null)
		{
			try
			{
				// The parsed value is discarded; the call only serves as a check that throws
				// IllegalArgumentException for a bad string.
				DateTimeUtils.parseDate(birthDateString);
			}
			catch (IllegalArgumentException ignore)
			{
				Log.i(sTag, "Replacing invalid date " + birthDateString + " with the correct one.");
				mSharedPreferencesApi.beginTransaction().
						setBirthDateRaw(sBirthdayDate).commit();
			}
		} else
		{
			Log.i(sTag, "Birthday date is null, replacing it with the correct one.");
			// Each replacement is committed in its own transaction straight away.
			mSharedPreferencesApi.beginTransaction().setBirthDateRaw(sBirthdayDate).
					commit();
		}

		Log.i(sTag, "20006 migration has been successfully applied");
	}
}
