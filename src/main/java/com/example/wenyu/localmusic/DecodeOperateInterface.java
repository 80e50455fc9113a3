/*
 * Callback for a decode job, with one method for success and one for failure.
 */
package com.example.wenyu.localmusic;

public interface DecodeOperateInterface {
    void decodeSuccess();

    void decodeFail();
}
