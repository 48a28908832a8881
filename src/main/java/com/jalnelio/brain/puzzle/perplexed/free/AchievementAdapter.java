package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Binds one statistics row per AchievementData entry; the row count is the list size.
 */
public class AchievementAdapter extends RecyclerView.Adapter<AchievementViewHolder> {

    List<AchievementData> dataList = Collections.emptyList();
    Context context = null;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it need a notify call
     * to show. The context is used only for string resources.
     */
    AchievementAdapter(List<AchievementData> dataList, Context context) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_viewholder, parent, false);
        return new AchievementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int position) {
        // Rows inside the list get each label followed by its value, for example the solved-count
        // label, a space, then 12.
        if(position < dataList.size()) {
            holder.name.setText(dataList.get(position).name);
            holder.puzzleSolved.setText(context.getResources().getString(R.string.pz_solved)+" "+dataList.get(position).puzzleSolved);
            holder.totalTime.setText(context.getResources().getString(R.string.tt)+" "+dataList.get(position).totalTime);
            holder.bestTime.setText(context.getResources().getString(R.string.bt)+" "+dataList.get(position).bestTime);
            holder.totalMoves.setText(context.getResources().getString(R.string.tm)+" "+dataList.get(position).totalMoves);
            holder.bestMoves.setText(context.getResources().getString(R.string.bm)+" "+dataList.get(position).bestMoves);
        }
        else {
            holder.main.setBackgroundColor(Color.TRANSPARENT);
            holder.name.setText("");
            holder.puzzleSolved.setText("");
            holder.totalTime.setText("");
            holder.bestTime.setText("");
            holder.totalMoves.setText("");
            holder.bestMoves.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
