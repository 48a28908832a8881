/*
 * Runs a sum puzzle. A random n×n grid of numbers is shuffled, and the player swaps pairs of cells
 * until every row and column total matches the goal totals shown around the board. The player
 * picks a number range (OnNumberRangeSelected) and then a grid size (OnGridSelected), which calls
 * generatePuzzle: it builds the values, may restore a saved board through loadPuzzleData, builds
 * the hint panel and the cell grid, then checks the sums. Taps go through onClick and
 * fadeInOutAnimation, which swaps two cells and rechecks the sums; matching all 2n lines calls
 * puzzleSolved. The fields currentStatus, running, seconds and move are shared with the one-second
 * clock loop, and progress goes to GameData on pause or back, then to a JSON file in save.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.event.Yodo1MasAdEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ClassicPuzzleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed when the Play Games leaderboard screen is launched from showLeaderboard.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    private static String TAG = "ClassicPuzzleActivity";
    /**
     * Board of (n+4)×(n+4) views. Rows and columns 0 and n+3 show live sums, and rows and columns
     * 1 and n+2 show goal sums with empty corners. The interior 2..n+1 holds the playable cells,
     * where cell [i][j] shows the value for matrix position [i-2][j-2].
     */
    private TextView textViews[][] = null;
    /**
     * Hint circles, one per cell position; revealing [r][c] shows originalMat[r][c], the value
     * that belongs there in the generated solution.
     */
    private TextView[][] hintTextViews = null;
    /**
     * Grid side length, set by OnGridSelected to 3..8; loadPuzzleData reassigns it from saved data
     * looked up with the same n.
     */
    private int n = 6;
    /**
     * Number of cells selected in the current pair, 0 or 1 between taps; onClick resets it to 0 as
     * soon as it reaches 2.
     */
    private int clickCount = 0;
    /**
     * Flat list of every generated value, shuffled to produce the starting arrangement.
     */
    private List<Integer> shuffled = null;
    /**
     * The two cells of the pair being selected, filled in tap order.
     */
    private TextView[] textViewToChange = null;
    /**
     * Cell edge in dp; OnGridSelected replaces it with a value derived from screen width before
     * each puzzle is built.
     */
    private int cellSize = 32;  // In dp.
    private int range = 0;  // 0 == easy, 1 == normal, 2 == hard.
    /**
     * Remaining hint reveals; paid users are held at 1, so they never run out.
     */
    private int hint = 0;
    /**
     * Revealed hint positions as "row:col" strings, saved with the puzzle so generateHintsUI can
     * show them again after a restore.
     */
    private List<String> unlockedHintList = null;
    /**
     * {min, max} per range index. generatePuzzle adds 1 to each draw, so cells hold 2..10 on easy,
     * 2..20 on normal and -18..20 on hard.
     */
    private int[][] numberRange = {{1, 9}, {1, 19}, {-19, 19}};
    /**
     * Goal sums taken from originalMat; the shuffled board must reach them, though not necessarily
     * by restoring the original layout.
     */
    private int[] rowSum = null;
    private int[] columnSum = null;
    private int cellSolvedCount = 0;
    /**
     * Length 2n: entries 0..n-1 track rows and n..2n-1 track columns. 1 means the line matched on
     * the last check, so the match sound plays only when a line changes from unmatched to matched.
     */
    private int[] cellSolvedFlag = null;
    /**
     * Stack of swapped cells pushed two at a time; undo replays and pops the last pair.
     */
    private List<TextView> allTheMoves = null;
    /**
     * originalMat is the generated layout whose sums become the goals; shuffledMat is the starting
     * layout shown to the player.
     */
    private int[][] originalMat = null;
    private int[][] shuffledMat = null;
    /**
     * True until the first sum check of a board finishes, so lines already matched on a new or
     * restored board make no sound.
     */
    private boolean firstTimeGenerated = true;
    private GameManager gameManager = null;
    private GameData gameData = null;
    private int adCounter = 0;
    private boolean alreadyDialogShowed = false;
    /**
     * Elapsed puzzle time in seconds, advanced by runTimer only while running is true.
     */
    private long seconds = 0;
    /**
     * Reward computed in puzzleSolved and shown on the solved screen.
     */
    private long coins = 0;
    /**
     * Gates the clock. It is true while a puzzle is played in the foreground, and false after a
     * solve, in onPause and before any puzzle starts.
     */
    private boolean running = false;
    private long move = 0;
    private PUZZLE_STATE currentStatus = PUZZLE_STATE.INACTIVE;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float screenDensity = 0.0f;
    /**
     * Set when the leaderboard is requested while signed out, so onActivityResult can reopen it
     * once sign-in succeeds.
     */
    private boolean wantToShowLeaderboard = false;
    private int RC_SIGN_IN = 1372;
    /**
     * Drives the repeating one-second clock callback posted by runTimer and cleared in onDestroy.
     */
    private final Handler handler = new Handler();

    /**
     * INACTIVE means the grid picker is showing, CLASSIC is play with the hint panel hidden, HINT
     * is play with it shown, and SOLVED freezes input until the player backs out.
     */
    private enum PUZZLE_STATE {SOLVED, HINT, CLASSIC, INACTIVE}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.fbColor));
        }
        setContentView(R.layout.activity_classic_puzzle);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = displayMetrics.density;
        currentStatus = PUZZLE_STATE.INACTIVE;
        findViewById(R.id.puzzleSolvedLayout).setVisibility(View.GONE);
        findViewById(R.id.leaderboardView).setVisibility(View.GONE);
        findViewById(R.id.winTextView3).setVisibility(View.INVISIBLE);
        findViewById(R.id.winTextView4).setVisibility(View.INVISIBLE);
        findViewById(R.id.winTextView5).setVisibility(View.INVISIBLE);
        findViewById(R.id.winTextView6).setVisibility(View.INVISIBLE);
        findViewById(R.id.winTextView7).setVisibility(View.INVISIBLE);
        findViewById(R.id.winTextView8).setVisibility(View.INVISIBLE);
        // Odd sizes enter from the right (positive x offset) and even sizes from the left, each
        // ending at its laid-out position.
        startTranslateAnimation(findViewById(R.id.grid3), screenWidth, 0, 0, 0);
        startTranslateAnimation(findViewById(R.id.grid4), -screenWidth, 0, 0, 0);
        startTranslateAnimation(findViewById(R.id.grid5), screenWidth, 0, 0, 0);
        startTranslateAnimation(findViewById(R.id.grid6), -screenWidth, 0, 0, 0);
        startTranslateAnimation(findViewById(R.id.grid7), screenWidth, 0, 0, 0);
        startTranslateAnimation(findViewById(R.id.grid8), -screenWidth, 0, 0, 0);
        startScaleAnimation(findViewById(R.id.tvNumberRange1));
        startScaleAnimation(findViewById(R.id.tvNumberRange2));
        startScaleAnimation(findViewById(R.id.tvNumberRange3));
        SoundEffects.getInstance().init(this);
        gameManager = GameManager.getInstance();
        gameData = gameManager.getGameData();
        wantToShowLeaderboard = false;
        ((TextView) findViewById(R.id.winTextView3)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 3)));
        ((TextView) findViewById(R.id.winTextView4)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 4)));
        ((TextView) findViewById(R.id.winTextView5)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 5)));
        ((TextView) findViewById(R.id.winTextView6)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 6)));
        ((TextView) findViewById(R.id.winTextView7)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 7)));
        ((TextView) findViewById(R.id.winTextView8)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 8)));
        // Banner and rewarded-ad listener are set up only for Play Store builds whose user has not
        // paid.
        if (UserInfo.FROM_PLAY_STORE && !gameManager.getUserConfidentials().getPaid()) {
            yodo1BannerAd();
            yodo1RewardedVideo();
        }
        running = false;
        runTimer();
        // The interstitial needs a loaded ad, an unpaid Play Store user, at least one earlier win
        // and UserInfo's timing check. The show time is recorded first so the next timing check
        // measures from this display.
        if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isInterstitialAdLoaded() && !gameManager.getUserConfidentials().getPaid() && UserInfo.isTimeToShowInterstitial() && gameData.getTotalWin() > 0) {
            UserInfo.LAST_INTERSTATIAL_TIME = System.currentTimeMillis();
            Yodo1Mas.getInstance().showInterstitialAd(this);
        }
    }

    private void startRotateAnimation(View view) {
        // One full turn around the view's centre every 30 seconds, repeating forever at constant
        // speed; used for the light behind the solved panel.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }

    public void startTranslateAnimation(final View view, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
        // Offsets are in pixels relative to the final position, so passing screenWidth as the
        // start places the view one screen width to the right.
        Animation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translateAnimation.setDuration(1000);
        view.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each grid button reveals only its own win label, hidden in onCreate until now,
                // so a label never shows before its button has arrived.
                if (view.getId() == R.id.grid3) {
                    findViewById(R.id.winTextView3).setVisibility(View.VISIBLE);
                }
                if (view.getId() == R.id.grid4) {
                    findViewById(R.id.winTextView4).setVisibility(View.VISIBLE);
                }
                if (view.getId() == R.id.grid5) {
                    findViewById(R.id.winTextView5).setVisibility(View.VISIBLE);
                }
                if (view.getId() == R.id.grid6) {
                    findViewById(R.id.winTextView6).setVisibility(View.VISIBLE);
                }
                if (view.getId() == R.id.grid7) {
                    findViewById(R.id.winTextView7).setVisibility(View.VISIBLE);
                }
                if (view.getId() == R.id.grid8) {
                    findViewById(R.id.winTextView8).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void startScaleAnimation(View view) {
        // Grows the view from zero to full size about its centre over one second; fill-after keeps
        // the final full-size frame.
        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        view.startAnimation(scaleAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the clock only while a board is in play; a solved or inactive screen keeps it
        // frozen.
        if (currentStatus == PUZZLE_STATE.CLASSIC || currentStatus == PUZZLE_STATE.HINT) {
            running = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved whenever a board is shown; storePuzzleData itself skips a solved
        // one.
        if (currentStatus != PUZZLE_STATE.INACTIVE) {
            storePuzzleData();
            save();
        }
        // Clock stops while the activity is not in the foreground; onResume restarts it for an
        // active board.
        running = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        // Removing the pending callbacks ends the runTimer loop, which would otherwise keep
        // reposting itself every second.
        handler.removeCallbacksAndMessages(null);
    }

    private int getDeviceIndependentPixel(int size) {
        // Converts dp to pixels with the app's display density, rounding to nearest: 32 dp at
        // density 2.0 gives 64.5, truncated to 64.
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (size * metrics.density + 0.5f);
    }

    public static int convertDpToPixel(float dp) {
        // Converts dp to pixels from the system density bucket: 32 dp at 480 dpi gives 32 × 3 = 96
        // pixels.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns a value in min..max inclusive. Reversed bounds are swapped, and equal bounds widen
     * the range to min..max+1, so (5, 5) yields 5 or 6. For (1, 9), nextInt(9) gives 0..8, shifted
     * to 1..9.
     */
    private int getRandomNumberInRange(int min, int max) {
        if (min > max) {
            return getRandomNumberInRange(max, min);
        }
        if (min == max) {
            return getRandomNumberInRange(min, max + 1);
        }
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Resets per-puzzle state and starts the clock. loadPuzzleData may overwrite most of it
     * afterwards.
     */
    private void initializations() {
        currentStatus = PUZZLE_STATE.CLASSIC;
        ((TextView) findViewById(R.id.selectedGridTextView)).setText(String.format("%d X %d", n, n));
        findViewById(R.id.puzzleSolvedLayout).setVisibility(View.GONE);
        findViewById(R.id.leaderboardView).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.gridLinearLayout)).removeAllViews();
        // Clearing the move stack stops undo from touching views of the previous board, which
        // removeAllViews has just detached.
        allTheMoves = new ArrayList<>();
        shuffled = new ArrayList<>();
        firstTimeGenerated = true;
        textViewToChange = new TextView[2];
        clickCount = 0;
        originalMat = new int[n][n];
        rowSum = new int[n];
        columnSum = new int[n];
        shuffledMat = new int[n][n];
        unlockedHintList = new ArrayList<>();
        // Each new board starts with one hint; loadPuzzleData replaces this with the saved count
        // when restoring.
        hint = 1;
        seconds = 0;
        move = 0;
        // Starts the clock from zero, or from the restored time once loadPuzzleData sets seconds.
        running = true;
    }

    private void generatePuzzle() {
        // Builds a random board first, even though loadPuzzleData may then replace the matrices,
        // sums, hints, time and moves with a saved board for the same range and size.
        initializations();
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < n; ++j) {
                // The +1 shifts the drawn range up by one; on easy, 1..9 becomes 2..10.
                originalMat[i][j] = getRandomNumberInRange(numberRange[range][0], numberRange[range][1]) + 1;
            }
        }
        // Row sums: a 3×3 row {2, 5, 3} gives goal 10, and the column loop below does the same
        // down each column.
        for (int i = 0; i < n; ++i) {
            int sum = 0;
            for (int j = 0; j < n; ++j) {
                sum += originalMat[i][j];
            }
            rowSum[i] = sum;
        }
        for (int j = 0; j < n; ++j) {
            int sum = 0;
            for (int i = 0; i < n; ++i) {
                sum += originalMat[i][j];
            }
            columnSum[j] = sum;
        }
        // Shuffling the flattened values keeps the same set of numbers, so the original layout is
        // always one arrangement that meets every goal.
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < n; ++j) {
                shuffled.add(originalMat[i][j]);
            }
        }
        Collections.shuffle(shuffled);
        int index = 0;
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < n; ++j) {
                shuffledMat[i][j] = shuffled.get(index++);
            }
        }
        // Must run before the views are built, since they read shuffledMat, rowSum and columnSum,
        // and before generateHintsUI, which reads unlockedHintList and hint.
        loadPuzzleData();
        generateHintsUI();
        ((TextView) findViewById(R.id.clock)).setText(getTimeFromSeconds(seconds));
        ((TextView) findViewById(R.id.move)).setText(String.format("%d", move));
        // Allocated after loadPuzzleData so its length matches the final n.
        cellSolvedFlag = new int[n * 2];
        // n + 4 per side gives two rings around the cells: for n = 3 the board is 7×7.
        textViews = new TextView[n + 2 + 2][n + 2 + 2];
        int count = 0;
        for (int i = 0; i < n + 2 + 2; ++i) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // cellSize is in dp and is converted here; every cell in a row shares the same params
            // object.
            params.width = convertDpToPixel(cellSize);
            params.height = convertDpToPixel(cellSize);
            int margin = (int) getResources().getDimension(R.dimen.cell_margin);
            int fontSize = (int) getResources().getDimension(R.dimen.font_size);
            params.setMargins(margin, margin, margin, margin);
            for (int j = 0; j < n + 2 + 2; ++j) {
                TextView txt = new TextView(this);
                txt.setLayoutParams(params);
                // Text size adds half of MainActivity.CELL_SIZE_OFFSET, using integer division, to
                // the font_size dimension.
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + MainActivity.CELL_SIZE_OFFSET / 2);
                txt.setGravity(Gravity.CENTER);
                // Outer ring for live sums. Its "sum" tag makes onClick ignore taps on it.
                if (i == 0 || i == n + 2 + 1 || j == 0 || j == n + 2 + 1) {
                    txt.setTag("sum");
                    txt.setTextColor(Color.GRAY);
                    startScaleAnimation(txt);
                }
                // The four corners of the goal ring have no row or column and are drawn in the
                // solved style as blank markers.
                if ((i == 1 && j == 1) || (i == 1 && j == n + 2)) {
                    txt.setBackgroundResource(R.drawable.solved);
                    txt.setTag("empty");
                    startScaleAnimation(txt);
                }
                if ((i == n + 2 && j == 1) || (i == n + 2 && j == n + 2)) {
                    txt.setBackgroundResource(R.drawable.solved);
                    txt.setTag("empty");
                    startScaleAnimation(txt);
                }
                // Goal ring: top and bottom show column goals and left and right show row goals.
                // The -2 offset maps board position to matrix index, so j = 2 shows columnSum[0].
                if (i == 1 && j > 1 && j < n + 2) {
                    txt.setBackgroundResource(R.drawable.objective);
                    txt.setTextColor(Color.LTGRAY);
                    txt.setText("" + columnSum[j - 2]);
                    txt.setTag("goal");
                    startScaleAnimation(txt);
                }
                if (j == 1 && i > 1 && i < n + 2) {
                    txt.setBackgroundResource(R.drawable.objective);
                    txt.setTextColor(Color.LTGRAY);
                    txt.setText("" + rowSum[i - 2]);
                    txt.setTag("goal");
                    startScaleAnimation(txt);
                }
                if (i == n + 2 && j > 1 && j < n + 2) {
                    txt.setBackgroundResource(R.drawable.objective);
                    txt.setTextColor(Color.LTGRAY);
                    txt.setText("" + columnSum[j - 2]);
                    txt.setTag("goal");
                    startScaleAnimation(txt);
                }
                if (j == n + 2 && i > 1 && i < n + 2) {
                    txt.setBackgroundResource(R.drawable.objective);
                    txt.setTextColor(Color.LTGRAY);
                    txt.setText("" + rowSum[i - 2]);
                    txt.setTag("goal");
                    startScaleAnimation(txt);
                }
                // Only these interior views get the "cell" tag, the one tag onClick accepts for
                // selecting and swapping.
                if ((i > 1 && i < n + 2) && (j > 1 && j < n + 2)) {
                    txt.setBackgroundResource(R.drawable.square);
                    txt.setTextColor(Color.GRAY);
                    txt.setText("" + shuffledMat[i - 2][j - 2]);
                    txt.setTag("cell");
                    startScaleAnimation(txt);
                }
                txt.setGravity(Gravity.CENTER);
                // Ids run 0, 1, 2… row by row across the whole board; for n = 3, the view at row
                // 1, column 0 gets id 7.
                txt.setId(count);
                textViews[i][j] = txt;
                txt.setOnClickListener(this);
                linearLayout.addView(txt);
                ++count;
            }
            ((LinearLayout) this.findViewById(R.id.gridLinearLayout)).addView(linearLayout);
        }
        // First check on the fresh or restored board. It fills the live sums and goal backgrounds
        // silently, and calls puzzleSolved at once if the board already meets every goal.
        checkToSeeIfGameSolved();
    }

    private void generateHintsUI() {
        // Paying users always have one hint, refilled after each use in the tap handler below.
        if (gameManager.getUserConfidentials().getPaid()) {
            hint = 1;
        }
        ((LinearLayout) this.findViewById(R.id.hintGridLayout)).removeAllViews();
        if (hint > 0) {
            ((TextView) this.findViewById(R.id.hintCountTextView)).setText(String.format("%d", hint));
        } else {
            ((TextView) this.findViewById(R.id.hintCountTextView)).setText("0");
            // When out of hints and a rewarded ad is ready, the counter shows "Ad" to signal that
            // tapping a hint offers a video.
            if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isRewardedAdLoaded()) {
                ((TextView) this.findViewById(R.id.hintCountTextView)).setText("Ad");
            }
        }
        hintTextViews = new TextView[n][n];
        for (int i = 0; i < n; ++i) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = getDeviceIndependentPixel(cellSize);
            params.height = getDeviceIndependentPixel(cellSize);
            int margin = (int) getResources().getDimension(R.dimen.cell_margin);
            params.setMargins(margin, margin, margin, margin);
            for (int j = 0; j < n; ++j) {
                TextView txt = new TextView(this);
                txt.setLayoutParams(params);
                // Integer division: a cellSize of 42 gives text size 21.
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cellSize / 2);
                txt.setGravity(Gravity.CENTER);
                txt.setBackgroundResource(R.drawable.circle_selected2);
                txt.setTextColor(ContextCompat.getColor(this, R.color.white));
                // The "row:col" tag is how the shared listener finds which matrix value to reveal;
                // the same string goes into unlockedHintList.
                txt.setTag(String.format("%d:%d", i, j));
                txt.setText("?");
                linearLayout.addView(txt);
                hintTextViews[i][j] = txt;
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A reveal only costs a hint when the circle still shows "?", so tapping a
                        // revealed hint again is free.
                        if (hint > 0) {
                            String []t = view.getTag().toString().split(":");
                            int row = Integer.parseInt(t[0]);
                            int col = Integer.parseInt(t[1]);
                            TextView txt = (TextView) view;
                            if (txt.getText().toString().equals("?")) {
                                unlockedHintList.add(view.getTag().toString());
                                txt.setText(String.format("%d", originalMat[row][col]));
                                hint--;
                                gameData.setHintUtilizes();
                                // Paid users are put back to 1 right after spending, so their
                                // count never reaches 0.
                                if (gameManager.getUserConfidentials().getPaid()) {
                                    hint = 1;
                                }
                                ((TextView) findViewById(R.id.hintCountTextView)).setText(String.format("%d", hint));
                            }
                        } else {
                            // With no hints left, unpaid Play Store users with a loaded rewarded
                            // ad get the watch-video offer.
                            if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isRewardedAdLoaded() && !gameManager.getUserConfidentials().getPaid()) {
                                watchVideoDialog();
                            }
                        }
                        // Runs after either branch so the counter label reflects an exhausted
                        // count straight away.
                        if (hint <= 0) {
                            ((TextView) findViewById(R.id.hintCountTextView)).setText("0");
                            if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isRewardedAdLoaded()) {
                                ((TextView) findViewById(R.id.hintCountTextView)).setText("Ad");
                            }
                        }
                    }
                });
            }
            ((LinearLayout) this.findViewById(R.id.hintGridLayout)).addView(linearLayout);
        }
        // Bad entries are collected and removed after the loop, because removing from the list
        // during the for-each would throw ConcurrentModificationException.
        List<String> delete = new ArrayList<>();
        // Shows hints revealed in an earlier session of this board; the null check covers a
        // missing list.
        if (unlockedHintList != null) {
            for (String t : unlockedHintList) {
                try {
                    String []p = t.split(":");
                    int row = Integer.parseInt(p[0]);
                    int col = Integer.parseInt(p[1]);
                    // An entry whose parts are not integers is caught below and dropped from the
                    // list.
                    hintTextViews[row][col].setText(String.format("%d", originalMat[row][col]));
                } catch (NumberFormatException e) {
                    delete.add(t);
                }
            }
        }
        for (String t : delete) {
            unlockedHintList.remove(t);
        }
    }

    private void storePuzzleData() {
        // A solved puzzle's entry was removed in puzzleSolved; storing here would put the finished
        // board back.
        if (currentStatus == PUZZLE_STATE.SOLVED) {
            return;
        }
        // Snapshot of the current arrangement read from the cell texts, so it includes every swap
        // made so far.
        int [][] unorderedMatrix = new int[n][n];
        for (int i = 2; i < n + 2; ++i) {
            for (int j = 2; j < n + 2; ++j) {
                int value = Integer.parseInt(textViews[i ][j].getText().toString());
                unorderedMatrix[i - 2][j - 2] = value;
            }
        }
        // Reuses the saved entry for this range and size if there is one; otherwise a new entry is
        // handed to GameData. Nothing is written to disk here; callers follow with save().
        PuzzleData data = gameData.getClassicPuzzle(range, n, n);
        if (data == null) {
            data = new PuzzleData();
            gameData.setPuzzleData(data);
        }
        data.setPuzzleName("CLASSIC");
        data.setRow(n);
        data.setColumn(n);
        data.setRange(range);
        data.setOrderedMatrix(originalMat);
        data.setRowSum(rowSum);
        data.setColumnSum(columnSum);
        data.setUnorderedMatrix(unorderedMatrix);
        data.setHint(hint);
        data.setUnlockedHintList(unlockedHintList);
        data.setSeconds(seconds);
        data.setMove(move);

    }

    private void loadPuzzleData() {
        // Lookup key is range plus n×n. When no entry exists, every field keeps the value just set
        // by initializations and generatePuzzle.
        PuzzleData data = gameData.getClassicPuzzle(range, n, n);
        if (data != null) {
            n = data.getRow();
            range = data.getRange();
            shuffledMat = data.getUnorderedMatrix();
            rowSum = data.getRowSum();
            columnSum = data.getColumnSum();
            originalMat = data.getOrderedMatrix();
            hint = data.getHint();
            unlockedHintList = data.getUnlockedHintList();
            seconds = data.getSeconds();
            move = data.getMove();
        }
    }

    private void UpdatePuzzleSolveView() {
        ((TextView) findViewById(R.id.time)).setText(getTimeFromSeconds(seconds));
        ((TextView) findViewById(R.id.coins)).setText("+" + coins);
        findViewById(R.id.time).setVisibility(View.INVISIBLE);
        findViewById(R.id.coins).setVisibility(View.INVISIBLE);
        Completable.timer(2100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() -> {
            findViewById(R.id.time).setVisibility(View.VISIBLE);
            findViewById(R.id.coins).setVisibility(View.VISIBLE);
        });
    }

    /**
     * Formats as HH:MM:SS: 3725 seconds gives 01:02:05. Hours are not capped, so 360000 gives
     * 100:00:00.
     */
    private String getTimeFromSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
    }

    private void puzzleSolved() {
        // SOLVED is set and the clock stopped first, so onClick, undo and storePuzzleData ignore
        // the board from here on.
        currentStatus = PUZZLE_STATE.SOLVED;
        running = false;
        gameData.setWin(range, n);
        gameData.setClassicTime(range, n, seconds);
        gameData.setClassicMoves(range, n, move);
        gameData.setBestClassicTime(range, n, seconds);
        gameData.setBestClassicMoves(range, n, move);
        ((TextView) findViewById(R.id.tv_time_ps)).setText(getTimeFromSeconds(seconds));
        ((TextView) findViewById(R.id.tv_best_time_ps)).setText(getTimeFromSeconds(gameData.getBestClassicTime(range, n)));
        ((TextView) findViewById(R.id.tv_moves_ps)).setText("" + move);
        ((TextView) findViewById(R.id.tv_best_moves_ps)).setText("" + gameData.getBestClassicMoves(range, n));
        // Larger or harder grids and faster solves earn more. For example, n=4, range=1 and 30 s
        // give (8+1)*100/30 + 4 = 34 coins, using integer division. A solve within the first
        // second counts as one second.
        coins = (n * 2 + range) * 100 / Math.max(1L, seconds) + n;
        UpdatePuzzleSolveView();
        // Submits this size and range's total win count as the leaderboard score;
        // updateLeaderboard skips this when signed out.
        updateLeaderboard(gameData.getWin(range, n));
        ++UserInfo.TOTAL_PUZZLE_SOLVED;
        // Dropping the saved entry makes the next pick of this size and range generate a new board
        // instead of restoring the solved one.
        PuzzleData puzzleData = gameData.getClassicPuzzle(range, n, n);
        if (puzzleData != null) {
            gameData.getPuzzleDataList().remove(puzzleData);
        }
        SoundEffects.getInstance().playSound(3);
        updateUserInfo();
        // Waits two seconds so the final swap and sums are visible before the solved panel covers
        // the board.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {}
            @Override
            public void onFinish() {
                // A back press during the wait sets INACTIVE, so the panel is not shown over the
                // picker; the stats are already recorded.
                if (currentStatus == PUZZLE_STATE.SOLVED) {
                    findViewById(R.id.puzzleSolvedLayout).setVisibility(View.VISIBLE);
                    startRotateAnimation(findViewById(R.id.iv_back_light));
                    // Reset only after the times and moves above were recorded and displayed.
                    seconds = 0;
                    move = 0;
                }
                // Unlike onCreate, this path does not consult UserInfo.isTimeToShowInterstitial,
                // but it still records the show time.
                if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isInterstitialAdLoaded() && !gameManager.getUserConfidentials().getPaid()) {
                    UserInfo.LAST_INTERSTATIAL_TIME = System.currentTimeMillis();
                    Yodo1Mas.getInstance().showInterstitialAd(ClassicPuzzleActivity.this);
                }
                ++adCounter;
            }
        }.start();
    }

    private void updateUserInfo() {
        // Refreshes only the label for the size just solved; an n outside 3..8 changes nothing.
        if (n == 3) {
            ((TextView) findViewById(R.id.winTextView3)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, n)));
        } else if (n == 4) {
            ((TextView) findViewById(R.id.winTextView4)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, n)));
        } else if (n == 5) {
            ((TextView) findViewById(R.id.winTextView5)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, n)));
        } else if (n == 6) {
            ((TextView) findViewById(R.id.winTextView6)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, n)));
        } else if (n == 7) {
            ((TextView) findViewById(R.id.winTextView7)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, n)));
        } else if (n == 8) {
            ((TextView) findViewById(R.id.winTextView8)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, n)));
        }
    }

    private int getObjectiveCellColor() {
        return ContextCompat.getColor(this, R.color.buttonColor);
    }

    public void OnGridSelected(View view) {
        // The grid size is meant to be chosen after the range, since generatePuzzle reads range.
        // In each branch, the cellSize that reaches generatePuzzle is the screen-based one: width
        // in pixels ÷ (density × 12) is the width in dp ÷ 12. For example, 1080 px at density 3
        // gives 360 / 12 = 30, plus 12, so 42 dp for a 3×3 grid.
        findViewById(R.id.gridOptionLayout).setVisibility(View.GONE);
        if (view.getId() == R.id.grid3) {
            n = 3;
            cellSize = 44 + MainActivity.CELL_SIZE_OFFSET;
            cellSize = (int) ((screenWidth / (screenDensity * 12.0f))) + 12;
            generatePuzzle();
        } else if (view.getId() == R.id.grid4) {
            n = 4;
            cellSize = 41 + MainActivity.CELL_SIZE_OFFSET;
            cellSize = (int) ((screenWidth / (screenDensity * 12.0f))) + 8;
            generatePuzzle();
        } else if (view.getId() == R.id.grid5) {
            n = 5;
            cellSize = 39 + MainActivity.CELL_SIZE_OFFSET;
            cellSize = (int) ((screenWidth / (screenDensity * 12.0f))) + 6;
            generatePuzzle();
        } else if (view.getId() == R.id.grid6) {
            n = 6;
            cellSize = 35 + MainActivity.CELL_SIZE_OFFSET;
            cellSize = (int) ((screenWidth / (screenDensity * 12.0f))) + 4;
            generatePuzzle();
        } else if (view.getId() == R.id.grid7) {
            n = 7;
            cellSize = 33 + MainActivity.CELL_SIZE_OFFSET;
            // Larger grids get smaller additions because the row holds n + 4 cells plus margins; a
            // 7×7 board has 11 cells per row at about one twelfth of the width each.
            cellSize = (int) ((screenWidth / (screenDensity * 12.0f)));
            generatePuzzle();
        } else if (view.getId() == R.id.grid8) {
            n = 8;
            cellSize = 30 + MainActivity.CELL_SIZE_OFFSET;
            cellSize = (int) ((screenWidth / (screenDensity * 12.0f))) + MainActivity.CELL_SIZE_OFFSET - 2;
            generatePuzzle();
        }
    }

    public void OnNumberRangeSelected(View view) {
        // All three indicators are reset before the tapped one is highlighted, so exactly one
        // shows as selected.
        findViewById(R.id.tvNumberRange1).setBackgroundResource(R.drawable.circle_indicator);
        findViewById(R.id.tvNumberRange2).setBackgroundResource(R.drawable.circle_indicator);
        findViewById(R.id.tvNumberRange3).setBackgroundResource(R.drawable.circle_indicator);
        ((TextView) findViewById(R.id.tvNumberRange1)).setTextColor(getResources().getColor(R.color.fblight));
        ((TextView) findViewById(R.id.tvNumberRange2)).setTextColor(getResources().getColor(R.color.fblight));
        ((TextView) findViewById(R.id.tvNumberRange3)).setTextColor(getResources().getColor(R.color.fblight));
        view.setBackgroundResource(R.drawable.circle_selected);
        ((TextView) view).setTextColor(getResources().getColor(R.color.buttonPressed));
        if (view.getId() == R.id.tvNumberRange1) {
            range = 0;
        }
        if (view.getId() == R.id.tvNumberRange2) {
            range = 1;
        }
        if (view.getId() == R.id.tvNumberRange3) {
            range = 2;
        }
        ((TextView) findViewById(R.id.winTextView3)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 3)));
        ((TextView) findViewById(R.id.winTextView4)).setText(String.format(getResources().getString(R.string.win) + " %d",  gameData.getWin(range, 4)));
        ((TextView) findViewById(R.id.winTextView5)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 5)));
        ((TextView) findViewById(R.id.winTextView6)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 6)));
        ((TextView) findViewById(R.id.winTextView7)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 7)));
        ((TextView) findViewById(R.id.winTextView8)).setText(String.format(getResources().getString(R.string.win) + " %d", gameData.getWin(range, 8)));
    }

    private void checkToSeeIfGameSolved() {
        // Recomputes every row and column from the cell texts rather than from a matrix, since the
        // swaps only change the views.
        cellSolvedCount = 0;
        // Check if the sum of rows are correct.
        for (int i = 2; i < n + 2; ++i) {
            int sum = 0;
            for (int j = 2; j < n + 2; ++j) {
                int value = Integer.parseInt(textViews[i][j].getText().toString());
                sum += value;
            }
            // Live sums appear on both outer sides and are blanked once the line matches, so only
            // unmatched lines show a number.
            textViews[i][0].setText("" + sum);
            textViews[i][n+3].setText("" + sum);
            if (sum == Integer.parseInt(textViews[i][1].getText().toString())) {
                textViews[i][1].setBackgroundResource(R.drawable.solved);
                textViews[i][ n + 2].setBackgroundResource(R.drawable.solved);
                textViews[i][0].setText("");
                textViews[i][n+3].setText("");
                // Row i uses flag i-2, and column j below uses n+j-2. For n = 3, column j = 2 uses
                // flag 3.
                if (cellSolvedFlag[i - 2] == 0) {
                    if (!firstTimeGenerated) {
                        SoundEffects.getInstance().playSound(2);
                    }
                    cellSolvedFlag[i - 2] = 1;
                }
                cellSolvedCount++;
            } else {
                // Resetting the flag when a line becomes unmatched lets the sound play again if a
                // later swap fixes it.
                cellSolvedFlag[i - 2] = 0;
                textViews[i][1].setBackgroundResource(R.drawable.objective);
                textViews[i][ n + 2].setBackgroundResource(R.drawable.objective);
            }
        }
        // Check if the sum of columns are correct.
        for (int j = 2; j < n + 2; ++j) {
            int sum = 0;
            for (int i = 2; i < n + 2; ++i) {
                int value = Integer.parseInt(textViews[i][j].getText().toString());
                sum += value;
            }
            textViews[0][j].setText("" + sum);
            textViews[n+3][j].setText("" + sum);
            if (sum == Integer.parseInt(textViews[1][j].getText().toString())) {
                textViews[1][j].setBackgroundResource(R.drawable.solved);
                textViews[n + 2][j].setBackgroundResource(R.drawable.solved);
                textViews[0][j].setText("");
                textViews[n+3][j].setText("");
                if (cellSolvedFlag[n + j - 2] == 0) {
                    if (!firstTimeGenerated) {
                        SoundEffects.getInstance().playSound(2);
                    }
                    cellSolvedFlag[n + j - 2] = 1;
                }
                cellSolvedCount++;
            } else {
                cellSolvedFlag[n + j - 2] = 0;
                textViews[1][j].setBackgroundResource(R.drawable.objective);
                textViews[n + 2][j].setBackgroundResource(R.drawable.objective);
            }
        }
        // Cleared after the first full pass of a board so later matches are heard.
        firstTimeGenerated = false;
        // All n rows and n columns must match. Any arrangement meeting every goal counts, not only
        // the original one.
        if (cellSolvedCount == n + n) {
            puzzleSolved();
        }
    }

    @Override
    public void onBackPressed() {
        // From the picker, back leaves the activity. From a solved board it returns to the picker,
        // and from a board in play it first stores and saves progress so the same size and range
        // resume later.
        if (currentStatus == PUZZLE_STATE.INACTIVE) {
            this.finish();
        } else if (currentStatus == PUZZLE_STATE.SOLVED) {
            currentStatus = PUZZLE_STATE.INACTIVE;
            findViewById(R.id.gridOptionLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.puzzleSolvedLayout).setVisibility(View.GONE);
            findViewById(R.id.leaderboardView).setVisibility(View.GONE);
            findViewById(R.id.hintLayout).setVisibility(View.GONE);
        } else if (currentStatus == PUZZLE_STATE.CLASSIC || currentStatus == PUZZLE_STATE.HINT) {
            // Must happen before the status becomes INACTIVE, since onPause skips saving in that
            // state.
            storePuzzleData();
            save();
            currentStatus = PUZZLE_STATE.INACTIVE;
            findViewById(R.id.gridOptionLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.puzzleSolvedLayout).setVisibility(View.GONE);
            findViewById(R.id.leaderboardView).setVisibility(View.GONE);
            findViewById(R.id.hintLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Restart drops any saved entry for the same size and range and generates a new puzzle.
     */
    public void OnClickedRestart(View view) {
        // The saved entry has to go first; otherwise loadPuzzleData inside generatePuzzle would
        // bring the old board back.
        gameData.getPuzzleDataList().remove(gameData.getClassicPuzzle(range, n, n));
        generatePuzzle();
    }

    public void OnClickedUndo(View view) {
        // This handler serves both the hint toggle button and undo, told apart by view id.
        if (currentStatus == PUZZLE_STATE.SOLVED) {
            return;
        }
        if (view.getId() == R.id.buttonHint) {
            // The hint button toggles the hint panel and switches between CLASSIC and HINT; both
            // states keep the clock running.
            if (currentStatus == PUZZLE_STATE.CLASSIC) {
                currentStatus = PUZZLE_STATE.HINT;
                findViewById(R.id.hintLayout).setVisibility(View.VISIBLE);
            } else if (currentStatus == PUZZLE_STATE.HINT) {
                currentStatus = PUZZLE_STATE.CLASSIC;
                findViewById(R.id.hintLayout).setVisibility(View.GONE);
            }
        } else {
            // Null before any puzzle has been built in this activity.
            if (allTheMoves == null) {
                return;
            }
            // Undo re-swaps the last pair, which restores their texts, then pops both entries. The
            // move counter is not decremented, and the sums are rechecked when the animation ends.
            if (allTheMoves.size() > 1) {
                fadeInOutAnimation(allTheMoves.get(allTheMoves.size() - 1), allTheMoves.get(allTheMoves.size() - 2));
                allTheMoves.remove(allTheMoves.size() - 1);
                allTheMoves.remove(allTheMoves.size() - 1);
            }
        }
    }

    public void goToAllStatistics(View view) {
        startActivity(new Intent(this, Achievement.class));
    }

    public void goToSettings(View view) {
        startActivity(new Intent(this, Settings.class));
    }

    public void showLeaderboard(View view) {
        // Only available from the solved screen; elsewhere the tap is ignored.
        if (currentStatus != PUZZLE_STATE.SOLVED) {
            return;
        }
        // Signed out: the request is remembered, and onActivityResult reopens this method after a
        // successful sign-in.
        if (GoogleSignIn.getLastSignedInAccount(this) == null) {
            wantToShowLeaderboard = true;
            Snackbar.make(view, "Sign in ...", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            startSignInIntent();
        } else {
            Snackbar.make(view, "Google Play Leaderboard ...", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            // Opens the leaderboard chosen by getLeaderboard for the current size and range.
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getLeaderboardIntent(getLeaderboard())
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }
    }

    private void startSignInIntent() {
        // Uses the Games sign-in options; the result comes back to onActivityResult under
        // RC_SIGN_IN.
        startActivityForResult(GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the sign-in result is handled. On success it first submits the current size and
        // range's wins, which may have been earned while signed out.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                updateLeaderboard(gameData.getWin(range, n));
                if (wantToShowLeaderboard) {
                    // The flag is cleared before the call so a sign-in result cannot trigger the
                    // leaderboard twice; showLeaderboard still requires the SOLVED state.
                    wantToShowLeaderboard = false;
                    showLeaderboard(findViewById(R.id.leaderboardView));
                }
            }
        }
    }

    private void updateLeaderboard(int score) {
        // Scores are silently skipped when no Google account is signed in.
        if (!isSignedIn(this)) {
            return;
        }
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getLeaderboard(), score);
    }

    public boolean isSignedIn(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    private String getLeaderboard() {
        // Maps sizes 3..8 and ranges 0..2 to a leaderboard id string resource; any other
        // combination returns "NA".
        if (n == 3) {
            if (range == 0) {
                return getString(R.string.leaderboard_3x3_easy);
            } else if (range == 1) {
                return getString(R.string.leaderboard_3x3_normal);
            } else if (range == 2) {
                return getString(R.string.leaderboard_3x3_hard);
            }
        } else if (n == 4) {
            if (range == 0) {
                return getString(R.string.leaderboard_4x4_easy);
            } else if (range == 1) {
                return getString(R.string.leaderboard_4x4_normal);
            } else if (range == 2) {
                return getString(R.string.leaderboard_4x4_hard);
            }
        } else if (n == 5) {
            if (range == 0) {
                return getString(R.string.leaderboard_5x5_easy);
            } else if (range == 1) {
                return getString(R.string.leaderboard_5x5_normal);
            } else if (range == 2) {
                return getString(R.string.leaderboard_5x5_hard);
            }
        } else if (n == 6) {
            if (range == 0) {
                return getString(R.string.leaderboard_6x6_easy);
            } else if (range == 1) {
                return getString(R.string.leaderboard_6x6_normal);
            } else if (range == 2) {
                return getString(R.string.leaderboard_6x6_hard);
            }
        } else if (n == 7) {
            if (range == 0) {
                return getString(R.string.leaderboard_7x7_easy);
            } else if (range == 1) {
                return getString(R.string.leaderboard_7x7_normal);
            } else if (range == 2) {
                return getString(R.string.leaderboard_7x7_hard);
            }
        } else if (n == 8) {
            if (range == 0) {
                return getString(R.string.leaderboard_8x8_easy);
            } else if (range == 1) {
                return getString(R.string.leaderboard_8x8_normal);
            } else if (range == 2) {
                return getString(R.string.leaderboard_8x8_hard);
            }
        }
        return "NA";
    }

    @Override
    public void onClick(View view) {
        // Input is frozen on a solved board until the player backs out.
        if (currentStatus == PUZZLE_STATE.SOLVED) {
            return;
        }
        // Only interior cells select. The first tap highlights a cell, and the second completes
        // the pair; other tiles neither sound nor select.
        if (view.getTag().toString().equals("cell")) {
            SoundEffects.getInstance().playSound(1);
            if (clickCount < 2) {
                view.setBackgroundResource(R.drawable.solved);
                TextView txt = (TextView) view;
                txt.setTextColor(Color.parseColor("#f2f2f2"));
                textViewToChange[clickCount] = txt;
                clickCount++;
            }
        }
        // clickCount only reaches 2 through a cell tap in this same call, so this block runs right
        // after the second selection.
        if (clickCount > 1) {
            clickCount = 0;
            // TextView equality is identity here, so this means the same cell was tapped twice; it
            // is deselected and no move is counted.
            if (textViewToChange[0].equals(textViewToChange[1])) {
                view.setBackgroundResource(R.drawable.square);
                ((TextView) view).setTextColor(Color.GRAY);
            } else {
                // The swap is animated and pushed onto the undo stack as a pair, and the move
                // counter rises by one.
                fadeInOutAnimation(textViewToChange[0], textViewToChange[1]);
                allTheMoves.add(textViewToChange[0]);
                allTheMoves.add(textViewToChange[1]);
                move++;
                ((TextView) findViewById(R.id.move)).setText(String.format("%d", move));
            }
        }
    }

    private void fadeInOutAnimation(TextView t1, TextView t2) {
        // Both cells share one fade-out. The text exchange happens in its end callback, while both
        // cells are invisible, and then they fade back in.
        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        // The fade-out starts 250 ms after being launched and runs for 500 ms.
        fadeOut.setStartOffset(250);

        //Playing the animation simultaneously
        t1.startAnimation(fadeOut);
        t2.startAnimation(fadeOut);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Plays the swap sound about 200 ms after the fade-out starts.
                new CountDownTimer(200, 100) {
                    @Override
                    public void onTick(long l) {}
                    @Override
                    public void onFinish() {
                        SoundEffects.getInstance().playSound(4);
                    }
                }.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The texts are exchanged, not the views, so board positions and tags stay fixed
                // and only the values move.
                String text = t1.getText().toString();
                t1.setText(t2.getText().toString());
                t2.setText(text);
                t1.setBackgroundResource(R.drawable.square);
                t2.setBackgroundResource(R.drawable.square);
                t1.setTextColor(Color.GRAY);
                t2.setTextColor(Color.GRAY);
                t1.startAnimation(fadeIn);
                t2.startAnimation(fadeIn);
                // Sums are rechecked only after the texts change; this is the path by which a move
                // or an undo can solve the puzzle.
                checkToSeeIfGameSolved();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Started once from onCreate and reposted every second until onDestroy. seconds
     * advances only while running is true, so pausing or solving freezes the clock without
     * stopping the loop.
     */
    private void runTimer() {
        final TextView timeView = findViewById(R.id.clock);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same HH:MM:SS breakdown as getTimeFromSeconds: 125 seconds shows 00:02:05.
                long hours = seconds / 3600;
                long minutes = seconds % 3600 / 60;
                long secs = seconds % 60;
                String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
                timeView.setText(time);
                // The display updates every tick, but time only advances while running is true.
                if (running) {
                    seconds++;
                }
                // Reposting itself keeps the loop alive for the activity's lifetime; onDestroy
                // removes it.
                handler.postDelayed(this, 1000);
            }
        });
    }

    public void watchVideoDialog() {
        // Modal offer to watch a rewarded video for a hint; touching outside does not close it.
        Dialog unlockDialog = new Dialog(ClassicPuzzleActivity.this);
        unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unlockDialog.setCanceledOnTouchOutside(false);
        unlockDialog.setContentView(R.layout.watch_video);
        unlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        ((TextView) unlockDialog.findViewById(R.id.puzzleName)).setText(getResources().getString(R.string.classic));
        unlockDialog.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint itself arrives later through the reward listener set in
                // yodo1RewardedVideo.
                Yodo1Mas.getInstance().showRewardedAd(ClassicPuzzleActivity.this);
                unlockDialog.dismiss();
            }
        });
        unlockDialog.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining just closes the dialog; the hint count stays at zero.
                unlockDialog.dismiss();
            }
        });
        unlockDialog.show();
    }

    void save() {
        // Writes the whole GameData as JSON to the app-private file UserInfo.FILE_NAME, replacing
        // its contents. Any exception is caught and ignored, so callers get no signal of failure.
        FileOutputStream fos;
        try {
            fos = openFileOutput(UserInfo.FILE_NAME, Context.MODE_PRIVATE);
            fos.write(new Gson().toJson(gameData).getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }

    private void yodo1RewardedVideo() {
        // Registers on the shared Yodo1Mas instance. Each earned reward adds one hint and
        // refreshes the counter, which then shows a number again instead of "Ad".
        Yodo1Mas.getInstance().setRewardListener(new Yodo1Mas.RewardListener() {
            @Override
            public void onAdvertRewardEarned(Yodo1MasAdEvent yodo1MasAdEvent) {
                hint++;
                ((TextView) findViewById(R.id.hintCountTextView)).setText(String.format("%d", hint));
            }

            @Override
            public void onAdOpened(Yodo1MasAdEvent yodo1MasAdEvent) {

            }

            @Override
            public void onAdClosed(Yodo1MasAdEvent yodo1MasAdEvent) {

            }

            @Override
            public void onAdError(Yodo1MasAdEvent yodo1MasAdEvent, Yodo1MasError yodo1MasError) {

            }
        });
    }

    private void yodo1BannerAd() {
        // Shows the Yodo1 banner for this activity; onCreate calls it only for unpaid Play Store
        // users.
        Yodo1Mas.getInstance().showBannerAd(this, 10);
    }
}
