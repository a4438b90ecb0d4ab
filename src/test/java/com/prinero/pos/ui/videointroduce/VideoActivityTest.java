/*
 * Follows a sport-performance row to its demo video. With only the last tab unlocked, the test
 * opens the test tool on tab 5, taps row 3's video image and builds the started video screen from
 * that intent. It then checks three things: the player's address, which joins the configured video
 * host with the row's file, the shown test name and a list of three steps.
 */
package com.prinero.pos.ui.videointroduce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.test.PosTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoActivityTest extends PosTestCase {

    @Test
    public void aTestRowsDemoVideoPlaysFromTheVideoHostWithItsNameAndSteps() {
        loginClub("1");
        // Only the sport status is 1, so tab 5 holds the real fragment with its rv_sport list.
        unlock(0, 0, 0, 0, 0, 1);
        PosTestActivity tool = openTestTool(5);
        RecyclerView rows = tool.getFragmentList().get(5).getView().findViewById(R.id.rv_sport);

        row(rows, 3).findViewById(R.id.iv_videoimg).performClick();
        // The click only records an intent; Robolectric must build the video screen from that
        // intent to run it.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, nextStarted()).setup().get();

        // The player is the first child of the video_view container, not the container itself.
        VideoView player = (VideoView) ((ViewGroup) activity.findViewById(R.id.video_view)).getChildAt(0);
        assertEquals("http://file.example/video/pos/lidingtiaoyuan.mp4", shadowOf(player).getVideoURIString());
        assertEquals("立定跳远", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView steps = activity.findViewById(R.id.rv);
        assertEquals(3, steps.getAdapter().getItemCount());
    }
}
