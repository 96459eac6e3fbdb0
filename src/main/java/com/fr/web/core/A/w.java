/*
 * An empty Service implementation with only a public no-argument constructor.
 */
package com.fr.web.core.A;

import com.fr.stable.fun.Service;

public class w implements Service {

    public w() {
    }
}
