/*
 * Form for entering or editing one shop item: name, price, shop (with suggestions from the shops
 * the view model returns) and piece count. Arguments, when present, prefill the fields and supply
 * the id and position. The save button checks the name, rounds the price and hands everything to
 * the host through OnEditItemSaveClickListener, so the fragment itself stores nothing. Order
 * matters: onAttach keeps the context and gets the view model, onViewCreated then uses it for the
 * shop list, and setViews fills the fields last.
 */
package com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.FormatHelper;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;

public class ShopItemEditFragment extends Fragment {
    private Button saveButton;
    private EditText itemNameTW;
    private EditText itemPriceTW;
    private AutoCompleteTextView itemPlaceTW;
    private ImageView shopItemImageView;
    /**
     * Set from the host context in onAttach.
     */
    public OnEditItemSaveClickListener onEditItemSaveClickListener;
    private ShopItemViewModel shopItemViewModel;
    private Button incrimentButton;
    private Button decrimentButton;
    public TextView pcsTextView;
    public Context context;
    private long listedId;
    private int position;
    private LinearLayout linearLayout;
    private FloatingActionButton fabInShop;
    private View.OnClickListener onPeacesButtonClickListener;
    private LinearLayout piecesLL;

    public interface OnPcsClickListener {
        void onIncrimentClick(int position);

        void onDecrimentClick(int position);
    }


    /**
     * The host receives the stored item name along with the new one. The shop argument receives
     * the current text of the shop field.
     */
    public interface OnEditItemSaveClickListener {

        void onEditItemSaveClick(int listedId, int adapterPosition, float itemPrice, String shopName, String oldItemName, String itemName, int pcs, boolean isNewItem);
    }

    /**
     * The host must implement OnEditItemSaveClickListener or the cast throws. The view model is
     * scoped to this fragment and has to exist before onViewCreated asks it for shops.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        onEditItemSaveClickListener = (OnEditItemSaveClickListener) context;
        shopItemViewModel = new ViewModelProvider(this).get(ShopItemViewModel.class);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_item_edit, container, false);
    }

    @Override
    public void onDetach() {
        if (getView() != null) {
            getView().setFocusable(false);
            getView().setClickable(false);
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In this layout the save button has the id startButton.
        saveButton = view.findViewById(R.id.startButton);
        itemNameTW = view.findViewById(R.id.itemName);
        itemPriceTW = view.findViewById(R.id.itemPrice);
        incrimentButton = view.findViewById(R.id.incrimentButton);
        decrimentButton = view.findViewById(R.id.decrimentButton);
        pcsTextView = view.findViewById(R.id.pcsTextView);
        piecesLL = view.findViewById(R.id.piecesLL);
        linearLayout = view.findViewById(R.id.linearLayout);


        itemPlaceTW = view.findViewById(R.id.itemPlace);
        setAutoCompleteLogic();

        setBackgrColor();

        // One listener serves both buttons and branches on their label text. A label other than -
        // or + makes a click do nothing.
        onPeacesButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Button plusMinusButton = (Button) view;
                switch (plusMinusButton.getText().toString()) {

                    case "-":
                        handlePcsChange(-1);
                        break;
                    case "+":
                        handlePcsChange(1);
                        break;


                }
            }
        };
        incrimentButton.setOnClickListener(onPeacesButtonClickListener);
        decrimentButton.setOnClickListener(onPeacesButtonClickListener);

        // Clickable and focusable so the form consumes touches instead of passing them to views
        // behind it.
        view.setFocusable(true);
        view.setClickable(true);
        setViews();

    }

    /**
     * A threshold of 1 starts suggesting after the first typed character.
     */
    private void setAutoCompleteLogic() {
        final String[] shops = shopItemViewModel.getShops();
        ArrayAdapter adapter = new ArrayAdapter<String>
                (context, android.R.layout.simple_dropdown_item_1line, shops);
        itemPlaceTW.setAdapter(adapter);
        itemPlaceTW.setThreshold(1);
        itemPlaceTW.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                itemPlaceTW.setText((String) adapterView.getItemAtPosition(i), false);
            }
        });


    }


    /**
     * Without arguments the fields keep the layout defaults and oldName stays empty, so the typed
     * name is also sent as the old name.
     */
    private void setViews() {
        String oldName = "";
        if (getArguments() != null) {
            listedId = getArguments().getLong("id");
            // The pieces row is hidden only when the visibility argument equals View.INVISIBLE. A
            // missing key reads as 0, which is View.VISIBLE.
            piecesLL.setVisibility(getArguments().getInt("visibility") != View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
            itemNameTW.setText(getArguments().getString("name"));
            itemPlaceTW.setText(getArguments().getString("place"));
            itemPriceTW.setText(FormatHelper.get2DecimalString(getArguments().getFloat("price")));
            position = getArguments().getInt("position");
            int pcs = getArguments().getInt("pcs");
            pcsTextView.setText(String.valueOf(pcs));
            oldName = getArguments().getString("name");

        }
        String finalOldName = oldName;
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // An empty name only shows a toast, and nothing is sent.
               if (itemNameTW.getText().toString().equals("")) {
                    Toast.makeText(context, R.string.empty_field, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty price counts as 0. Otherwise the text is parsed, a comma read as the
                // decimal point, and rounded to two decimals by FormatHelper; text that is not a
                // number only shows a toast, and nothing is sent.
                float price;
                try {
                    price = itemPriceTW.getText().toString().equals("") ? 0.00f : FormatHelper.formatFloatTo2Decimals(Float.parseFloat(itemPriceTW.getText().toString().replace(",", ".")), 2);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, R.string.wrong_integer, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null name argument leaves finalOldName null, so the save is skipped. listedId
                // is narrowed to int for the callback.
                if (finalOldName != null)
                    onEditItemSaveClickListener.onEditItemSaveClick((int) listedId, position, price, itemPlaceTW.getText().toString(), finalOldName.equals("") ? itemNameTW.getText().toString() : finalOldName,
                            itemNameTW.getText().toString(), Integer.parseInt(pcsTextView.getText().toString()), Controlers.IS_NEW_ITEM);


            }
        });

    }

    /**
     * Keeps the count at 1 or more. With 1 shown, minus returns early; with 3 shown, minus gives 2
     * and plus gives 4. The text must be an integer or parseInt throws.
     */
    private void handlePcsChange(int num) {
        int pcs = Integer.parseInt(pcsTextView.getText().toString());
        if (pcs < 2 && num == -1) return;
        pcs += num;
        pcsTextView.setText(String.valueOf(pcs));

    }

    private void setBackgrColor() {

    }


}
