/*
 * Backs a RecyclerView of shop items for list and catalog screens. Each row shows an icon, name,
 * quantity, price and an optional place whose text colour depends on the place. Items arrive
 * through setData or setDataAndColors. The tag given at construction decides the quantity column:
 * the piece count by default, or a red "--" mark in the two catalog modes, and shared-catalog mode
 * needs setFirebaseData called before rows bind. Dragging calls onItemMove, which reorders and
 * renumbers the items, and taps reach the listener with position and tag.
 */
package com.syrodex.shoppinglist.shopingList.listsPresentations.listAdapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.FormatHelper;
import com.syrodex.shoppinglist.Utils.SortHelper;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdapterForList extends RecyclerView.Adapter<AdapterForList.ViewHolder> {

	private String tag;
	private List<ShopItemEntity> data;
	private List<String> firebaseData;

	private final LayoutInflater mInflater;
	private ViewHolder.OnRawClickListener onRawClickListener;
	private int order;
	private Map<String, Integer> colors;
	private Context context;
	/**
	 * Theme colorOnBackground, resolved once; getItemColor reads its resourceId on each bind.
	 */
	private TypedValue typedValue;

	public AdapterForList(Context context, String tag, ViewHolder.OnRawClickListener onRawClickListener){
		this.tag = tag;
		this.onRawClickListener = onRawClickListener;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		typedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorOnBackground, typedValue, true);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.shop_item_layout, parent, false);
		return new ViewHolder(view, tag, onRawClickListener);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		if (data != null){
			// Loads the same system agenda icon into every row, using that icon as the placeholder
			// too.
			Picasso.get().load(android.R.drawable.ic_menu_agenda).placeholder(android.R.drawable.ic_menu_agenda).into(holder.shopItemImageView);
			holder.shopItemNameTextView.setText(data.get(position).getName());
			holder.shopItemQtyTextView.setText(String.valueOf(data.get(position).getPeaces()));


			// In the personal catalog the quantity column shows "--" for items flagged as used and
			// is blank otherwise, overriding the count set just above.
			if (tag.equals("catalog_personal")){

				holder.shopItemQtyTextView.setText(data.get(position).isUsed() ? "--" : "");
				holder.shopItemQtyTextView.setTextColor(Color.RED);
			}

			// In the shared catalog an item is marked "--" when its name appears in firebaseData,
			// so setFirebaseData must have been called before this tag binds.
			if (tag.equals("catalog_shared")){

				holder.shopItemQtyTextView.setText(! firebaseData.contains(data.get(position).getName()) ? "" : "--");
				holder.shopItemQtyTextView.setTextColor(Color.RED);
			}

			holder.shopItemPriceTextView.setText(FormatHelper.get2DecimalString(data.get(position).getPrice()));
			// Holders are reused, so both branches set visibility; a shown place is tinted by
			// getItemColor.
			if (!data.get(position).getPlace().equals("")){

				holder.shopItemPlaceTextView.setVisibility(View.VISIBLE);
				holder.shopItemPlaceTextView.setText(data.get(position).getPlace());

				holder.shopItemPlaceTextView.setTextColor(getItemColor(position));
			} else {
				holder.shopItemPlaceTextView.setVisibility(View.GONE);
			}


		} else {
			holder.shopItemNameTextView.setText(R.string.no_data);
		}

	}

	/**
	 * Starts from the theme colour. When the place has an entry in colors, it subtracts index ×
	 * 440000 from the packed int, so index 1 lowers it by 440000. A missing map, an unknown place
	 * or a null index keeps the theme colour.
	 */
	private int getItemColor(int position) {
		int itemColor = ContextCompat.getColor(context, typedValue.resourceId);
		if (colors != null && colors.containsKey(data.get(position).getPlace())){
			Integer colorIndex = colors.get(data.get(position).getPlace());
			if (colorIndex != null) {
				itemColor -= colorIndex * 440000;
			}
		}
		return itemColor;
	}

	/**
	 * Stores the list and the colour map and redraws; setData swaps the list but keeps the
	 * previous map.
	 */
	public void setDataAndColors(List<ShopItemEntity> list, Map<String, Integer> colors){
		this.data = list;
		this.colors = colors;
		notifyDataSetChanged();
	}

	public void setData(List<ShopItemEntity> list){
		this.data = list;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw rows; the new names take effect on the next bind, such as after setData.
	 */
	public void setFirebaseData(List<String> list) {
		this.firebaseData = list ;
	}

	public List<String> getFirebaseData() {
		return firebaseData;
	}


	/**
	 * Replaces data with the list SortHelper returns for Controlers.SORT_KEY and this order, then
	 * redraws every row.
	 */
	public void reorderList(int order) {
		this.order = order;
		data = SortHelper.getListSortedBy(data, Controlers.SORT_KEY, order);
		notifyDataSetChanged();
	}


	public List<ShopItemEntity> getData() {
		return data;
	}

	public ShopItemEntity getItemAtPosition(int position){
		return data.get(position);
	}

	@Override
	public int getItemCount() {
		if (data != null){
			return data.size();
		} else {
			return 0;
		}
	}


	/**
	 * Moves one item by adjacent swaps: moving from 3 to 0 on [A,B,C,D] swaps (3,2), (2,1), (1,0),
	 * giving [D,A,B,C]. After the move is notified, each item's entered order and order are
	 * rewritten to its new index.
	 */
	public void onItemMove(int fromPosition, int toPosition) {

		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(data, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(data, i, i - 1);
			}
		}
		notifyItemMoved(fromPosition, toPosition);
		for (int i =0; i < data.size(); i++){
			data.get(i).setEnteredOrder(i);
			data.get(i).setOrder(i);
		}
	}



	/**
	 * Caches the row's views and forwards taps to the listener with the adapter's tag, so one
	 * listener can serve several lists.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		TextView shopItemNameTextView;
		TextView shopItemQtyTextView;
		TextView shopItemPriceTextView;
		TextView shopItemPlaceTextView;
		ImageView shopItemImageView;
		ViewHolder.OnRawClickListener onRawClickListener;
		String tag;

		ViewHolder(LinearLayout itemView, String tag, ViewHolder.OnRawClickListener onRawClickListener){
			super(itemView);

			shopItemImageView = itemView.findViewById(R.id.shopItemImageView);
			shopItemNameTextView = itemView.findViewById(R.id.shopItemNameTextView);
			shopItemQtyTextView = itemView.findViewById(R.id.shopItemQtyTextView);
			shopItemPriceTextView = itemView.findViewById(R.id.shopItemPriceTextView);
			shopItemPlaceTextView = itemView.findViewById(R.id.shopItemPlaceTextView);

			this.onRawClickListener = onRawClickListener;
			this.tag = tag;

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while the
			// row is being removed.
			this.onRawClickListener.onRawClick(getAdapterPosition(), this.tag);
		}

		public interface OnRawClickListener {
			// Member methods are implicitly public, you can't have a secure member here

			void onRawClick(int position, String tag);
		}
	}
}
