/*
 * Checks the intro's three slides by the button texts they show, then checks that Done opens
 * AppList and finishes the intro. The intro is started through Start.launch, so it is whatever
 * activity the launcher resolves to.
 */
package pritabex.notifybubble.whatschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * The shown views with this text.
     */
    static ArrayList<View> shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text containment, ignoring case, and skips children that are
        // not VISIBLE, so an empty result means no shown view has that text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void threeSlidesThenDoneOpensAppList() throws Exception {
        Activity intro = Start.launch().get();
        // The first slide shows neither Skip nor Done.
        assertTrue(shown(intro, "Skip").isEmpty());
        assertTrue(shown(intro, "Done").isEmpty());

        shown(intro, "Next").get(0).performClick();
        shown(intro, "Next").get(0).performClick();
        // Two Next taps reach the third slide, where Done takes the place of Next.
        assertTrue(shown(intro, "Next").isEmpty());
        shown(intro, "Done").get(0).performClick();

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(AppList.class.getName(), next.getComponent().getClassName());
        // Done finishes the intro as well as starting AppList.
        assertTrue(intro.isFinishing());
    }
}
