package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen with links out to the privacy policy, the Facebook page and the studio site.
 */
public class About extends AppCompatActivity {

    private String PRIVACY = "https://www.studio.example/privacy-policy";
    private String FACEBOOK = "https://www.facebook.com/Example-Studio-000000000000000";
    private String QUARK = "https://www.studio.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setNavigationBarColor exists only from Lollipop on, so older devices keep the default
        // bar colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.fbColor));
        }

        setContentView(R.layout.activity_about);
    }

    /**
     * One click handler shared by the three link views; the view id picks the page opened with
     * ACTION_VIEW, and any other id does nothing.
     */
    public void OnMenuSelected(View view) {
        if(view.getId() == R.id.privacy){
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(PRIVACY)));
        }
        if(view.getId() == R.id.facebook){
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(FACEBOOK)));
        }
        if(view.getId() == R.id.quark){
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(QUARK)));
        }
    }
}
