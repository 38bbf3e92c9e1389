/*
 * Shows the intro screen for the game. Its start button opens VoltageWarrior. Back, as in the
 * game, resets every game's shared score fields and the multi-game flag before returning to the
 * main screen.
 */
package com.talroria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class VoltageWarriorIntro extends MainIntroductionLayout {

    // Whether sounds are enabled, taken over from the main screen
    public boolean isMusicChecked = ProGamesMain.isMusicChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and gameStartButton from the base class is used
        // only after that call returns.
        setContentView(R.layout.introvoltageworrior);
        super.onCreate(savedInstanceState);

        gameStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(VoltageWarriorIntro.this, VoltageWarrior.class);
                startActivity(in);
                overridePendingTransition(R.anim.in_left, R.anim.out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        backToMain();
    }

    /**
     * Clears the score statics so a later game starts from zero; CLEAR_TOP returns to a main
     * screen already in the task instead of stacking another.
     */
    protected void backToMain() {

        FanForce.meters = 0;
        FanForceAnimation.counter = 0;
        PowerPusher.counter = 0;
        SaleStorm.points = 0;
        VoltageWarrior.hits = 0;

        ProGames.progamesOn = false;

        ProGamesMain.isMusicChecked = isMusicChecked;

        finish();

        Intent intent = new Intent(VoltageWarriorIntro.this, ProGamesMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getResources().updateConfiguration(MainActivity.configuration, null);
    }
}
