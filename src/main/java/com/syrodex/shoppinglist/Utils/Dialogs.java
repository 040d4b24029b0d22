/*
 * Builds and shows the app's alert dialogs, toasts and popup windows from one Context, and routes
 * each button press back to the screen through a callback interface. Most dialog methods cast the
 * Context to the matching listener interface, store it in a field and call it from the button
 * handlers. The confirmation dialog casts a Fragment instead. So the caller must implement that
 * interface before calling. The int callingAction given to showSharingDialog selects which sharing
 * or backup callback OK fires, using the private constants. The last toast and the card view
 * holder are kept between calls, so a new toast replaces the old one and the card views are looked
 * up once.
 */
package com.syrodex.shoppinglist.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.io.IOException;
import java.util.List;

public class Dialogs {
    /**
     * Codes for the callingAction argument of showSharingDialog; callers pass the same numbers, 0
     * to 5, to choose what the buttons do.
     */
    private final int SEND_TOKEN=0;
    private final int START_SHARING=1;
    private final int SHARING_SETTINGS=2;
    private final int BACK_UP=3;
    private final int SENND_BACK_UP_TOKEN=4;
    private final int RETRIVE_BACK_UP=5;

    /**
     * Most recent toast, kept so the next showToast call can cancel it first.
     */
    private Toast toast;
    private Context context;
    OnShowSharingDialogListener onShowSharingDialogListener;
    private OnShowInputDialogListener  onShowInputDialogListener;
    private OnShowNickInputDialogListener onShowNickInputDialogListener;
    OnShowShareListInteraction onShowShareListInteraction;
    public OnConfirmationDialogClick onConfirmationDialogClick;
    /**
     * Created on the first displayCard call and reused by every later call.
     */
    private ViewHolder mViewHolder;
    public OnShowDialogHelpInteraction onShowDialogHelpInteraction;
    OnShowInfoDialogListener onShowInfoDialogListener;

    /**
     * Every builder, toast and popup uses this Context, and the dialog methods cast it to their
     * listener interfaces, so it must implement whichever listener a called method needs.
     */
    public Dialogs(Context context) {
        this.context = context;
    }

    /**
     * Inflates the menu resource into a popup anchored to the image and shows it; the caller
     * attaches item click handling to the returned PopupMenu.
     */
    public PopupMenu showPopUpMenu(int menu, ImageView moreImageView) {
        PopupMenu popup = new PopupMenu(context, moreImageView);
        popup.getMenuInflater().inflate(menu, popup.getMenu());
        popup.show();
        return popup;
    }

    /**
     * Resource-id variant: OK only closes the dialog and reports to no listener.
     */
    public void showInfoDialog(String title, int message, int okButton){

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    public void showInfoDialog(String title, String message, String okButton) {
        // The cast throws ClassCastException when the Context does not implement
        // OnShowInfoDialogListener, before any dialog is built.
        onShowInfoDialogListener=(OnShowInfoDialogListener)context;

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // An IOException from the listener is printed and not rethrown; the
                            // dialog closes either way.
                            onShowInfoDialogListener.onOKClick();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    public interface OnShowInfoDialogListener {
        void onOKClick() throws IOException;
    }

    public androidx.appcompat.app.AlertDialog showConfirmationDialog(int title, int message, int buttonYes, int buttonNo, Fragment fragment){
        // The listener comes from the fragment rather than the Context, so fragment screens can
        // receive Yes and No.
        onConfirmationDialogClick = (OnConfirmationDialogClick)fragment;
        // Not cancelable, so back press and outside touch do nothing and the user can close it
        // only through Yes or No, each reporting to the listener.
        return new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onConfirmationDialogClick.onConfirmationDialogYesClick();
                    }
                })
                .setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onConfirmationDialogClick.onConfirmationDialogNoClick();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showDialogHelp(String title, String message, int okButton, int cancelButton){
        onShowDialogHelpInteraction= (OnShowDialogHelpInteraction) context;

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    try{
                        // Any exception from onOKClick is swallowed here, so a failing OK handler
                        // leaves no trace.
                        onShowDialogHelpInteraction.onOKClick();}
                    catch(Exception e){}
                }
            }).setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // Only the Cancel button reports here; this dialog stays cancelable, so a back
                    // press or outside touch closes it without calling either listener method.
                    onShowDialogHelpInteraction.onCancelClick();
                }
            });

            builder.show();

    }

    public void showToast(int message){
        // Cancelling the previous toast makes repeated calls replace the message instead of
        // queueing one after another.
        if (toast!=null)
            toast.cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showToast(String message){
        if (toast!=null)
            toast.cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public androidx.appcompat.app.AlertDialog showInputDialog(String title, String message, float value){

        // The field starts with value rounded by get2DecimalString; for example, 7.5f shows as
        // 7.50, or 7,50 in a comma-decimal locale, which the OK handler reads back through the
        // comma replacement.
        onShowInputDialogListener = (OnShowInputDialogListener)context;

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);

        final EditText input = new EditText(context);

        // Numeric keyboard with a decimal point; without the signed flag a minus sign cannot be
        // typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(FormatHelper.get2DecimalString(value));
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            // A field of the listener object, so it holds the text from the last OK press.
            String budgetSum;

            public void onClick(DialogInterface dialog, int whichButton)
            {
                float budget;
                try{
                    // Empty input counts as 0. A comma is read as the decimal point, so "12,50"
                    // from a comma-decimal locale becomes 12.5.
                    if(input.getText().toString().equals("")){
                        budgetSum="0";
                    }
                    else budgetSum=input.getText().toString().replace(",", ".");
                    budget=Float.parseFloat(budgetSum);

                }catch (NumberFormatException n){
                    // Text that fails to parse shows a toast and falls back to 0 instead of ending
                    // the click.
                    Toast.makeText(context, R.string.wrong_integer, Toast.LENGTH_LONG).show();
                    budgetSum="0";
                    budget=0f;
                }
                // Reached on every OK press, so the listener receives 0 for empty or unparseable
                // input rather than no call.
                onShowInputDialogListener.onOKClick(budget);
            }
        });
        alert.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Cancel only closes the dialog; the listener is not told.
                dialog.cancel();
            }
        });
        return alert.show();
    }

    public androidx.appcompat.app.AlertDialog showNickInputDialog(String title, String message, String editTextHint){

        onShowNickInputDialogListener = (OnShowNickInputDialogListener)context;

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);

        final EditText input = new EditText(context);

        input.setHint(editTextHint);
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The text is passed exactly as typed, untrimmed and possibly empty; any checking
                // is up to the listener.
                onShowNickInputDialogListener.onNickDialogOKClick(input.getText().toString());

            }
        });
        alert.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                onShowNickInputDialogListener.onNickDialogNoClick();
            }
        });
        return alert.show();
    }

    public androidx.appcompat.app.AlertDialog showShareListDialog(String title, String message){

        onShowShareListInteraction = (OnShowShareListInteraction)context;

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);

        // The NEXT, LEAVE and OK labels are literal strings, while the Cancel label comes from
        // resources.
        alert.setPositiveButton("NEXT", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
               onShowShareListInteraction.onShareListOKClick();

            }
        });
        alert.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                onShowShareListInteraction.onCancelShareListClick();
            }
        });
        return alert.show();
    }

    public androidx.appcompat.app.AlertDialog showLeaveShareListDialog(String title, String message){

        // Shares the onShowShareListInteraction field with showShareListDialog; the interface has
        // separate methods for the two dialogs.
        onShowShareListInteraction = (OnShowShareListInteraction)context;

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);

        alert.setPositiveButton("LEAVE", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                onShowShareListInteraction.onLeaveShareListOKClick();

            }
        });
        alert.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                onShowShareListInteraction.onLeaveShareListCancelClick();
            }
        });
        return alert.show();
    }

    /**
     * Uses the framework AlertDialog, unlike the appcompat builders above; callingAction decides
     * both whether the field is visible and which callback OK fires.
     */
    public AlertDialog showSharingDialog(String title, String message, String okButton, String cancelButton, String tokenContent, int callingAction){
        onShowSharingDialogListener = (OnShowSharingDialogListener)context;

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);

        final EditText input = new EditText(context);
        input.setPadding(48, 64, 8, 48);

        alert.setView(input);

        // Pre-filled with tokenContent for every action, so the user sees or can edit the current
        // token.
        input.setText(tokenContent);
        // INVISIBLE hides the token but keeps its space in the layout; OK for BACK_UP then passes
        // an empty string, not the field text.
        if(callingAction==BACK_UP) input.setVisibility(View.INVISIBLE);

        alert.setPositiveButton(okButton, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Values with no case below, SEND_TOKEN among them, reach default and throw
                // IllegalStateException from the click handler.
                switch (callingAction) {
                    case START_SHARING:
                        onShowSharingDialogListener.onOKClick(input.getText().toString());
                        dialog.dismiss();
                        break;
                    case SHARING_SETTINGS:
                        onShowSharingDialogListener.onSharingSettingsOkClick(input.getText().toString());
                        break;
                    case BACK_UP:
                        onShowSharingDialogListener.onBackUpDialogOkClick("");
                        break;
                    case RETRIVE_BACK_UP:
                        input.setVisibility(View.VISIBLE);
                        // When no backup token is saved yet, the typed text is used and saved. Once a
                        // token is saved, tokenContent is used directly and the field is ignored.
                        if (SharedPreferencesHandler.getStringFromSharedPreferences(context,"NEW_USER","back_up_token","").equals(""))
                        {
                            onShowSharingDialogListener.onRetriveBackUpDialogOkClick(input.getText().toString());
                            SharedPreferencesHandler.editSharedPreferences(context, "NEW_USER", new String[]{"back_up_token"}, new String[]{input.getText().toString()});
                        }
                        else {
                            input.setText(tokenContent);
                            onShowSharingDialogListener.onRetriveBackUpDialogOkClick(tokenContent);
                        }
                        break;
                    case SENND_BACK_UP_TOKEN:
                        // The token sent is always tokenContent; the field is refilled and shown
                        // only to display it, so edits made there are not used.
                        input.setVisibility(View.VISIBLE);
                        input.setText(tokenContent);
                        onShowSharingDialogListener.onSendBackUpDialogOkClick(tokenContent);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + callingAction);
                }
            }
        });
        alert.setNegativeButton(cancelButton, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Only SHARING_SETTINGS reports Cancel, as a stop request with the current field
                // text; other actions close without a callback.
                if(callingAction==SHARING_SETTINGS) onShowSharingDialogListener.onSharingSettingsStopClick(input.getText().toString());
                dialog.cancel();
            }
        });

        return alert.show();
    }

    public interface OnShowInputDialogListener {
        void onOKClick(float budgetSum);
    }

    public interface OnShowNickInputDialogListener {
        void onNickDialogOKClick(String nick);
        void onNickDialogNoClick();
    }

    public interface OnShowSharingDialogListener {
        void onOKClick(String token);
        void onSharingSettingsOkClick(String token);
        void onBackUpDialogOkClick(String token);
        void onRetriveBackUpDialogOkClick(String token);
        void onSendBackUpDialogOkClick(String token);
        void onSharingSettingsStopClick(String token);

    }

    public interface OnShowShareListInteraction {
        void onShareListOKClick();
        void onCancelShareListClick();
        void onLeaveShareListOKClick();
        void onLeaveShareListCancelClick();
    }

    public interface OnConfirmationDialogClick {
        void onConfirmationDialogYesClick();
        void onConfirmationDialogNoClick();
    }

    public interface OnShowDialogHelpInteraction {
        void onOKClick();
        void onCancelClick();
    }

    /**
     * Drop-down popup below anchorView, closed by an outside touch, faded in by MyAnimationStyle1.
     */
    public PopupWindow displayPopupWindow(View anchorView, View contentView) {
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(contentView);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // Focusable, so the popup takes key input and the back key closes it.
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.MyAnimationStyle1);
        popup.showAsDropDown(anchorView);
        // Elevation is set after showing; the returned popup lets the caller dismiss it.
        popup.setElevation(0.7f);
        return popup;
    }

    public PopupWindow displayCard(View view, ViewGroup viewGroup, int listItemPosition, List<ShopItemEntity> list) {
        // The holder binds the viewGroup from the first call only; later calls ignore their
        // viewGroup and refill the same views.
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder(viewGroup);

        }
        // listItemPosition must be a valid index into list, or get throws
        // IndexOutOfBoundsException.
        mViewHolder.itemName.setText(list.get(listItemPosition).getName());
        // The count is shown as plain text and the price through get2DecimalString, for example 3
        // and 4.50.
        mViewHolder.pcsTextView.setText(String.valueOf(list.get(listItemPosition).getPeaces()));
        mViewHolder.itemPrice.setText(FormatHelper.get2DecimalString(list.get(listItemPosition).getPrice()));

        // Full screen and not closed by outside touch, so the caller dismisses the returned popup.
        // It is placed at the top of view's window, 30 pixels down.
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(mViewHolder.layout);
        popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.MyAnimationStyle1);
        popup.showAtLocation(view, Gravity.TOP, 0, 30);
        popup.setElevation(0.7f);

        return popup;
    }

    /**
     * Caches the card layout and its child views, found once by id in the given ViewGroup.
     */
    private static class ViewHolder {
        private ViewGroup layout;
        private TextView itemName;
        private TextView pcsTextView;
        private TextView itemPrice;
        private Button cancelButton;
        private ImageView shopItemImageView;


        public ViewHolder(ViewGroup viewGroup) {
            this.layout = viewGroup;
            itemName = viewGroup.findViewById(R.id.itemName);
            pcsTextView = viewGroup.findViewById(R.id.pcsTextView);
            itemPrice=viewGroup.findViewById(R.id.itemPrice);
            shopItemImageView = viewGroup.findViewById(R.id.shopItemImageView);
            cancelButton = viewGroup.findViewById(R.id.cancelButton);

        }


    }

}
