package giftcards;

import com.privaria.bff.mobile.client.model.SvcTransaction;

import java.util.List;

/**
 * The gift card transactions screen as its presenter sees it.
 */
public interface GiftCardTransactionsView {
    void showTransactions(List<SvcTransaction> transactions);
}
