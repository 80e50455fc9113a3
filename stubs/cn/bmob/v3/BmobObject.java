// Stand-in for Bmob's BmobObject: the base of the app's Bmob table models (their public fields are the columns).
package cn.bmob.v3;

/**
 * Empty here, while Bmob's own class holds objectId and the save calls.
 */
public class BmobObject {
}
