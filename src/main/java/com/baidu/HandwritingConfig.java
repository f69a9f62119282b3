package com.baidu;

/**
 * Handwriting settings a skin carries (its symbol layer); the keyboard state holds the one in
 * use, and a null one means the skin has none.
 */
public class HandwritingConfig {
}
