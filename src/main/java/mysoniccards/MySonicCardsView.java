package mysoniccards;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcImage;

import java.util.List;

/**
 * The my-gift-cards screen as its presenter and list see it.
 */
public interface MySonicCardsView {
    void showNoCardsView();

    void showCardImages(List<SvcImage> images, String firstItemId);

    void clearCards();

    void showCardList();

    void showSvcs(List<Svc> svcList, boolean firstCanCollapse);

    void openAddGiftCard(Profile profile, String code);

    void openAddExistingGiftCard(Profile profile, String code);

    /** The list's buy-a-card row was tapped. */
    void onCloseRequested();

    void openManageGiftCard(Svc svc);
}
