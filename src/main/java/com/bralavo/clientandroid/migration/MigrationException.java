/*
 * Checked exception that a migration step throws to report failure, carrying a message, a cause,
 * or both.
 */
package com.bralavo.clientandroid.migration;

public class MigrationException extends Exception
{
	public MigrationException(String detailMessage)
	{
		super(detailMessage);
	}

	public MigrationException(Throwable throwable)
	{
		super(throwable);
	}

	public MigrationException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
