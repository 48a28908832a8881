/*
 * Runs a number-swapping puzzle. An m-by-n grid of random numbers is generated and its row and
 * column totals become the goals. The values are then shuffled, and the player swaps cells two at
 * a time until every row and column total matches its goal. Per-puzzle state lives in shared
 * fields: the solution matrix, the goals, the hint count, the move count and the elapsed seconds.
 * That state is snapshotted into the game data on pause, and generateEndlessPuzzle restores it on
 * the next start. Solving advances the level, computes a score and submits the level to a Play
 * Games leaderboard. For unpaid Play Store users, ads can grant extra hints that reveal solution
 * values.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.event.Yodo1MasAdEvent;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Grid TextViews register this activity as their click listener. The other public methods taking a
 * View act as button handlers.
 */
public class PerplexedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * textViews is indexed [row][column] over the padded (m+4) by (n+4) grid. hintTextViews is
     * indexed over the plain m by n solution grid.
     */
    private TextView[][] textViews = null, hintTextViews = null;
    /**
     * m is the row count and n the column count. clickCount counts the cells selected in the
     * current pair and runs from 0 to 2.
     */
    private int n = 6, m = 6, clickCount = 0;
    /**
     * Holds the solution values in row-major order, then shuffled. It holds the same values as the
     * solution, so the goals can always be reached.
     */
    private List<Integer> shuffled = null;
    private TextView[] textViewToChange = null;
    /**
     * cellSize is in dp before conversion to pixels. range indexes numberRange. hint is the number
     * of reveals still available.
     */
    private int cellSize = 32, range = 0, hint = 0;
    /**
     * Inclusive minimum and maximum cell values for each range level 0 to 4. For example, level 3
     * draws values from -19 to 19.
     */
    private int[][] numberRange = {{1, 5}, {1, 9}, {1, 19}, {-19, 19}, {-29, 29}};
    /**
     * A dp adjustment indexed by [rows-3][columns-3] for grids of 3 to 9. Larger grids get smaller
     * or negative adjustments; a 9x9 grid gets -2.
     */
    private int[][] cellSizes = {{13, 8, 6, 4, 2, 0, -2},
            {8, 8, 6, 4, 2, 0, -2},
            {6, 6, 6, 4, 2, 0, -2},
            {4, 4, 4, 4, 2, 0, -2},
            {2, 2, 2, 2, 2, 0, -2},
            {0, 0, 0, 0, 0, 0, -2},
            {-2, -2, -2, -2, -2, -2, -2},
    };
    /**
     * Goal totals, one per row and one per column of the solution matrix.
     */
    private int[] rowSum = null, columnSum = null;
    /**
     * cellSolvedFlag holds m+n entries: rows first, then columns. An entry is 1 while that line
     * matches its goal, so the match sound plays only when a line newly becomes matched.
     */
    private int cellSolvedCount = 0, cellSolvedFlag[] = null;
    /**
     * Swapped cells are appended in pairs; undo removes the last two.
     */
    private List<TextView> allTheMoves = null;
    /**
     * originalMat is the solution. shuffledMat is the starting layout, or the layout restored from
     * saved data.
     */
    private int[][] originalMat = null, shuffledMat = null;
    /**
     * Revealed hint positions, stored as "row:column" strings that match the hint view tags.
     */
    private List<String> unlockedHintList = null;
    /**
     * While true, checkToSeeIfGameSolved colours the goals without playing match sounds; it is
     * true only for the check right after the grid is built.
     */
    private boolean firstTimeGenerated = true;
    private GameManager gameManager = null;
    private GameData gameData = null;
    private int adCounter = 0;
    /**
     * Both values are persisted with the puzzle and both feed the score.
     */
    private long seconds = 0, moves = 0;
    /**
     * Gates whether the timer runnable adds to seconds; the display keeps refreshing either way.
     */
    private boolean running;
    /**
     * onClick acts only in ENDLESS, so selecting cells is blocked while the hint grid is shown or
     * after solving.
     */
    private PUZZLE_STATE currentStatus = PUZZLE_STATE.INACTIVE;
    private int screenWidth = 0, screenHeight = 0;
    private float screenDensity = 0.0f;
    private String[] difficulties = null;
    private static final int RC_LEADERBOARD_UI = 9005;
    /**
     * Remembers that a leaderboard request triggered sign-in, so onActivityResult can open the
     * leaderboard afterwards.
     */
    private boolean wantToShowLeaderboard = false;
    private int RC_SIGN_IN = 1372;
    /**
     * Created with the activity, this handler drives the once-per-second timer runnable.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.fbColor));
        }
        setContentView(R.layout.activity_perplexed);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        currentStatus = PUZZLE_STATE.INACTIVE;
        // Maps a level to "rows,columns,range". Indexes 1 to 490 are filled: 7 row counts × 7
        // column counts × 5 ranges × 2 copies. Index 0 stays null. For example, levels 1 and 2 are
        // "3,3,0", levels 3 and 4 are "3,3,1", and level 11 is "3,4,0".
        difficulties = new String[491];
        int loop = 1;
        for (int i = 3; i < 10; ++i) {
            for (int j = 3; j < 10; ++j) {
                for (int k = 0; k < 5; ++k) {
                    for (int l = 0; l < 2; ++l) {
                        difficulties[loop++] = String.format("%d,%d,%d", i, j, k);
                    }
                }
            }
        }
        // Hides the solved overlay until a puzzle is completed.
        findViewById(R.id.puzzleSolvedLayout).setVisibility(View.GONE);
        SoundEffects.getInstance().init(this);
        gameManager = GameManager.getInstance();
        gameData = gameManager.getGameData();
        wantToShowLeaderboard = false;
        // Only unpaid Play Store users get the banner. The reward listener is registered here,
        // before any hint ad can be shown.
        if (UserInfo.FROM_PLAY_STORE && !gameManager.getUserConfidentials().getPaid()) {
            yodo1BannerAd();
            yodo1RewardedVideo();
        }
        // running is set before generation so the restored or new puzzle's seconds start counting
        // at once. runTimer then begins its repeating post.
        running = true;
        generateEndlessPuzzle();
        runTimer();

        // The entry interstitial needs a loaded ad, an unpaid user, the interval check in UserInfo
        // to pass, and at least one win. The show time is recorded before the ad is shown.
        if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isInterstitialAdLoaded()) {
            if (!gameManager.getUserConfidentials().getPaid()) {
                if (UserInfo.isTimeToShowInterstitial() && gameData.getTotalWin() > 0) {
                    UserInfo.LAST_INTERSTATIAL_TIME = System.currentTimeMillis();
                    Yodo1Mas.getInstance().showInterstitialAd(PerplexedActivity.this);
                }
            }
        }
    }

    /**
     * Slides the view by the given pixel deltas over one second. The listener is attached after
     * the animation starts, and its callbacks do nothing.
     */
    public void startTranslateAnimation(final View view, final int startx, final int stopx, final int starty, final int stopy) {
        Animation animation = new TranslateAnimation(startx, stopx, starty, stopy);
        animation.setDuration(1000);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
    }

    public void startScaleAnimation(final View view) {
        // Grows the view from zero to full size around its centre. fillAfter keeps the final
        // full-size state.
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        view.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer resumes only while a puzzle is active. A solved or inactive screen stays
        // stopped.
        if (currentStatus == PUZZLE_STATE.ENDLESS || currentStatus == PUZZLE_STATE.HINT) {
            running = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentStatus == PUZZLE_STATE.ENDLESS || currentStatus == PUZZLE_STATE.HINT) {
            // Snapshots the live grid into the game data first, so the save() that follows writes
            // it to the file.
            storePuzzleData();
        }
        save();
        SharedPreferences prefs = PerplexedActivity.this.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DID_YOU_KNOW", UserInfo.DID_YOU_KNOW);
        editor.commit();
        // Stops time accumulation while the activity is not visible.
        running = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        // Removes the pending timer runnable so it stops reposting itself.
        handler.removeCallbacksAndMessages(null);
    }

    private int getDeviceIndependentPixel(int size) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding. For example, 33 dp at density 1.5 gives 49.5 + 0.5
        // = 50 px.
        return (int) ((size * scale) + 0.5f);
    }

    private int getRandomNumberInRange(int min, int max) {
        // Reversed bounds are swapped. Equal bounds widen to [min, max+1], so (5, 5) can return 5
        // or 6.
        if (min > max) return getRandomNumberInRange(max, min);
        if (min == max) return getRandomNumberInRange(min, max + 1);
        // Returns a value between min and max inclusive, using a new Random for each call.
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    private int getCellSize(int r, int c) {
        // Takes the screen width in dp divided by 12, adds the table adjustment and the global
        // offset, then subtracts 3. For example, 1080 px at density 3 gives 360 dp / 12 = 30; a
        // 9x9 grid with offset 0 then gets 30 - 2 + 0 - 3 = 25 dp.
        return (((int) (screenWidth / (12 * screenDensity))) + cellSizes[r - 3][c - 3]) + MainActivity.CELL_SIZE_OFFSET - 3;
    }

    /**
     * Resets per-puzzle state and takes the grid size and value range from the current level. Any
     * of these may then be overwritten by loadPuzzleData.
     */
    private void initialization() {
        currentStatus = PUZZLE_STATE.ENDLESS;
        int level = gameData.getLevel();
        ((TextView) findViewById(R.id.tvLevel)).setText(String.format("%d", level));
        // Levels past the table all use the largest grid and the widest range. Otherwise, for
        // example, level 13 reads "3,4,1": 3 rows, 4 columns, values 1 to 9.
        if (level > 490) {
            m = 9;
            n = 9;
            range = 4;
        } else {
            // The first field is the row count m and the second the column count n; the table's
            // outer loop varies rows.
            m = Integer.parseInt(difficulties[level].split(",")[0]);
            n = Integer.parseInt(difficulties[level].split(",")[1]);
            range = Integer.parseInt(difficulties[level].split(",")[2]);
        }
        findViewById(R.id.puzzleSolvedLayout).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.gridLinearLayout)).removeAllViews();
        // Keeps the first solve check silent.
        firstTimeGenerated = true;
        allTheMoves = new ArrayList<>();
        shuffled = new ArrayList<>();
        textViewToChange = new TextView[2];
        clickCount = 0;
        originalMat = new int[m][n];
        rowSum = new int[m];
        columnSum = new int[n];
        shuffledMat = new int[m][n];
        unlockedHintList = new ArrayList<>();
        // A new puzzle starts with one hint. A restored puzzle replaces this with its saved count.
        hint = 1;
        seconds = 0;
        moves = 0;
        running = true;
    }

    /**
     * Always builds a fresh random puzzle, then lets loadPuzzleData overwrite it with any saved
     * puzzle, so an unfinished game takes precedence. The view grid is built only after loading,
     * so its size follows the loaded m and n.
     */
    private void generateEndlessPuzzle() {
        initialization();
        for (int i = 0; i < m; ++i) {
            for (int j = 0; j < n; ++j) {
                originalMat[i][j] = getRandomNumberInRange(numberRange[range][0], numberRange[range][1]);
            }
        }
        // The goals are taken from the unshuffled solution, one per row and one per column.
        for (int i = 0; i < m; ++i) {
            int sum = 0;
            for (int j = 0; j < n; ++j) {
                sum += originalMat[i][j];
            }
            rowSum[i] = sum;
        }
        for (int j = 0; j < n; ++j) {
            int sum = 0;
            for (int i = 0; i < m; ++i) {
                sum += originalMat[i][j];
            }
            columnSum[j] = sum;
        }
        for (int i = 0; i < m; ++i) {
            for (int j = 0; j < n; ++j) {
                shuffled.add(originalMat[i][j]);
            }
        }
        // Shuffling only rearranges the solution values, so every goal stays reachable by swaps.
        Collections.shuffle(shuffled);
        int index = 0;
        for (int i = 0; i < m; ++i) {
            for (int j = 0; j < n; ++j) {
                shuffledMat[i][j] = shuffled.get(index++);
            }
        }
        // Must come after generation and before the UI is built. It may replace m, n and every
        // matrix used below.
        loadPuzzleData();
        ((TextView) findViewById(R.id.tv_moves)).setText(moves + "");
        cellSize = getCellSize(m, n);
        generateHintsUI();
        // Allocated after loading so its length matches the final m+n.
        cellSolvedFlag = new int[m + n];
        // Rings from the outside in: ring 0 and the last ring ("sum") show the live totals of
        // unmatched lines, ring 1 and its mirror ("goal") show the targets, and the inner m by n
        // block ("cell") holds the values. For a 3x3 puzzle this is 7x7 views, with cells at
        // indexes 2 to 4 and goals at 1 and 5.
        textViews = new TextView[m + 2 + 2][n + 2 + 2];
        // id runs row-major across the whole padded grid, so a view's id is i*(n+4)+j.
        for (int i = 0, id = 0; i < m + 4; ++i) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // One LayoutParams object is shared by every view in the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT), (ViewGroup.LayoutParams.WRAP_CONTENT));
            params.width = getDeviceIndependentPixel(cellSize);
            params.height = getDeviceIndependentPixel(cellSize);
            int margin = (int) getResources().getDimension(R.dimen.cell_margin);
            int font = (int) getResources().getDimension(R.dimen.font_size);
            params.setMargins(margin, margin, margin, margin);
            for (int j = 0; j < n + 4; ++j, ++id) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(params);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font + (MainActivity.CELL_SIZE_OFFSET / 2));
                tv.setGravity(Gravity.CENTER);

                // The outermost ring shows live totals; its corners stay blank.
                if ((i == 0) || (i == (m + 4) - 1) || (j == 0) || (j == (n + 4) - 1)) {
                    tv.setTag("sum");
                    tv.setTextColor(Color.GRAY);
                    startScaleAnimation(tv);
                }
                // The four corners of the goal ring are decorative and show the solved background.
                if ((i == 1 && j == 1) || (i == 1 && j == n + 2)) {
                    tv.setBackgroundResource(R.drawable.solved);
                    tv.setTag("empty");
                    startScaleAnimation(tv);
                }
                if ((i == m + 2 && j == 1) || (i == m + 2 && j == n + 2)) {
                    tv.setBackgroundResource(R.drawable.solved);
                    tv.setTag("empty");
                    startScaleAnimation(tv);
                }
                // The top goal row shows the target for column j-2. The bottom goal row below
                // repeats it.
                if ((i == 1) && (j > 1) && (j < (n + 4) - 2)) {
                    tv.setBackgroundResource(R.drawable.objective);
                    tv.setTextColor(Color.LTGRAY);
                    tv.setText(columnSum[j - 2] + "");
                    tv.setTag("goal");
                    startScaleAnimation(tv);
                }
                // The left goal column shows the target for row i-2. The right goal column repeats
                // it.
                if ((j == 1) && (i > 1) && (i < (m + 4) - 2)) {
                    tv.setBackgroundResource(R.drawable.objective);
                    tv.setTextColor(Color.LTGRAY);
                    tv.setText(rowSum[i - 2] + "");
                    tv.setTag("goal");
                    startScaleAnimation(tv);
                }
                if ((i == (m + 4) - 2) && (j > 1) && (j < (n + 4) - 2)) {
                    tv.setBackgroundResource(R.drawable.objective);
                    tv.setTextColor(Color.LTGRAY);
                    tv.setText(columnSum[j - 2] + "");
                    tv.setTag("goal");
                    startScaleAnimation(tv);
                }
                if ((j == (n + 4) - 2) && (i > 1) && (i < (m + 4) - 2)) {
                    tv.setBackgroundResource(R.drawable.objective);
                    tv.setTextColor(Color.LTGRAY);
                    tv.setText(rowSum[i - 2] + "");
                    tv.setTag("goal");
                    startScaleAnimation(tv);
                }
                // The inner cells show the shuffled or restored values. These are the only views
                // onClick will select.
                if ((i > 1 && i < (m + 4) - 2) && (j > 1 && j < (n + 4) - 2)) {
                    tv.setBackgroundResource(R.drawable.square);
                    tv.setTextColor(Color.GRAY);
                    tv.setText(shuffledMat[i - 2][j - 2] + "");
                    tv.setTag("cell");
                    startScaleAnimation(tv);
                }
                tv.setGravity(Gravity.CENTER);
                tv.setId(id);
                textViews[i][j] = tv;
                tv.setOnClickListener(this);
                linearLayout.addView(tv);
            }
            ((LinearLayout) findViewById(R.id.gridLinearLayout)).addView(linearLayout);
        }

        // Colours the goals to match the current layout, and solves at once if every line already
        // matches.
        checkToSeeIfGameSolved();
    }

    private void generateHintsUI() {
        // Paid users are topped back up to one hint, so they are never out of hints.
        if (gameManager.getUserConfidentials().getPaid()) {
            hint = 1;
        }
        ((LinearLayout) findViewById(R.id.hintGridLayout)).removeAllViews();
        if (hint > 0) {
            ((TextView) findViewById(R.id.hintCountTextView)).setText(String.format("%d", hint));
        } else {
            ((TextView) findViewById(R.id.hintCountTextView)).setText("0");
            // With no hints left, the label reads "Ad" when a rewarded ad is ready to earn one.
            if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isRewardedAdLoaded()) {
                ((TextView) findViewById(R.id.hintCountTextView)).setText("Ad");
            }
        }
        hintTextViews = new TextView[m][n];
        for (int i = 0; i < m; ++i) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT), (ViewGroup.LayoutParams.WRAP_CONTENT));
            params.width = getDeviceIndependentPixel(cellSize);
            params.height = getDeviceIndependentPixel(cellSize);
            int margin = (int) getResources().getDimension(R.dimen.cell_margin);
            params.setMargins(margin, margin, margin, margin);
            for (int j = 0; j < n; ++j) {
                TextView hintTV = new TextView(this);
                hintTV.setLayoutParams(params);
                hintTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cellSize / 2);
                hintTV.setGravity(Gravity.CENTER);
                hintTV.setBackgroundResource(R.drawable.circle_selected2);
                hintTV.setTextColor(ContextCompat.getColor(this, R.color.white));
                // The "row:column" tag lets the click handler find the solution value and record
                // the reveal.
                hintTV.setTag(String.format("%d:%d", i, j));
                hintTV.setText("?");
                linearLayout.addView(hintTV);
                hintTextViews[i][j] = hintTV;
                hintTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hint > 0) {
                            String[] token = view.getTag().toString().split(":");
                            Log.d("VALUE: ", view.getTag().toString());
                            int x = Integer.parseInt(token[0]), y = Integer.parseInt(token[1]);
                            TextView tv = (TextView) view;
                            // Only a hidden "?" cell consumes a hint; tapping a revealed value
                            // does nothing.
                            if (tv.getText().toString().equals("?")) {
                                unlockedHintList.add(view.getTag().toString());
                                tv.setText(String.format("%d", originalMat[x][y]));
                                --hint;
                                gameData.setHintUtilizes();
                                if (gameManager.getUserConfidentials().getPaid()) {
                                    hint = 1;
                                }
                                ((TextView) findViewById(R.id.hintCountTextView)).setText(String.format("%d", hint));
                            }
                        } else {
                            // With no hints left, unpaid users with a loaded rewarded ad are
                            // offered a video that grants a hint.
                            if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isRewardedAdLoaded()) {
                                if (!gameManager.getUserConfidentials().getPaid()) {
                                    watchVideoDialog();
                                }
                            }
                        }
                        // Runs after either branch, so the label shows "0" or "Ad" as soon as the
                        // last hint is spent.
                        if (hint <= 0) {
                            ((TextView) findViewById(R.id.hintCountTextView)).setText("0");
                            if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isRewardedAdLoaded()) {
                                ((TextView) findViewById(R.id.hintCountTextView)).setText("Ad");
                            }
                        }
                    }
                });
            }
            ((LinearLayout) findViewById(R.id.hintGridLayout)).addView(linearLayout);
        }

        // Re-reveals previously unlocked hints, for example after a saved puzzle is loaded.
        // Entries whose numbers cannot be parsed are dropped through the iterator.
        if (unlockedHintList != null) {
            Iterator<String> it = unlockedHintList.iterator();
            while (it.hasNext()) {
                try {
                    String[] token = it.next().split(":");
                    int x = Integer.parseInt(token[0]), y = Integer.parseInt(token[1]);
                    hintTextViews[x][y].setText(String.format("%d", originalMat[x][y]));
                } catch (NumberFormatException e) {
                    it.remove();
                }
            }
        }
    }

    private void storePuzzleData() {
        // Nothing is stored once solved; the saved puzzle was already removed in puzzleSolved.
        if (currentStatus == PUZZLE_STATE.SOLVED) {
            return;
        }
        // Reads the current cell texts rather than shuffledMat, so the snapshot includes every
        // swap the player made.
        int[][] unorderedMatrix = new int[m][n];
        for (int i = 2; i < 2 + m; ++i) {
            for (int j = 2; j < 2 + n; ++j) {
                unorderedMatrix[i - 2][j - 2] = Integer.parseInt(textViews[i][j].getText().toString());
            }
        }

        // Reuses the existing endless puzzle entry, or creates one and registers it with the game
        // data.
        PuzzleData puzzleToSave = gameData.getEndlessPuzzle();
        if(puzzleToSave == null) {
            puzzleToSave = new PuzzleData();
            gameData.setPuzzleData(puzzleToSave);
        }

        puzzleToSave.setPuzzleName("ENDLESS");
        puzzleToSave.setRow(m);
        puzzleToSave.setColumn(n);
        puzzleToSave.setRange(range);
        puzzleToSave.setOrderedMatrix(originalMat);
        puzzleToSave.setRowSum(rowSum);
        puzzleToSave.setColumnSum(columnSum);
        puzzleToSave.setHint(hint);
        puzzleToSave.setUnorderedMatrix(unorderedMatrix);
        puzzleToSave.setUnlockedHintList(unlockedHintList);
        puzzleToSave.setSeconds(seconds);
        puzzleToSave.setMove(moves);
    }

    private void loadPuzzleData() {
        PuzzleData puzzleToLoad = gameData.getEndlessPuzzle();
        // With no saved puzzle, the freshly generated fields are left untouched.
        if(puzzleToLoad != null) {
            m = puzzleToLoad.getRow();
            n = puzzleToLoad.getColumn();
            range = puzzleToLoad.getRange();
            shuffledMat = puzzleToLoad.getUnorderedMatrix();
            rowSum = puzzleToLoad.getRowSum();
            columnSum = puzzleToLoad.getColumnSum();
            originalMat = puzzleToLoad.getOrderedMatrix();
            hint = puzzleToLoad.getHint();
            unlockedHintList = puzzleToLoad.getUnlockedHintList();
            seconds = puzzleToLoad.getSeconds();
            moves = puzzleToLoad.getMove();
        }
    }

    /**
     * Formats a count of seconds as hours, minutes and seconds; 3725 gives "01:02:05". Hours do
     * not wrap at 24.
     */
    private String getTimeFromSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        return String.format(Locale.getDefault(),
                "%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * Starts an endless slow rotation of the given view.
     */
    private void startRotateAnimation(View v) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes 30 seconds. The linear interpolator keeps the speed constant between
        // repeats.
        rotate.setDuration(30000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        v.startAnimation(rotate);
    }

    private void puzzleSolved() {
        gameData.setLevel();
        gameData.setEndlessTime(seconds);
        gameData.setEndlessMoves(moves);
        // Integer score: rows × 1000 × columns / max(1, moves × seconds). A 4x5 puzzle solved in
        // 10 moves and 40 s scores 20000 / 400 = 50. With zero moves or zero seconds, the divisor
        // is 1.
        gameData.setEndlessScore(m * 1000 * n / Math.max(1L, moves * seconds));
        ((TextView) findViewById(R.id.tv_score)).setText(getResources().getString(R.string.score)+" "+gameData.getEndlessScore());
        ((TextView) findViewById(R.id.tv_moves_ps)).setText(moves + "");
        ((TextView) findViewById(R.id.tv_total_moves_ps)).setText(gameData.getEndlessMoves() + "");
        ((TextView) findViewById(R.id.tv_time_ps)).setText(getTimeFromSeconds(seconds));
        ((TextView) findViewById(R.id.tv_total_time_ps)).setText(getTimeFromSeconds(gameData.getEndlessTime()));
        // Drops the saved puzzle, so the next generateEndlessPuzzle builds a new one at the
        // advanced level.
        PuzzleData puzzleToFinish = gameData.getEndlessPuzzle();
        if(puzzleToFinish != null) {
            gameData.getPuzzleDataList().remove(puzzleToFinish);
        }
        running = false;
        // Submits the level after setLevel has advanced it.
        updateLeaderboard(gameData.getLevel());
        UserInfo.TOTAL_PUZZLE_SOLVED += 1;
        // SOLVED blocks further cell clicks and stops onPause from re-saving this puzzle.
        currentStatus = PUZZLE_STATE.SOLVED;
        SoundEffects.getInstance().playSound(3);
        // Waits two seconds before showing the solved overlay and the possible interstitial.
        new CountDownTimer(2 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                findViewById(R.id.puzzleSolvedLayout).setVisibility(View.VISIBLE);
                startRotateAnimation(findViewById(R.id.iv_back_light));
                if (UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isInterstitialAdLoaded()) {
                    if (!gameManager.getUserConfidentials().getPaid()) {
                        UserInfo.LAST_INTERSTATIAL_TIME = System.currentTimeMillis();
                        Yodo1Mas.getInstance().showInterstitialAd(PerplexedActivity.this);
                    }
                }
                ++adCounter;
            }
        }.start();
    }

    private int getObjectiveCellColor() {
        return ContextCompat.getColor(this, R.color.buttonColor);
    }

    /**
     * For each row and column, sums the inner cells and writes the total to both outer ends. The
     * total is compared with the goal text in ring 1. A matching line turns both goal views to the
     * solved background and blanks its live totals. A line that stops matching resets its flag and
     * goal backgrounds.
     */
    private void checkToSeeIfGameSolved() {
        cellSolvedCount = 0;
        for (int i = 2; i < 2 + m; ++i) {
            int sum = 0;
            for (int j = 2; j < 2 + n; ++j) {
                sum += Integer.parseInt(textViews[i][j].getText().toString());
            }
            textViews[i][0].setText(sum + "");
            textViews[i][n + 3].setText(sum + "");
            if (sum == Integer.parseInt(textViews[i][1].getText().toString())) {
                textViews[i][1].setBackgroundResource(R.drawable.solved);
                textViews[i][n + 2].setBackgroundResource(R.drawable.solved);
                textViews[i][0].setText("");
                textViews[i][n + 3].setText("");
                // The sound plays only when a row newly matches, and never on the first check
                // after building the grid.
                if (cellSolvedFlag[i - 2] == 0) {
                    if (!firstTimeGenerated) {
                        SoundEffects.getInstance().playSound(2);
                    }
                    cellSolvedFlag[i - 2] = 1;
                }
                ++cellSolvedCount;
            } else {
                cellSolvedFlag[i - 2] = 0;
                textViews[i][1].setBackgroundResource(R.drawable.objective);
                textViews[i][n + 2].setBackgroundResource(R.drawable.objective);
            }
        }

        for (int j = 2; j < 2 + n; ++j) {
            int sum = 0;
            for (int i = 2; i < 2 + m; ++i) {
                sum += Integer.parseInt(textViews[i][j].getText().toString());
            }
            textViews[0][j].setText(sum + "");
            textViews[m + 3][j].setText(sum + "");
            if (sum == Integer.parseInt(textViews[1][j].getText().toString())) {
                textViews[1][j].setBackgroundResource(R.drawable.solved);
                textViews[m + 2][j].setBackgroundResource(R.drawable.solved);
                textViews[0][j].setText("");
                textViews[m + 3][j].setText("");
                // Column flags sit after the m row flags. For example, with m = 3, column index j
                // = 2 maps to flag 3.
                if (cellSolvedFlag[m + j - 2] == 0) {
                    if (!firstTimeGenerated) {
                        SoundEffects.getInstance().playSound(2);
                    }
                    cellSolvedFlag[m + j - 2] = 1;
                }
                ++cellSolvedCount;
            } else {
                cellSolvedFlag[m + j - 2] = 0;
                textViews[1][j].setBackgroundResource(R.drawable.objective);
                textViews[m + 2][j].setBackgroundResource(R.drawable.objective);
            }
        }

        firstTimeGenerated = false;

        // The count reaches m+n only when every row and every column matches.
        if (cellSolvedCount == m + n) {
            puzzleSolved();
        }
    }

    /**
     * Removing the saved puzzle first means loadPuzzleData finds nothing, so a fresh puzzle is
     * generated. This works in any state, including SOLVED.
     */
    public void OnClickedRestart(View view) {
        gameData.getPuzzleDataList().remove(gameData.getEndlessPuzzle());
        generateEndlessPuzzle();
    }

    /**
     * Serves two buttons. The hint button toggles between ENDLESS and HINT and shows or hides the
     * hint grid. Any other view undoes the last swap by swapping the same two cells again. Undo
     * does not change the move count.
     */
    public void OnClickedUndo(View view) {
        if (view.getId() == R.id.buttonHint) {
            if (currentStatus == PUZZLE_STATE.ENDLESS) {
                currentStatus = PUZZLE_STATE.HINT;
                findViewById(R.id.hintLayout).setVisibility(View.VISIBLE);
            } else if (currentStatus == PUZZLE_STATE.HINT) {
                currentStatus = PUZZLE_STATE.ENDLESS;
                findViewById(R.id.hintLayout).setVisibility(View.GONE);
            }
        } else {
            if (allTheMoves == null) {
                return;
            }
            // Moves are recorded in pairs, so two or more entries always form a full swap.
            if (allTheMoves.size() > 1) {
                TextView tv1 = allTheMoves.get(allTheMoves.size() - 1);
                TextView tv2 = allTheMoves.get(allTheMoves.size() - 2);
                fadeInOutAnimation(tv1, tv2);
                allTheMoves.remove(allTheMoves.size() - 1);
                allTheMoves.remove(allTheMoves.size() - 1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Non-cell views pass the tag check but never advance clickCount, so they cannot complete
        // a pair.
        if (currentStatus != PUZZLE_STATE.ENDLESS) return;
        if (view.getTag().toString().equals("cell")) {

            SoundEffects.getInstance().playSound(1);

            // The first and second taps highlight a cell and store it. clickCount resets to 0 as
            // soon as it reaches 2.
            if (clickCount < 2) {
                view.setBackgroundResource(R.drawable.solved);
                ((TextView) view).setTextColor(Color.parseColor("#f2f2f2"));
                textViewToChange[clickCount] = (TextView) view;
                ++clickCount;
            }
        }
        if (clickCount > 1) {
            clickCount = 0;
            // Tapping the same cell twice cancels the selection; here view is that cell, so its
            // normal look is restored.
            if (textViewToChange[0].equals(textViewToChange[1])) {
                view.setBackgroundResource(R.drawable.square);
                ((TextView) view).setTextColor(Color.GRAY);
            } else {
                // Two different cells are swapped, counted as one move, and recorded for undo. For
                // example, tapping A then B adds 1 to moves and appends A, B.
                fadeInOutAnimation(textViewToChange[0], textViewToChange[1]);
                ++moves;
                ((TextView) findViewById(R.id.tv_moves)).setText(moves + "");
                allTheMoves.add(textViewToChange[0]);
                allTheMoves.add(textViewToChange[1]);
            }
        }
    }

    /**
     * Fades both cells out over 500 ms after a 250 ms delay. It swaps their texts while they are
     * invisible, fades them back in, then re-checks the sums. The swap sound is scheduled 200 ms
     * after the fade-out starts.
     */
    private void fadeInOutAnimation(final TextView tv1, final TextView tv2) {
        final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setStartOffset(250);
        tv1.startAnimation(fadeOut);
        tv2.startAnimation(fadeOut);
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
                new CountDownTimer(200, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        SoundEffects.getInstance().playSound(4);
                    }
                }.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The value exchange happens at the end of the fade-out, and the solve check runs
                // only after it.
                String tmpText = tv1.getText().toString();
                tv1.setText(tv2.getText().toString());
                tv2.setText(tmpText);
                tv1.setBackgroundResource(R.drawable.square);
                tv2.setBackgroundResource(R.drawable.square);
                tv1.setTextColor(Color.GRAY);
                tv2.setTextColor(Color.GRAY);
                tv1.startAnimation(fadeIn);
                tv2.startAnimation(fadeIn);
                checkToSeeIfGameSolved();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void goToAllStatistics(View view) {
        // Opens the statistics screen.
        startActivity(new Intent(PerplexedActivity.this, Achievement.class));
    }

    private void runTimer() {
        final TextView timerTextView = findViewById(R.id.clock);
        // The first run is posted immediately, so the clock shows the restored time at once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int hours = (int) (seconds / 3600);
                int minutes = (int) ((seconds % 3600) / 60);
                int secs = (int) (seconds % 60);
                String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
                timerTextView.setText(time);
                // The display refreshes every second, but time only accumulates while running is
                // true. The handler keeps reposting itself until onDestroy.
                if(running) {
                    ++seconds;
                }
                handler.postDelayed(this, 1000);
            }
        });
    }

    public void goToSettings(View view) {
        // Opens the settings screen.
        startActivity(new Intent(PerplexedActivity.this, Settings.class));
    }

    public void showLeaderboard(View view) {
        // Works only during normal play, not in hint mode or after solving.
        if(currentStatus != PUZZLE_STATE.ENDLESS)
            return;
        // Without a signed-in account, the request is remembered and sign-in is started;
        // onActivityResult reopens this method after success.
        if(GoogleSignIn.getLastSignedInAccount(PerplexedActivity.this) == null) {
            wantToShowLeaderboard = true;
            Snackbar.make(view, "Sign in ...", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            startSignInIntent();
        } else {
            Snackbar.make(view, "Google Play Leaderboard ...", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            // The leaderboard intent is fetched asynchronously and started only if the fetch
            // succeeds.
            Games.getLeaderboardsClient(PerplexedActivity.this, GoogleSignIn.getLastSignedInAccount(PerplexedActivity.this))
                    .getLeaderboardIntent(getString(R.string.leaderboard_endless))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }
    }

    private void startSignInIntent() {
        // Uses the default games sign-in options; the result returns under RC_SIGN_IN.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(PerplexedActivity.this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On a successful sign-in, the current level is submitted, then any pending leaderboard
        // request is served. The flag is cleared before the call so it is served once. Failed
        // sign-ins are ignored.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                updateLeaderboard(gameData.getLevel());
                if(wantToShowLeaderboard) {
                    wantToShowLeaderboard = false;
                    showLeaderboard(findViewById(R.id.leaderboardView));
                }
            }
        }
    }

    /**
     * Submits the level as the endless leaderboard score; does nothing when no account is signed
     * in.
     */
    private void updateLeaderboard(int level) {
        if (!isSignedIn(this)) return;
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(getString(R.string.leaderboard_endless), level);
    }

    public boolean isSignedIn(Context context) {
        return (GoogleSignIn.getLastSignedInAccount(context) != null);
    }

    /**
     * Serializes the whole game data to JSON and overwrites the app-private file. Any exception is
     * caught with no action taken.
     */
    void save() {

        try {
            FileOutputStream fileOutputStream = openFileOutput(UserInfo.FILE_NAME, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String gameDataJson = gson.toJson(gameData);
            fileOutputStream.write(gameDataJson.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * A modal offer for a rewarded video, which touching outside does not close. Yes shows the ad
     * and closes the dialog; the hint itself is granted by the reward listener. No just closes it.
     */
    public void watchVideoDialog() {
        final Dialog unlockDialog = new Dialog(this);
        unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unlockDialog.setCanceledOnTouchOutside(false);
        unlockDialog.setContentView(R.layout.watch_video);
        unlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        ((TextView) unlockDialog.findViewById(R.id.puzzleName)).setText(getResources().getString(R.string.endless));
        Button yesButton = unlockDialog.findViewById(R.id.buttonYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yodo1Mas.getInstance().showRewardedAd(PerplexedActivity.this);
                unlockDialog.dismiss();
            }
        });
        Button noButton = unlockDialog.findViewById(R.id.buttonNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockDialog.dismiss();
            }
        });
        unlockDialog.show();
    }

    private void yodo1RewardedVideo() {
        // Each earned reward adds one hint and refreshes the label; the other callbacks do
        // nothing. The listener is registered once, from onCreate.
        Yodo1Mas.getInstance().setRewardListener(new Yodo1Mas.RewardListener() {
            @Override
            public void onAdvertRewardEarned(Yodo1MasAdEvent event) {
                ++hint;
                ((TextView) findViewById(R.id.hintCountTextView)).setText(String.format("%d", hint));
            }

            @Override
            public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {
            }

            @Override
            public void onAdClosed(Yodo1MasAdEvent event) {
            }

            @Override
            public void onAdOpened(Yodo1MasAdEvent event) {
            }
        });
    }

    private void yodo1BannerAd() {
        // Shows the ad SDK's banner on this activity.
        Yodo1Mas.getInstance().showBannerAd(this, 10);

    }

    /**
     * States of the puzzle screen.
     */
    private enum PUZZLE_STATE {
        /**
         * SOLVED is set by puzzleSolved, HINT while the hint grid is shown, ENDLESS during normal
         * play, and INACTIVE until the first puzzle is initialized.
         */
        SOLVED, HINT, ENDLESS, INACTIVE
    }
}
