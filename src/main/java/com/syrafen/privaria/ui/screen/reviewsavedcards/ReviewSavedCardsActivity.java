/*
 * Lets the user review their saved credit cards and either keep them or clear them after
 * confirming. The screen is started for a result with request code 99. Both leaving by back and a
 * completed clear set result code 5490 and finish. onCreate builds the toolbar, the card list, a
 * message ending in a clickable privacy link, and the two buttons, then attaches the presenter and
 * loads. Keep goes straight to presenter.keepCards. Clear first shows a confirmation dialog whose
 * positive button calls presenter.clearCards, and the presenter reports back through
 * onCardsCleared and setKeepEnabled.
 */
package com.syrafen.privaria.ui.screen.reviewsavedcards;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.privaria.bff.mobile.client.model.CreditCard;

import java.util.List;

import javax.inject.Inject;

public class ReviewSavedCardsActivity extends BaseActivity implements ReviewSavedCardsView {

    /**
     * This is the result code the caller receives from both onBackPressed and onCardsCleared, so
     * the caller gets the same value on either path.
     */
    private static final int RESULT_SAVED_CARDS_CLEARED = 5490;

    @Inject
    ReviewSavedCardsPresenter presenter;

    private SavedCardsAdapter adapter;
    private CtaButton keepButton;
    private TextView clearButton;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ReviewSavedCardsActivity.class);
        // 99 is the request code the calling activity sees in its activity-result callback.
        activity.startActivityForResult(intent, 99);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    public void onBackPressed() {
        // The base back handling is not called. The result is set explicitly before finishing, so
        // the caller always gets a result code on back.
        setResult(RESULT_SAVED_CARDS_CLEARED);
        finish();
    }

    @Override
    public void onCardsCleared() {
        setResult(RESULT_SAVED_CARDS_CLEARED);
        finish();
    }

    @Override
    public void setKeepEnabled(boolean enabled) {
        keepButton.setEnabled(enabled);
    }

    @Override
    public void showCards(List<CreditCard> cards) {
        adapter.setCards(cards);
        // The adapter is told to redraw every row after the new cards are set.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_saved_cards);
        setupToolbar();

        toolbar.setTitle("REVIEW SAVED CARDS");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter captures the presenter, so this relies on the injection at the top of
        // onCreate.
        adapter = new SavedCardsAdapter(presenter);
        recyclerView.setAdapter(adapter);

        TextView messageText = (TextView) findViewById(R.id.review_saved_cards_message_text);

        // Append the privacy text and make that part a clickable link
        String message = getString(R.string.review_saved_cards_message);
        SpannableStringBuilder messageSpannable = new SpannableStringBuilder(message);

        // The message length, taken before the append, is where the link span starts. For example,
        // a 40-character message followed by 14 characters of privacy text gives a span from 40 to
        // 54, covering exactly the appended part.
        int messageLength = message.length();
        String privacyText = getString(R.string.legal_text_privacy);
        SpannedString privacyCs = new SpannedString(privacyText);
        messageSpannable.append(privacyCs);

        PrivacyLinkSpan privacyLinkSpan = new PrivacyLinkSpan(this);

        messageSpannable.setSpan(
                privacyLinkSpan,
                messageLength,
                messageLength + privacyText.length(),
                messageSpannable.getSpanFlags(privacyCs)
        );

        messageText.setText(messageSpannable);
        // The link span only receives taps once the text view uses LinkMovementMethod.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        keepButton = (CtaButton) findViewById(R.id.review_saved_cards_keep_button);
        keepButton.setOnClickListener(new KeepButtonClickListener(this));

        clearButton = (TextView) findViewById(R.id.review_saved_cards_clear_button);
        clearButton.setOnClickListener(new ClearButtonClickListener(this));

        // Loading starts only after attaching, so results have a view to reach. onRetry repeats
        // the same load.
        presenter.attachView(this);
        presenter.load();
    }

    @Override
    protected void onRetry() {
        presenter.load();
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
        presenter.detachView();
    }

    public void onKeepClicked(View view) {
        presenter.keepCards();
    }

    public void onClearClicked(View view) {
        showClearConfirmation();
    }

    public void showClearConfirmation() {
        // The dialog offers "remove" as the positive button and "cancel" as the negative one. Only
        // the positive path is handled, in RemoveCardsListener.
        App.showDialog(
                this, true,
                getString(R.string.review_saved_cards_dialog_title),
                getString(R.string.review_saved_cards_dialog_message),
                getString(R.string.remove),
                getString(R.string.cancel),
                new RemoveCardsListener(this)
        );
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }

    /**
     * The click listeners are static nested classes that hold the activity explicitly and simply
     * forward the click to it.
     */
    private static final class KeepButtonClickListener implements View.OnClickListener {
        private final ReviewSavedCardsActivity activity;

        KeepButtonClickListener(ReviewSavedCardsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onKeepClicked(v);
        }
    }

    private static final class ClearButtonClickListener implements View.OnClickListener {
        private final ReviewSavedCardsActivity activity;

        ClearButtonClickListener(ReviewSavedCardsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onClearClicked(v);
        }
    }

    /** The clear confirmation: "remove" deletes the saved cards. */
    private static final class RemoveCardsListener extends App.DialogCallback {
        private final ReviewSavedCardsActivity activity;

        RemoveCardsListener(ReviewSavedCardsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPositive(DialogInterface dialog) {
            // Only onPositive is overridden here. It reaches the injected presenter through the
            // activity's field.
            activity.presenter.clearCards();
        }
    }
}
