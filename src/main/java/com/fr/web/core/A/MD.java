/*
 * A Service with no members beyond its no-argument constructor.
 */
package com.fr.web.core.A;

import com.fr.stable.fun.Service;

public class MD implements Service {

    public MD() {
    }
}
