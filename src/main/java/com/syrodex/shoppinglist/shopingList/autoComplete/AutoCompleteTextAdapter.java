/*
 * Supplies the drop-down of an AutoCompleteTextView with shop items. The items on show live inside
 * ArrayAdapter, and a separate master list lives in listFull. As the user types, MyFilter matches
 * names against listFull off the UI thread. publishResults then refills the shown items, and
 * getView draws each row with name, price and an optional place. Picking a suggestion writes the
 * item's name into the field.
 */
package com.syrodex.shoppinglist.shopingList.autoComplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * We override ArrayAdapter class for processing our AutoComplete TextView
 */
public class AutoCompleteTextAdapter extends ArrayAdapter<ShopItemEntity>{

	/**
	 * Master list that filtering reads from, kept apart from the shown items so that clear() in
	 * publishResults does not empty it.
	 */
	private List<ShopItemEntity> listFull;


	public AutoCompleteTextAdapter(@NonNull Context context,  @NonNull List<ShopItemEntity> list) {
		super(context, 0, list);

		// Copied so that later clear() calls on the shown items leave the master list intact.
		listFull = new ArrayList<>(list);
	}

	/**
	 * Replaces only the master list; the rows already shown stay until the next filter run
	 * publishes from it.
	 */
	public void setData(List<ShopItemEntity> listFull){
		this.listFull = listFull;
		notifyDataSetChanged();

	}

	@NonNull
	@Override
	public Filter getFilter() {
		return new MyFilter();
	}

	/**
	 * This method override view for every item with elements of SoppingItemLayout
	 * @param position = position in list
	 * @param convertView recycled view, or null
	 * @param parent = Parent ViewGroup
	 * @return the item view
	 */
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.shop_item_layout,parent,false);
		}

		TextView nameTextView = convertView.findViewById(R.id.shopItemNameTextView);
		TextView priceTextView = convertView.findViewById(R.id.shopItemPriceTextView);
		TextView placeTextView = convertView.findViewById(R.id.shopItemPlaceTextView);
		ImageView imageView = convertView.findViewById(R.id.shopItemImageView);

		ShopItemEntity shopItem = getItem(position);

		if (shopItem != null) {
			nameTextView.setText(shopItem.getName());
			priceTextView.setText(String.valueOf(shopItem.getPrice()));
			// Rows are recycled, so both branches set visibility; an empty place hides the place
			// view.
			if (!shopItem.getPlace().equals("")){
				placeTextView.setVisibility(View.VISIBLE);
				placeTextView.setText(shopItem.getPlace());
			} else {
				placeTextView.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * This class process our suggestions or sort list on inputting some values in input field.
	 */
	public class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults results = new FilterResults();
			List<ShopItemEntity> suggestions = new ArrayList<>();

			// Null or empty input offers every item. Otherwise the input is lowercased and
			// trimmed, and an item is kept if its lowercased name contains it: "  Mil" becomes
			// "mil", which keeps "Milk" but not "Bread". Input made only of spaces trims to "" and
			// so keeps every item.
			if (charSequence == null || charSequence.length() == 0){
				suggestions.addAll(listFull);
			} else {
				String filterPattern = charSequence.toString().toLowerCase().trim();

				for (ShopItemEntity shopItem : listFull){
					if (shopItem.getName().toLowerCase().contains(filterPattern)){
						suggestions.add(shopItem);
					}
				}
			}

			// Empty but non-null input hands back listFull itself, while null hands back the
			// copied suggestions; both hold every item.
			if (charSequence != null && charSequence.length()==0) {
				results.values = listFull;
				results.count = listFull.size();
			} else {
				results.values = suggestions;
				results.count = suggestions.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// Runs on the UI thread after filtering, swapping the shown items for the result and
			// redrawing.
			clear();
			addAll((List) filterResults.values);
			notifyDataSetChanged();

		}


		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return ((ShopItemEntity) resultValue).getName();
		}
	}
}
