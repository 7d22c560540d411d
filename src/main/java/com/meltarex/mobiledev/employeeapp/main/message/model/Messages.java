/*
 * Keeps a single shared list of message ParseObjects that callers can replace, read or prepend to.
 */
package com.meltarex.mobiledev.employeeapp.main.message.model;

import android.content.Context;

import com.meltarex.mobiledev.employeeapp.manager.Contextor;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class Messages {
    private static Messages instance;
    private Context mContext = Contextor.getInstance().getContext();
    private List<ParseObject> messagesList;

    /**
     * Creates the instance on first use, which reads the application context from Contextor at
     * that point.
     */
    public static Messages getInstance()
    {
        if (instance == null)
        {
            instance = new Messages();
        }

        return instance;
    }

    private Messages() {
    }

    public List<ParseObject> getMessagesList() {
        return messagesList;
    }

    public void setMessagesList(List<ParseObject> messagesList) {
        this.messagesList = messagesList;
    }

    /**
     * Creates an empty list if none exists, even when the argument is null. Each item is inserted
     * at index 0, so the incoming order ends up reversed ahead of the existing items: adding [a,
     * b, c] to [x] gives [c, b, a, x].
     */
    public void addMessagesList(List<ParseObject> messagesList)
    {
        if (this.messagesList == null){
            this.messagesList = new ArrayList<>();
        }

        if (messagesList == null) return;

        for (int i = 0 ; i < messagesList.size(); i++)
            this.messagesList.add(0, messagesList.get(i));
    }


}
