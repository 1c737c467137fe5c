/*
 * Adds 40 small coloured views to the container and animates each one falling from above the top
 * edge past the bottom edge while it spins. Size, start position, delay and speed are random for
 * each piece, and every piece removes itself from the container when its animation ends. The
 * container should already be laid out; otherwise its size counts as 1 pixel and every piece
 * starts at the left edge.
 */
package zc;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * Confetti: small coloured pieces that fall and spin through a container, then remove themselves.
 */
public final class ConfettiUtils {
    private static final int[] COLORS = {0xFFC8102E, 0xFF005DAA, 0xFFFFC72C, 0xFF00A651, 0xFFFF6F00};
    private static final int PIECES = 40;

    private ConfettiUtils() {
    }

    public static void play(ViewGroup container) {
        Random random = new Random();
        float density = container.getResources().getDisplayMetrics().density;
        // Math.max keeps the bound passed to nextInt positive: a container that is not laid out
        // reports 0, and nextInt(0) would throw.
        int width = Math.max(container.getWidth(), 1);
        int height = Math.max(container.getHeight(), 1);
        for (int i = 0; i < PIECES; i++) {
            final View piece = new View(container.getContext());
            // Colours cycle through the table in order, so 40 pieces use each of the 5 colours 8
            // times.
            piece.setBackgroundColor(COLORS[i % COLORS.length]);
            // nextInt(6) gives 0 to 5, so a piece is 4 to 9 dp wide and twice as tall.
            int size = (int) ((4 + random.nextInt(6)) * density);
            container.addView(piece, new FrameLayout.LayoutParams(size, size * 2));
            piece.setX(random.nextInt(width));
            // Starts one piece-height above the top edge, so each piece falls into view instead of
            // appearing inside it.
            piece.setY(-size * 2);
            piece.animate()
                    .translationY(height + size * 2)
                    .rotation(360 + random.nextInt(720))
                    .setStartDelay(random.nextInt(600))
                    .setDuration(1500 + random.nextInt(1500))
                    .withEndAction(() -> container.removeView(piece))
                    .start();
        }
    }
}
