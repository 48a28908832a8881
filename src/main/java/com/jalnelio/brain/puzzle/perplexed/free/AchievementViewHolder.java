package com.jalnelio.brain.puzzle.perplexed.free;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Looks the row's views up once per inflated row so binding skips findViewById. Every id must
 * exist in the row layout, or its field stays null.
 */
public class AchievementViewHolder extends RecyclerView.ViewHolder {
    TextView name = null;
    TextView puzzleSolved = null;
    TextView totalTime = null;
    TextView bestTime = null;
    TextView totalMoves = null;
    TextView bestMoves = null;
    LinearLayout main = null;

    AchievementViewHolder(View view) {
        super(view);
        main = view.findViewById(R.id.ll_top);
        name = view.findViewById(R.id.tv_name);
        puzzleSolved = view.findViewById(R.id.tv_total_puzzle);
        totalTime = view.findViewById(R.id.tv_total_time);
        bestTime = view.findViewById(R.id.tv_best_time);
        totalMoves = view.findViewById(R.id.tv_total_move);
        bestMoves = view.findViewById(R.id.tv_best_move);
    }
}
