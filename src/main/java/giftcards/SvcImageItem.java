/*
 * A Fragment page for one gift card design: the SvcImage goes into the arguments, and onCreateView
 * loads its image URL with Glide and applies any click listener.
 */
package giftcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.privaria.bff.mobile.client.model.SvcImage;
import com.syrafen.privaria.R;

/**
 * One gift card design page: the design's image, clickable when a listener is set.
 */
public class SvcImageItem extends Fragment {
    private static final String ARG_IMAGE = "ARG_IMAGE";

    private View.OnClickListener onClickListener;

    public static SvcImageItem create(SvcImage image) {
        SvcImageItem item = new SvcImageItem();
        Bundle args = new Bundle();
        // Keeping the image in the arguments Bundle lets Android restore it when it re-creates the
        // fragment; the click listener is only a field and is not restored.
        args.putParcelable(ARG_IMAGE, image);
        item.setArguments(args);
        return item;
    }

    /**
     * Takes effect only if set before onCreateView, the one place the listener is applied.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_svc_image_item, container, false);
        ImageView imageView = view.findViewById(R.id.svc_image_item_image);
        SvcImage image = requireArguments().getParcelable(ARG_IMAGE);
        if (image != null && image.getImageUrl() != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle; a missing image or URL
            // leaves the ImageView empty.
            Glide.with(this).load(image.getImageUrl()).into(imageView);
        }
        if (onClickListener != null) {
            imageView.setOnClickListener(onClickListener);
        }
        return view;
    }
}
