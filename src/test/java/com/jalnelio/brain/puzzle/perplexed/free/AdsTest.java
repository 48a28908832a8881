/*
 * Marks the install as coming from the Play Store installer package, then drives the endless
 * board's hint panel and the statistics screen. The tests cover the rewarded video, the
 * interstitial timing recorded in UserInfo.LAST_INTERSTATIAL_TIME, and the paid and non-Play-Store
 * cases. spendTheHint uses the single starting hint, so the next tap on a hidden cell shows
 * whether an ad is offered.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.jalnelio.brain.puzzle.perplexed.free.Screens.*;
import static org.junit.Assert.*;

/** Ads run for Play-Store installs of unpaid users only. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public final Screens.App app = new Screens.App();

    @Before
    public void setUp() {
        // With the tutorial marked as seen, the menu buttons open the puzzle screens instead of
        // the tutorial.
        tutorialSeen();
    }

    private static void installedFromPlayStore() {
        // Without this installer name, as in the last test, no ad is offered.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
    }

    /** Opens the endless board's hint panel and spends its one hint. */
    private static PerplexedActivity spendTheHint() {
        PerplexedActivity endless = open(startApp(), R.id.newGame, PerplexedActivity.class);
        endless.findViewById(R.id.buttonHint).performClick();
        hintCell(endless, "0:0").performClick();
        return endless;
    }

    private static TextView hintCell(PerplexedActivity endless, String tag) {
        return endless.findViewById(R.id.hintGridLayout).findViewWithTag(tag);
    }

    @Test
    public void aRewardedVideoAddsAHint() {
        installedFromPlayStore();
        PerplexedActivity endless = spendTheHint();
        // For a Play Store install, the spent counter reads Ad instead of 0; compare the last
        // test.
        assertEquals("Ad", text(endless, R.id.hintCountTextView));

        hintCell(endless, "1:1").performClick();
        // Tapping a hidden cell with no hint left opens an offer dialog titled with the puzzle
        // name.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Endless", ((TextView) offer.findViewById(R.id.puzzleName)).getText().toString());
        offer.findViewById(R.id.buttonYes).performClick();
        // Accepting the offer grants a hint without spending it. The cell stays ? until the next
        // tap reveals it.
        assertEquals("1", text(endless, R.id.hintCountTextView));
        assertEquals("?", hintCell(endless, "1:1").getText().toString());
        hintCell(endless, "1:1").performClick();
        assertNotEquals("?", hintCell(endless, "1:1").getText().toString());
    }

    @Test
    public void anInterstitialWaitsForAWinAndTheInterval() throws Exception {
        installedFromPlayStore();
        MainActivity main = startApp();
        open(main, R.id.achievement, Achievement.class);
        assertEquals(0, UserInfo.LAST_INTERSTATIAL_TIME);

        // The first opening had no wins and left the time at 0. After one win, opening the screen
        // shows an interstitial and records its time.
        GameManager.getInstance().getGameData().setWin(0, 3);
        open(main, R.id.achievement, Achievement.class);
        long shown = UserInfo.LAST_INTERSTATIAL_TIME;
        assertTrue(shown > 0);
        open(main, R.id.achievement, Achievement.class);
        // A third opening within the two-minute interval of UserInfo.isTimeToShowInterstitial
        // leaves the time unchanged.
        assertEquals(shown, UserInfo.LAST_INTERSTATIAL_TIME);
    }

    @Test
    public void aPaidUserSeesNoAd() throws Exception {
        installedFromPlayStore();
        // Gson maps the JSON object {"paid": true} onto UserConfidentials.paid.
        writeFile(UserInfo.UC_FILE_NAME, Collections.singletonMap("paid", true));
        GameData saved = new GameData();
        saved.setWin(0, 3);
        // A saved win makes the interstitial path reachable, so its absence comes from the paid
        // flag.
        writeFile(UserInfo.FILE_NAME, saved);
        PerplexedActivity endless = spendTheHint();
        assertEquals("1", text(endless, R.id.hintCountTextView));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, UserInfo.LAST_INTERSTATIAL_TIME);
    }

    @Test
    public void anInstallFromElsewhereSeesNoAd() {
        PerplexedActivity endless = spendTheHint();
        assertEquals("0", text(endless, R.id.hintCountTextView));
        hintCell(endless, "1:1").performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // MAS_LOADED stays false for an install from elsewhere.
        assertFalse(MainActivity.MAS_LOADED);
    }
}
