/*
 * Holds the rung-up order and the user's gift and credit cards, picks which one pays, and sends
 * the payment. Attaching the view loads both card lists. bind shows an order and chooses the
 * method again, because a new amount due can change which gift card covers it. Pay sends the
 * amount due as a decimal string with the chosen card and then waits, since the request's answer
 * changes nothing. Success is reported through onPurchaseSuccess; a failed request allows paying
 * again. The paying and paid flags, the order's payable state and a chosen method together gate
 * the pay button through canPay.
 */
package orderwidget;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.OrderEntry;
import com.privaria.bff.mobile.client.model.OrderSubTicket;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.PaymentRequest;
import com.privaria.bff.mobile.client.model.PaymentRequestInfo;
import com.privaria.bff.mobile.client.model.PaymentResponse;
import com.privaria.bff.mobile.client.model.RedeemRewardRequest;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardList;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;
import com.syrafen.privaria.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import ze.VisitManager;
import ze.VisitOperations;

/**
 * The rung-up order and its payment. The user pays the amount due with a gift card that covers it
 * (preferred) or a saved credit card; the stall confirms the payment through the visit's queue.
 */
public class OrderWidgetPresenter extends ViewPresenter<OrderWidgetView> {
    private final BffService bffService;
    private final VisitManager visitManager;

    /**
     * Null until the first bind; canPay and coveringGiftCard check for this, while pay, done and
     * subTicketId read it directly.
     */
    private Order order;
    /**
     * Refilled by each gift card answer in loadPaymentMethods and searched in order by
     * coveringGiftCard.
     */
    private final List<Svc> giftCards = new ArrayList<>();
    /**
     * Refilled by each credit card answer; setPaymentCard also appends to it.
     */
    private final List<CreditCard> creditCards = new ArrayList<>();
    /**
     * Every path that sets one of these two clears or skips the other, so at most one is set, and
     * that one pays.
     */
    private Svc giftCard;
    private CreditCard creditCard;
    /** The user picked the card (rather than it being the default). */
    private boolean cardPicked;
    /**
     * True from a pay tap until the request fails, a purchase succeeds or a new order is bound; it
     * blocks a second payment meanwhile.
     */
    private boolean paying;
    /**
     * Never cleared once set, so this presenter pays only once and bind stops changing the status.
     */
    private boolean paid;

    @Inject
    public OrderWidgetPresenter(BffService bffService, VisitManager visitManager) {
        this.bffService = bffService;
        this.visitManager = visitManager;
    }

    @Override
    public void attachView(OrderWidgetView view) {
        super.attachView(view);
        // Every attach reloads both card lists, so reattaching picks up cards that changed
        // meanwhile.
        loadPaymentMethods();
    }

    /**
     * Needs an attached view, since it calls the view without a hasView check.
     */
    public void bind(Order newOrder, Store store) {
        order = newOrder;
        paying = false;
        view.showStore(store);
        // Entries of all subtickets are flattened into one list, skipping a null subticket list
        // and null entry lists.
        List<OrderEntry> entries = new ArrayList<>();
        if (newOrder.getSubTickets() != null) {
            for (OrderSubTicket subTicket : newOrder.getSubTickets()) {
                if (subTicket.getEntries() != null) {
                    entries.addAll(subTicket.getEntries());
                }
            }
        }
        view.showEntries(entries);
        view.showAmounts(newOrder.getSubtotal(), newOrder.getTax(), newOrder.getTotal(), newOrder.getAmountDue());
        if (!paid && newOrder.isPaid()) {
            // Paid already (ordered ahead): its ticket, as the receipt names it, is the purchase.
            onPurchaseSuccess(newOrder.getPosTicketId() != null ? newOrder.getPosTicketId() : newOrder.getOrderId());
        } else if (!paid) {
            // Before payment the status says whether the order can be paid yet or is still being
            // rung up.
            view.showStatus(newOrder.isPayable() ? R.string.mobile_pay_order_status_payable
                    : R.string.mobile_pay_order_status_ringing_up);
        }
        // Chosen again on each bind: with a new amount due, a different gift card, or none, may
        // cover it.
        choosePaymentMethod();
    }

    public void onPayClicked() {
        // Same gate as the pay button, so a tap while paying, after paying or without a method
        // does nothing.
        if (!canPay()) {
            return;
        }
        // Disabled before the request goes out, so the button can't send a second payment while it
        // runs.
        paying = true;
        updatePayButton();
        view.showStatus(R.string.mobile_pay_order_status_processing);
        // An amount due of 1234 goes out as "12.34", and the tip always as "0.00".
        PaymentRequest.Builder request = new PaymentRequest.Builder()
                .withOrderId(order.getOrderId())
                .withVisitId(order.getVisitId())
                .withSubTicketId(subTicketId())
                .withOrderVersion(order.getOrderVersion())
                .withPaymentAmount(decimal(order.getAmountDue()))
                .withTipAmount(decimal(0));
        // A gift card goes by its id; otherwise canPay has ensured a credit card, sent as credit
        // card payment info.
        if (giftCard != null) {
            request.withStoredValueCardId(giftCard.getId());
        } else {
            PaymentRequestInfo info = new PaymentRequestInfo();
            info.setPaymentType(Payment.CREDIT_CARD);
            info.setValue(creditCard.getId());
            request.withPaymentInfo(info);
        }
        bffService.requestPayment2(request.build(), new MainThreadCallback<PaymentResponse>() {
            @Override
            protected void onAnswer(PaymentResponse response) {
                // The stall confirms (or refuses) the payment through the visit's queue.
            }

            @Override
            protected void onFailure(Throwable error) {
                // Only a failed request resets paying; an answer leaves the button disabled until
                // onPurchaseSuccess or a new bind.
                paying = false;
                if (hasView()) {
                    view.showStatus(R.string.mobile_pay_order_status_payment_failed);
                    updatePayButton();
                }
            }
        });
    }

    /**
     * Called from bind for an order that is already paid, and is public for other callers; it
     * disables pay for good.
     */
    public void onPurchaseSuccess(String purchaseNumber) {
        paid = true;
        paying = false;
        view.showPaid(purchaseNumber);
        updatePayButton();
    }

    /** After paying the user leaves the stall: the visit ends and the screen closes. */
    public void onDoneClicked() {
        // Only the visit id and the closed-by-customer status are sent.
        Visit visit = new Visit();
        visit.setId(order.getVisitId());
        visit.setStatus(Visit.CLOSED_BY_CUSTOMER);
        visitManager.getVisitOperations().endVisit(visit, new VisitOperations.EndCallback() {
            @Override
            public void onSuccess() {
                if (hasView()) {
                    view.closeVisit();
                }
            }

            // An error closes the screen just as success does, so it never stays open after a
            // failed end.
            @Override
            public void onError(String error) {
                if (hasView()) {
                    view.closeVisit();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void onAddCardClicked() {
        view.openAddCard();
    }

    /** The added (or picked) card pays from now on. */
    public void setPaymentCard(CreditCard card) {
        // A null card leaves the current choice unchanged.
        if (card == null) {
            return;
        }
        // Appended, so the list holds it until the next credit card load clears and refills it.
        creditCards.add(card);
        creditCard = card;
        // Marking it picked stops choosePaymentMethod from replacing it on later binds or loads.
        cardPicked = true;
        // The gift card is dropped, because onPayClicked would otherwise prefer it.
        giftCard = null;
        showPaymentMethod();
    }

    /** Drops the chosen card: a covering gift card, if any, pays instead. */
    public void onRemoveCardClicked() {
        creditCard = null;
        cardPicked = false;
        // No saved credit card is chosen here: without a covering gift card the view shows no
        // method until choosePaymentMethod next runs.
        giftCard = coveringGiftCard();
        showPaymentMethod();
    }

    /** Applies the user's first active reward to the visit; the stall updates the order. */
    public void onApplyDiscountClicked() {
        // The same device time zone id goes to both the reward lookup and the redemption.
        final String timeZone = TimeZone.getDefault().getID();
        bffService.getActiveRewards2(timeZone, new MainThreadCallback<RewardList>() {
            @Override
            protected void onAnswer(RewardList rewards) {
                if (!hasView()) {
                    return;
                }
                if (rewards == null || rewards.getRewards() == null || rewards.getRewards().isEmpty()) {
                    view.showStatus(R.string.mobile_pay_order_status_no_reward);
                    return;
                }
                // Only the first reward in the list is redeemed; the user does not choose one.
                redeem(rewards.getRewards().get(0), timeZone);
            }

            @Override
            protected void onFailure(Throwable error) {
                if (hasView()) {
                    view.showStatus(R.string.mobile_pay_order_status_no_reward);
                }
            }
        });
    }

    /** Cards were added or changed elsewhere. */
    public void onActivityResultOk() {
        // Reloads both lists; a picked card stays chosen because cardPicked is untouched.
        loadPaymentMethods();
    }

    public void onSplitTreatmentLoaded() {
        // Only checks the pay button again.
        updatePayButton();
    }

    private void redeem(Reward reward, String timeZone) {
        RedeemRewardRequest request = new RedeemRewardRequest.Builder()
                .withRewardId(reward.getId())
                .withCustomerTimeZone(timeZone)
                .build();
        bffService.redeemReward2(request, new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                if (hasView()) {
                    view.showStatus(R.string.mobile_pay_order_status_reward_applied);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (hasView()) {
                    view.showStatus(R.string.mobile_pay_order_status_no_reward);
                }
            }
        });
    }

    private void loadPaymentMethods() {
        // The two loads run independently and may answer in either order; each chooses again with
        // whatever the other list holds at that moment.
        bffService.getSvcList2(new MainThreadCallback<SvcList>() {
            @Override
            protected void onAnswer(SvcList list) {
                giftCards.clear();
                if (list != null && list.getCards() != null) {
                    giftCards.addAll(list.getCards());
                }
                // Skipped when detached, because choosePaymentMethod calls the view.
                if (hasView()) {
                    choosePaymentMethod();
                }
            }

            // A failed load leaves the previous list and choice as they were.
            @Override
            protected void onFailure(Throwable error) {
            }
        });
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList list) {
                creditCards.clear();
                if (list != null && list.getCards() != null) {
                    creditCards.addAll(list.getCards());
                }
                if (hasView()) {
                    choosePaymentMethod();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    /**
     * A picked credit card stays picked; otherwise a gift card whose balance covers the amount
     * due, else the preferred (or first) saved credit card.
     */
    private void choosePaymentMethod() {
        // A picked credit card is kept, and the view is refreshed below in either case.
        if (!cardPicked) {
            giftCard = coveringGiftCard();
            creditCard = null;
            if (giftCard == null) {
                for (CreditCard card : creditCards) {
                    // Starts with the first card and switches to each preferred one: [A, B
                    // preferred, C] ends on B, [A, B] on A, and with two preferred cards the later
                    // one wins.
                    if (creditCard == null || card.isPreferred()) {
                        creditCard = card;
                    }
                }
            }
        }
        showPaymentMethod();
    }

    private Svc coveringGiftCard() {
        // With no order yet the due is 0, so any card with a positive balance covers it.
        long due = order != null ? order.getAmountDue() : 0;
        for (Svc card : giftCards) {
            // The first covering card in list order wins: with 1500 due and balances 1000 then
            // 2000, the second is picked; a zero balance never qualifies.
            if (card.getCardBalance() > 0 && card.getCardBalance() >= due) {
                return card;
            }
        }
        return null;
    }

    private void showPaymentMethod() {
        if (giftCard != null) {
            // A gift card comes first in the display, as it does in onPayClicked.
            view.showGiftCard(lastFour(giftCard.getCardNumber()), MoneyFormatter.format(giftCard.getCardBalance()));
        } else if (creditCard != null) {
            view.showCreditCard(creditCard.getBrand(), lastFour(creditCard.getLast4Digits()));
        } else {
            view.showNoPaymentMethod();
        }
        // Every change of method checks the pay button again.
        updatePayButton();
    }

    private boolean canPay() {
        // All of these must hold: a bound, payable order, no payment under way, not yet paid, and
        // a card chosen.
        return order != null && order.isPayable() && !paying && !paid && (giftCard != null || creditCard != null);
    }

    private void updatePayButton() {
        view.setPayEnabled(canPay());
    }

    private String subTicketId() {
        long selected = order.getSelectedSubticketId();
        // A selected id of 0 means none is selected; then the first subticket's id is used, or
        // null when there are no subtickets.
        if (selected != 0) {
            return String.valueOf(selected);
        }
        List<OrderSubTicket> subTickets = order.getSubTickets();
        return subTickets != null && !subTickets.isEmpty() ? subTickets.get(0).getSubTicketId() : null;
    }

    private static String lastFour(String number) {
        // Keeps the last four characters: "1234567890" gives "7890"; four or fewer characters come
        // back whole, and null gives an empty string.
        if (number == null) {
            return "";
        }
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    /** Whole cents as the decimal the backend reads: 1234 is "12.34". */
    static String decimal(long cents) {
        // Locale.US fixes the dot, and %02d pads the cents: 5 gives "0.05", 120000 gives
        // "1200.00".
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }
}
