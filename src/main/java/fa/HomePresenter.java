/*
 * Builds the dashboard's home content and keeps it current. loadHome shows a loading status, asks
 * MenuRepository for the last pickup store's menu, and starts the offers and rewards requests;
 * each request rebuilds only its own section when it answers. Offers come in two steps: the public
 * offers are fetched and handed to OrderSelections, then the discounts are fetched and matched to
 * them by offer id. The first discount that carries button animations sends them to the
 * DashboardView. Every row and banner tap goes through the attached DashboardView and is dropped
 * unless resume was called more recently than pause.
 */
package fa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.DiscountBannerContent;
import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodDiscount;
import com.privaria.bff.mobile.client.model.FoodDiscounts;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.JsonAnimation;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardList;
import com.privaria.bff.mobile.client.service.APIService;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.widget.DiscountBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import da.DashboardView;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import m8.StoreSettings;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import session.OrderSelections;

/**
 * The home view under every other screen of the dashboard: the current offers (the discounts and
 * their banner), the user's rewards and the menu's categories. A category opens the food menu over
 * it; taps count only while home is the resumed screen.
 */
public class HomePresenter {
    /**
     * Handler on the main looper: refreshOffers posts its Retrofit results through it, so
     * OrderSelections and loadDiscounts run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final MenuRepository menus;
    private final BffService service;
    private final StoreSettings storeSettings;
    private final APIService apiService;
    private final OrderSelections orderSelections;
    /**
     * Set by attach; tap handlers and animation answers use it directly, so attach must come
     * before any of them can fire.
     */
    private DashboardView view;
    private View root;
    private TextView status;
    private ViewGroup offers;
    private ViewGroup rewards;
    private ViewGroup categories;
    /**
     * True from the start of a load until the menu load fails, so start does not reload content
     * that is loaded or still loading.
     */
    private boolean loaded;
    /**
     * Follows resume and pause; every click listener checks it, so taps on a paused or covered
     * home open nothing.
     */
    private boolean resumed;

    @Inject
    public HomePresenter(Context context, MenuRepository menus, BffService service, StoreSettings storeSettings,
                         APIService apiService, OrderSelections orderSelections) {
        this.context = context;
        this.menus = menus;
        this.service = service;
        this.storeSettings = storeSettings;
        this.apiService = apiService;
        this.orderSelections = orderSelections;
    }

    public void attach(DashboardView view) {
        this.view = view;
    }

    public View getView() {
        // Inflated once and then reused; loadHome calls this too, so status and the three sections
        // exist even if the host has not asked for the view yet.
        if (root == null) {
            // The theme wrapper gives the inflated views AppTheme styling whatever theme the
            // injected context carries; with a null parent, the root has no layout params until
            // the host adds it.
            root = LayoutInflater.from(new android.view.ContextThemeWrapper(context, R.style.AppTheme))
                    .inflate(R.layout.dashboard_home, null);
            status = root.findViewById(R.id.home_status);
            offers = root.findViewById(R.id.home_offers);
            rewards = root.findViewById(R.id.home_rewards);
            categories = root.findViewById(R.id.home_categories);
        }
        return root;
    }

    /** The first start loads the home content, and a start after a failed load. */
    public void start() {
        if (!loaded) {
            loadHome();
        }
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void stop() {
    }

    public void refresh() {
        // Reloads every section even while a load is running, unlike start.
        loadHome();
    }

    public void loadHome() {
        // Set before the requests go out, so a start while they run does not begin a second load.
        loaded = true;
        getView();
        status.setText(R.string.home_loading);
        status.setVisibility(View.VISIBLE);
        // Menu, offers and rewards are requested together and may answer in any order; each
        // touches only its own section, and only the menu answer changes the status line.
        menus.load(storeSettings.getLastPickupStoreId(), new MainThreadCallback<FoodMenu>() {
            @Override
            protected void onAnswer(FoodMenu menu) {
                showMenu(menu);
            }

            @Override
            protected void onFailure(Throwable error) {
                loaded = false; // tried again when home starts again
                // The status stays visible with this message, and the category section keeps
                // whatever rows it already had.
                status.setText(R.string.home_menu_unavailable);
            }
        });
        refreshOffers();
        refreshRewards();
    }

    /**
     * The public offers first: a discount row whose offer is among them opens that offer, to
     * choose its items, and they go to the order, so an item put in the bag takes its discount.
     */
    public void refreshOffers() {
        // Filled by the offers answer and read later by loadDiscounts; after a failed or empty
        // answer it stays empty, so every discount row comes out as plain text.
        Map<String, Offer> publicOffers = new HashMap<>();
        apiService.getDiscounts(TimeZone.getDefault().getID()).enqueue(new Callback<FoodOffers>() {
            @Override
            public void onResponse(Call<FoodOffers> call, Response<FoodOffers> response) {
                FoodOffers body = response.body();
                if (response.isSuccessful() && body != null) {
                    for (Offer offer : body.getOffersList()) {
                        // Offers that share an id overwrite each other, so the last one in the
                        // list wins.
                        publicOffers.put(offer.getId(), offer);
                    }
                    // Posted before loadDiscounts, so the offers are stored in OrderSelections
                    // before the discounts request starts.
                    MAIN.post(() -> orderSelections.setOffers(body));
                }
                // Runs after an unsuccessful HTTP answer as well as a successful one, so discounts
                // still show when the offers cannot be read.
                MAIN.post(() -> loadDiscounts(publicOffers));
            }

            @Override
            public void onFailure(Call<FoodOffers> call, Throwable error) {
                MAIN.post(() -> loadDiscounts(publicOffers));
            }
        });
    }

    private void loadDiscounts(Map<String, Offer> publicOffers) {
        service.getDiscounts2(TimeZone.getDefault().getID(), new MainThreadCallback<FoodDiscounts>() {
            @Override
            protected void onAnswer(FoodDiscounts discounts) {
                // Clearing first makes a refresh replace the rows instead of appending to them.
                offers.removeAllViews();
                if (discounts != null && discounts.getDiscountList() != null) {
                    for (FoodDiscount discount : discounts.getDiscountList()) {
                        Offer offer = publicOffers.get(discount.getOfferId());
                        // Example: title "2 for 5" with product label "Burgers" gives the row "2
                        // for 5: Burgers"; with no label the row is just the title. A discount
                        // whose offer id matches no public offer gets a null listener and becomes
                        // a plain text row.
                        addRow(offers, discount.getProductLabel() != null
                                ? discount.getTitle() + ": " + discount.getProductLabel() : discount.getTitle(),
                                offer == null ? null : v -> {
                                    if (resumed) {
                                        view.openCombo(offer);
                                    }
                                });
                    }
                    // Reached only when the list exists; an empty list sends no animation request.
                    loadButtonAnimation(discounts.getDiscountList());
                }
                // The discounts' dashboard banner; its details are the discount information modal.
                DiscountBannerContent banner = discounts != null ? discounts.getDiscountBannerContent() : null;
                // A missing banner, a null type or the NONE type adds nothing; any other type
                // shows a banner, in its extended form only for the EXTENDED type.
                if (banner != null && !DiscountBannerContent.BANNER_TYPE_NONE.equals(banner.getBannerType())) {
                    DiscountBanner bannerView = new DiscountBanner(offers.getContext(), null);
                    bannerView.update(banner.getBannerText(), banner.getBannerIcon(),
                            DiscountBannerContent.BANNER_TYPE_EXTENDED.equals(banner.getBannerType()));
                    bannerView.setOnBannerClickListener(v -> {
                        if (resumed) {
                            view.openDiscountInformation();
                        }
                    });
                    // Added after the discount rows, so the banner sits at the end of the section.
                    offers.addView(bannerView);
                }
                // With no rows and no banner, both the section and its title are hidden.
                showSection(offers, R.id.home_offers_title);
            }

            @Override
            protected void onFailure(Throwable error) {
                // A failure empties and hides the section rather than leaving earlier discounts on
                // screen.
                offers.removeAllViews();
                showSection(offers, R.id.home_offers_title);
            }
        });
    }

    /** Rewards are the signed-in user's; signed out, the section stays hidden. */
    public void refreshRewards() {
        service.getActiveRewards2(TimeZone.getDefault().getID(), new MainThreadCallback<RewardList>() {
            @Override
            protected void onAnswer(RewardList list) {
                rewards.removeAllViews();
                // A null answer or a null list leaves the section empty, and showSection then
                // hides it along with its title.
                if (list != null && list.getRewards() != null) {
                    for (Reward reward : list.getRewards()) {
                        // Each reward row is a button that opens My Rewards at that reward's id.
                        addRow(rewards, reward.getTitle(), v -> {
                            if (resumed) {
                                view.openMyRewards(reward.getId());
                            }
                        });
                    }
                }
                showSection(rewards, R.id.home_rewards_title);
            }

            @Override
            protected void onFailure(Throwable error) {
                rewards.removeAllViews();
                showSection(rewards, R.id.home_rewards_title);
            }
        });
    }

    /** The first discount that brings order button animations dresses the button in them. */
    private void loadButtonAnimation(List<FoodDiscount> discounts) {
        // Scans in list order and stops at the first discount with a main animation URL; an intro
        // URL on a discount without a main one is ignored. Example: for A (intro only), B (main
        // and intro) and C (main), B's two animations load and A's and C's never do.
        for (FoodDiscount discount : discounts) {
            if (discount.getButtonAnimationUrl() != null) {
                if (discount.getButtonAnimationIntroUrl() != null) {
                    loadButtonAnimation(discount.getButtonAnimationIntroUrl(), true);
                }
                loadButtonAnimation(discount.getButtonAnimationUrl(), false);
                return;
            }
        }
    }

    /**
     * Each URL is a separate request, so the intro and the order animation can arrive in either
     * order; no failure handling is added here.
     */
    private void loadButtonAnimation(String url, boolean intro) {
        service.getAnimationJson2(url, new MainThreadCallback<JsonAnimation>() {
            @Override
            protected void onAnswer(JsonAnimation animation) {
                if (intro) {
                    view.setIntroAnimation(animation.getJson());
                } else {
                    view.setOrderAnimation(animation.getJson());
                    // The new animation rests at its last frame until the button plays it.
                    view.resetOrderButton();
                }
            }
        });
    }

    private void showMenu(FoodMenu menu) {
        categories.removeAllViews();
        // Each row opens the food menu with this same menu object and its own category.
        for (FoodCategory category : menu.getValidRootCategories()) {
            addRow(categories, category.getName(), v -> {
                if (resumed) {
                    view.openFoodMenu(menu, category);
                }
            });
        }
        // Example: three categories hide the status line; none leaves it visible and changes its
        // text from loading to unavailable.
        status.setVisibility(categories.getChildCount() > 0 ? View.GONE : View.VISIBLE);
        if (categories.getChildCount() == 0) {
            status.setText(R.string.home_menu_unavailable);
        }
    }

    /** A tappable row is a button, a plain one a text line. */
    private void addRow(ViewGroup section, String text, View.OnClickListener onClick) {
        // A Button is a TextView, so one reference covers both kinds of row.
        TextView row = onClick != null ? new Button(section.getContext()) : new TextView(section.getContext());
        row.setText(text);
        if (onClick != null) {
            row.setOnClickListener(onClick);
        }
        section.addView(row);
    }

    private void showSection(ViewGroup section, int titleId) {
        // The section and its title share one visibility, decided by whether the section has any
        // child views.
        int visibility = section.getChildCount() > 0 ? View.VISIBLE : View.GONE;
        section.setVisibility(visibility);
        // The title is looked up in root, so getView must have run first; loadHome makes sure of
        // that.
        root.findViewById(titleId).setVisibility(visibility);
    }
}
