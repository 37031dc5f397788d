/*
 * One Robolectric test, run on a phone-sized screen, follows a signed-in viewer from Home to the
 * "Night Shift" series page. The viewer picks the first episode and opens its comments, then posts
 * a comment, flags another viewer's comment and deletes their own, all against the stub server.
 * The helpers read only the comment list's attached children, so they see the rows that are laid
 * out rather than every adapter item. rows keeps each row's comment TextView, and comments turns
 * those views into strings for the assertions.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.valsatec.go90.enterprise.AppTestSupport.clickText;
import static com.valsatec.go90.enterprise.AppTestSupport.openHome;
import static com.valsatec.go90.enterprise.AppTestSupport.openNext;
import static com.valsatec.go90.enterprise.AppTestSupport.signIn;
import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static com.valsatec.go90.enterprise.AppTestSupport.tapDialogButton;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * The comments of a series page's episode, as a signed-in viewer opens them from the page.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentsTest extends ServerTest {

    private static RecyclerView episodes(SeriesActivity page) {
        return page.getCurrentFragment().getView().findViewById(R.id.rvSeriesSubView);
    }

    /** The comment rows' texts; a row showing that more load has none. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // Only the children currently attached to the RecyclerView are visited.
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(R.id.tvCommentText);
            // A row without tvCommentText is skipped, so it never counts toward the sizes that the
            // test waits for.
            if (text != null) {
                rows.add(text);
            }
        }
        return rows;
    }

    /** The rows' texts (author, comment, age), newest first. */
    private static List<String> comments(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    @Test
    public void aViewerPostsFlagsAndDeletesCommentsOnASeriesPage() throws Exception {
        signIn("viewer@example.com", "watching123");
        clickText(openHome().getWindow().getDecorView(), "Night Shift");
        SeriesActivity series = openNext(SeriesActivity.class);
        waitFor(() -> episodes(series).getChildCount() > 0);
        // Picking the episode changes the page's header. Waiting for "S1E1 Pilot" makes sure the
        // comments opened next belong to that episode.
        clickText(episodes(series), "1. Pilot");
        TextView episodeTitle = series.findViewById(R.id.tvEpisodeTitle);
        waitFor(() -> "S1E1 Pilot".contentEquals(episodeTitle.getText()));

        tap(series.findViewById(R.id.tvComment));
        waitFor(() -> series.findViewById(R.id.rvComments) != null);
        RecyclerView list = series.findViewById(R.id.rvComments);
        // The two stored comments, newest first. Each row's text holds the author, two spaces,
        // then the comment.
        waitFor(() -> comments(list).size() == 2);
        assertTrue(comments(list).get(0).contains("pending  Can't wait for the next one!"));
        assertTrue(comments(list).get(1).contains("viewer  What a pilot."));

        EditText field = series.findViewById(R.id.etNewComment);
        // The field is focused before text is entered and Post is tapped. The new comment appears
        // at the top, making three rows.
        field.requestFocus();
        field.setText("Third!");
        tap(series.findViewById(R.id.tvPost));
        waitFor(() -> comments(list).size() == 3);
        assertTrue(comments(list).get(0).contains("viewer  Third!"));

        // A long press on another viewer's comment flags it, on the viewer's own one deletes it.
        rows(list).get(1).performLongClick();
        // After the post, row 1 is pending's comment, so confirming flags it and shows the
        // comment_flagged message. Row 0 is the viewer's own "Third!", so confirming deletes it.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> series.getString(R.string.comment_flagged).contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        rows(list).get(0).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Three rows minus the deleted one would leave two. Waiting for one row shows that the
        // flagged comment left the list as well.
        waitFor(() -> comments(list).size() == 1);
        assertTrue(comments(list).get(0).contains("What a pilot."));
    }
}
