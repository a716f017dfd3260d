/*
 * Enumerates the app versions that have migrations, each with a numeric code and a display name,
 * kept in ascending code order for the migrator's lookups.
 */
package com.bralavo.clientandroid.migration.application;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

public enum ApplicationVersion
{
	sVersion20000(20000, "2.0000"), sVersion20006(20006, "2.0006"), sVersion21000(21000, "2.1000"), sVersion21006(21006, "2.1006");

	/**
	 * Must stay in ascending code order: findSameOrNextVersionByCode returns the first match, and
	 * the migrator treats the last entry as newest.
	 */
	public static final List<ApplicationVersion> sSequentialCodes = Lists.newArrayList(
		sVersion20000, sVersion20006, sVersion21000, sVersion21006);

	public static ApplicationVersion findByCode(int code)
	{
		for (ApplicationVersion applicationVersion : values())
		{
			if (code == applicationVersion.mCode) return applicationVersion;
		}
		// Returns null for any code not in the enum.
		return null;
	}

	public static List<ApplicationVersion> getApplicationSequentialCodes()
	{
		// Returns a new list on each call, so callers can't change sSequentialCodes through it.
		return Lists.newArrayList(sSequentialCodes);
	}

	public static ApplicationVersion findSameOrNextVersionByCode(final int code)
	{
		return Iterables.find(sSequentialCodes, new Predicate<ApplicationVersion>() { @Override public boolean apply(ApplicationVersion input)
		{
			return input.getCode() >= code;
		}});
	}

	private final int mCode;
	private final String mName;

	ApplicationVersion(int code, String name)
	{
		mCode = code;
		mName = name;
	}

	public int getCode()
	{
		return mCode;
	}

	public String getName()
	{
		return mName;
	}
}
