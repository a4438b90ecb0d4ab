/*
 * Drives the picture viewer under Robolectric after logging in. An intent carrying two picture
 * paths and a start index of 1 builds the activity. The test then checks the pager's page count
 * and current page, and that the back button finishes the viewer.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The full-screen picture viewer that certificates and album photos open. */
public class PinchImageActivityTest extends SingleTestCase {

    @Test
    public void theViewerOpensAtTheTappedPictureAndCloses() {
        loginSingleCoach();
        Intent intent = new Intent(app, PinchImageActivity.class)
                .putStringArrayListExtra(PinchImageActivity.EXTRA_LIST, new ArrayList<>(List.of("q/a.png", "q/b.png")))
                .putExtra(PinchImageActivity.EXTRA_INDEX, 1);
        PinchImageActivity viewer = Robolectric.buildActivity(PinchImageActivity.class, intent).setup().get();
        ViewPager pages = viewer.findViewById(R.id.pager);

        assertEquals(2, pages.getAdapter().getCount());
        // EXTRA_INDEX was 1, so the second of the two paths is the page expected to be current; an
        // index of 0 would leave the first one showing.
        assertEquals(1, pages.getCurrentItem());
        viewer.findViewById(R.id.iv_back).performClick();
        assertTrue(viewer.isFinishing());
    }
}
