package app.core;

import android.location.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

final class SerializableAddress implements Serializable {
    private String adminArea;
    private String countryCode;
    private String countryName;
    private String featureName;
    private double latitude;
    private String locality;
    private double longitude;
    private String phone;
    private String postalCode;
    private String premises;
    private String subAdminArea;
    private String subLocality;
    private String subThoroughfare;
    private String thoroughfare;
    private String url;
    private String addressLine0;
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;

    /**
     * Address.getLatitude and getLongitude throw IllegalStateException when no coordinate was set,
     * so the source must carry both. Each string getter is read once, and null is replaced by an
     * empty string.
     */
    public SerializableAddress(Address address) {
        String region;
        region = address.getAdminArea();
        this.adminArea = region != null ? region : "";
        region = address.getCountryCode();
        this.countryCode = region != null ? region : "";
        region = address.getCountryName();
        this.countryName = region != null ? region : "";
        region = address.getFeatureName();
        this.featureName = region != null ? region : "";
        this.latitude = address.getLatitude();
        region = address.getLocality();
        this.locality = region != null ? region : "";
        this.longitude = address.getLongitude();
        region = address.getPhone();
        this.phone = region != null ? region : "";
        region = address.getPostalCode();
        this.postalCode = region != null ? region : "";
        region = address.getPremises();
        this.premises = region != null ? region : "";
        region = address.getSubAdminArea();
        this.subAdminArea = region != null ? region : "";
        region = address.getSubLocality();
        this.subLocality = region != null ? region : "";
        region = address.getSubThoroughfare();
        this.subThoroughfare = region != null ? region : "";
        region = address.getThoroughfare();
        this.thoroughfare = region != null ? region : "";
        region = address.getUrl();
        this.url = region != null ? region : "";
        // Lines are assigned only when present, so a missing line leaves its field null rather
        // than empty.
        if (address.getAddressLine(0) != null) {
            region = address.getAddressLine(0);
            this.addressLine0 = region != null ? region : "";
        }
        if (address.getAddressLine(1) != null) {
            region = address.getAddressLine(1);
            this.addressLine1 = region != null ? region : "";
        }
        if (address.getAddressLine(2) != null) {
            region = address.getAddressLine(2);
            this.addressLine2 = region != null ? region : "";
        }
        if (address.getAddressLine(3) != null) {
            region = address.getAddressLine(3);
            this.addressLine3 = region != null ? region : "";
        }
    }

    public SerializableAddress(SerializableAddress address) {
        this.adminArea = address.adminArea;
        this.countryCode = address.countryCode;
        this.countryName = address.countryName;
        this.featureName = address.featureName;
        this.latitude = address.latitude;
        this.locality = address.locality;
        this.longitude = address.longitude;
        this.phone = address.phone;
        this.postalCode = address.postalCode;
        this.premises = address.premises;
        this.subAdminArea = address.subAdminArea;
        this.subLocality = address.subLocality;
        this.subThoroughfare = address.subThoroughfare;
        this.thoroughfare = address.thoroughfare;
        this.url = address.url;
        this.addressLine0 = address.addressLine0;
        this.addressLine1 = address.addressLine1;
        this.addressLine2 = address.addressLine2;
        this.addressLine3 = address.addressLine3;
    }

    /**
     * Rebuilds a single Address in the current default locale, since the source locale is not
     * kept, and returns it as the only element of a new list.
     */
    public final ArrayList toAddressList() {
        ArrayList list = new ArrayList();
        Address address = new Address(Locale.getDefault());
        address.setAdminArea(this.adminArea);
        address.setCountryCode(this.countryCode);
        address.setCountryName(this.countryName);
        address.setFeatureName(this.featureName);
        address.setLatitude(this.latitude);
        address.setLocality(this.locality);
        address.setLongitude(this.longitude);
        address.setPhone(this.phone);
        address.setPostalCode(this.postalCode);
        address.setPremises(this.premises);
        address.setSubAdminArea(this.subAdminArea);
        address.setSubLocality(this.subLocality);
        address.setSubThoroughfare(this.subThoroughfare);
        address.setThoroughfare(this.thoroughfare);
        address.setUrl(this.url);
        address.setAddressLine(0, this.addressLine0);
        address.setAddressLine(1, this.addressLine1);
        address.setAddressLine(2, this.addressLine2);
        address.setAddressLine(3, this.addressLine3);
        list.add(address);
        return list;
    }

    @Override
    public final String toString() {
        // Joins every field with no separators, and null address lines print as null. Example: an
        // address with only coordinates 10.0 and 20.0 and no lines gives 10.020.0nullnullnullnull.
        return new StringBuffer("").append(this.adminArea).append(this.countryCode).append(this.countryName).append(this.featureName).append(this.latitude).append(this.locality).append(this.longitude).append(this.phone).append(this.postalCode).append(this.premises).append(this.subAdminArea).append(this.subLocality).append(this.subThoroughfare).append(this.thoroughfare).append(this.url).append(this.addressLine0).append(this.addressLine1).append(this.addressLine2).append(this.addressLine3).toString();
    }
}
