/*
 * Shows shopping-list items one at a time as a timed card. It steps through the list on a Handler
 * loop and can read each item aloud with TextToSpeech. The host passes the list through the
 * constructor, and passes the start index, pause, auto-complete and speech flags through
 * arguments. onCreateView reads these, binds the first card and posts a task that reschedules
 * itself: each run updates the card, animates both progress bars and marks earlier items complete
 * through CounterListener. Every exit (end of list, cancel, next, previous, detach) goes through
 * killAll, which stops the loop and speech and reports a mode and index to the host through
 * OnFragmentInteractionListener.
 */
package com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.FormatHelper;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.List;
import java.util.TimerTask;

public class CardFragment extends Fragment {

    /**
     * Index of the next item to show. After each tick it is one past the item on screen, so while
     * item 3 is shown it holds 4.
     */
    private int counter;
    /**
     * Milliseconds between ticks: the passed pause_time plus 2800.
     */
    private long pauseDuration;
    private Handler handler;
    private Context context;
    public TextToSpeech textToSpeech;
    /**
     * Cleared by killAll. A tick that runs after that stops instead of advancing.
     */
    private boolean isRunning;
    private List<ShopItemEntity> data;
    private ViewHolder viewHolder;
    private ViewGroup layout;
    private CounterListener counterListener;
    private OnFragmentInteractionListener interactionListener;
    private boolean isAutoCompleteActive;
    private boolean isSpeechActive;
    /**
     * Used only as a Runnable posted to handler, and it reposts itself on each tick.
     */
    private TimerTask timerTask;

    /**
     * data must be set here or through setData before onCreateView, because the view holder and
     * the first binding both index into it.
     */
    public CardFragment(List<ShopItemEntity> data) {
        this.data = data;
    }

    public CardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isRunning = true;
        handler = new Handler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (getArguments() != null) {

            long pause = getArguments().getLong("pause_time");
            // Example: a pause_time of 2000 gives 4800 ms between cards.
            pauseDuration = pause + 2800;

            // Starting index in data. The host creates a new fragment for each jump made by the
            // next and previous buttons.
            counter = getArguments().getInt("position");
            isAutoCompleteActive = getArguments().getBoolean("auto_complete__checked");
            isSpeechActive = getArguments().getBoolean("speech_checked");
        }
        // Speech is created before the view, using the context kept in onAttach. Its init callback
        // reads the starting item.
        if (isSpeechActive) initializeSpeach(counter);

        layout = (ViewGroup) inflater.inflate(R.layout.fragment_card, container, false);

        if (viewHolder == null) viewHolder = new ViewHolder(layout);
        viewHolder.itemName.setText(data.get(counter).getName());
        viewHolder.pcsTextView.setText(String.valueOf(data.get(counter).getPeaces()));
        viewHolder.itemPrice.setText(FormatHelper.get2DecimalString(data.get(counter).getPrice()));
        // The bar's max is data.size() times 100, so each item is one 100-unit step. Starting at
        // index 2 of 5 shows 200 of 500.
        viewHolder.progressBar.setProgress(counter * 100);

        viewHolder.prevItem.setText(counter == 0 ? "" : data.get(counter - 1).getName());
        viewHolder.nextItem.setText(counter < data.size() - 1 ? data.get(counter + 1).getName() : "");

        // Each run shows the item at counter, reposts itself after pauseDuration and then
        // increments counter. The first post therefore shows the start item right away.
        timerTask = new TimerTask() {
            @Override
            public void run() {

                if (!isRunning) {
                    killAll(0, 0);
                    return;
                }
                // Past the last item: with auto-complete on, the last shown item is completed,
                // then the loop ends and the host is told mode 0.
                if (counter >= data.size()) {
                    if (isAutoCompleteActive) counterListener.completeItem(counter-1);
                    handler.removeCallbacks(this);
                    cancel();
                    killAll(0, 0);
                    return;
                }
                viewHolder.itemName.setText(data.get(counter).getName());
                viewHolder.pcsTextView.setText(String.valueOf(data.get(counter).getPeaces()));
                viewHolder.itemPrice.setText(FormatHelper.get2DecimalString(data.get(counter).getPrice()));

                // Animates from the current value to this item's step over 2000 ms with a bounce.
                ObjectAnimator animation = ObjectAnimator.ofInt(viewHolder.progressBar, "progress", viewHolder.progressBar.getProgress(), counter * 100);

                animation.setDuration(2000);
                animation.setInterpolator(new BounceInterpolator());
                animation.start();
                viewHolder.prevItem.setText(counter == 0 ? "" : data.get(counter - 1).getName());
                viewHolder.nextItem.setText(counter < data.size() - 1 ? data.get(counter + 1).getName() : "");
                // Restarts the countdown bar for the pause before the next item.
                startCountAnimation();



                // Completes the item shown by the previous tick, so the first card of a run
                // completes nothing here.
                if (isAutoCompleteActive && counter > 0) counterListener.completeItem(counter-1);

                // The speaker icon is visible only while an item is queued for speech.
                if(isSpeechActive && textToSpeech!=null){
                    viewHolder.sound.setVisibility(View.VISIBLE);
                    readItem(counter);
                }else {
                    viewHolder.sound.setVisibility(View.INVISIBLE);
                }

                // the following two statements enables to run your thread again
                handler.postDelayed(this, pauseDuration);
                // Incremented after reposting. The posted run executes later on the same handler,
                // so it sees the new value.
                counter++;



            }
        };
        // Runs the first tick as soon as possible, before the view is returned.
        handler.post(timerTask);


        return layout;
    }


    /**
     * Clickable and focusable so the card consumes touches instead of passing them to views behind
     * it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setFocusable(true);
        view.setClickable(true);
        setBackgrColor();
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Queues one second of silence, then the item's name and piece count. Both use QUEUE_ADD, so
     * they play after anything already queued instead of cutting it off.
     */
    private void readItem(int position) {
        String textToSpeak = data.get(position).getName() + ". " + getResources().getString(R.string.peaces) + " " + data.get(position).getPeaces();
        textToSpeech.playSilentUtterance(1000, TextToSpeech.QUEUE_ADD, "list");
        textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null, "list");

    }

    public void setData(List<ShopItemEntity> data) {
        this.data = data;
    }


    /**
     * The host context must implement both OnFragmentInteractionListener and CounterListener, or
     * the casts throw ClassCastException. onTaskStart is sent as soon as the card attaches.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        interactionListener = (OnFragmentInteractionListener) getContext();
        counterListener = (CounterListener) getContext();
        interactionListener.onTaskStart();
        super.onAttach(context);
    }

    /**
     * Stops the loop and speech through killAll, which also reports mode 0 to the host.
     */
    @Override
    public void onDetach() {
        if (getView() != null) {

            getView().setFocusable(false);
            getView().setClickable(false);
        }
        killAll(0, 0);

        super.onDetach();
    }

    private void setBackgrColor() {
    }

    /**
     * Common shutdown path. It cancels and unposts the tick, shuts down speech and clears isRunning.
     * Then it tells the host the mode (GoShop reads 1 as next, 2 as previous, anything else as
     * stop) and the index to continue from.
     */
    private void killAll(int mode, int position) {
        if (handler != null && timerTask != null) {
            timerTask.cancel();
            handler.removeCallbacks(timerTask);
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        isRunning = false;
        interactionListener.onTaskFinish(mode, position);

    }

    /**
     * Reads the starting item as soon as the engine reports init, apart from the tick loop.
     */
    private void initializeSpeach(int startIndex) {
        TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (isSpeechActive) {
                    readItem(startIndex);

                }
            }

        };
        textToSpeech = new TextToSpeech(context, onInitListener);
    }

    /**
     * Drains timeProgresBar linearly from 100 to 0 over one pause, showing the time left before
     * the next card.
     */
    private void startCountAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(100, 0);
        animator.setDuration(pauseDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int progress = (int) animation.getAnimatedValue();
            viewHolder.timeProgresBar.setProgress(progress);
        });
        animator.start();
    }

    private class ViewHolder {
        private TextView itemName;
        private TextView pcsTextView;
        private TextView itemPrice;
        private ImageView shopItemImageView;
        private ImageView cancelButton;
        private ImageView nextButton;
        private ImageView prevButton;
        private ProgressBar progressBar;
        private TextView prevItem;
        private TextView nextItem;
        private ViewGroup layout;

        private ProgressBar timeProgresBar;
        private ImageView sound;


        /**
         * Looks up the card's views, sizes progressBar to the list and wires the three buttons to
         * killAll. data must be non-null here.
         */
        public ViewHolder(ViewGroup layout) {
            this.layout = layout;
            itemName = layout.findViewById(R.id.itemName);
            pcsTextView = layout.findViewById(R.id.pcsTextView);
            itemPrice = layout.findViewById(R.id.itemPrice);
            shopItemImageView = layout.findViewById(R.id.shopItemImageView);
            cancelButton = layout.findViewById(R.id.cancelButton);
            nextButton = layout.findViewById(R.id.nextButton);
            prevButton = layout.findViewById(R.id.prevButton);
            progressBar = layout.findViewById(R.id.progressBar);
            progressBar.setMax(data.size() * 100);
            prevItem = layout.findViewById(R.id.prevItem);
            nextItem = layout.findViewById(R.id.nextItem);

            timeProgresBar = layout.findViewById(R.id.timeProgresBar);
            timeProgresBar.setMax(100);
            sound = layout.findViewById(R.id.sound);


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    killAll(0, 0);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // counter is one past the shown item, so this holds once the last item is on
                    // screen. Example with 5 items: showing index 4 gives counter 5, so the last
                    // item is completed and the run ends. Showing index 2 gives killAll(1, 3), and
                    // the host opens a card at 3.
                    if (counter >= data.size()) {
                        if (isAutoCompleteActive) counterListener.completeItem(counter-1);

                        killAll(0, counter);
                    } else {
                        killAll(1, counter);
                    }
                }
            });
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Showing index 0 makes counter 1, so there is nothing before it and the run
                    // ends. Otherwise counter-2 is the previous item: showing 3 gives counter 4,
                    // the host reopens at 2, and item 2 is marked not complete again.
                    if (counter < 2)
                        killAll(0, counter);
                    else {
                        killAll(2, counter );
                        if (isAutoCompleteActive) counterListener.unCompleteItem(counter-2);
                    }

                }
            });


        }
    }

    /**
     * Implemented by the host activity. onTaskFinish receives the mode and counter passed to
     * killAll.
     */
    public interface OnFragmentInteractionListener {
        void onTaskStart();

        void onTaskFinish(int mode, int position);
    }

    /**
     * Receives indices into data of items to mark completed or not completed.
     */
    public interface CounterListener {
        void completeItem(int counter);
        void unCompleteItem(int counter);
    }


}
