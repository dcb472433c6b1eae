// Stands in for the Baidu location SDK (com.baidu.location, not served): Address.
package com.baidu.location;

/**
 * The address parts of a position.
 */
public class Address {

    public final String province;
    public final String city;
    public final String street;

    Address(String province, String city, String street) {
        this.province = province;
        this.city = city;
        this.street = street;
    }

    /** The address as one text: province, city and street. */
    @Override
    public String toString() {
        return province + city + street;
    }
}
