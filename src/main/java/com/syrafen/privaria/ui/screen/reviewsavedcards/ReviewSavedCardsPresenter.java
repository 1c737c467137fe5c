/*
 * Loads the user's saved cards and then either keeps them, recording consent, or deletes them all.
 * Both paths send one batch of changes through BffService.applyCreditCardChanges, which blocks. It
 * therefore runs on a single daemon worker thread, and the result is posted back to the main
 * looper. Keep is disabled while a load or a change is in progress. It is re-enabled only when a
 * card list is shown that is not empty, or after a failed change.
 */
package com.syrafen.privaria.ui.screen.reviewsavedcards;

import android.os.Handler;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.CreditCardUpdate;
import com.privaria.bff.mobile.client.service.BffService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import com.syrafen.privaria.ui.mvp.MainThreadCallback;

/**
 * Keeping the saved cards records the user's consent to store them; clearing deletes them all.
 */
public class ReviewSavedCardsPresenter {
    private final BffService bffService;
    /** applyCreditCardChanges blocks, so it runs here; a daemon thread keeps no process alive. */
    private final ExecutorService worker = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), task -> {
        Thread thread = new Thread(task, "saved-cards");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    private ReviewSavedCardsView view;
    /**
     * Empty until load answers, so keepCards or clearCards before that sends an empty batch.
     */
    private List<CreditCard> cards = new ArrayList<>();

    @Inject
    public ReviewSavedCardsPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(ReviewSavedCardsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void load() {
        // Stays disabled until the load answers with at least one card, or forever if it fails.
        view.setKeepEnabled(false);
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList list) {
                // A missing list or card list becomes empty.
                cards = list != null && list.getCards() != null ? list.getCards() : new ArrayList<>();
                if (view != null) {
                    view.showCards(cards);
                    view.setKeepEnabled(!cards.isEmpty());
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.showError(null);
                }
            }
        });
    }

    public void keepCards() {
        view.setKeepEnabled(false);
        // The callback reads view only after apply has checked that it is attached.
        apply(true, () -> view.finish());
    }

    public void clearCards() {
        view.setKeepEnabled(false);
        apply(false, () -> view.onCardsCleared());
    }

    /** keep: each card is updated with consent given; otherwise each card is deleted. */
    private void apply(boolean keep, Runnable done) {
        // Each card maps to true to keep or false to delete; the LinkedHashMap keeps the cards in
        // load order. Consent is set true in every update, including deletions.
        final Map<CreditCardUpdate, Boolean> changes = new LinkedHashMap<>();
        for (CreditCard card : cards) {
            changes.put(new CreditCardUpdate.Builder(card.getId())
                    .withCardHolder(card.getCardHolder())
                    .withExpiry(card.getExpiry())
                    .withPostalCode(card.getPostalCode())
                    .withPreferred(card.isPreferred())
                    .withUserConsent(true)
                    .build(), keep);
        }
        worker.execute(() -> {
            boolean applied;
            try {
                bffService.applyCreditCardChanges(changes);
                applied = true;
            } catch (Exception e) {
                applied = false;
            }
            final boolean ok = applied;
            main.post(() -> {
                if (view == null) {
                    return;
                }
                if (ok) {
                    done.run();
                } else {
                    // After a failure, keep is re-enabled if there are cards, so the user can
                    // retry.
                    view.setKeepEnabled(!cards.isEmpty());
                    view.showError(null);
                }
            });
        });
    }
}
