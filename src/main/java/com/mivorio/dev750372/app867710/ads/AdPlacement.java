package com.mivorio.dev750372.app867710.ads;

/**
 * Where on a screen an ad banner stands.
 */
public enum AdPlacement {
    CONTENT
}
