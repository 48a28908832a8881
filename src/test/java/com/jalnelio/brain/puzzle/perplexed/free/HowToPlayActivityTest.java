/*
 * Walks the tutorial from the main menu when no status is stored. It checks that the TUTORIAL
 * preference moves through 1, 2 and 3, that each step shows its instruction text, and that only
 * the armed pair of cells swaps. Finishing shows the completion panel, and going back starts
 * MainActivity without its splash. A second test checks that with status 3 the start button stores
 * nothing and that skip finishes the screen.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalnelio.brain.puzzle.perplexed.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayActivityTest {

    @Rule
    public final Screens.App app = new Screens.App();

    /**
     * -1 is returned only when nothing has been stored under TUTORIAL.
     */
    private static int storedStatus() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getInt("TUTORIAL", -1);
    }

    @Test
    public void threeGuidedSwapsCompleteTheTutorial() {
        HowToPlayActivity tutorial = open(startApp(), R.id.classicMode, HowToPlayActivity.class);
        // Opening the tutorial alone stores status 1.
        assertEquals(1, storedStatus());
        // Cells take no taps before the start button.
        cell(tutorial, 2, 2).performClick();
        tutorial.findViewById(R.id.buttonHow).performClick();
        // The start button raises the status to 2 and shows the first guided instruction.
        assertEquals(2, storedStatus());
        assertEquals(app().getString(R.string.instruction_12), text(tutorial, R.id.instruction));

        swap(cell(tutorial, 2, 2), cell(tutorial, 3, 4));   // 6 with 3
        assertEquals("3", cell(tutorial, 2, 2).getText().toString());
        assertEquals(app().getString(R.string.instruction_13), text(tutorial, R.id.instruction));
        // Only the armed pair swaps.
        swap(cell(tutorial, 2, 3), cell(tutorial, 2, 4));
        // The unarmed swap leaves the cell at 2.
        assertEquals("2", cell(tutorial, 2, 3).getText().toString());

        swap(cell(tutorial, 4, 2), cell(tutorial, 3, 3));   // 4 with 2
        swap(cell(tutorial, 4, 3), cell(tutorial, 4, 4));   // 5 with 9
        assertEquals(app().getString(R.string.instruction_15), text(tutorial, R.id.instruction));
        // After the third swap every line meets its goal, so all row and column sums are blank.
        for (int line = 2; line < 5; line++) {
            assertEquals("", cell(tutorial, line, 0).getText().toString());
            assertEquals("", cell(tutorial, 0, line).getText().toString());
        }
        assertEquals(3, storedStatus());
        // The completion panel appears only after a delay, hence the four-second idle.
        idle(4000);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.rl_tutorialCompleted).getVisibility());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.solution6).getVisibility());

        tutorial.goMainMenu(null);
        Intent menu = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        // MainActivity is built from the started intent; its splash is already gone.
        MainActivity main = controller(MainActivity.class, menu).get();
        assertEquals(View.GONE, main.findViewById(R.id.splashScreen).getVisibility());
    }

    @Test
    public void skipLeavesAndTheStatusNeverFalls() {
        // The status is set on the field only, so nothing is in the preferences yet.
        UserInfo.TUTORIAL_STATUS = 3;
        HowToPlayActivity tutorial = build(HowToPlayActivity.class);
        tutorial.findViewById(R.id.buttonHow).performClick();
        // With status 3 already reached, the start button writes nothing and the stored value
        // stays unset.
        assertEquals(-1, storedStatus());
        tutorial.skip(null);
        assertTrue(tutorial.isFinishing());
    }
}
