/*
 * Runs the launcher menu. On creation it shows a timed splash and restores settings and saved
 * progress into static UserInfo fields and the GameManager singleton. It then starts messaging,
 * ads and night mode, and routes menu taps to the other screens. Settings come from the activity's
 * private preferences and from the default preferences, but only the private set is written back,
 * in onPause. Play Games sign-in is tried silently on each resume and interactively when the
 * leaderboard is asked for without an account, with a flag carrying that request across the
 * sign-in result.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;

import java.io.FileInputStream;

public class MainActivity extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, set first thing in onCreate.
     */
    public static MainActivity     MAIN_CONTEXT;
    private DisplayMetrics         dm = new DisplayMetrics();
    /**
     * Cell size in pixels, read from the cell_size dimension in onCreate; it is 1 until then.
     */
    public  static int             CELL_SIZE_OFFSET = 1;

    private Gson                   gson = null;
    /**
     * Set only by the ad SDK's success callback; onResume shows no interstitial until it is true.
     */
    public  static boolean         MAS_LOADED = false;
    private boolean                isActivityActive = true;
    private GameData               gameData = null;
    private UserConfidentials      userConfidentials = null;
    public  static boolean         soundEffect = true;
    /**
     * Records that the leaderboard was asked for while signed out, so a successful sign-in result
     * can open it.
     */
    private boolean                wantToShowLeaderboard = false;
    public static final String     NOTIFICATION_CHANNEL_ID = "10001007";
    private static final String    default_notification_channel_id = "default";

    // Request code used to invoke sign in user interactions.
    private int RC_SIGN_IN = 1372;

    // Request code used to show leaderboards.
    private static final int RC_LEADERBOARD_UI = 9004;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAIN_CONTEXT = this;

        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Navigation bar colour is only set from Lollipop on, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.fbColor));
        }

        setContentView(R.layout.activity_main);

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Only installs whose installer package name contains the Play Store package enable ads.
        // When the installer is null, FROM_PLAY_STORE stays false and ad setup is skipped.
        if(this.getPackageManager().getInstallerPackageName(this.getPackageName())!=null &&
                this.getPackageManager().getInstallerPackageName(this.getPackageName()).contains("com.android.vending")){
            UserInfo.FROM_PLAY_STORE = true;
        }

        gson = new Gson();
        wantToShowLeaderboard = false;
        // On return from the tutorial the splash is skipped and the one-shot flag is cleared, so
        // the next launch shows the splash again.
        if(HowToPlayActivity.HTP){
            findViewById(R.id.splashScreen).setVisibility(View.GONE);
            HowToPlayActivity.HTP = false;
        }
        else {

            // Ticks every 40 ms for 4.5 s, about 112 ticks, moving the bar one step per tick, then
            // hides the splash.
            new CountDownTimer(4500L, 40L) {
                int count = 1;
                @Override
                public void onTick(long millisUntilFinished) {
                    ProgressBar progressBar = findViewById(R.id.determinateBar);
                    progressBar.setProgress(count);
                    count ++;
                }

                @Override
                public void onFinish() {
                    findViewById(R.id.splashScreen).setVisibility(View.GONE);
                }
            }.start();
      }
        // These keys live in the activity's private preferences, matching what
        // saveInSharedPreferences writes. Sound, dark mode and tutorial live in the default
        // preferences instead.
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        UserInfo.TOTAL_PUZZLE_SOLVED = sharedPreferences.getLong("TOTAL_SOLVED", 0L);
        UserInfo.RATED = sharedPreferences.getBoolean("RATED", false);
        UserInfo.DID_YOU_KNOW = sharedPreferences.getBoolean("DID_YOU_KNOW", false);
        // Defaults are sound on, dark mode off and tutorial status 0; status 0 makes the menu send
        // players to the tutorial first.
        loadFromDefaultSharedPreferences();
        if(getResources().getBoolean(R.bool.isTablet))
            UserInfo.IS_TABLET = true;
        // getDimension returns pixels for the current screen density, and the cast truncates the
        // fraction.
        CELL_SIZE_OFFSET = (int)getResources().getDimension(R.dimen.cell_size);

        if(UserInfo.FROM_PLAY_STORE)
            yodo1Initialization();

        // Must run before the level label below, which reads game data from GameManager.
        load();
        ((TextView)findViewById(R.id.level)).setText(getResources().getString(R.string.Level)+" "+GameManager.getInstance().getGameData().getLevel());

        FirebaseApp.initializeApp(getApplicationContext());
        FireBaseToken();
        // The saved preference is applied first, but the check below then follows the system night
        // flag and overwrites DARK_MODE and the background to match it.
        ActiveNightMode(UserInfo.DARK_MODE);
        if(nightLight()) {
            findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.mainblack);
            UserInfo.DARK_MODE = true;
        }else {
            findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.background);
            UserInfo.DARK_MODE = false;
        }
    }

    private boolean nightLight(){
        // Only UI_MODE_NIGHT_YES counts as night; an undefined mode falls back to day.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode){
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            default:
                return false;
        }
    }

    private void ActiveNightMode(boolean mode){
        if(mode)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }


    private void loadFromDefaultSharedPreferences(){

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        UserInfo.SOUND_EFFECT = preferences.getBoolean("SOUND_EFFECT" , true);
        UserInfo.DARK_MODE = preferences.getBoolean("DARK_MODE",false);
        UserInfo.TUTORIAL_STATUS = preferences.getInt("TUTORIAL" , 0);
    }

    private void saveInDefaultSharedPreferences(){
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only at launch.
        signInSilently();

        // Every condition must hold: Play Store install, ad SDK started, interstitial loaded, no
        // paid flag, the time gate open and at least one win recorded. The show time is stored
        // before the ad is displayed.
        if(UserInfo.FROM_PLAY_STORE && MAS_LOADED && Yodo1Mas.getInstance().isInterstitialAdLoaded() &&
                !GameManager.getInstance().getUserConfidentials().getPaid() && UserInfo.isTimeToShowInterstitial()
                && GameManager.getInstance().getGameData().getTotalWin() > 0) {
            UserInfo.LAST_INTERSTATIAL_TIME = System.currentTimeMillis();
                Yodo1Mas.getInstance().showInterstitialAd(this);

        }

        isActivityActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the counters reach storage before the activity is left
        // paused.
        saveInSharedPreferences();
        isActivityActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityActive = false;
    }

    private boolean checkIsTablet(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float width  = metrics.widthPixels/metrics.xdpi;
        float height = metrics.heightPixels/metrics.ydpi;
        double screenDiagonal = Math.sqrt ( Math.pow( width, 2 ) + Math.pow( height, 2 ));
        return (screenDiagonal >= 7.0d );
    }

    /**
     * The offsets are absolute pixels, and without fill-after the view jumps back once the 1000 ms
     * run ends.
     */
    public void startTranslateAnimation(View view , int fromX , int toX , int fromY , int toY){

        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX,
                fromY, toY);
        translateAnimation.setDuration(1000);
        view.startAnimation(translateAnimation);

    }

    public void startScaleAnimation(View view){
        // Grows from zero to full size around the view's centre and keeps the final frame.
        Animation scaleAnim = new ScaleAnimation(0f,1f,0f,1f,Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(1000);
        view.startAnimation(scaleAnim);
    }

    public void OnMenuSelected(View view){
        // Taps are ignored while the splash is still showing.
        if(!(findViewById(R.id.splashScreen).getVisibility() == View.VISIBLE)) {
            if (view.getId() == R.id.classicMode) {
                // While the tutorial status is 0, the classic and new-game buttons both open the
                // tutorial instead of a game.
                if (UserInfo.TUTORIAL_STATUS == 0) {

                    Intent intent = new Intent(this, HowToPlayActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ClassicPuzzleActivity.class);
                    startActivity(intent);
                }
            }
            if (view.getId() == R.id.howToPlay) {

              Intent intent = new Intent(this ,HowToPlayActivity.class );
               startActivity(intent);

            }
            if (view.getId() == R.id.newGame) {

              if(UserInfo.TUTORIAL_STATUS == 0){

                 Intent intent = new Intent(this, HowToPlayActivity.class);
                 startActivity(intent);
               }
                else {
                  Intent intent = new Intent(this, PerplexedActivity.class);
                  startActivity(intent);
                }
            }
            if (view.getId() == R.id.achievement) {

                Intent intent = new Intent(this, Achievement.class);
                startActivity(intent);

            }
            if (view.getId() == R.id.settings) {
                Intent intent = new Intent(this, Settings.class );
                startActivity(intent);
            }

           if (view.getId() == R.id.leaderboardView) {
                showLeaderboard(view);
          }

        }

    }

    private void saveInSharedPreferences(){

        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("TOTAL_SOLVED" , UserInfo.TOTAL_PUZZLE_SOLVED);
        editor.putBoolean("RATED" , UserInfo.RATED);
        editor.putBoolean("DID_YOU_KNOW" , UserInfo.DID_YOU_KNOW);
        editor.commit();

    }

    public void rateApp(){
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // If no app handles the market scheme, the store page opens in a browser instead.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Reads each JSON file byte by byte, turning each byte into one char, then parses it with Gson
     * and hands the result to GameManager. Any exception, including a missing file on first run,
     * is swallowed, and parsing goes on with whatever text was read.
     */
    private void load(){
        String sGameData = "";
        try{
            FileInputStream fileInputStream = openFileInput(UserInfo.FILE_NAME);
            while (true) {
                int ch = fileInputStream.read();
                if (ch == -1)
                    break;
                sGameData = sGameData + (char) ch;
            }
            fileInputStream.close();
        }catch (Exception e){

        }
         gameData = gson.fromJson(sGameData, GameData.class);
         GameManager.getInstance().setGameData(gameData);
        // load userConfidentials
        String sUserConfidentials ="";

        try {
            FileInputStream fileInputStream = openFileInput(UserInfo.UC_FILE_NAME);
            while (true) {
                int ch = fileInputStream.read();
                if (ch == -1)
                    break;
                sUserConfidentials = sUserConfidentials + (char) ch;
            }
            fileInputStream.close();
        }catch (Exception e){



        }
        userConfidentials = gson.fromJson(sUserConfidentials , UserConfidentials.class);
        GameManager.getInstance().setUserConfidentials(userConfidentials);
    }

    public void showLeaderboard(View view){


        // With no account, the request is remembered and interactive sign-in starts;
        // onActivityResult calls back here once sign-in succeeds.
        if(GoogleSignIn.getLastSignedInAccount(this) == null){
            wantToShowLeaderboard = true;
            Snackbar.make(view, "Sign in ...", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            startSignInIntent();
        }else{
            Snackbar.make(view, "Google Play Leaderboard ...", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();

            // Opens the list of all leaderboards once the client supplies its intent; only the
            // success path is handled.
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                    getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });

        }





    }
    private void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared before re-entering showLeaderboard, which now finds an account and
        // opens the leaderboard directly. A failed sign-in leaves the flag unchanged.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                if(wantToShowLeaderboard){
                    wantToShowLeaderboard = false;
                    showLeaderboard(findViewById(R.id.leaderboardView));
                }



            }
        }
    }

    /**
     * Fetches the messaging registration token asynchronously and only logs it, or logs why
     * fetching failed.
     */
    private void FireBaseToken(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TOKEN", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d("TOKEN", token);
                    }
                });
    }

    private void signInSilently() {
        GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        // The silent attempt is skipped when the last account already holds the games scopes.
        if(!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),signInOption.getScopeArray())){
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this,GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            // Only success is reported; a failed silent sign-in is ignored without
                            // a message.
                            if(task.isSuccessful()){
                                Toast.makeText(MainActivity.this, "SIGNIN SUCCESSFUL", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

        }
    }

    public void MoreGames(View view) {
        Intent intent = new Intent(this, MoreGames.class);
        startActivity(intent);
    }

    private void yodo1Initialization(){
        // Start-up is asynchronous: MAS_LOADED becomes true only in the success callback, and
        // failure leaves it false, so onResume shows no interstitial.
        Yodo1Mas.getInstance().init(this, "YOUR_YODO1_APP_KEY", new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                MAS_LOADED = true;
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {

            }
        });
    }

}
