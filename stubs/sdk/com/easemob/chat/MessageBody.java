/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the common type of the
 * message bodies returned by EMMessage.getBody().
 */
package com.easemob.chat;

public abstract class MessageBody {
}
