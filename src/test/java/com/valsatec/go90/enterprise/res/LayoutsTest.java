/*
 * Inflates every layout XML under src/main/res/layout in AppTheme with Robolectric. Runtime
 * failures are collected, so one run reports every broken layout at once.
 */
package com.valsatec.go90.enterprise.res;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Every layout of the app inflates in the app theme with the view classes it names.
     */
    @Test
    public void everyLayoutInflates() throws Exception {
        // The theme wrapper lets theme attributes used by the layouts resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(Go90Application.getInstance(), R.style.AppTheme));
        List<String> failures = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // directory; listFiles gives null when the directory is missing.
        for (File file : new File("src/main/res/layout").listFiles()) {
            // "main_menu.xml" becomes "main_menu", the name of the matching R.layout field.
            String name = file.getName().replace(".xml", "");
            try {
                // NoSuchFieldException is checked, not a RuntimeException, so a file without a
                // matching field fails the whole test at once instead of being collected.
                int layout = R.layout.class.getField(name).getInt(null);
                // Attaching to a FrameLayout parent gives the root view layout params to resolve,
                // as in real use.
                inflater.inflate(layout, new FrameLayout(inflater.getContext()), true);
            } catch (RuntimeException e) {
                failures.add(name + ": " + e);
            }
        }
        // Comparing with an empty list puts every collected failure into the assertion message.
        assertEquals(new ArrayList<String>(), failures);
    }
}
