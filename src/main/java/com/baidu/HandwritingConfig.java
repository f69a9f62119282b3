package com.baidu;

/**
 * The handwriting layer of a skin, handed to the view host when its keyboard is bound.
 */
public final class HandwritingConfig {
}
