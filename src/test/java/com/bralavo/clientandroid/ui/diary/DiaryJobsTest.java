/*
 * Drives the diary screen end to end: a signed-in dashboard seeded with three records opens the
 * diary from its drawer, and the tests read rows and date headers straight from the list's
 * DiaryAdapter. The first test checks ordering, headers, the expandable details and the add
 * button. The second queries the tag suggestions provider, then delivers a search intent through
 * the stored activity controller. The static helpers are public so that RecordJobsTest can reuse
 * them.
 */
package com.bralavo.clientandroid.ui.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The diary and its tag search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class DiaryJobsTest {

    /**
     * Set by openDiary and used by the tag search test to deliver a new intent, so openDiary must
     * run before newIntent.
     */
    private static ActivityController<DiaryActivity> sController;

    /** Opens the diary from the drawer and waits for its rows. */
    public static DiaryActivity openDiary(DashboardActivity dashboard) throws Exception {
        // The drawer entry at index 2 is expected to start DiaryActivity.
        sController = JobTestSupport.fromDrawer(dashboard, 2, DiaryActivity.class);
        DiaryActivity diary = sController.get();
        // Waits for the list view before the adapter helpers run, since they cast it without a
        // null check.
        JobTestSupport.idleUntil(() -> diary.<View>findViewById(R.id.list));
        return diary;
    }

    private static DiaryAdapter adapter(DiaryActivity diary) {
        return (DiaryAdapter) ((StickyListHeadersListView) diary.findViewById(R.id.list)).getAdapter();
    }

    public static int rowCount(DiaryActivity diary) {
        return adapter(diary).getCount();
    }

    /**
     * Polls until the adapter has more than position rows, then builds a new row view with the
     * list as its parent. While there are too few rows the lambda yields null.
     */
    public static View row(DiaryActivity diary, int position) throws Exception {
        return JobTestSupport.idleUntil(() -> rowCount(diary) > position
                ? adapter(diary).getView(position, null, diary.findViewById(R.id.list)) : null);
    }

    public static String glucoseShown(DiaryActivity diary, int position) {
        return ((TextView) adapter(diary).getView(position, null, null).findViewById(R.id.glucose).findViewById(R.id.tv_value)).getText().toString();
    }

    private static String header(DiaryActivity diary, int position) {
        return ((TextView) adapter(diary).getHeaderView(position, null, null).findViewById(R.id.tv_date)).getText().toString();
    }

    /** Yesterday 7.0 with #pasta; today 5.5 noting "lunch #pasta #work", and 6.0. */
    private static final double[][] sRecords = {{60 * 24, 7.0, 0}, {20, 5.5, 0}, {10, 6.0, 0}};

    private static final String[] sNotes = {"dinner #pasta", "lunch #pasta #work"};

    @Test
    public void diaryShowsRowsUnderDateHeadersAndExpandsDetails() throws Exception {
        DiaryActivity diary = openDiary(JobTestSupport.signedIn("diary@example.org", "secret1", sRecords, sNotes).dashboard);
        assertEquals(3, rowCount(diary));
        // Rows run newest first: row 0 is the 6.0 from 10 minutes ago and row 2 is yesterday's
        // 7.0. Whole values show without decimals.
        assertEquals("6", glucoseShown(diary, 0));
        assertEquals("7", glucoseShown(diary, 2));
        // Today's two records share a header, and yesterday's record gets a different one.
        assertEquals(header(diary, 0), header(diary, 1));
        assertNotEquals(header(diary, 1), header(diary, 2));

        View row = row(diary, 1);
        assertEquals(View.GONE, row.findViewById(R.id.ll_additional_info_container).getVisibility());
        // Tapping the time cell switches the details panel from GONE to VISIBLE, which shows the
        // note.
        row.findViewById(R.id.tv_time).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_additional_info_container).getVisibility());
        assertEquals("lunch #pasta #work", ((TextView) row.findViewById(R.id.tv_note)).getText().toString());

        diary.findViewById(R.id.floating_button).performClick();
        assertEquals(EditDiaryRecordActivity.class.getName(),
                shadowOf(diary).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void tagSearchSuggestsTagsAndShowsTheirDaysHighlighted() throws Exception {
        DiaryActivity diary = openDiary(JobTestSupport.signedIn("tags@example.org", "secret1", sRecords, sNotes).dashboard);
        // Suggestions come from the provider's query URI, with the typed prefix as the only
        // selection argument. "wo" matches only #work, not #pasta.
        Cursor suggestions = diary.getContentResolver().query(
                Uri.parse("content://" + SearchSuggestionsProvider.sAuthority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[]{"wo"}, null);
        suggestions.moveToFirst();
        assertEquals(1, suggestions.getCount());
        assertEquals("work", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "work");
        // Uses the stored controller so that the running diary receives the search as a new
        // intent, instead of a new activity being built.
        sController.newIntent(search);
        // The search keeps the whole day of the tagged record: today's 5.5 and 6.0 make two rows,
        // and yesterday's #pasta record drops out.
        JobTestSupport.idleUntil(() -> rowCount(diary) == 2);
        View tagged = row(diary, 1);
        assertEquals("lunch #pasta #work", ((TextView) tagged.findViewById(R.id.tv_note)).getText().toString());
        // In the matching row the tags use the highlight colour, and the details are already
        // expanded.
        assertEquals(diary.getResources().getColor(R.color.text_matches_tag), ((TextView) tagged.findViewById(R.id.tv_tags)).getCurrentTextColor());
        assertEquals(View.VISIBLE, tagged.findViewById(R.id.ll_additional_info_container).getVisibility());
    }
}
