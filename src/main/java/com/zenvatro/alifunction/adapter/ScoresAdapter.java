/*
 * Feeds a RecyclerView from a list of score records that the adapter owns. replaceItems clears the
 * list and then appends, while appendItems adds a page and refreshes the whole list. Each row
 * shows the record's remark, its time and its signed score through a Holder that caches three text
 * views.
 */
package com.zenvatro.alifunction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatro.alifunction.data.entity.GetIntegralDetail;
import com.zenvatro.alifunction.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Score records: what each was for, when, and the score it brought in (+) or used (-).
 */
public class ScoresAdapter extends RecyclerView.Adapter<ScoresAdapter.Holder> {

    private final Context context;
    private final List<GetIntegralDetail.Record> items = new ArrayList<GetIntegralDetail.Record>();

    public ScoresAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clearing happens before the append, so the single notify inside appendItems covers both
     * steps.
     */
    public void replaceItems(List<GetIntegralDetail.Record> records) {
        items.clear();
        appendItems(records);
    }

    public void appendItems(List<GetIntegralDetail.Record> records) {
        // A null records list throws here, while an empty one still triggers a full refresh.
        items.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_scores, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GetIntegralDetail.Record record = items.get(position);
        holder.remark.setText(record.getRemark());
        holder.time.setText(record.getCreate_time());
        // Any type other than 1 gets a minus sign: type 2 with integral 30 shows "-30", and type 1
        // with 30 shows "+30".
        holder.integral.setText((record.getType() == 1 ? "+" : "-") + record.getIntegral());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView remark;
        final TextView time;
        final TextView integral;

        Holder(View itemView) {
            super(itemView);
            remark = (TextView) itemView.findViewById(R.id.item_remark);
            time = (TextView) itemView.findViewById(R.id.item_time);
            integral = (TextView) itemView.findViewById(R.id.item_integral);
        }
    }
}
