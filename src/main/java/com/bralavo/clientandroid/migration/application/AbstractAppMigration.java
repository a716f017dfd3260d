/*
 * Base for one migration step, tying the step to the ApplicationVersion that ApplicationMigrator
 * records once migrate returns without throwing.
 */
package com.bralavo.clientandroid.migration.application;

import com.bralavo.clientandroid.migration.MigrationException;

public abstract class AbstractAppMigration
{
	private ApplicationVersion mApplicationVersion;

	public AbstractAppMigration(ApplicationVersion applicationVersion)
	{
		mApplicationVersion = applicationVersion;
	}

	public ApplicationVersion getApplicationVersion()
	{
		return mApplicationVersion;
	}

	public abstract void migrate() throws MigrationException;
}
