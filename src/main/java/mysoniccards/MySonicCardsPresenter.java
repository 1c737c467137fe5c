/*
 * Drives the gift-card screen. On attach it fetches the profile and the card list side by side. An
 * empty card list leads on to fetching card designs to buy from. The profile and the chosen design
 * are held for the buy and add actions, which pass them to the view. Card-list and design answers
 * that arrive after detachView leave the view alone.
 */
package mysoniccards;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcImage;
import com.privaria.bff.mobile.client.model.SvcImageList;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The user's gift cards. With none, the card designs are shown to pick one to buy; otherwise
 * the cards are listed, a single card shown expanded.
 */
public class MySonicCardsPresenter {
    private final BffService bffService;
    private MySonicCardsView view;
    /**
     * Whatever getMe2 has delivered; it is null until that answer arrives and is passed on as is.
     */
    private Profile profile;
    private List<SvcImage> images = new ArrayList<>();
    /**
     * Index into images; -1 means no design has been chosen yet.
     */
    private int selectedImage = -1;

    @Inject
    public MySonicCardsPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(MySonicCardsView view) {
        this.view = view;
        bffService.getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile result) {
                profile = result;
            }
        });
        loadCards();
    }

    public void detachView() {
        view = null;
    }

    private void loadCards() {
        bffService.getSvcList2(new MainThreadCallback<SvcList>() {
            @Override
            protected void onAnswer(SvcList result) {
                if (view == null) {
                    return;
                }
                // A missing card list counts as empty and takes the no-cards path.
                List<Svc> cards = result.getCards() != null ? result.getCards() : new ArrayList<>();
                if (cards.isEmpty()) {
                    view.showNoCardsView();
                    loadImages();
                } else {
                    view.showCardList();
                    // The second argument is true only when there is exactly one card.
                    view.showSvcs(cards, cards.size() == 1);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    // On failure the card list is shown, but emptied.
                    view.showCardList();
                    view.clearCards();
                }
            }
        });
    }

    private void loadImages() {
        bffService.getSvcImages2(new MainThreadCallback<SvcImageList>() {
            @Override
            protected void onAnswer(SvcImageList result) {
                // Stored even when the view is gone, so a later purchase can still resolve the
                // selected index.
                images = result.getImages() != null ? result.getImages() : new ArrayList<>();
                if (view != null && !images.isEmpty()) {
                    // The first design's id is passed as the initial selection.
                    view.showCardImages(images, images.get(0).getImageId());
                }
            }
        });
    }

    public void onCardSelected(int position) {
        selectedImage = position;
    }

    /** A tap on a design buys a card with it. */
    public void onCardClicked() {
        onAddGiftCardClicked();
    }

    public void onAddGiftCardClicked() {
        // An index outside images gives no design: -1, or 4 with 3 designs, both send null.
        String imageId = selectedImage >= 0 && selectedImage < images.size()
                ? images.get(selectedImage).getImageId() : null;
        view.openAddGiftCard(profile, imageId);
    }

    public void onAddExistingGiftCardClicked() {
        view.openAddExistingGiftCard(profile, null);
    }

    public void onSvcClicked(Svc svc) {
        view.openManageGiftCard(svc);
    }
}
