/*
 * Lists the user's stored-value cards, or shows a carousel of card images to add when there are
 * none, by swapping one of two layouts into a single container. The presenter chooses the layout
 * and feeds cards, images and selections back through the view methods. Each layout swap creates a
 * new recycler adapter. Callers can ask the screen to close once a card is added, and can pass an
 * amount that is forwarded to the add-card screen. Add screens use request code 1876, and with
 * close-on-add set, a RESULT_OK under that code finishes this screen with RESULT_OK.
 */
package com.syrafen.privaria.ui.screen.mysoniccards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.addexistinggiftcard.AddExistingGiftCardActivity;
import com.syrafen.privaria.ui.screen.addgiftcard.AddGiftCardActivity;
import com.syrafen.privaria.ui.screen.managegiftcard.ManageGiftCardActivity;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcImage;

import java.util.List;

import javax.inject.Inject;

import giftcards.SvcImageItem;
import base.BaseActivity;
import base.SvcImagePagerAdapter;
import mysoniccards.MySonicCardsAdapter;
import mysoniccards.MySonicCardsPresenter;
import mysoniccards.MySonicCardsView;

public class MySonicCardsActivity extends BaseActivity implements MySonicCardsView {

    @Inject
    MySonicCardsPresenter presenter;
    private ViewGroup contentContainer;
    private RecyclerView cardList;
    private MySonicCardsAdapter cardAdapter;
    private SvcImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private boolean closeOnAdd;

    /**
     * Started without a result request, so the RESULT_OK set on close-on-add does not reach the
     * source.
     */
    public static void startCloseOnAdd(Activity source, boolean closeOnAdd){
        Intent mine = new Intent(source, MySonicCardsActivity.class);
        mine.putExtra("EXTRA_CLOSE_ON_ADD", closeOnAdd);
        source.startActivity(mine);
        BaseActivity.applyTransition(source, "MODAL");
    }

    /**
     * Uses request code 1876, so the caller receives the result this screen sets on close-on-add.
     * The amount is stored only when non-null; openAddGiftCard reads a missing amount as -1 and
     * turns it into null.
     */
    public static void startWithAmount(Activity source, boolean closeOnAdd, Long value){
        Intent mine = new Intent(source, MySonicCardsActivity.class);
        mine.putExtra("EXTRA_CLOSE_ON_ADD", closeOnAdd);
        if (value != null) {
            mine.putExtra("EXTRA_AMOUNT_VALUE", value);
        }
        source.startActivityForResult(mine, 1876);
        BaseActivity.applyTransition(source, "MODAL");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        transitionType = "MODAL";
        // Read once here; onActivityResult depends on it to decide whether a successful add closes
        // the screen.
        closeOnAdd = getIntent().getBooleanExtra("EXTRA_CLOSE_ON_ADD", false);

        setContentView(R.layout.activity_my_sonic_cards);

        contentContainer = (ViewGroup) findViewById(R.id.gift_card_view_content);

        // Attached after the container is found, so the presenter can pick a layout straight away.
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Replaces the container's children and creates a new pager adapter; pagerAdapter and
     * viewPager are only set here, so showCardImages works only after this layout is shown.
     */
    private void inflateNoCards(){
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.view_gift_card_no_cards, contentContainer, true);

        pagerAdapter = new SvcImagePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.add_gift_card_viewpager);
        viewPager.setOffscreenPageLimit(3);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // A negative page margin lets the neighbouring cards overlap into view. On a
        // 1080-pixel-wide display, 1080 / 3.2 = 337.5, negated and truncated to -337 pixels.
        int padding = (int) -(size.x/3.2f);
        viewPager.setPageMargin(padding);
        // Turning off clipToPadding lets the neighbouring pages draw into the pager's padding
        // instead of being cut off.
        viewPager.setClipToPadding(false);

        viewPager.setAdapter(pagerAdapter);

        // Both layouts contain a recycler with this id, so it is looked up again after each
        // inflation to get the new view.
        cardList = (RecyclerView) findViewById(R.id.gift_card_main_recycler);
        setupRecycler();
    }

    private void inflateCardList(){
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.view_gift_card_card_list, contentContainer, true);
        cardList = (RecyclerView) findViewById(R.id.gift_card_main_recycler);

        setupRecycler();
    }

    /**
     * Each call replaces the adapter, so cards shown earlier are dropped; clearCards and showSvcs
     * act on the newest adapter.
     */
    private void setupRecycler(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        cardList.setLayoutManager(linearLayoutManager);

        cardAdapter = new MySonicCardsAdapter(this, presenter);
        cardList.setAdapter(cardAdapter);
    }

    @Override
    public void showNoCardsView() {
        inflateNoCards();
    }

    @Override
    public void showCardImages(List<SvcImage> images, String firstItemId) {
        //refresh pager adapter
        pagerAdapter.clear();
        // Holds the index of the image whose id equals firstItemId. If several match, the last one
        // wins; if none match, the pager keeps its position and the presenter is not told of a
        // selection.
        Integer selected = null;
        for (int index = 0;index < images.size(); index += 1){
            if (images.get(index).getImageId().equals(firstItemId)){
                selected = index;
            }
            SvcImageItem item = SvcImageItem.create(images.get(index));
            item.setOnClickListener(view -> MySonicCardsActivity.this.onImageClicked(view));
            pagerAdapter.add(item);
        }
        pagerAdapter.notifyDataSetChanged();

        if (selected != null){
            // The page listener is registered below, so the presenter is told about this first
            // selection directly.
            viewPager.setCurrentItem(selected.intValue());
            presenter.onCardSelected(selected.intValue());
        }
        // From then on, every page the user settles on is reported to the presenter by index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                presenter.onCardSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /** listen to cardImage click **/
    private void onImageClicked(View view) {
        presenter.onCardClicked();
    }

    @Override
    public void clearCards() {
        cardAdapter.clear();
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCardList() {
        inflateCardList();
    }

    @Override
    public void showSvcs(List<Svc> svcList, boolean firstCanCollapse) {
        cardAdapter.clear();
        cardAdapter.setSvcs(svcList);
        cardAdapter.setExpanded(firstCanCollapse);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void openAddGiftCard(Profile profile, String code) {
        // getLongExtra returns -1 when no amount was passed, and that value is turned into null
        // for the add-card screen; an explicit amount of -1 is also treated as missing.
        Long amountCents = getIntent().getLongExtra("EXTRA_AMOUNT_VALUE", -1);

        AddGiftCardActivity.launch(this, 1876, amountCents.longValue() == -1 ? null : amountCents, code);
    }

    @Override
    public void openAddExistingGiftCard(Profile profile, String code) {
        AddExistingGiftCardActivity.startForResult(this, 1876);
    }

    @Override
    public void onCloseRequested() {
        // Closing is routed to the presenter's add-gift-card handler instead of finishing the
        // screen here.
        presenter.onAddGiftCardClicked();
    }

    @Override
    public void openManageGiftCard(Svc svc) {
        ManageGiftCardActivity.start(this, svc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only with closeOnAdd set and RESULT_OK from an add screen does this screen finish with
        // RESULT_OK; any other result leaves it open.
        if (closeOnAdd && 1876 == requestCode){
            if (resultCode == Activity.RESULT_OK){
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
