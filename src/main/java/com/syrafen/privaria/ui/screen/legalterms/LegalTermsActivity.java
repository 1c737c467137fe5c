/*
 * Shows the legal terms and lets the user accept them. onCreate builds two paragraphs, a subtitle
 * and a bottom text, from string resources. In each, the terms and privacy phrases become red
 * tappable links that open the URLs passed to start. Accepting, back presses and the final
 * navigation are all decided by the injected presenter. It calls back into showLoading and
 * showContent, finishDelayed, finishAll, openAppHome or openAppLanding.
 */
package com.syrafen.privaria.ui.screen.legalterms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;

import java.util.concurrent.TimeUnit;

import legal.LegalTermsPresenter;
import legal.LegalTermsView;
import base.BaseActivity;
import text.LinkClickListener;

import util.ActivityUtils;

import javax.inject.Inject;

/**
 * Screen for accepting the legal terms
 */
public class LegalTermsActivity extends BaseActivity implements LegalTermsView {

    private View progressView;
    private View acceptButton;


    @Inject
    LegalTermsPresenter presenter;


    /**
     * CLEAR_TOP closes every activity above an existing instance of this screen in the task before
     * the screen is shown.
     */
    public static void start(Activity activity, String termsUrl, String privacyUrl) {
        Intent intent = new Intent(activity, LegalTermsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_TERMS_URL", termsUrl);
        intent.putExtra("EXTRA_PRIVACY_URL", privacyUrl);

        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        transitionType = "MODAL";

        setContentView(R.layout.activity_legalterms);

        progressView = findViewById(R.id.legalterms_progress);
        acceptButton = findViewById(R.id.legalterms_accept);
        acceptButton.setOnClickListener(this::onAcceptClicked);

        // Both URLs are captured by the link listeners below and are only used when a link is
        // tapped.
        String termsUrl = getIntent().getStringExtra("EXTRA_TERMS_URL");
        String privacyUrl = getIntent().getStringExtra("EXTRA_PRIVACY_URL");

        String subtitlePart1 = getString(R.string.legal_terms_subtitle_1);
        SpannableStringBuilder builder = new SpannableStringBuilder(subtitlePart1);
        // totalLen tracks where the next appended piece starts, so each span covers exactly the
        // text just appended. For example, a 12-character first part and an 18-character terms
        // phrase give a terms span from 12 to 30. A 5-character joining word then moves totalLen
        // to 35, where the privacy span begins.
        int totalLen = subtitlePart1.length();

        String terms = getString(R.string.legal_terms_terms_and_conditions);
        SpannedString spanTerms = new SpannedString(terms);
        builder.append(spanTerms);
        // The click span and the red colour span use the same start and end, so the tappable range
        // and the coloured range always match.
        builder.setSpan(new LinkClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openUrl(getApplicationContext(), termsUrl);
            }
        }, totalLen, terms.length() + totalLen, builder.getSpanFlags(spanTerms));
        builder.setSpan(new ForegroundColorSpan(Color.RED), totalLen, terms.length() + totalLen, builder.getSpanFlags(spanTerms));
        totalLen += terms.length();

        String andString = getString(R.string.legal_terms_and);
        builder.append(andString);
        totalLen += andString.length();

        String privacyPolicy = getString(R.string.legal_terms_privacy_policy);
        SpannedString spanPrivacyPolicy = new SpannedString(privacyPolicy);
        builder.append(spanPrivacyPolicy);
        builder.setSpan(new LinkClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openUrl(getApplicationContext(), privacyUrl);
            }
        }, totalLen, privacyPolicy.length() + totalLen, builder.getSpanFlags(spanPrivacyPolicy));
        builder.setSpan(new ForegroundColorSpan(Color.RED), totalLen, privacyPolicy.length() + totalLen, builder.getSpanFlags(spanPrivacyPolicy));

        String subtitlePart2 = getString(R.string.legal_terms_subtitle_2);
        builder.append(subtitlePart2);

        TextView subtitleLabel = findViewById(R.id.legalterms_subtitle);
        subtitleLabel.setText(builder);
        // LinkMovementMethod routes touches on the text to its clickable spans; without it the
        // links would show in red but not react to taps.
        subtitleLabel.setMovementMethod(LinkMovementMethod.getInstance());



        String bottomTextPart1 = getString(R.string.legal_terms_bottomtext_1);
        // The bottom text is a separate paragraph, so it gets a new builder and offsets that
        // restart at the length of its own first part.
        builder = new SpannableStringBuilder(bottomTextPart1);
        totalLen = bottomTextPart1.length();

        String bottomTerms = getString(R.string.legal_terms_terms_and_conditions);
        SpannedString spanBottomTerms = new SpannedString(bottomTerms);
        builder.append(spanBottomTerms);
        builder.setSpan(new LinkClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openUrl(getApplicationContext(), termsUrl);
            }
        }, totalLen, bottomTerms.length() + totalLen, builder.getSpanFlags(spanBottomTerms));
        builder.setSpan(new ForegroundColorSpan(Color.RED), totalLen, bottomTerms.length() + totalLen, builder.getSpanFlags(spanBottomTerms));
        totalLen += bottomTerms.length();

        String bottomAndString = getString(R.string.legal_terms_and);
        builder.append(bottomAndString);
        totalLen += bottomAndString.length();

        String bottomPrivacyPolicy = getString(R.string.legal_terms_privacy_policy);
        SpannedString spanBottomPrivacyPolicy = new SpannedString(bottomPrivacyPolicy);
        builder.append(spanBottomPrivacyPolicy);
        builder.setSpan(new LinkClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openUrl(getApplicationContext(), privacyUrl);
            }
        }, totalLen, bottomPrivacyPolicy.length() + totalLen, builder.getSpanFlags(spanBottomPrivacyPolicy));
        builder.setSpan(new ForegroundColorSpan(Color.RED), totalLen, bottomPrivacyPolicy.length() + totalLen, builder.getSpanFlags(spanBottomPrivacyPolicy));

        String bottomSubtitlePart2 = getString(R.string.legal_terms_bottomtext_2);
        builder.append(bottomSubtitlePart2);

        TextView bottomTextLabel = findViewById(R.id.legalterms_bottom_text);
        bottomTextLabel.setText(builder);
        bottomTextLabel.setMovementMethod(LinkMovementMethod.getInstance());

        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }



    @Override
    public void showContent() {
        acceptButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        acceptButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }


    private void onAcceptClicked(View view) {
        presenter.acceptTerms();
    }

    /**
     * Finish the activity after a short delay
     */
    @Override
    public void finishDelayed() {
        // Uses the inherited scheduler to call finish after 500 ms instead of closing at once.
        scheduler.schedule(500L, TimeUnit.MILLISECONDS, this::finish);
    }

    /** Let the presenter handle the back button */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen by itself; the
        // presenter chooses what happens.
        presenter.onBackPressed();
    }

    @Override
    public void finishAll() {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity.
        finishAffinity();
    }

    @Override
    public void openAppHome() {
        App.openHome(this, null);
    }

    @Override
    public void openAppLanding() {
        App.openLanding(this, null);
    }
}
