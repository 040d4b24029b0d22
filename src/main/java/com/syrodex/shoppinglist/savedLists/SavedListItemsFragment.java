/*
 * Shows the items of one saved list, named in its arguments, in a RecyclerView that is linear for
 * one column and a grid for more. The items are fetched once in onCreate through
 * ListItemsViewModel and kept in savedListData, which onCreateView hands to
 * MyItemRecyclerViewAdapter and the host activity reads for its load actions. The host must
 * implement OnFragmentCreatedListener: onAttach throws otherwise, and onCreateView calls it with
 * the list name each time the view is built, which the fragment lifecycle places after onAttach.
 */
package com.syrodex.shoppinglist.savedLists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.viewModels.ListItemsViewModel;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentCreatedListener}
 * interface.
 */
public class SavedListItemsFragment extends Fragment {

    /**
     * Bundle key for the column count; the list name uses the literal key "listName".
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnFragmentCreatedListener mListener;
    private String listName;
    public ListItemsViewModel listItemsViewModel;
    public List<SavedListsEntity> savedListData;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SavedListItemsFragment() {
    }

    /**
     * Stores both values in the arguments Bundle rather than fields, so they are still there when
     * the fragment manager re-creates the fragment through the empty constructor.
     */
    public static SavedListItemsFragment newInstance(int columnCount, String listName) {
        SavedListItemsFragment fragment = new SavedListItemsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString("listName", listName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model is kept across re-creation of the fragment's
        // view.
        listItemsViewModel = new ViewModelProvider(this).get(ListItemsViewModel.class);

        // Without arguments the column count stays 1 and both listName and savedListData stay
        // null.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            listName = getArguments().getString("listName");
            savedListData = listItemsViewModel.getAllItemsForList(listName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_list_items_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // Values of 0 or below behave like 1 and give a vertical list; for example 3 gives a
            // three-column grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(new MyItemRecyclerViewAdapter(savedListData, mListener));
        }
        // Replaces the inflated layout params so the list fills its container in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.drawable.gradient_bck_color_no_radius);
        // Reports the shown list's name to the host each time the view is created; the activity
        // uses it for its toolbar title and menu refresh.
        mListener.onFragmentCreatedListener(listName);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at attach time with a
        // RuntimeException instead of later at the callback.
        if (context instanceof OnFragmentCreatedListener) {
            mListener = (OnFragmentCreatedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity it left.
        mListener = null;
    }


    @FunctionalInterface
    public interface OnFragmentCreatedListener {
        void onFragmentCreatedListener(String listName);
    }
}
