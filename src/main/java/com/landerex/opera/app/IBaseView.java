package com.landerex.opera.app;

/**
 * What every screen shows a presenter: a failed request, with the code the presenter picks for it
 * (the request kind) and the server's or network's message.
 */
public interface IBaseView {

    void onFailed(int code, String message);
}
