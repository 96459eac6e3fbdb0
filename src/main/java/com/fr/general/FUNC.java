package com.fr.general;

import com.fr.stable.LicUtils;

/**
 * A function of the product that only a valid product licence opens.
 */
public class FUNC {
    private final String name;

    /**
     * Package-private, so only this package, i.e. VT4FR, makes them.
     */
    FUNC(String name) {
        this.name = name;
    }

    public boolean support() {
        // The name takes no part here: every FUNC answers the same licence check.
        return VT4FR.isLicAvailable(LicUtils.getBytes());
    }

    @Override
    public String toString() {
        return name;
    }
}
