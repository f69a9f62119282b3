package com.baidu;

/**
 * The extra layer of a skin; the hard keyboard uses the one of skin 0.
 */
public final class ExtraConfig {
}
