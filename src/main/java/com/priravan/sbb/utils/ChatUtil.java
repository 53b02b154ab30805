/*
 * Looks up a message id in a chat adapter, returning that id when an item has it and 0 otherwise,
 * so an id of 0 gives 0 either way.
 */
package com.priravan.sbb.utils;

import com.priravan.sbb.adapter.ChatAdapter;

public class ChatUtil {
    public static int isExistMsg(ChatAdapter adapter, int id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() == id)
                return id;
        }
        return 0;
    }
}
