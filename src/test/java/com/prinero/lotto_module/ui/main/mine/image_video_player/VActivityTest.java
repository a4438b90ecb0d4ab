/*
 * Opens the picture and video viewer with three files and start position 1. It checks that the
 * pager starts there and that each page is titled by file kind, with its one-based position out of
 * the total. It also checks that kind 1 shows a video page and kind 0 a picture page, and that
 * tapping a picture closes the viewer; shown finds the page currently displayed.
 */
package com.prinero.lotto_module.ui.main.mine.image_video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Pictures and videos viewed full screen, page by page. */
public class VActivityTest extends CoachAppTestCase {

    @Test
    public void theViewerOpensAtTheTappedFileAndTitlesEachPageByItsKind() {
        loginLotto();
        // Kind 0 marks a picture and kind 1 a video; the middle file is the video, so position 1
        // is titled as a video, 2 of 3.
        ArrayList<FileBean> files = new ArrayList<>(List.of(new FileBean(0, "q/c1.png"),
                new FileBean(1, "http://file.example/v.mp4"), new FileBean(0, "q/c2.png")));
        Intent intent = new Intent(app, VActivity.class)
                .putParcelableArrayListExtra(VActivity.FILES_DATA, files)
                .putExtra(VActivity.ITEM_POSITION, 1);
        VActivity viewer = Robolectric.buildActivity(VActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);

        assertEquals(1, pager.getCurrentItem());
        assertEquals("视频(2/3)", text(viewer.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(shown(viewer) instanceof VideoPreFragment);
        pager.setCurrentItem(2);
        // Idling the main looper lets the page change settle, so the title and the visible
        // fragment are updated before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("图片(3/3)", text(viewer.getWindow().getDecorView(), R.id.tv_title));
        Fragment picture = shown(viewer);
        assertEquals("q/c2.png", ((ImagePreFragment) picture).getFilebean().getUrl());

        // Tapping a picture closes the viewer.
        picture.requireView().findViewById(R.id.photo).performClick();
        assertTrue(viewer.isFinishing());
    }

    /**
     * Picks the fragment whose user-visible hint is set and whose view sits directly in the pager;
     * the pager keeps neighbouring pages attached too, so the hint is what marks the shown page.
     * Fails the test if none matches.
     */
    private static Fragment shown(VActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.pager);
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null && f.getView().getParent() == pager) {
                return f;
            }
        }
        throw new AssertionError("no page shown");
    }
}
