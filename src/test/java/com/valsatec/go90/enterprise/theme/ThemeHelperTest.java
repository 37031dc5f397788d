/*
 * Checks how ThemeHelper picks colours, styles and layout values from layered theme bundles: a
 * screen's own bundle, an override bundle chosen through FontTheme, a rail's server-side theme,
 * and finally the app's resources. Test contexts wrap the application in a Screen that carries a
 * bundle parsed from JSON, then wrap that again in a ContextThemeWrapper, so ThemeHelper must find
 * the ThemeHost through more than one wrapper layer. The override is switched on through the
 * shared FontTheme component, and tests wait for its bundle to load before they assert. The last
 * two tests open the real home screen and read the colours its views ended up with.
 */
package com.valsatec.go90.enterprise.theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.activity.HomeActivity;
import com.valsatec.go90.enterprise.model.CollectionRail;
import com.valsatec.go90.enterprise.model.ThemeBundle;
import com.valsatec.go90.enterprise.model.ThemeColor;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.findText;
import static com.valsatec.go90.enterprise.AppTestSupport.openHome;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ThemeHelperTest extends ServerTest {

    /**
     * Parses the ThemeBundle and CollectionRail JSON below. The registered deserializer turns a
     * four-number array such as [0, 1, 0, 1] into a ThemeColor, which the tests then expect to
     * read back as Color.GREEN.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ThemeColor.class, ThemeColor.JSON_DESERIALIZER).create();

    /** keyColor and backgroundColor of the server's "theme-night" ([0.4, 0.6, 1, 1], [0.07, 0.07, 0.1, 1]). */
    private static final int NIGHT_KEY = Color.rgb(102, 153, 255);
    /**
     * Each expected channel is the fraction times 255, rounded down: 0.07 gives 17.85, so 17, and
     * 0.1 gives 25.5, so 25.
     */
    private static final int NIGHT_BACKGROUND = Color.rgb(17, 17, 25);
    /** railTitleColor of "theme-sunrise" ([0.1, 0.1, 0.1, 1]), dark on its cream background. */
    private static final int SUNRISE_RAIL_TITLE = Color.rgb(25, 25, 25);
    /** textPrimaryColor and textSecondaryColor of "theme-sunrise" ([0.1, 0.1, 0.1, 1], [0.35, 0.35, 0.35, 1]). */
    private static final int SUNRISE_TEXT_PRIMARY = Color.rgb(25, 25, 25);
    private static final int SUNRISE_TEXT_SECONDARY = Color.rgb(89, 89, 89);

    private ThemeHelper themeHelper;
    /**
     * The Application itself, which is not themed. It is the base of every context built here.
     */
    private Context app;

    /** A screen with its own theme, as BaseActivity is. */
    private static class Screen extends ContextWrapper implements ThemeHost {
        private final ThemeBundle bundle;

        Screen(Context base, ThemeBundle bundle) {
            super(base);
            this.bundle = bundle;
        }

        @Override
        public ThemeBundle getThemeBundle() {
            return bundle;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Comes from the app's component, so it reads the same FontTheme state that enableOverride
        // changes.
        themeHelper = component().themeHelper();
        app = Go90Application.getInstance();
    }

    /** A view's context inside the screen: the screen wrapped once more, as a themed inflater does. */
    private Context inScreen(String themeJson) {
        // The extra ContextThemeWrapper means ThemeHelper has to look through it to its base
        // context to reach the Screen. AppTheme supplies the attribute defaults for anything the
        // bundle lacks.
        return new ContextThemeWrapper(new Screen(app, GSON.fromJson(themeJson, ThemeBundle.class)), R.style.AppTheme);
    }

    /**
     * A context outside any screen that carries the app's theme, as an activity does. The
     * Application itself is not themed with AppTheme (the manifest's theme is the default of its
     * activities), on a device as under Robolectric.
     */
    private Context noScreen() {
        return new ContextThemeWrapper(app, R.style.AppTheme);
    }

    /**
     * The override bundle loads asynchronously after the theme is selected, so this waits until
     * getOverrideBundle is non-null; otherwise later colour reads would still see the app's
     * colours.
     */
    private void enableOverride(String themeId) throws Exception {
        FontTheme fontTheme = component().fontTheme();
        fontTheme.setThemeEnabled(true);
        fontTheme.setSelectedThemeId(themeId);
        waitFor(() -> fontTheme.getOverrideBundle() != null);
    }

    @Test
    public void colourComesFromTheScreenThenTheOverrideThenTheApp() throws Exception {
        // The screen bundle sets only keyColor, to pure green.
        Context screen = inScreen("{\"colors\": {\"keyColor\": [0, 1, 0, 1]}}");
        Context plain = noScreen();
        int appKey = ContextCompat.getColor(app, R.color.theme_key);
        int appBackground = ContextCompat.getColor(app, R.color.theme_background);
        int appCancel = ContextCompat.getColor(app, R.color.theme_cancel);

        // With no screen and no override, the attribute resolves to the app's own colour resource.
        assertEquals(appKey, themeHelper.resolveColor(plain, R.attr.keyColor));
        assertEquals(Color.GREEN, themeHelper.resolveColor(screen, R.attr.keyColor));
        // A colour the screen bundle does not set falls through to the app.
        assertEquals(appBackground, themeHelper.resolveColor(screen, R.attr.backgroundColor));

        enableOverride("theme-night");
        assertEquals(NIGHT_KEY, themeHelper.resolveColor(plain, R.attr.keyColor));
        // The screen's own keyColor still beats the override.
        assertEquals(Color.GREEN, themeHelper.resolveColor(screen, R.attr.keyColor));
        // The override fills in what the screen lacks, here the background.
        assertEquals(NIGHT_BACKGROUND, themeHelper.resolveColor(screen, R.attr.backgroundColor));
        // cancelColor still comes from the app, so neither the screen nor the override sets it.
        assertEquals(appCancel, themeHelper.resolveColor(screen, R.attr.cancelColor));
    }

    @Test
    public void styleColoursWhatTheViewShows() {
        Context screen = inScreen("{\"colors\": {\"keyColor\": [0, 1, 0, 1]}}");

        TextView text = new TextView(screen);
        // On a TextView the colour goes to the text, and no background is added.
        themeHelper.applyStyle(text, R.attr.keyColor);
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        assertNull(text.getBackground());

        ImageView image = new ImageView(screen);
        themeHelper.applyStyle(image, R.attr.keyColor);
        // An ImageView gets the colour as its image tint.
        assertEquals(Color.GREEN, ImageViewCompat.getImageTintList(image).getDefaultColor());

        ProgressBar progress = new ProgressBar(screen);
        themeHelper.applyStyle(progress, R.attr.keyColor);
        // A ProgressBar gets the colour as its progress tint.
        assertEquals(Color.GREEN, progress.getProgressTintList().getDefaultColor());

        View toolbar = new View(screen);
        themeHelper.applyStyle(toolbar, R.attr.keyColor);
        // A view of no special kind gets the colour as a ColorDrawable background.
        assertEquals(Color.GREEN, ((ColorDrawable) toolbar.getBackground()).getColor());

        // A style is a text appearance.
        TextView styled = new TextView(screen);
        // Passing a style resource instead of an attribute applies it as a text appearance.
        // TextAppearance_Large is 22 sp, converted to pixels with the screen's display metrics for
        // the comparison.
        themeHelper.applyStyle(styled, android.R.style.TextAppearance_Large);
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, screen.getResources().getDisplayMetrics());
        assertEquals(large, styled.getTextSize(), 0.01f);

        // The secondary style colours the background.
        TextView button = new TextView(screen);
        // The default text colour is saved first to show that applySecondaryStyle leaves it
        // unchanged.
        int textColor = button.getCurrentTextColor();
        themeHelper.applySecondaryStyle(button, R.attr.keyColor);
        assertEquals(Color.GREEN, ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(textColor, button.getCurrentTextColor());
    }

    @Test
    public void railThemeArrivesFromTheServerAndComesFirst() throws Exception {
        // A screen bundle with spacing 4 and aspect ratio 0.75; these are the values the rail
        // falls back to.
        Context screen = inScreen("{\"layout\": {\"interItemSpacing\": 4, \"railItemAspectRatio\": 0.75}}");
        // The rail names a theme by id only. Its bundle is fetched from the server, so it is not
        // available at first.
        CollectionRail rail = GSON.fromJson("{\"props\": {\"themeId\": \"theme-sunrise\"}}", CollectionRail.class);

        // Until its theme arrives the rail is themed like its screen.
        assertEquals(4f, themeHelper.getInterItemSpacing(themeHelper.getThemeBundles(screen, rail)), 0f);
        // Once the rail's bundle arrives, the list holds two bundles. The values that follow, 12
        // and 1.33 from theme-sunrise, win over the screen's 4 and 0.75, so the rail's bundle is
        // consulted first.
        waitFor(() -> themeHelper.getThemeBundles(screen, rail).size() == 2);
        assertEquals(12f, themeHelper.getInterItemSpacing(themeHelper.getThemeBundles(screen, rail)), 0f);
        assertEquals(1.33f, themeHelper.getAspectRatio(themeHelper.getThemeBundles(screen, rail)), 0f);
        // A rail without a theme of its own.
        assertEquals(0.75f, themeHelper.getAspectRatio(themeHelper.getThemeBundles(screen, null)), 0f);
    }

    @Test
    public void railTitlesOnHomeTakeTheChosenThemesColour() throws Exception {
        enableOverride("theme-sunrise");
        // Opens the home screen with the sunrise override already loaded, so its rails are built
        // with that theme. Child 0 is the carousel rail and child 1 is a regular rail.
        RecyclerView rails = openHome().findViewById(R.id.recyclerView);

        TextView carouselTitle = rails.getChildAt(0).findViewById(R.id.tvCarouselRailTitle);
        TextView railTitle = rails.getChildAt(1).findViewById(R.id.tvRailTitle);
        assertEquals(SUNRISE_RAIL_TITLE, carouselTitle.getCurrentTextColor());
        assertEquals(SUNRISE_RAIL_TITLE, railTitle.getCurrentTextColor());
    }

    @Test
    public void homeTextTakesTheChosenThemesTextColours() throws Exception {
        enableOverride("theme-sunrise");
        HomeActivity home = openHome();
        // The second rail's view. The findViewById calls below reach the title and subtitle of its
        // first item.
        View tile = ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(1);

        assertEquals(SUNRISE_TEXT_PRIMARY, ((TextView) tile.findViewById(R.id.tvCollectionItemTitle)).getCurrentTextColor());
        assertEquals(SUNRISE_TEXT_SECONDARY, ((TextView) tile.findViewById(R.id.tvCollectionItemSubtitle)).getCurrentTextColor());
        // The toolbar title has no fixed id here, so it is located by its text.
        assertEquals(SUNRISE_TEXT_PRIMARY, ((TextView) findText(home.findViewById(R.id.toolbar), "Home")).getCurrentTextColor());
    }
}
