/*
 * Binds a list of SavedList summaries to RecyclerView rows, showing each list's name, formatted
 * sum and item count. Row taps are forwarded as adapter positions to the OnRawClickListener given
 * to the constructor. The adapter keeps the caller's list object itself, so the owner can add or
 * remove entries and then call notifyDataSetChanged to refresh the rows.
 */
package com.syrodex.shoppinglist.savedLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.FormatHelper;

import java.util.List;

class AdapterForSavedLists extends
        RecyclerView.Adapter<AdapterForSavedLists.ViewHolder>{

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    private Context context;
    private List<SavedList> data;
    private ViewHolder.OnRawClickListener onRawClickListener;



    public AdapterForSavedLists(Context context, List<SavedList> data, ViewHolder.OnRawClickListener onRawClickListener) {
        this.context = context;

        this.data = data;
        this.onRawClickListener =onRawClickListener;

        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the cast requires
        // the root of saved_list_layout to be a LinearLayout.
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.saved_list_layout, parent, false);
        return new ViewHolder(view, onRawClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // With null data nothing is bound, and getItemCount reports 0 rows to match.
        if (data != null) {
            holder.shopListNameTW.setText(data.get(position).getName());
            // The float sum is turned into display text by FormatHelper, not by String.valueOf
            // like the count below.
            holder.listSumTW.setText(FormatHelper.get2DecimalString(data.get(position).getListSum()));
            holder.itemsCountTextView.setText(String.valueOf(data.get(position).getCount()));
        }
    }

    @Override
    public int getItemCount() {
        if (data != null)
            return data.size();
        else
            return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView shopListNameTW;
        TextView listSumTW;
        TextView itemsCountTextView;

        OnRawClickListener onRawClickListener;

        ViewHolder(LinearLayout view, OnRawClickListener onRawClickListener) {
            super(view);
            this.onRawClickListener = onRawClickListener;

            shopListNameTW = view.findViewById(R.id.shopListNameTW);
            listSumTW = view.findViewById(R.id.listSumTW);
            itemsCountTextView = view.findViewById(R.id.itemsCountTextView);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or rebound; the listener receives that value as is.
            onRawClickListener.onRawClick(getAdapterPosition());
        }

        public interface OnRawClickListener {
            void onRawClick(int position);
        }
    }
}
