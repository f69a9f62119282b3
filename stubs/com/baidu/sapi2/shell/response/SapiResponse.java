// Stand-in for the account SDK's SapiResponse: answer of an account request.
package com.baidu.sapi2.shell.response;

public class SapiResponse {
}
