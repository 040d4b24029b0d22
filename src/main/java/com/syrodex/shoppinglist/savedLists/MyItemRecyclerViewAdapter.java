/*
 * Displays the stored items of one saved list as rows with an icon, name, quantity, price and an
 * optional place line. Each row is bound from the SavedListsEntity at its position in the list
 * given to the constructor. The place line is collapsed when the item's place is empty, so rows
 * without a place are shorter.
 */
package com.syrodex.shoppinglist.savedLists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.FormatHelper;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;

import java.util.List;

public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    private List<SavedListsEntity> data;

    public MyItemRecyclerViewAdapter(List<SavedListsEntity> data, SavedListItemsFragment.OnFragmentCreatedListener mListener) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (data != null) {
            // Loads the platform agenda drawable through Picasso, with the same drawable as
            // placeholder, so every row shows the same icon.
            Picasso.get()
                    .load(android.R.drawable.ic_menu_agenda)
                    .placeholder(android.R.drawable.ic_menu_agenda)
                    .into(holder.shopItemImageView);

            holder.shopItemNameTextView.setText(data.get(position).getName());
            // The quantity is an int-like value shown as plain text; the price goes through
            // FormatHelper for its display form.
            holder.shopItemQtyTextView.setText(String.valueOf(data.get(position).getPeaces()));
            holder.shopItemPriceTextView.setText(FormatHelper.get2DecimalString(data.get(position).getPrice()));

            
            // Visibility is set on both branches because a recycled holder keeps the state of the
            // row it showed before. An empty place gives GONE, which frees the line's space; any
            // other text, even only spaces, is shown.
            if (!data.get(position).getPlace().equals("")) {
                holder.shopItemPlaceTextView.setVisibility(View.VISIBLE);
                holder.shopItemPlaceTextView.setText(data.get(position).getPlace());
            } else
                holder.shopItemPlaceTextView.setVisibility(View.GONE);
            
        } else
            holder.shopItemNameTextView.setText(R.string.no_data);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView shopItemImageView;
        TextView shopItemNameTextView;
        TextView shopItemQtyTextView;
        TextView shopItemPriceTextView;
        TextView shopItemPlaceTextView;
        String tag;

        ViewHolder(LinearLayout view) {
            super(view);

            shopItemImageView = view.findViewById(R.id.shopItemImageView);
            shopItemNameTextView = view.findViewById(R.id.shopItemNameTextView);
            shopItemQtyTextView = view.findViewById(R.id.shopItemQtyTextView);
            shopItemPriceTextView = view.findViewById(R.id.shopItemPriceTextView);
            shopItemPlaceTextView = view.findViewById(R.id.shopItemPlaceTextView);
            

            // Removes the background the row layout declares, so rows take on whatever is drawn
            // behind the list.
            view.setBackground(null);
            this.tag = tag;

        }

    }
}
