/*
 * Keeps the favourite stores in memory and tells listeners when they change. Reads and writes of
 * the list hold the provider's lock, while listeners are called after the lock is released, from a
 * copy-on-write list. getSession freezes the signed-in flag and the favourite numbers into a
 * Session, so a list can ask isFavorite for each row without locking. Stores are told apart only
 * by their number.
 */
package session;

import com.privaria.bff.mobile.client.model.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import pa.SessionManager;

/**
 * What the store screens know of the user's session: whether favourite stores can be kept (only when
 * signed in) and which stores are favourites. Listeners hear of every change of the favourites.
 */
@Singleton
public class SessionProvider {
    public interface FavoritesListener {
        void onFavoritesChanged();
    }

    /** A snapshot of the session for one list or screen. */
    public static final class Session {
        private final boolean signedIn;
        private final List<String> favoriteNumbers;

        Session(boolean signedIn, List<String> favoriteNumbers) {
            this.signedIn = signedIn;
            this.favoriteNumbers = favoriteNumbers;
        }

        public boolean isSignedIn() {
            return signedIn;
        }

        public boolean isFavorite(Store store) {
            // Matches by number against the numbers taken when the snapshot was made; later
            // changes of the favourites don't reach it.
            return favoriteNumbers.contains(store.getNumber());
        }
    }

    private final SessionManager sessionManager;
    private final List<Store> favorites = new ArrayList<>();
    /**
     * Copy-on-write, so notifyListeners can iterate outside the lock while listeners are added or
     * removed, even from within a callback.
     */
    private final List<FavoritesListener> listeners = new CopyOnWriteArrayList<>();

    @Inject
    public SessionProvider(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public boolean isEnabled() {
        return sessionManager.isSignedIn();
    }

    public synchronized Session getSession() {
        List<String> numbers = new ArrayList<>();
        for (Store store : favorites) {
            numbers.add(store.getNumber());
        }
        return new Session(isEnabled(), numbers);
    }

    /**
     * A copy behind an unmodifiable wrapper, so callers can't change the favourites and don't see
     * later changes.
     */
    public synchronized List<Store> getFavorites() {
        return Collections.unmodifiableList(new ArrayList<>(favorites));
    }

    public synchronized boolean isFavorite(Store store) {
        return indexOf(store.getNumber()) >= 0;
    }

    /**
     * The favourites as the backend last listed them (with their distances from the searched
     * position); listeners hear of it only when other stores are favourites.
     */
    public void setFavorites(List<Store> stores) {
        boolean changed;
        synchronized (this) {
            List<String> numbers = new ArrayList<>();
            if (stores != null) {
                for (Store store : stores) {
                    numbers.add(store.getNumber());
                }
            }
            List<String> current = new ArrayList<>();
            for (Store store : favorites) {
                current.add(store.getNumber());
            }
            // Compared as ordered lists of numbers: [12, 40] replaced by [40, 12] counts as a
            // change, while fresh Store objects for [12, 40] with new distances do not.
            changed = !numbers.equals(current);
            favorites.clear();
            // Null clears the favourites, and counts as a change only when there were favourites
            // before.
            if (stores != null) {
                favorites.addAll(stores);
            }
        }
        if (changed) {
            // Listeners are called after the lock is released.
            notifyListeners();
        }
    }

    public void addFavorite(Store store) {
        synchronized (this) {
            // A store already favourite by number is ignored and no one is notified.
            if (indexOf(store.getNumber()) >= 0) {
                return;
            }
            favorites.add(store);
        }
        notifyListeners();
    }

    public void removeFavorite(String storeNumber) {
        synchronized (this) {
            int index = indexOf(storeNumber);
            if (index < 0) {
                // An unknown number changes nothing and notifies no one.
                return;
            }
            favorites.remove(index);
        }
        notifyListeners();
    }

    public void addListener(FavoritesListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FavoritesListener listener) {
        listeners.remove(listener);
    }

    /**
     * Linear search by store number; every caller already holds the lock.
     */
    private int indexOf(String storeNumber) {
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getNumber().equals(storeNumber)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyListeners() {
        for (FavoritesListener listener : listeners) {
            listener.onFavoritesChanged();
        }
    }
}
