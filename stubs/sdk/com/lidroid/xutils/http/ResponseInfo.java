// Stand-in for xUtils 2 ResponseInfo: the response body of a successful request.
package com.lidroid.xutils.http;

public class ResponseInfo {

    public final String result;

    public ResponseInfo(String result) {
        this.result = result;
    }
}
