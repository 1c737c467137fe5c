/*
 * Fills a ReceiptView from whichever source is given, an OrderRequest taking precedence over an
 * Order, then adds payments and a date. The ticket number found while loading is kept in a field
 * so saveAsImage can name the PNG it renders from the receipt's view hierarchy.
 */
package jc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.OrderEntry;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderSubTicket;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.ui.mvp.ViewPresenter;
import com.syrafen.privaria.util.Logger;
import com.syrafen.privaria.util.MoneyFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * A receipt for an order ahead (from its order request) or for an order paid at the stall (from
 * the order itself), and its saving as a picture.
 */
public class ReceiptPresenter extends ViewPresenter<ReceiptView> {
    private static final String TAG = "ReceiptPresenter";

    private final Context context;
    /**
     * Set by loadReceipt and read by saveAsImage; if neither an order request nor an order is
     * given, the value from an earlier load stays.
     */
    private String ticketNumber;

    @Inject
    public ReceiptPresenter(Context context) {
        this.context = context;
    }

    public void loadReceipt(Store store, Order order, OrderRequest orderRequest, List<Payment> payments) {
        // view is used without a check, so a view must be attached before loading.
        view.setStore(store);
        Date date = null;
        if (orderRequest != null) {
            ticketNumber = String.valueOf(orderRequest.getId());
            date = orderRequest.getCreatedAt();
            String state = orderRequest.getState();
            // A prefix match, so any state beginning with the cancelled constant counts as
            // cancelled.
            view.setCancelled(state != null && state.startsWith(OrderRequest.STATE_CANCELLED));
            view.setOrderItems(orderRequest.getItems() != null ? orderRequest.getItems() : new ArrayList<>());
            view.setSubtotal(MoneyFormatter.format(orderRequest.getSubtotal().getValueAsLong()));
            view.setTax(MoneyFormatter.format(orderRequest.getTax().getValueAsLong()));
            long tip = orderRequest.getTipAmount().getValueAsLong();
            // A zero tip hides nothing and shows nothing; the tip line is set only for a positive
            // amount.
            if (tip > 0) {
                view.setTip(MoneyFormatter.format(tip));
            }
            view.setTotal(MoneyFormatter.format(orderRequest.getTotal().getValueAsLong()));
        } else if (order != null) {
            // The point-of-sale ticket id is preferred; the order id is used only when it is null.
            ticketNumber = order.getPosTicketId() != null ? order.getPosTicketId() : order.getOrderId();
            view.setCancelled(false);
            List<OrderEntry> entries = new ArrayList<>();
            // Entries of all sub-tickets are joined in order into one list; a null sub-ticket list
            // or null entries are skipped.
            if (order.getSubTickets() != null) {
                for (OrderSubTicket subTicket : order.getSubTickets()) {
                    if (subTicket.getEntries() != null) {
                        entries.addAll(subTicket.getEntries());
                    }
                }
            }
            view.setOrderEntries(entries);
            view.setSubtotal(MoneyFormatter.format(order.getSubtotal()));
            view.setTax(MoneyFormatter.format(order.getTax()));
            view.setTotal(MoneyFormatter.format(order.getTotal()));
        }
        if (ticketNumber != null) {
            view.setTicketNumber(ticketNumber);
        }
        if (payments == null || payments.isEmpty()) {
            view.hidePaidWith();
        } else {
            view.setPayments(payments);
            // An order has no date of its own here, so the first payment's creation time stands
            // in; an order request's date is kept when present.
            if (date == null) {
                date = payments.get(0).getCreatedAt();
            }
        }
        if (date != null) {
            // Medium date and short time in the device's default locale.
            view.setDate(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date));
        }
    }

    /** Draws the receipt, whole, on white, into a PNG among the app's pictures. */
    public void saveAsImage(ViewGroup receipt) {
        // The first child is drawn rather than the container, so content larger than the visible
        // area is captured whole.
        View content = receipt.getChildCount() > 0 ? receipt.getChildAt(0) : receipt;
        // At least 1 pixel each way, since Bitmap.createBitmap rejects a zero width or height, as
        // with a view not yet laid out.
        int width = Math.max(content.getWidth(), 1);
        int height = Math.max(content.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // An ARGB bitmap starts transparent, so white is painted before the content.
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used then.
        if (directory == null) {
            directory = context.getFilesDir();
        }
        // For example ticket 1234 gives "receipt-1234.png", and saving it again overwrites that
        // file; without a ticket number the current time in milliseconds is used.
        File file = new File(directory, "receipt-" + (ticketNumber != null ? ticketNumber : System.currentTimeMillis()) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.error(TAG, "receipt not saved: " + e.getMessage());
            return;
        }
        // The snackbar is shown only if a view is still attached.
        if (hasView()) {
            view.showSavedSnackbar(file);
        }
    }
}
