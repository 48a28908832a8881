/*
 * Runs an interactive tutorial for a sum puzzle. It builds a 3x3 grid of numbers, frames it with
 * row and column goal cells and an outer ring of live sums, then walks the player through three
 * set swaps. onCreate builds the grid and computes the sums. StartHowToPlay reveals the sums and
 * calls howToPlayNew, which uses step to highlight two cells and make them tappable. onClick
 * collects two taps, and fadeInOutAnimation swaps their values, rechecks the sums, reveals
 * solution views and advances the tutorial through howToPlayNew. Progress is kept in
 * UserInfo.TUTORIAL_STATUS and saved to the default SharedPreferences.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for the tutorial cells that swapCells registers, so onClick only
 * ever receives grid cells.
 */
public class HowToPlayActivity extends AppCompatActivity implements View.OnClickListener
{

	/**
	 * Static flag that onCreate resets to false and goMainMenu sets to true just before starting
	 * MainActivity; being static, it outlives this activity.
	 */
	public static boolean HTP = false;
	/**
	 * All grid index arithmetic, and the three-entry goal and value arrays in onCreate, assume
	 * this stays 3.
	 */
	private int n = 3;
	/**
	 * Tutorial stage from 0 to 4; howToPlayNew acts on the current value and then increments it,
	 * while MakeSolutionVisible reads the value that the previous howToPlayNew call left behind.
	 */
	private int step = 0;
	/**
	 * onCreate replaces this with an (n+4)-square array: indices 0 and n+3 hold sums, 1 and n+2
	 * hold goals, and 2..n+1 hold puzzle cells.
	 */
	private TextView textViews[][] = new TextView[n + 2][n + 2];
	private TextView howToTextView = null;
	private TextView solutionsTextView = null;
	private boolean isSwipeActive = true;
	/**
	 * The two tapped cells gathered by onClick; a tap goes into the slot given by clickCount
	 * before it is incremented.
	 */
	private TextView[] textViewToChange = new TextView[2];
	private int[] stepTextViews = {R.id.step1, R.id.step2, R.id.step3, R.id.step4, R.id.step5};
	RelativeLayout rl = null;
	private int htpCellExtra = 0;
	private int htpViewExtraWidth = 0;
	private int cellExtraWidth = 0;
	private int cellMargin = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float screenDensity = 0;
	/**
	 * Outer-ring sum views in row-major creation order (24 for n=3), hidden until StartHowToPlay
	 * reveals them.
	 */
	private List<TextView> activeSumTextView = null;
	private View customView = null;
	/**
	 * textView1 to textView6 hold the overlay views currently added to rl; the outline and swap
	 * methods overwrite them, and resetLayout removes whatever they reference at that moment.
	 */
	TextView textView1 = null;
	TextView textView2 = null;
	private TextView textView3 = null;
	private TextView textView4 = null;
	private TextView textView5 = null;
	private TextView textView6 = null;
	private View[] solutions = new View[5];
	/**
	 * Counts taps in the current selection; it is 0 or 1 between clicks and goes back to 0 once a
	 * second tap arrives.
	 */
	private int clickCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.fbColor));
		}
		setContentView(R.layout.activity_how_to_play);


		// Status only rises: 1 here means the screen was opened, 2 (StartHowToPlay) that it was
		// started, and 3 (step 3 of howToPlayNew) that it was finished; each raise is saved at
		// once.
		if (UserInfo.TUTORIAL_STATUS < 1) {
			UserInfo.TUTORIAL_STATUS = 1;
			SaveInDefaultSharedPreferences();
		}

		rl = findViewById(R.id.demoLayout);

		HTP = false;


		htpViewExtraWidth = (int) getResources().getDimension(R.dimen.htp_text_view_width);
		solutionsTextView = findViewById(R.id.instruction);

		htpCellExtra = (int) getResources().getDimension(R.dimen.htp_cell_extra);

		// The solution views stay hidden until MakeSolutionVisible reveals them after each swap.
		findViewById(R.id.solution1).setVisibility(View.INVISIBLE);
		findViewById(R.id.solution2).setVisibility(View.INVISIBLE);
		findViewById(R.id.solution3).setVisibility(View.INVISIBLE);
		findViewById(R.id.solution4).setVisibility(View.INVISIBLE);
		findViewById(R.id.solution5).setVisibility(View.INVISIBLE);
		findViewById(R.id.solution6).setVisibility(View.INVISIBLE);

		// The completion panel appears only when howToPlayNew reaches step 3 and shows it after 4
		// s.
		findViewById(R.id.rl_tutorialCompleted).setVisibility(View.GONE);

		activeSumTextView = new ArrayList<TextView>();


		// get user device's screen width and height
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		SoundEffects.getInstance().init(this);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenDensity = metrics.density;

		// Slides the start button up from screenHeight pixels below its place; the slide begins
		// 1.5 s in and lasts 0.5 s.
		startTranslateAnimation(findViewById(R.id.buttonHow), 1500, 500, 0, 0, screenHeight, 0);

		// Cell size in dp, derived from the width in dp divided by 12. Example: 1080 px at density
		// 3 gives 1080/36 = 30, so 40 dp, which convertDpToPixel turns into 120 px at 480 dpi.
		int cellSize = 10 + (int) (screenWidth / (screenDensity * 12));

		// Starting sums: rows 15, 13, 18 against goals 12, 18, 16, and columns 18, 9, 19 against
		// 13, 15, 18. No line starts solved, and the three tutorial swaps solve every line.
		int[][] cellValues = {{6, 2, 7}, {8, 2, 3}, {4, 5, 9}};
		int[] rowGoals = {12, 18, 16};
		int[] colGoals = {13, 15, 18};

		// Builds a 7x7 layout for n=3; cellId runs 0..48 row-major and becomes each view's id.
		textViews = new TextView[n + 4][n + 4];
		int cellId = 0;
		for (int i = 0; i < n + 4; i++)
		{
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// A new params object is made for each row and shared by every cell in that row.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			lParams.width = (convertDpToPixel(cellSize));
			lParams.height = (convertDpToPixel(cellSize));

			int margin = (int) getResources().getDimension(R.dimen.cell_margin);
			int fontSize = (int) getResources().getDimension(R.dimen.font_size);
			lParams.setMargins(margin, margin, margin, margin);

			for (int j = 0; j < n + 4; j++, cellId++)
			{
				TextView tempView = new TextView(this);
				tempView.setLayoutParams(lParams);
				tempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSize + (MainActivity.CELL_SIZE_OFFSET / 2)));
				tempView.setGravity(Gravity.CENTER);

				// The outermost ring starts hidden; its views are tagged "sum" and collected for
				// StartHowToPlay.
				if (i == 0 || i == n + 3 || j == 0 || j == n + 3)
				{

					tempView.setTag("sum");
					tempView.setTextColor(Color.GRAY);
					activeSumTextView.add(tempView);
					tempView.setVisibility(View.INVISIBLE);
				}

				// The four corners of the goal ring have no goal; they get the solved background
				// and an "empty" tag so they never match the "cell" tag onClick looks for.
				if ((i == 1 && j == 1) || (i == 1 && j == n + 2) || (i == n + 2 && j == 1) || (i == n + 2 && j == n + 2))
				{  //display empty square tag
					tempView.setBackgroundResource(R.drawable.solved);
					tempView.setTag("empty");
					startScaleAnimation(tempView);

				}

				// Top goal row: column j reads colGoals[j - 2], so j=2 shows 13. The bottom goal
				// row repeats the same goals.
				if (i == 1 && j > (1) && j < (n + 2)) { //display column objective tag
					tempView.setBackgroundResource(R.drawable.objective);
					tempView.setTextColor(Color.LTGRAY);
					tempView.setText(colGoals[j - 2] + "");
					tempView.setTag("goal");
					startScaleAnimation(tempView);
				}
				// The left and right goal columns both show rowGoals[i - 2], so each row's target
				// appears at both ends.
				if (j == 1 && i > 1 && i < n + 2)
				{  //display row objective tag
					tempView.setBackgroundResource(R.drawable.objective);
					tempView.setTextColor(Color.LTGRAY);
					tempView.setText(rowGoals[i - 2] + "");
					tempView.setTag("goal");
					startScaleAnimation(tempView);
				}
				if (i == n + 2 && j > 1 && j < n + 2)
				{  //display column objective tag
					tempView.setBackgroundResource(R.drawable.objective);
					tempView.setTextColor(Color.LTGRAY);
					tempView.setText(colGoals[j - 2] + "");
					tempView.setTag("goal");
					startScaleAnimation(tempView);
				}
				if (j == n + 2 && i > 1 && i < n + 2)
				{  //display row objective tag
					tempView.setBackgroundResource(R.drawable.objective);
					tempView.setTextColor(Color.LTGRAY);
					tempView.setText(rowGoals[i - 2] + "");
					tempView.setTag("goal");
					startScaleAnimation(tempView);
				}
				// Only these inner cells get the "cell" tag that onClick requires before it
				// selects a view.
				if (i > 1 && i < n + 2 && j > 1 && j < n + 2)
				{
					tempView.setBackgroundResource(R.drawable.square);
					tempView.setTextColor(Color.GRAY);
					tempView.setText(cellValues[i - 2][j - 2] + "");    //display cell value
					tempView.setTag("cell");
					startScaleAnimation(tempView);
				}

				tempView.setGravity(Gravity.CENTER);
				tempView.setId(cellId);
				textViews[i][j] = tempView;   // store cell by its grid position

				linearLayout.addView(tempView);  // add cell to row

			}
			LinearLayout gridLinearLayout = findViewById(R.id.gridLinearLayout);
			gridLinearLayout.addView(linearLayout);       // add row to grid
		}

		// check to see if puzzle is solved
		checkToSeeIfGameSolved();

		// The start button keeps pulsing until StartHowToPlay hides it.
		pulsate();
	}

	/**
	 * Grows the view from nothing to full size about its centre over 1 s; fill-after keeps the
	 * final frame.
	 */
	public void startScaleAnimation(View view)
	{
		Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(1000);
		view.startAnimation(animation);
	}

	/**
	 * commit writes synchronously on the calling thread, so the saved status is on disk before the
	 * method returns.
	 */
	private void SaveInDefaultSharedPreferences()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
			.edit();
		editor.putInt("TUTORIAL", UserInfo.TUTORIAL_STATUS);
		editor.commit();
	}

	/**
	 * Converts dp to pixels with the app's density; adding 0.5 before truncation rounds the
	 * result, for example 4 dp at density 2.625 gives 10.5 + 0.5, so 11.
	 */
	private int getDeviceIndependentPixel(int size)
	{
		return (int) (size *
			(getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
	}

	/**
	 * Returns {x, y} in window coordinates; the values are only meaningful once the view has been
	 * laid out.
	 */
	private int[] getCoordinates(View tempView)
	{
		int[] location = new int[2];
		tempView.getLocationInWindow(location);
		return location;
	}

	/**
	 * Offsets are in pixels relative to the view's final position; for example, fromX =
	 * screenWidth slides the view in from the right edge.
	 */
	public void startTranslateAnimation(View view, int delay, int duration, int fromX, int toX, int fromY, int toY)
	{
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		translateAnimation.setStartOffset(delay);
		translateAnimation.setDuration(duration);
		view.startAnimation(translateAnimation);

		translateAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
	}

	// marks two cells with hidden red circles and makes them clickable for swapping
	private void swapCells(@NonNull final TextView view1, @NonNull final TextView view2)
	{
		// Window coordinates are used directly as margins in rl, so the circles line up only if
		// demoLayout starts at the window origin. Both circles take view1's width and height, and
		// the method must run after layout or those sizes are zero. The circles start hidden until
		// ShowOutlineWithDelay reveals them.
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(view1.getWidth(), view1.getHeight());
		layoutParams1.leftMargin = getCoordinates(view1)[0];
		layoutParams1.topMargin = getCoordinates(view1)[1];
		textView1 = new TextView(HowToPlayActivity.this);
		textView1.setBackgroundResource(R.drawable.circle_red);
		textView1.setVisibility(View.INVISIBLE);
		rl.addView(textView1, layoutParams1);

		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(view1.getWidth(), view1.getHeight());
		layoutParams2.leftMargin = getCoordinates(view2)[0];
		layoutParams2.topMargin = getCoordinates(view2)[1];
		textView2 = new TextView(HowToPlayActivity.this);
		textView2.setBackgroundResource(R.drawable.circle_red);
		textView2.setVisibility(View.INVISIBLE);
		rl.addView(textView2, layoutParams2);

		view1.setOnClickListener(HowToPlayActivity.this);
		view2.setOnClickListener(HowToPlayActivity.this);
	}

	/**
	 * Uses the system display metrics and scales by densityDpi/160; for example, 40 dp at 480 dpi
	 * gives 120 px, rounded.
	 */
	public static int convertDpToPixel(float dp)
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return Math.round(dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Adds six visible overlays at once and stores them in textView1 to textView6 so resetLayout
	 * can clear them. Sizes are fixed per-cell sums scaled through getDeviceIndependentPixel: with
	 * htpCellExtra 6 and density 2, the first box is (18 + 162) × 2 = 360 px wide and (6 + 54 + 4)
	 * × 2 = 128 px tall. Each overlay is shifted up and left by 6 dp.
	 */
	private void drawOutLine()
	{
		RelativeLayout relativeLayout = findViewById(R.id.demoLayout);

		// Show RED square
		int redBoxWidth = getDeviceIndependentPixel((htpCellExtra * 3) + 54 * 3);
		int redBoxHeight = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		RelativeLayout.LayoutParams redBoxLayoutParams = new RelativeLayout.LayoutParams(redBoxWidth, redBoxHeight);
		// The wide box starts at the first puzzle cell, textViews[2][2], and spans the first row
		// of cells.
		redBoxLayoutParams.leftMargin = getCoordinates(textViews[n - 1][n - 1])[0] - getDeviceIndependentPixel(6);
		redBoxLayoutParams.topMargin = getCoordinates(textViews[n - 1][n - 1])[1] - getDeviceIndependentPixel(6);
		textView1 = new TextView(HowToPlayActivity.this);
		textView1.setBackgroundResource(R.drawable.square_red);
		relativeLayout.addView(textView1, redBoxLayoutParams);

		// Show RED square
		int redBoxWidth2 = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		int redBoxHeight2 = getDeviceIndependentPixel((htpCellExtra * 3) + 54 * 3);
		RelativeLayout.LayoutParams redBoxLayoutParams2 = new RelativeLayout.LayoutParams(redBoxWidth2, redBoxHeight2);
		// The tall box starts at textViews[2][3] and spans the middle column of cells.
		redBoxLayoutParams2.leftMargin = getCoordinates(textViews[n - 1][n])[0] - getDeviceIndependentPixel(6);
		redBoxLayoutParams2.topMargin = getCoordinates(textViews[n - 1][n])[1] - getDeviceIndependentPixel(6);
		textView2 = new TextView(HowToPlayActivity.this);
		textView2.setBackgroundResource(R.drawable.square_red);
		relativeLayout.addView(textView2, redBoxLayoutParams2);


		// Show Red Circle
		int redCircleWidth = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		int redCircleHeight = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		RelativeLayout.LayoutParams redCircleLayoutParams = new RelativeLayout.LayoutParams(redCircleWidth, redCircleHeight);
		// Circles mark the left and right row goals at textViews[2][1] and [2][n+2], then the top
		// and bottom column goals at [1][n] and [n+2][n].
		redCircleLayoutParams.leftMargin = getCoordinates(textViews[n - 1][1])[0] - getDeviceIndependentPixel(6);
		redCircleLayoutParams.topMargin = getCoordinates(textViews[n - 1][1])[1] - getDeviceIndependentPixel(6);
		textView3 = new TextView(HowToPlayActivity.this);
		textView3.setBackgroundResource(R.drawable.circle_red);
		relativeLayout.addView(textView3, redCircleLayoutParams);

		// Show Red Circle
		int redCircleWidth2 = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		int redCircleHeight2 = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		RelativeLayout.LayoutParams redCircleLayoutParams2 = new RelativeLayout.LayoutParams(redCircleWidth2, redCircleHeight2);
		redCircleLayoutParams2.leftMargin = getCoordinates(textViews[n - 1][n + 2])[0] - getDeviceIndependentPixel(6);
		redCircleLayoutParams2.topMargin = getCoordinates(textViews[n - 1][n + 2])[1] - getDeviceIndependentPixel(6);
		textView4 = new TextView(HowToPlayActivity.this);
		textView4.setBackgroundResource(R.drawable.circle_red);
		relativeLayout.addView(textView4, redCircleLayoutParams2);


		// Show Red Circle
		int redCircleWidth5 = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		int redCircleHeight5 = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		RelativeLayout.LayoutParams redCircleLayoutParams5 = new RelativeLayout.LayoutParams(redCircleWidth5, redCircleHeight5);
		redCircleLayoutParams5.leftMargin = getCoordinates(textViews[n - 2][n])[0] - getDeviceIndependentPixel(6);
		redCircleLayoutParams5.topMargin = getCoordinates(textViews[n - 2][n])[1] - getDeviceIndependentPixel(6);
		textView5 = new TextView(HowToPlayActivity.this);
		textView5.setBackgroundResource(R.drawable.circle_red);
		relativeLayout.addView(textView5, redCircleLayoutParams5);

		// Show Red Circle
		int redCircleWidth6 = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		int redCircleHeight6 = getDeviceIndependentPixel(htpCellExtra + 54 + 4);
		RelativeLayout.LayoutParams redCircleLayoutParams6 = new RelativeLayout.LayoutParams(redCircleWidth6, redCircleHeight6);
		redCircleLayoutParams6.leftMargin = getCoordinates(textViews[n + 2][n])[0] - getDeviceIndependentPixel(6);
		redCircleLayoutParams6.topMargin = getCoordinates(textViews[n + 2][n])[1] - getDeviceIndependentPixel(6);
		textView6 = new TextView(HowToPlayActivity.this);
		textView6.setBackgroundResource(R.drawable.circle_red);
		relativeLayout.addView(textView6, redCircleLayoutParams6);

	}

	/**
	 * removeViewInLayout removes the overlays without requesting a new layout pass; the fields
	 * still point at the removed views afterwards.
	 */
	private void resetLayout()
	{
		rl.removeViewInLayout(textView1);
		rl.removeViewInLayout(textView2);
		rl.removeViewInLayout(textView3);
		rl.removeViewInLayout(textView4);
		rl.removeViewInLayout(textView5);
		rl.removeViewInLayout(textView6);
	}

	/**
	 * Each step sets up one swap: step 0 pairs 6 and 3, which brings row 2 to 12; step 1 pairs 4
	 * and 2, bringing rows 3 and 4 to 18 and 16 and column 2 to 13; step 2 pairs 5 and 9, bringing
	 * columns 3 and 4 to 15 and 18. Step 3 has no swap and marks completion. Old overlays are
	 * removed first because the new ones overwrite the fields.
	 */
	private void howToPlayNew()
	{
		// remove the outline views
		resetLayout();

		if (step == 0)
		{
			// The whole-row box goes into textView3 and shows at 1.5 s, before the swap circles
			// appear at 4 s and 4.5 s.
			drawAnotherOutline();
			swapCells(textViews[n - 1][n - 1], textViews[n][n + 1]);
			solutionsTextView.setText(R.string.instruction_12);
			startTranslateAnimation(solutionsTextView, 1000, 1000, screenWidth, 0, 0, 0);
			ShowOutlineWithDelay(textView3, 1500);
			ShowOutlineWithDelay(textView1, 4000);
			ShowOutlineWithDelay(textView2, 4500);
		}
		if (step == 1)
		{

			findViewById(R.id.wiseman).setBackgroundResource(R.drawable.wiseman2);
			swapCells(textViews[n + 1][n - 1], textViews[n][n]);
			solutionsTextView.setText(R.string.instruction_13);
			// The delay here is in seconds: wiseman2 shows now and wiseman returns after 2 s.
			loadImageWithDelay(R.drawable.wiseman, 2);
			startTranslateAnimation(solutionsTextView, 1000, 1000, screenWidth, 0, 0, 0);
			ShowOutlineWithDelay(textView1,2500);
			ShowOutlineWithDelay(textView2,2000);

		}
		if (step == 2)
		{

			findViewById(R.id.wiseman).setBackgroundResource(R.drawable.wiseman2);
			swapCells(textViews[n + 1][n], textViews[n + 1][n + 1]);
			solutionsTextView.setText(R.string.instruction_14);
			loadImageWithDelay(R.drawable.wiseman, 4);
			startTranslateAnimation(solutionsTextView, 3000, 1000, screenWidth, 0, 0, 0);
			ShowOutlineWithDelay(textView1,4000);
			ShowOutlineWithDelay(textView2,4500);
		}
		if (step == 3)
		{

			findViewById(R.id.wiseman).setBackgroundResource(R.drawable.wiseman2);
			solutionsTextView.setText(getResources().getString(R.string.instruction_15));
			startTranslateAnimation(solutionsTextView, 0, 1000, screenWidth, 0, 0, 0);
			// Shows the completion panel after 4 s and raises the saved status to 3.
			ShowOutlineWithDelay(findViewById(R.id.rl_tutorialCompleted),4000);
			if (UserInfo.TUTORIAL_STATUS < 3) {
				UserInfo.TUTORIAL_STATUS = 3;
				SaveInDefaultSharedPreferences();
			}
		}
		// step increases even at step 3, so it ends at 4 and later calls only remove overlays.
		step += 1;
	}

	/**
	 * Unlike the other delay helpers, this one takes seconds; the timer fires on the main thread
	 * so the view can be changed.
	 */
	private void loadImageWithDelay(final int image, int delay)
	{
		Completable.timer(delay, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(() ->
		{
			findViewById(R.id.wiseman).setBackgroundResource(image);
		});
	}

	/**
	 * Sets the view visible after the given delay in milliseconds, on the main thread; it works
	 * for any view, not only outlines.
	 */
	private void ShowOutlineWithDelay(final View view, int delay)
	{
		Completable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() ->
		{
			view.setVisibility(View.VISIBLE);
		});
	}

	/**
	 * Same as ShowOutlineWithDelay, but also plays sound 2 when the view appears.
	 */
	private void executeViewWithDelay(View view, int delay)
	{
		Completable.timer((delay), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() ->
		{
			SoundEffects.getInstance().playSound(2);
			view.setVisibility(View.VISIBLE);
		});
	}

	/**
	 * Runs just before howToPlayNew increments step in the same callback, so step 1 means the
	 * first swap is done. The first swap reveals one view, the second reveals three (at 1 s, 1.5 s
	 * and 2 s), and the third reveals two.
	 */
	private void MakeSolutionVisible()
	{
		if (step == 1)
		{
			executeViewWithDelay(findViewById(R.id.solution1), 1000);
		}
		if (step == 2)
		{
			executeViewWithDelay(findViewById(R.id.solution2), 1000);
			executeViewWithDelay(findViewById(R.id.solution3), 1500);
			executeViewWithDelay(findViewById(R.id.solution4), 2000);
		}
		if (step == 3)
		{
			executeViewWithDelay(findViewById(R.id.solution5), 1000);
			executeViewWithDelay(findViewById(R.id.solution6), 1500);
		}
	}

	/**
	 * Any button other than leftButton only increments step, up to 4, without calling
	 * howToPlayNew; once step is 4, it closes the screen.
	 */
	public void OnClickUnderstood(View view)
	{
		if (view.getId() == R.id.leftButton) {
			finish();
			return;
		}
		if (step < 4) {
			step++;
		} else {
			finish();
		}
	}


	/**
	 * Example with 120 px cells and 4 dp = 12 px: 840 + 36 = 876 px wide and 120 + 24 = 144 px
	 * tall. The box starts at sum cell [n-1][0], so it covers the full first cell row with its
	 * sums and goals. It stays hidden until revealed.
	 */
	private void drawAnotherOutline()
	{
		RelativeLayout relativeLayout = findViewById(R.id.demoLayout);

		// Show RED square
		int redBoxWidth = ((textViews[n - 1][0].getWidth()) * 7) + (getDeviceIndependentPixel(4) * 3);
		int redBoxHeight = (textViews[n - 1][0].getHeight()) + (getDeviceIndependentPixel(4) * 2);
		RelativeLayout.LayoutParams redBoxLayoutParams = new RelativeLayout.LayoutParams(redBoxWidth, redBoxHeight);
		redBoxLayoutParams.leftMargin = getCoordinates(textViews[n - 1][0])[0];
		redBoxLayoutParams.topMargin = getCoordinates(textViews[n - 1][0])[1] - getDeviceIndependentPixel(4);
		textView3 = new TextView(HowToPlayActivity.this);
		textView3.setBackgroundResource(R.drawable.square_red);
		textView3.setVisibility(View.INVISIBLE);
		relativeLayout.addView(textView3, redBoxLayoutParams);
	}

	/**
	 * The first box starts at [n-2][n-1], three cells wide and five tall, covering the cell
	 * columns with both goal rows. The second starts at [n-1][n-2], five wide and three tall,
	 * covering the cell rows with both goal columns. Both start hidden and are stored in textView3
	 * and textView4.
	 */
	private void drawBox()
	{
		RelativeLayout relativeLayout = findViewById(R.id.demoLayout);

		// Show RED square
		int redBoxWidth = ((textViews[n - 2][n - 1].getWidth()) * 3) + (getDeviceIndependentPixel(4) * 3);
		int redBoxHeight = (textViews[n - 2][n - 1].getHeight()) * 5 + (getDeviceIndependentPixel(4) * 3);
		RelativeLayout.LayoutParams redBoxLayoutParams = new RelativeLayout.LayoutParams(redBoxWidth, redBoxHeight);
		redBoxLayoutParams.leftMargin = getCoordinates(textViews[n - 2][n - 1])[0] - getDeviceIndependentPixel(4);
		redBoxLayoutParams.topMargin = getCoordinates(textViews[n - 2][n - 1])[1] - getDeviceIndependentPixel(4);
		textView3 = new TextView(HowToPlayActivity.this);
		textView3.setBackgroundResource(R.drawable.square_red);
		textView3.setVisibility(View.INVISIBLE);
		relativeLayout.addView(textView3, redBoxLayoutParams);

		// Show RED square
		int redBoxWidth2 = ((textViews[n - 1][n - 2].getWidth()) * 5) + (getDeviceIndependentPixel(4) * 3);
		int redBoxHeight2 = (textViews[n - 1][n - 2].getHeight()) * 3 + (getDeviceIndependentPixel(4) * 3);
		RelativeLayout.LayoutParams redBoxLayoutParams2 = new RelativeLayout.LayoutParams(redBoxWidth2, redBoxHeight2);
		redBoxLayoutParams2.leftMargin = getCoordinates(textViews[n - 1][n - 2])[0] - getDeviceIndependentPixel(4);
		redBoxLayoutParams2.topMargin = getCoordinates(textViews[n - 1][n - 2])[1] - getDeviceIndependentPixel(4);
		textView4 = new TextView(HowToPlayActivity.this);
		textView4.setBackgroundResource(R.drawable.square_red);
		textView4.setVisibility(View.INVISIBLE);
		relativeLayout.addView(textView4, redBoxLayoutParams2);

	}

	@Override
	public void onClick(View v)
	{

		// Only cells registered by swapCells reach here, and each of them carries a tag.
		if (v.getTag().toString().equals("cell"))
		{
			SoundEffects.getInstance().playSound(1);
			// Any cell tap, including the first, clears the overlays 500 ms later.
			Completable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() ->
			{
				resetLayout();
			});
			// Selected cells show the solved background with light text until they are swapped or
			// deselected.
			if (clickCount < 2)
			{

				v.setBackgroundResource(R.drawable.solved);
				((TextView) v).setTextColor(Color.parseColor("#f2f2f2"));
				textViewToChange[clickCount] = (TextView) v;
				clickCount += 1;
			}
		}

		// On the second tap, tapping the same cell twice only deselects it, and it stays
		// clickable. Two different cells are made unclickable so they cannot be picked again, and
		// then they swap.
		if (clickCount > 1)
		{
			clickCount = 0;

			if (textViewToChange[0].equals(textViewToChange[1]))
			{
				v.setBackgroundResource(R.drawable.square);
				((TextView) v).setTextColor(Color.GRAY);
			}
			else
			{
				// disable clicks on both selected cells
				textViewToChange[0].setClickable(false);
				textViewToChange[1].setClickable(false);

				// fadeInOut Animation
				fadeInOutAnimation(textViewToChange[0], textViewToChange[1]);
			}
		}
		if (v.getTag().toString().equals("goal"))
		{
		}
	}


	/**
	 * One fade-out instance drives both views (250 ms offset, 500 ms long), and one fade-in of 500
	 * ms brings them back.
	 */
	private void fadeInOutAnimation(TextView firstView, TextView secondView)
	{
		// fade both cells out, swap their values, then fade them back in

		Animation animFadeIn1 = new AlphaAnimation(0, 1);
		animFadeIn1.setDuration(500);

		Animation animFadeOut1 = new AlphaAnimation(1, 0);
		animFadeOut1.setDuration(500);
		animFadeOut1.setStartOffset(250);

		firstView.startAnimation(animFadeOut1);
		secondView.startAnimation(animFadeOut1);

		animFadeIn1.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});

		// swap the texts only once the fade-out has finished
		animFadeOut1.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				// Plays sound 4 200 ms after the fade-out reports its start.
				new CountDownTimer(200, 100)
				{
					@Override
					public void onTick(final long millisUntilFinished)
					{
					}

					@Override
					public void onFinish()
					{
						SoundEffects.getInstance().playSound(4);
					}
				}.start();

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Swaps the texts while the views are faded out and restores the unselected look.
				String tempString = firstView.getText().toString();
				firstView.setText(secondView.getText().toString());
				secondView.setText(tempString);

				firstView.setBackgroundResource(R.drawable.square);
				secondView.setBackgroundResource(R.drawable.square);
				firstView.setTextColor(Color.GRAY);
				secondView.setTextColor(Color.GRAY);

				firstView.startAnimation(animFadeIn1);
				secondView.startAnimation(animFadeIn1);

				// check to see if the game is solved
				checkToSeeIfGameSolved();

				// The order matters: sums are rechecked first, then MakeSolutionVisible reads the
				// current step, and only then does howToPlayNew advance it; reversing the last two
				// would reveal solutions one stage late.
				MakeSolutionVisible();
				howToPlayNew();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});

	}

	// this function checks to see if the puzzle is solved
	private void checkToSeeIfGameSolved()
	{
		// Every row total is written into both side sum cells. A row that matches its goal turns
		// both goal copies solved and blanks its sums, so only unmet lines show totals. Every cell
		// and goal text must parse as an integer. After the first swap, for example, row 2 is 3 +
		// 2 + 7 = 12, which matches the goal.
		for (int i = 2; i < n + 2; i++)
		{
			int total = 0;
			for (int j = 2; j < n + 2; j++)
			{
				total += Integer.parseInt(textViews[i][j].getText().toString());
			}
			textViews[i][0].setText(total + "");
			textViews[i][n + 3].setText(total + "");

			// Only the left goal copy is parsed; the right copy at n+2 is only recoloured.
			if (total == Integer.parseInt(textViews[i][1].getText().toString()))
			{
				textViews[i][1].setBackgroundResource(R.drawable.solved);
				textViews[i][n + 2].setBackgroundResource(R.drawable.solved);
				textViews[i][0].setText("");
				textViews[i][n + 3].setText("");
			}
			else
			{
				textViews[i][1].setBackgroundResource(R.drawable.objective);
				textViews[i][n + 2].setBackgroundResource(R.drawable.objective);
			}
		}

		// Columns follow the same rule, using the top goal at row 1 and the sum cells at rows 0
		// and n+3.
		for (int j = 2; j < n + 2; j++)
		{
			int total2 = 0;
			for (int i = 2; i < n + 2; i++)
			{
				total2 += Integer.parseInt(textViews[i][j].getText().toString());
			}
			textViews[0][j].setText(total2 + "");
			textViews[n + 3][j].setText(total2 + "");

			//check to see if it matches the objective
			if (total2 == Integer.parseInt(textViews[1][j].getText().toString()))
			{
				textViews[1][j].setBackgroundResource(R.drawable.solved);
				textViews[n + 2][j].setBackgroundResource(R.drawable.solved);
				textViews[0][j].setText("");
				textViews[n + 3][j].setText("");
			}
			else
			{
				textViews[1][j].setBackgroundResource(R.drawable.objective);
				textViews[n + 2][j].setBackgroundResource(R.drawable.objective);
			}
		}

	}

	private int getObjectiveCellColor()
	{
		return ContextCompat.getColor(this, R.color.buttonColor);
	}

	/**
	 * Reveals the sum cells one by one, the first at 150 ms and each next 50 ms later, so the 24th
	 * appears at 1300 ms. finalI is needed because the lambda can only capture an effectively
	 * final value. The method then hides the button and runs step 0.
	 */
	public void StartHowToPlay(View view)
	{
		if (UserInfo.TUTORIAL_STATUS < 2) {
			UserInfo.TUTORIAL_STATUS = 2;
			SaveInDefaultSharedPreferences();
		}
		int i = 100;

		for (TextView textView : activeSumTextView)
		{
			i += 50;
			int finalI = i;
			Completable.timer(finalI, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() ->
			{
				textView.setVisibility(View.VISIBLE);
			});
		}

		findViewById(R.id.buttonHow).setVisibility(View.GONE);
		howToPlayNew();
	}

	public void goMainMenu(View view)
	{
		// Sets HTP before leaving; CLEAR_TOP brings an existing MainActivity forward and clears
		// the activities above it.
		HTP = true;
		// go to main activity
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	/**
	 * Scales to 1.05 over 1 s, then reverses, repeating indefinitely.
	 */
	void pulsate()
	{
		TextView btn = findViewById(R.id.buttonHow);
		ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(btn,
			PropertyValuesHolder.ofFloat("scaleX", 1.05f),
			PropertyValuesHolder.ofFloat("scaleY", 1.05f));
		scaleDown.setDuration(1000);
		scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
		scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

		scaleDown.start();
	}


	/**
	 * Inner class that passes every touch to a GestureDetector and reports whether the detector
	 * consumed it.
	 */
	public class OnSwipeTouchListener implements View.OnTouchListener
	{

		private final GestureDetector gestureDetector;

		public OnSwipeTouchListener(Context context)
		{
			gestureDetector = new GestureDetector(context, new GestureListener());
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return gestureDetector.onTouchEvent(event);
		}

		/**
		 * Called by onFling for horizontal swipes; they do nothing in this class.
		 */
		public void onSwipeRight()
		{
		}

		public void onSwipeLeft()
		{
		}

		private final class GestureListener extends GestureDetector.SimpleOnGestureListener
		{
			private static final int SWIPE_DISTANCE_THRESHOLD = 100;
			private static final int SWIPE_VELOCITY_THRESHOLD = 100;

			/**
			 * Consuming the down event keeps the detector receiving the rest of the gesture, which
			 * onFling needs.
			 */
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			/**
			 * A fling counts only when it is mostly horizontal and beyond 100 px and 100 px/s.
			 * Example: dx 150, dy 40 and vx 300 trigger onSwipeRight; dx 80 returns false.
			 */
			@Override
			public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
			{
				final float distanceX = e2.getX() - e1.getX();
				final float distanceY = e2.getY() - e1.getY();
				if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
				{
					if (distanceX > 0)
					{
						onSwipeRight();
					}
					else
					{
						onSwipeLeft();
					}
					return true;
				}
				return false;
			}
		}
	}

	/**
	 * Closes the screen without changing the tutorial status already saved.
	 */
	public void skip(View view)
	{
		finish();
	}

	/**
	 * Rebuilds the activity through onCreate, which resets step and the grid; the saved status is
	 * never lowered.
	 */
	public void reStart(View view)
	{
		recreate();
	}

}
