/*
 * Binds WenBen records to rows that show each record's content. The tapped record's id travels
 * through the static Constant.wenbenId instead of the intent, and it is set before
 * wenbenContentActivity starts. The list is the caller's own object, so the caller must notify the
 * adapter after changing it.
 */
package com.pritatra.wenyu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;

import java.util.List;

/**
 * Rows of the text library; a tap opens the row's text in wenbenContentActivity.
 */
public class wenbenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both to inflate the rows and to start the content screen.
     */
    public Activity context;
    /**
     * This is the caller's list itself, not a copy, so changes to it appear after a notify call.
     */
    public List<WenBen> list;

    public wenbenAdapter(Activity context, List<WenBen> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(context.getLayoutInflater().inflate(R.layout.item_wenben, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row views are reused, so each bind installs a new listener that captures the record for
        // this position.
        final WenBen wenBen = list.get(position);
        ((TextView) holder.itemView).setText(wenBen.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before startActivity, so it is already set when the new screen
                // is created.
                Constant.wenbenId = wenBen.getId();
                context.startActivity(new Intent(context, wenbenContentActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
