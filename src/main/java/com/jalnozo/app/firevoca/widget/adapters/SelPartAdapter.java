package com.jalnozo.app.firevoca.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.firevoca.R;

import java.util.ArrayList;

/**
 * Day grid shared by the three part screens: one cell per entry of data, showing "DAY n" with n
 * counted from 1 across the parts (firstDay is the number before this part's first day). A tap
 * toggles a day, at most MAX_SELECT at once.
 */
abstract class SelPartAdapter extends RecyclerView.Adapter<SelPartAdapter.DayHolder> {
    static final int MAX_SELECT = 5;

    interface OnDaySelected {
        void onItemSelected(View v, int position);
    }

    private final Context context;
    private final int[] data;
    private final int firstDay;
    private final OnDaySelected listener;
    // Day numbers in the order they were chosen.
    private final ArrayList<Integer> selectItems = new ArrayList<Integer>();

    SelPartAdapter(Context context, int[] data, int firstDay, OnDaySelected listener) {
        this.context = context;
        this.data = data;
        this.firstDay = firstDay;
        this.listener = listener;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.item_day, parent, false));
    }

    @Override
    public void onBindViewHolder(final DayHolder holder, int position) {
        final Integer day = firstDay + position + 1;
        holder.txtDay.setText("DAY " + day);
        showSelected(holder.txtDay, selectItems.contains(day));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectItems.contains(day)) {
                    selectItems.remove(day);
                } else if (selectItems.size() < MAX_SELECT) {
                    selectItems.add(day);
                }
                showSelected(holder.txtDay, selectItems.contains(day));
                listener.onItemSelected(v, holder.getAdapterPosition());
            }
        });
    }

    private void showSelected(TextView txtDay, boolean selected) {
        txtDay.setBackgroundResource(selected ? R.drawable.round_set_check : R.drawable.round_set_uncheck);
        txtDay.setTextColor(context.getResources().getColor(selected ? R.color.white_text : R.color.set_btn_uncheck));
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public int getSelectCount() {
        return selectItems.size();
    }

    /** The chosen day numbers, counted from 1 across the parts, in the order chosen. */
    public ArrayList<Integer> SelectItem() {
        return new ArrayList<Integer>(selectItems);
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView txtDay;

        DayHolder(View itemView) {
            super(itemView);
            txtDay = itemView.findViewById(R.id.txt_day);
        }
    }
}
