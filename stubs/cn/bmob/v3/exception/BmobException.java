// Stand-in for Bmob's BmobException: the error handed to Bmob listeners.
package cn.bmob.v3.exception;

/**
 * Carries no error code, unlike Bmob's exception.
 */
public class BmobException extends Exception {
    public BmobException(String message) {
        super(message);
    }
}
