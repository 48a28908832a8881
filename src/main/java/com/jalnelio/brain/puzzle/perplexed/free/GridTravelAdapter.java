/*
 * Fills a grid with length identical cells. Each getView call inflates the grid_child layout and
 * sets its icon to the square drawable, so every position looks the same and only the count
 * varies.
 */
package com.jalnelio.brain.puzzle.perplexed.free;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridTravelAdapter extends BaseAdapter {



    Context context = null;
    LayoutInflater inflater = null;
    /**
     * Cell count reported by getCount, fixed when the adapter is built.
     */
    private int length = 0;
    public GridTravelAdapter(Context context,int length){

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.length = length;
    }


    @Override
    public int getCount() {
        return length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("pos",""+position);
        convertView = inflater.inflate(R.layout.grid_child , null);
        ImageView imageView = convertView.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.square);
        return convertView;
    }

}
