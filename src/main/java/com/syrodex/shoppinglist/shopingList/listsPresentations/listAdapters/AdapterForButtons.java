/*
 * Backs a RecyclerView of shop items. Each row shows name, quantity, price and an optional place
 * inside a bordered background whose stroke colour depends on the place. Callers push the items
 * and a place-to-index map through setData. onBindViewHolder then fills the rows, with
 * getItemColor shifting the theme's colorOnBackground by the place's index. During a drag,
 * onItemMove reorders the list and rewrites each item's order fields, and row taps reach the
 * listener with the position and the adapter's tag.
 */
package com.syrodex.shoppinglist.shopingList.listsPresentations.listAdapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.FormatHelper;
import com.syrodex.shoppinglist.Utils.SortHelper;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdapterForButtons extends RecyclerView.Adapter<AdapterForButtons.ViewHolder> {

	private String tag;
	private List<ShopItemEntity> data;
	private final LayoutInflater mInflater;
	private ViewHolder.OnRawClickListener onRawClickListener;
	private int order;
	private Map<String, Integer> colors;
	private Context context;
	/**
	 * Resolved once in the constructor; getItemColor reads its resourceId on every bind.
	 */
	private TypedValue typedValue;

	public AdapterForButtons(Context context, String tag, ViewHolder.OnRawClickListener onRawClickListener){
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
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.shop_item_layout_for_buttons, parent, false);

		return new ViewHolder(view, tag, onRawClickListener);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		if (data != null){
			holder.shopItemNameTextView.setText(data.get(position).getName());
			holder.shopItemQtyTextView.setText(String.valueOf(data.get(position).getPeaces()));
			holder.shopItemPriceTextView.setText(FormatHelper.get2DecimalString(data.get(position).getPrice()));
			// Holders are reused, so both branches set visibility; an empty place hides the view.
			if (!data.get(position).getPlace().equals("")){
				holder.shopItemPlaceTextView.setVisibility(View.VISIBLE);
				holder.shopItemPlaceTextView.setText(data.get(position).getPlace());
			} else {
				holder.shopItemPlaceTextView.setVisibility(View.GONE);
			}


			// Stroke width is 6 pixels, and the colour comes from getItemColor for this row's
			// place.
			holder.shape.setStroke(6, getItemColor(position));
		} else {
			holder.shopItemNameTextView.setText(R.string.no_data);
		}

	}

	/**
	 * Starts from the theme colour. When the place has an entry in colors, it subtracts index ×
	 * 440000 from the packed int, so index 2 lowers it by 880000. A missing map, an unknown place
	 * or a null index leaves the theme colour unchanged.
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
	 * Both the list and the map are kept by reference; onItemMove later reorders this same list in
	 * place.
	 */
	public void setData(List<ShopItemEntity> list, Map<String, Integer> colors){
		this.data = list;
		this.colors = colors;
		notifyDataSetChanged();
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
	 * Moves one item by adjacent swaps so that the items in between shift by one: moving from 1 to
	 * 3 on [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B]. After the move is notified, each
	 * item's entered order and order are set to its new index, so the stored order matches the
	 * shown one.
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
	 * Caches the row's views and background shape, and forwards taps to the listener together with
	 * the adapter's tag.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		LinearLayout rowLayout;
		TextView shopItemNameTextView;
		TextView shopItemQtyTextView;
		TextView shopItemPriceTextView;
		TextView shopItemPlaceTextView;
		ImageView shopItemImageView;
		ViewHolder.OnRawClickListener onRawClickListener;
		String tag;
		GradientDrawable shape;

		ViewHolder(LinearLayout itemView, String tag, ViewHolder.OnRawClickListener onRawClickListener){
			super(itemView);
			this.rowLayout = itemView;

			shopItemNameTextView = itemView.findViewById(R.id.shopItemNameTextView);
			shopItemQtyTextView = itemView.findViewById(R.id.shopItemQtyTextView);
			shopItemPriceTextView = itemView.findViewById(R.id.shopItemPriceTextView);
			shopItemPlaceTextView = itemView.findViewById(R.id.shopItemPlaceTextView);

			this.onRawClickListener = onRawClickListener;
			this.tag = tag;

			// Holds the row background so the stroke colour can be set when binding; mutated so
			// that each row keeps its own colour.
			this.shape = (GradientDrawable) rowLayout.getBackground().mutate();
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
