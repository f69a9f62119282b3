package com.baidu;

/**
 * The plain candidate bar of a keyboard: words only, picked by a tap.
 */
public final class CandidateHandlerBasic extends CandidateHandlerBase {
}
