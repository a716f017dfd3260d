/*
 * Carries no data; only its type tells a receiver what happened.
 */
package com.bralavo.clientandroid.ui.common.events;

public class SyncAllEvent {
}
