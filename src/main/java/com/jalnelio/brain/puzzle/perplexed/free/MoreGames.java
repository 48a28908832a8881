/*
 * Shows a full-screen grid whose cells come from GridTravelAdapter, built with this screen and a
 * count of six. The window flags and the navigation bar colour are set before the layout is
 * inflated.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The studio's other games, one grid cell each.
 */
public class MoreGames extends AppCompatActivity {

    private static final int GAMES = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setNavigationBarColor only exists from API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.fbColor));
        }
        setContentView(R.layout.activity_more_games);
        ((GridView) findViewById(R.id.gamesGrid)).setAdapter(new GridTravelAdapter(this, GAMES));
    }
}
