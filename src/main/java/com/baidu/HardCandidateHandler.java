package com.baidu;

/**
 * The candidate bar shown with a hard keyboard: words only, chosen with the d-pad or a tap.
 */
public final class HardCandidateHandler extends CandidateHandlerBase {
}
