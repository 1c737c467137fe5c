package c9;

/**
 * A place found by the store search: its places id, its name and the rest of its address, and,
 * once it has been looked up, where it is.
 */
public class StorePlace {
    private final String id;
    private final String primaryText;
    private final String secondaryText;
    private Double latitude;
    private Double longitude;

    public StorePlace(String id, String primaryText, String secondaryText) {
        this.id = id;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getId() {
        return id;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public boolean hasLocation() {
        return latitude != null && longitude != null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
