// Stand-in for the location SDK's location: its type and, with a fix, the address parts.
package com.baidu.location;

/**
 * Address getters read the constructor's parts by position, and a part not given yields null.
 */
public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String[] address;

    BDLocation(int locType, String... address) {
        this.locType = locType;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public String getCountryCode() {
        return part(0);
    }

    public String getCountry() {
        return part(1);
    }

    public String getProvince() {
        return part(2);
    }

    public String getCityCode() {
        return part(3);
    }

    public String getCity() {
        return part(4);
    }

    private String part(int i) {
        return i < address.length ? address[i] : null;
    }
}
