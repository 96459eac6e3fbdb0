package com.fr.stable;

public interface PrintAttrProvider {
}
