package com.valsatec.go90.enterprise.activity;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import bolts.Task;
import server.StubServer;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.signIn;
import static com.valsatec.go90.enterprise.AppTestSupport.startServer;
import static com.valsatec.go90.enterprise.AppTestSupport.tapDialogButton;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * The comments of a series page's episode, as a signed-in viewer opens them from the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The rows. The phone layout leaves the list no height under the player (issue 13), so it is
     * laid out at the window's size first.
     */
    private static List<View> rows(RecyclerView list) {
        View window = list.getRootView();
        list.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, window.getWidth(), window.getHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i).findViewById(R.id.tvCommentText));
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        // The pilot's page, as its tile opens it.
        Task<Profile> pilot = component().profileRepository().getProfile("video-ns-s1e1");
        waitFor(pilot::isCompleted);
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class,
                SeriesActivity.createIntent(home, (AbsVideo) pilot.getResult(), null, "Home", null)).setup().get();
        waitFor(() -> series.video != null);

        series.findViewById(R.id.tvComment).performClick();
        waitFor(() -> series.findViewById(R.id.rvComments) != null);
        RecyclerView list = series.findViewById(R.id.rvComments);
        waitFor(() -> comments(list).size() == 2);
        assertTrue(comments(list).get(0).contains("pending  Can't wait for the next one!"));
        assertTrue(comments(list).get(1).contains("viewer  What a pilot."));

        EditText field = series.findViewById(R.id.etNewComment);
        field.requestFocus();
        field.setText("Third!");
        series.findViewById(R.id.tvPost).performClick();
        waitFor(() -> comments(list).size() == 3);
        assertTrue(comments(list).get(0).contains("viewer  Third!"));

        // A long press on another viewer's comment flags it, on the viewer's own one deletes it.
        rows(list).get(1).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> series.getString(R.string.comment_flagged).contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        rows(list).get(0).performLongClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> comments(list).size() == 1);
        assertTrue(comments(list).get(0).contains("What a pilot."));
    }
}
