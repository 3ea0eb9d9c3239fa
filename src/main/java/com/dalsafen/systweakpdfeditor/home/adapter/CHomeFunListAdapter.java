/*
 * Shows HomeFunBean rows in a RecyclerView with two view types, chosen per row by isHead. setList
 * replaces the whole list and redraws every row. A click on any row goes to the one listener,
 * which receives this adapter and the position so it can read the row from list itself.
 */
package com.dalsafen.systweakpdfeditor.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.model.HomeFunBean;

import java.util.ArrayList;
import java.util.List;

/** The home tab's tool list: head rows (rv_item_home_fun_item_title) and tool rows (rv_item_home_fun_item_content). */
public class CHomeFunListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEAD = 0;
    private static final int CONTENT = 1;

    /**
     * Public so click listeners can read the clicked row through adapter.list; setList swaps in
     * the caller's list reference rather than filling this one.
     */
    public List<HomeFunBean> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(CHomeFunListAdapter adapter, View view, int position);
    }

    public void setList(List<HomeFunBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here decides the layout in onCreateViewHolder, so a head row always
        // gets the title layout and never the tool layout.
        return list.get(position).isHead() ? HEAD : CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == HEAD ? R.layout.rv_item_home_fun_item_title : R.layout.rv_item_home_fun_item_content;
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the row's views
        // are not cached, so onBindViewHolder looks them up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeFunBean bean = list.get(position);
        View view = holder.itemView;
        if (bean.isHead()) {
            ((TextView) view.findViewById(R.id.tv_titlee)).setText(bean.getTitle());
        } else {
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(bean.getIconResId());
            ((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTitle());
            ((TextView) view.findViewById(R.id.tv_desc)).setText(bean.getDescription());
        }
        // Head rows get this listener too, so a listener that only wants tools must check isHead
        // itself.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the click happens rather than at bind time, so it
                // stays right after rows move.
                onItemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setList is called, because list starts out empty.
        return list.size();
    }
}
