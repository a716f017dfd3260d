/*
 * Callback that a tutorial host implements so that the finish page can report that the user is
 * done.
 */
package com.bralavo.clientandroid.ui.tutorial;

public interface TutorialListener {

    void onDone();

}
