/*
 * Contract for handing out parameters as a map from names to values.
 */
package com.fr.general;

import java.util.Map;

public interface LogDuration {

    Map<String,Object> durationParameters();
}
