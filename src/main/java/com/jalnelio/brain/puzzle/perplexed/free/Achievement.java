package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.yodo1.mas.Yodo1Mas;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows per-size and per-difficulty statistics and the Play Games profile, and unlocks Play Games
 * achievements from the locally stored game data each time it is created.
 */
public class Achievement extends AppCompatActivity {

    private RecyclerView recyclerView = null;
    private AchievementAdapter adapter = null;
    private String[] difficulty = {};
    private GameManager gameManager = null;
    private GameData gameData = null;
    private boolean wantToShowAchievement = false;


    /**
     * Request codes for startActivityForResult; only RC_SIGN_IN is handled in onActivityResult,
     * and the result from the achievements screen is ignored.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private int RC_SIGN_IN = 1372;

    private String playerId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.fbColor));
        }
        setContentView(R.layout.activity_achievement);
        gameManager = GameManager.getInstance();
        gameData = gameManager.getGameData();

        // Order must match the difficulty index that gameData uses (0 novice, 1 normal, 2 expert),
        // and the array must be filled before getData builds the row names.
        difficulty = new String[3];
        difficulty[0] = getResources().getString(R.string.novice);
        difficulty[1] = getResources().getString(R.string.normal);
        difficulty[2] = getResources().getString(R.string.expert);
        final TextView playtime = findViewById(R.id.playtime);
        playtime.setText(""+getResources().getString(R.string.pt)+" "+getTimeFromSeconds(gameData.getTotalTime()));

        recyclerView = findViewById(R.id.rv_achievement);
        adapter = new AchievementAdapter(getData(), getApplication());
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAchievements(view);
            }
        });

        // The label only reflects the cached account; it is set again after a successful sign-in
        // and after sign-out completes.
        if (GoogleSignIn.getLastSignedInAccount(this) == null)
            ((TextView) findViewById(R.id.tv_inoutstat)).setText(getResources().getString(R.string.sin));
        else {
            ((TextView) findViewById(R.id.tv_inoutstat)).setText(getResources().getString(R.string.sout));
        }
        loadUserInfo();
        wantToShowAchievement = false;
        unlockAchievement();

        // The interstitial is shown only when every condition holds. The time is stored before
        // showing, so the interval counts from the attempt.
        if(UserInfo.FROM_PLAY_STORE && MainActivity.MAS_LOADED && Yodo1Mas.getInstance().isInterstitialAdLoaded() && !gameManager.getUserConfidentials().getPaid() && UserInfo.isTimeToShowInterstitial() && gameData.getTotalWin()>0){
            UserInfo.LAST_INTERSTATIAL_TIME = System.currentTimeMillis();
            Yodo1Mas.getInstance().showInterstitialAd(this);
        }
    }

    public void onClickSignInOut(View view) {
        if (GoogleSignIn.getLastSignedInAccount(this) == null) {
            startSignInIntent();
        } else {
            signOut();
        }
    }

    private void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                ((TextView) findViewById(R.id.tv_inoutstat)).setText(getResources().getString(R.string.sout));
                loadUserInfo();
                // Set by showAchievements when it had to start sign-in. It is cleared here so the
                // achievements screen opens once, right after a successful sign-in.
                if(wantToShowAchievement) {
                    wantToShowAchievement = false;
                    showAchievements(findViewById(R.id.fab));
                }
            }
        }
    }

    private void signOut() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // The listener is tied to this activity, so the label and guest reset only run while the
        // activity is active.
        signInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                ((TextView) findViewById(R.id.tv_inoutstat)).setText(getResources().getString(R.string.sin));
                GuestUser();
            }
        });
    }

    /**
     * Fills in the name, title, player id and icon asynchronously. With no account it returns and
     * leaves the labels untouched.
     */
    private void loadUserInfo() {
        if (GoogleSignIn.getLastSignedInAccount(this) == null)
            return;
        Games.getPlayersClient(this, GoogleSignIn.getLastSignedInAccount(this)).getCurrentPlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(@NonNull Player player) {
                        ((TextView) findViewById(R.id.tv_displayName)).setText(player.getDisplayName());
                        ((TextView) findViewById(R.id.tv_title)).setText(player.getTitle());
                        playerId = player.getPlayerId();
                        ImageManager imageManager = ImageManager.create(Achievement.this);
                        // The icon arrives later; a null drawable clears the image view.
                        imageManager.loadImage(new ImageManager.OnImageLoadedListener() {
                            @Override
                            public void onImageLoaded(@NonNull Uri uri, @Nullable Drawable drawable, boolean b) {
                                ((ImageView) findViewById(R.id.iv_profileImage)).setImageDrawable(drawable);
                            }
                        }, player.getIconImageUri());
                    }
                });
    }

    /**
     * Puts the profile area back to the guest labels and the default icon.
     */
    private void GuestUser() {
        ((TextView) findViewById(R.id.tv_displayName)).setText(getResources().getString(R.string.guest));
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.master));
        ((ImageView) findViewById(R.id.iv_profileImage)).setImageResource(R.drawable.smiley);
    }

    /**
     * Without an account this starts sign-in and remembers the request, so onActivityResult can
     * open the achievements afterwards.
     */
    private void showAchievements(View view) {
        if (GoogleSignIn.getLastSignedInAccount(this) == null) {
            wantToShowAchievement = true;
            Snackbar.make(view, getResources().getString(R.string.sin)+" ... ", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            startSignInIntent();
        } else {
            Snackbar.make(view, "Google Play Achievement ...", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    });
        }
    }

    /*****************************************************************************************
     *    *****************   ACHIEVEMENT   *********************
     *****************************************************************************************/
    List<AchievementData> getData() {
        List<AchievementData> dataList = new ArrayList<>();

        // Sizes 3 to 8 times three difficulties gives 18 rows in size-major order: 3X3 novice,
        // normal, expert, then 4X4, up to 8X8.
        for (int j = 0; j < 6; j++) {
            for (int i = 0; i < 3; i++) {
                String name = (j + 3) + "X" + (j + 3) + " " + difficulty[i];
                int puzzleSolved = gameData.getWin(i, j+3);
                String totalTime = getTimeFromSeconds(gameData.getClassicTime(i, j+3));
                // Long.MAX_VALUE means no best has been recorded yet, so the time shows N/A and
                // the moves show 0.
                String bestTime = gameData.getBestClassicTime(i, j+3) < Long.MAX_VALUE ? getTimeFromSeconds(gameData.getBestClassicTime(i, j+3)) : "N/A";
                long totalMoves = gameData.getClassicMoves(i,j+3);
                long bestMoves = gameData.getBestClassicMoves(i, j+3) < Long.MAX_VALUE ? gameData.getBestClassicMoves(i, j+3) : 0;
                dataList.add(new AchievementData(name , puzzleSolved , totalMoves,  bestMoves,  totalTime, bestTime));
            }
        }
        return dataList;
    }

    /**
     * Formats as hh:mm:ss without wrapping the hours. For example, 3725 gives 01:02:05 and 90000
     * gives 25:00:00.
     */
    private String getTimeFromSeconds(long sec) {
        long hour = sec / 3600;
        long minute = (sec % 3600) / 60;
        long second = sec % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Every threshold is checked on each call, and nothing records what was already sent, so each
     * reached achievement is unlocked again on every visit.
     */
    private void unlockAchievement() {
        if (GoogleSignIn.getLastSignedInAccount(this) == null)
            return;
        if(gameData.getTotalWin()>0) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_first_step));
        }

        // Total time is in seconds; 10800 is 3 hours.
        if(gameData.getTotalTime()>=10800) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_time_machine));
        }

        // 86400 seconds is 24 hours.
        if(gameData.getTotalTime()>=86400) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_sands_of_time));
        }

        if(gameData.getLevel()>=100) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_tree_of_knowledge));
        }

        // getWin takes a difficulty index and a board size; this needs 25 wins at 8X8 novice.
        if(gameData.getWin(0,8)>=25) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_the_witcher));
        }

        // 25 wins at 6X6 normal.
        if(gameData.getWin(1,6)>=25) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_the_gamer));
        }

        if(gameData.getWin(0,4)>=10) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_green_day));
        }

        if(gameData.getWin(0,3)>=100) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_nostalgia));
        }

        if(gameData.getWin(1,4)>=50) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_symphony_of_mind));
        }

        // This check is independent of the 100-win check on the same counter above, so 200 wins
        // unlocks both.
        if(gameData.getWin(0,3)>=200) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_brain_shake));
        }

        if(gameData.getHintUtilizes()>=50) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(R.string.achievement_hint_mania));
        }
    }
}
