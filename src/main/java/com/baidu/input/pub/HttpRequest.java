package com.baidu.input.pub;

/**
 * Request state that an AdLinkHandler keeps beside its connection. The handlers themselves
 * build and send their requests; nothing is read from here yet.
 */
public class HttpRequest {
}
