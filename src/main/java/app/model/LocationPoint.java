/*
 * Immutable named latitude/longitude pair that can be sent through a Parcel; writeToParcel and the
 * Parcel constructor must use the same field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationPoint implements Parcelable {

    /**
     * Android uses this to rebuild instances when unparcelling; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<LocationPoint> CREATOR = new Parcelable.Creator<LocationPoint>() {
        @Override
        public LocationPoint createFromParcel(Parcel source) {
            return new LocationPoint(source);
        }

        @Override
        public LocationPoint[] newArray(int size) {
            return new LocationPoint[size];
        }
    };
    private final String name;
    private final float latitude;
    private final float longitude;

    /**
     * Reads name, latitude, longitude in that order, mirroring writeToParcel; a mismatch would
     * shift the floats into the wrong fields.
     */
    protected LocationPoint(Parcel in) {
        name = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
    }

    public LocationPoint(String name, float latitude, float longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads; keep both in step when adding fields.
        dest.writeString(this.name);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
    }
}
