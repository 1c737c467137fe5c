package visitwidget;

import android.content.Context;
import android.widget.LinearLayout;

import com.syrafen.privaria.R;

/**
 * Stands in for the order while the visit is open and the stall has rung nothing up yet.
 */
public class VisitWidget extends LinearLayout {
    public VisitWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_mobile_pay_visit_placeholder, this);
    }
}
