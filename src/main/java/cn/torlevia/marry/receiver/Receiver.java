/*
 * Declares an empty class with no fields or methods.
 */
package cn.torlevia.marry.receiver;

public class Receiver {

}
