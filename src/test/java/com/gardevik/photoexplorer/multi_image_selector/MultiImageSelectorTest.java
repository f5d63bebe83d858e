/*
 * Runs the image picker activity under Robolectric over four images put into fresh storage, and
 * checks the grid it shows and the result it sets. start() hands the picker the preselected paths
 * under the "data" extra with the camera tile off. It then idles until the grid adapter has items,
 * so no assertion reads an empty grid. checked() reads the checkmark from a cell view the adapter
 * builds anew.
 */
package com.gardevik.photoexplorer.multi_image_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.TestDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image selector, started as the record editor starts it with the record's photos. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorTest {
    private List<String> images;

    @Before
    public void setUp() throws Exception {
        TestDevice.freshStorage();
        images = TestDevice.putImages("a.jpg", "b.jpg", "c.jpg", "d.jpg");
    }

    /**
     * A null list is allowed here; backReturnsNothing starts the picker with no preselection.
     */
    private Activity start(ArrayList<String> selected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
        intent.putStringArrayListExtra("data", selected);
        intent.putExtra("show_camera", false);
        Activity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid);
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        return activity;
    }

    private static boolean checked(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkmark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsNewestFirstAndReturnsAllCheckedPaths() throws Exception {
        // With images a to d, the grid reads d, c, b, a, so the preselected b sits at position 2.
        Activity activity = start(new ArrayList<>(Arrays.asList(images.get(1))));
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(images.get(3), grid.getAdapter().getItem(0));
        assertEquals(true, checked(grid, 2));
        assertEquals(false, checked(grid, 0));

        // Clicks toggle. d and a get checked, and c is checked and then unchecked. That leaves b,
        // d and a, hence the count 3 on the commit button.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        Button commit = (Button) activity.findViewById(R.id.commit);
        assertEquals("完成(3)", commit.getText().toString());
        commit.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists the preselected path first and then the others in click order, not in
        // grid order.
        assertEquals(Arrays.asList(images.get(1), images.get(3), images.get(0)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void backReturnsNothing() throws Exception {
        // Leaving by the back button sets RESULT_CANCELED with no result intent at all, not an
        // empty list.
        Activity activity = start(null);
        activity.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
