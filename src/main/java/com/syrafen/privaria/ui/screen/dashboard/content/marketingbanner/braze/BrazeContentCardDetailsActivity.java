/*
 * Shows a content card's title and description on a full screen and closes it when the close
 * button is tapped. The nested Companion's start puts both strings into intent extras under the
 * two key constants, and onCreate reads them back under the same keys. The texts and the title
 * typeface are applied only when both extras arrive.
 */
package com.syrafen.privaria.ui.screen.dashboard.content.marketingbanner.braze;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrafen.privaria.R;

import databinding.BrazeContentCardDetailsBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BrazeContentCardDetailsActivity extends AppCompatActivity {

    private BrazeContentCardDetailsBinding binding;

    /**
     * Single shared instance through which callers reach start; the DefaultConstructorMarker
     * constructor just forwards to the private one.
     */
    public static final BrazeContentCardDetailsActivity.Companion Companion = new BrazeContentCardDetailsActivity.Companion(null);
    public static final String EXTRA_CARD_DETAILS_TITLE = "EXTRA_CARD_DETAILS_TITLE";
    public static final String EXTRA_CARD_DETAILS_DESCRIPTION = "EXTRA_CARD_DETAILS_DESCRIPTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BrazeContentCardDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String cardTitle = null;
        String cardDescription = null;
        Intent intent = this.getIntent();
        if (intent != null) {
            cardTitle = intent.getStringExtra(EXTRA_CARD_DETAILS_TITLE);
            cardDescription = intent.getStringExtra(EXTRA_CARD_DETAILS_DESCRIPTION);
        }

        // Both values must be present. If either extra is missing, the two text views keep
        // whatever their layout gives them and the font asset is never loaded.
        if (cardTitle != null && cardDescription != null) {
            // The font's asset path comes from a string resource, and only the title gets this
            // typeface.
            Typeface sonicFont = Typeface.createFromAsset(this.getResources().getAssets(),
                    this.getResources().getString(R.string.font_path_sonic_bold));

            this.binding.titleText.setText(cardTitle);
            this.binding.titleText.setTypeface(sonicFont);
            this.binding.descriptionText.setText(cardDescription);
        }

        this.binding.closeButton.setOnClickListener(view -> {
            BrazeContentCardDetailsActivity.onCloseClicked(BrazeContentCardDetailsActivity.this, view);
        });
    }

    /**
     * Static form of the close-button handler; this$0 is the activity whose finish() removes the
     * screen.
     */
    private static final void onCloseClicked(BrazeContentCardDetailsActivity this$0, View it) {
        this$0.finish();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String cardDetailsTitle, String cardDetailsDescription) {
            Intent intent = new Intent(context, BrazeContentCardDetailsActivity.class);
            intent.putExtra(BrazeContentCardDetailsActivity.EXTRA_CARD_DETAILS_TITLE, cardDetailsTitle);
            intent.putExtra(BrazeContentCardDetailsActivity.EXTRA_CARD_DETAILS_DESCRIPTION, cardDetailsDescription);
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
